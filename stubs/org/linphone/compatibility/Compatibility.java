/*
 * Stand-in for linphone-android's org.linphone.compatibility.Compatibility (not served): the
 * version-dependent calls the app uses.
 */
package org.linphone.compatibility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class Compatibility {

    /**
     * The name the user gave the device, or manufacturer and model when there is none.
     */
    public static String getDeviceName(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        if (name == null) {
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name;
    }

    /**
     * Starts a service from the background: from Android O on, only a foreground service may be
     * started there, so the service has to call startForeground.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
