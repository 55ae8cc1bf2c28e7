/*
 * Stand-in for com.huawei.hms.push.HmsMessaging of Huawei Mobile Services (not on Maven Central).
 * turnOnPush succeeds on Huawei phones and fails elsewhere, like HMS without Huawei services.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.os.Build;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    private static HmsMessaging instance;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        // Real HMS checks whether HMS Core is present, not the maker.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return new Task<>(null);
        }
        return new Task<>(new ApiException("HMS not available"));
    }
}
