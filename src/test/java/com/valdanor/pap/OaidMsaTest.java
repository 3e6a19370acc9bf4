/*
 * Sets the static oaid on the MdidSdk class whose loading the factory probes.
 */
package com.valdanor.pap;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdk;

public class OaidMsaTest extends OaidPaths {
    @Override
    void givePhone(Application app, String oaid) {
        MdidSdk.oaid = oaid;
    }
}
