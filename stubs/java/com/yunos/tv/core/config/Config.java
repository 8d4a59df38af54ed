// Stand-in for the host's app/device config: fixed local values.
package com.yunos.tv.core.config;

import android.content.Context;
import android.os.Build;

/**
 * These are fixed values, not read from the installed package or the device; only getAndroidSystem
 * reflects the running system.
 */
public class Config {

    public static String getVersionName(Context context) {
        return "1.0.0";
    }

    public static String getAndroidSystem(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAppId() {
        return "standin";
    }

    public static String getDeviceAppKey(Context context) {
        return "standin-appkey";
    }

    public static String getUmtoken(Context context) {
        return "";
    }

    public static String getWua(Context context) {
        return "";
    }

    public static boolean isSimulator(Context context) {
        return false;
    }
}
