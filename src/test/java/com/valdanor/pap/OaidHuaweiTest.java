/*
 * Sets a manufacturer from the factory's first name list, so HuaweiIdProvider is chosen, and
 * answers its bind to the OPENIDS_SERVICE action in com.huawei.hwid with an OpenIdsService built
 * on the given OAID.
 */
package com.valdanor.pap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.hwid.OpenIdsService;

import org.robolectric.shadows.ShadowBuild;

public class OaidHuaweiTest extends OaidPaths {
    @Override
    void givePhone(Application app, String oaid) {
        ShadowBuild.setManufacturer("HUAWEI");
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.huawei.hwid", "OpenIdsService"), new OpenIdsService(oaid));
    }
}
