/*
 * Chooses an AbstractIdProvider in a fixed order. Two manufacturer name lists lead to
 * HuaweiIdProvider and ReflectIdProvider. Otherwise it picks MsaIdProvider when the MdidSdk class
 * can be loaded and FallbackIdProvider when it cannot. Each call builds a new provider.
 */
package com.valdanor.pap.identifier2;

import android.os.Build;

import com.valdanor.pap.identifier.fallback.FallbackIdProvider;
import com.valdanor.pap.identifier.huawei.HuaweiIdProvider;
import com.valdanor.pap.identifier.msa.MsaIdProvider;
import com.valdanor.pap.identifier.provider.ReflectIdProvider;

/**
 * Picks the OAID provider for this phone: the maker's own service or ROM provider first, then
 * the MSA SDK when the app carries it.
 */
public class OaidSupplierFactory {

    public static AbstractIdProvider create() {
        String manufacturer = Build.MANUFACTURER;
        if (isOneOf(manufacturer, "huawei", "honor")) {
            return new HuaweiIdProvider();
        }
        if (isOneOf(manufacturer, "xiaomi", "redmi", "blackshark")) {
            return new ReflectIdProvider();
        }
        try {
            // Loading the class is only a probe; catching Throwable also turns linkage errors into
            // the fallback.
            Class.forName("com.bun.miitmdid.core.MdidSdk");
            return new MsaIdProvider();
        } catch (Throwable e) {
            return new FallbackIdProvider();
        }
    }

    /**
     * Case-insensitive, so an all-caps manufacturer still matches; a null one matches nothing,
     * since equalsIgnoreCase(null) is false.
     */
    private static boolean isOneOf(String manufacturer, String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(manufacturer)) {
                return true;
            }
        }
        return false;
    }
}
