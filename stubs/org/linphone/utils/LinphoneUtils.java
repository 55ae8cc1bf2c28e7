/*
 * Stand-in for linphone-android's org.linphone.utils.LinphoneUtils (not served): only the logging
 * setup the app calls.
 */
package org.linphone.utils;

import org.linphone.core.Factory;

public final class LinphoneUtils {

    private LinphoneUtils() {
    }

    /**
     * Turns the SDK's debug output on or off, tagged with the app's name.
     */
    public static void configureLoggingService(boolean isDebugEnabled, String appName) {
        Factory.instance().setDebugMode(isDebugEnabled, appName);
    }
}
