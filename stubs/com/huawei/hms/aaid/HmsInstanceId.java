/*
 * Stand-in for com.huawei.hms.aaid.HmsInstanceId of Huawei Mobile Services (not on Maven Central).
 * getToken hands out a push token for this install (the same one on every call); it fails, like
 * HMS on a phone without Huawei services, when the device is not a Huawei one. No Huawei server is
 * reached.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private String token;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new ApiException("HMS not available");
        }
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
        }
        return token;
    }
}
