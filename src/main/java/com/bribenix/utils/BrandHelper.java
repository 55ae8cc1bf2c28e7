package com.bribenix.utils;

import android.os.Build;

/**
 * Tells which phone maker's push service the device has, from Build.MANUFACTURER.
 */
public class BrandHelper {

    /**
     * Exact name only, with case ignored. Any other manufacturer string gives false.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOPPO() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
