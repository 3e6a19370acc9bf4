/*
 * Stand-in for the ROM's identifier provider, which ReflectIdProvider and FallbackIdProvider
 * reach by reflection. It answers with the OAID that the test has given the phone, or null.
 */
package com.android.id.impl;

import android.content.Context;

public class IdProviderImpl {
    /** The phone's OAID; null when it has none. */
    public static volatile String oaid;

    public String getOAID(Context context) {
        return oaid;
    }
}
