/*
 * Reads device identifiers and connection state through static helpers that catch their own
 * failures, log them, and fall back to an empty string or a sentinel code instead of throwing.
 * getImei checks the phone-state permission, gets a TelephonyManager from getTelephonyManager, and
 * passes it to readImei. getMacAddress picks the Wi-Fi service or a scan of network interfaces
 * depending on API level. Nothing is cached, so every call queries the system again.
 */
package com.valdanor.pap.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valdanor.pap.identifier.OaidManager;
import com.valdanor.pap.util.Logger;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo {

    public static String getAndroidId(Context context) {
        // Starts empty so that an exception yields "" rather than null, but a lookup that succeeds
        // with no stored value can still return null.
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            Logger.log(e);
        }
        return androidId;
    }

    public static String getImei(Context context, int slotIndex) {
        boolean granted = true;
        // Runtime permissions exist only from API 23 (M). Below that the check is skipped, so only
        // newer devices can take the empty-string exit here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        if (!granted) {
            return "";
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return "";
        }
        // Unlike the early exits above, this path can return null when every lookup in readImei
        // comes back empty or fails.
        return readImei(telephonyManager, slotIndex);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context or a failed lookup, so callers must check the result
        // before using it.
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Tries the slot-specific lookup first: the public getImei(int) from API 26, or the same
     * method found by reflection on API 21–25. Only slot 0 falls back to the slotless getImei(),
     * or getDeviceId() on API 14–20, when that result is empty, so another slot never reports slot
     * 0's value. Each stage catches its own exception, so a failure in the first stage still lets
     * the fallback run.
     */
    @SuppressLint("MissingPermission")
    private static String readImei(@NonNull TelephonyManager tm, int slotIndex) {
        String deviceId = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei(slotIndex);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = tm.getClass().getMethod("getImei", int.class);
                deviceId = (String) method.invoke(tm, slotIndex);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        if (TextUtils.isEmpty(deviceId) && slotIndex == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = tm.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Method methodGetImei = tm.getClass().getMethod("getImei");
                    methodGetImei.setAccessible(true);
                    deviceId = (String) methodGetImei.invoke(tm);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return deviceId;
    }

    /**
     * Formats the hardware address of the interface named wlan0 (any case) as uppercase hex pairs
     * joined by colons. For example, bytes 0x0A and 0x1B give "0A:1B:", and the trailing colon is
     * then dropped. It returns "" when there is no such interface, no address, or any throwable.
     */
    private static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface;

            // Returns as soon as the enumeration runs out, so the code after the loop only ever
            // sees the wlan0 interface.
            do {
                if (!interfaces.hasMoreElements()) {
                    return "";
                }
                networkInterface = interfaces.nextElement();
            } while (!"wlan0".equalsIgnoreCase(networkInterface.getName()));
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress == null) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (byte b : hardwareAddress) {
                    builder.append(String.format("%02X:", b));
                }
                // An empty address array leaves the builder empty, so a colon is removed only when
                // at least one byte was written.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                    return builder.toString();
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            Logger.log(e);
            return "";
        }
    }

    /**
     * From API 29 (Q) no lookup is made. API 23–28 use the wlan0 interface scan, and older
     * versions read the connected Wi-Fi info from WifiManager.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String macAddress;
                try {
                    WifiManager wifiMan = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = null;
                    if (wifiMan != null) {
                        wifiInfo = wifiMan.getConnectionInfo();
                    }
                    macAddress = null;
                    if (wifiInfo != null) {
                        macAddress = wifiInfo.getMacAddress();
                    }
                    // A null or empty value from WifiInfo becomes "", so this branch never returns
                    // null.
                    if (!TextUtils.isEmpty(macAddress)) {
                        macAddress = macAddress.toUpperCase();
                    } else {
                        macAddress = "";
                    }
                } catch (Throwable e) {
                    return "";
                }
                return macAddress;
            } else {
                return getWlanMacAddress();
            }
        }
    }

    /**
     *
     * -1: invalid
     * 0: 异常
     * 1: WiFi
     * 2: 2G
     * 3: 3G
     * 4: 4G
     * 5: WAP
     * 6: 5G
     */
    public static int getNetworkType(Context context) {
        // Stays 0 only when something throws, because every assignment below comes at the end of
        // its branch.
        int res = 0;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info == null)
                res = -1;
            else if (!info.isConnected()) {
                res = -1;
            } else {
                String strType = info.getTypeName();
                if ("WIFI".equalsIgnoreCase(strType)) {
                    res = 1;
                } else if (!"MOBILE".equalsIgnoreCase(strType) || TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    // For example, LTE maps to 4, HSPA to 3 and EDGE to 2, while a type not listed
                    // falls to the default and is reported as 1, the same code as WiFi.
                    switch (getTelephonyManager(context).getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            res = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            res = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            res = 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            res = 6;
                            break;
                        default:
                            res = 1;
                            break;
                    }
                } else {
                    res = 5;
                }
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
        return res;
    }

    public static String getOaid() {
        // Normalizes null or empty to "", so callers never receive null.
        String oaid = OaidManager.getInstance().getOaid();
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }
}
