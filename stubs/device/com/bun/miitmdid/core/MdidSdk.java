/*
 * Stand-in for the MSA SDK's entry class, which MsaIdProvider reaches by reflection. InitSdk
 * tells the listener the OAID that the test has given the phone, or that it has none.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IdSupplier;

public class MdidSdk {
    /** The phone's OAID; null when it has none. */
    public static volatile String oaid;

    public int InitSdk(Context context, IIdentifierListener listener) {
        final String phoneOaid = oaid;
        listener.OnSupport(phoneOaid != null, new IdSupplier() {
            @Override
            public String getOAID() {
                return phoneOaid;
            }
        });
        return 0;
    }
}
