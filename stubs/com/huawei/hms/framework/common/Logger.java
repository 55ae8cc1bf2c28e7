/*
 * Stand-in for com.huawei.hms.framework.common.Logger of Huawei Mobile Services (not on Maven
 * Central): HMS's log helper, writing to android.util.Log.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {
    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
