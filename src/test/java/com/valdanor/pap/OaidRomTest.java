/*
 * Sets a manufacturer from the factory's second list, so ReflectIdProvider reads IdProviderImpl's
 * static oaid.
 */
package com.valdanor.pap;

import android.app.Application;

import com.android.id.impl.IdProviderImpl;

import org.robolectric.shadows.ShadowBuild;

public class OaidRomTest extends OaidPaths {
    @Override
    void givePhone(Application app, String oaid) {
        ShadowBuild.setManufacturer("Xiaomi");
        IdProviderImpl.oaid = oaid;
    }
}
