/*
 * Initialises both preference helpers at process start, which AppDatabase.getInstance later relies
 * on.
 */
package com.bribenix.bribenix_sdk_android;

import android.app.Application;

import unnamed.AppPreferences;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
        AppPreference.init(this);
    }
}
