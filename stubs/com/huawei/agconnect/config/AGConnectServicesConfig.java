/*
 * Stand-in for com.huawei.agconnect.config.AGConnectServicesConfig of Huawei AppGallery Connect (not
 * on Maven Central). The real one reads agconnect-services.json; the app has none, so the stand-in
 * answers "client/app_id" with a fixed placeholder id and any other path with null.
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    public static final String PLACEHOLDER_APP_ID = "0";

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return "client/app_id".equals(path) ? PLACEHOLDER_APP_ID : null;
    }
}
