/*
 * Stand-in for the linphone SDK's org.linphone.core.Factory (not served): the process-wide entry
 * point that makes the Core and holds the logging settings.
 */
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static Factory sInstance;

    private final LoggingService mLoggingService = new LoggingService();
    private String mLogCollectionPath;
    private boolean mDebugMode;
    private String mDebugTag = "Linphone";

    public static synchronized Factory instance() {
        if (sInstance == null) {
            sInstance = new Factory();
        }
        return sInstance;
    }

    private Factory() {
    }

    /**
     * The SDK writes its log files under this path when log collection is on; the stand-in only
     * keeps the path.
     */
    public void setLogCollectionPath(String path) {
        mLogCollectionPath = path;
    }

    public LoggingService getLoggingService() {
        return mLoggingService;
    }

    /**
     * Turns the SDK's debug output on or off under the given log tag; the stand-in only keeps the
     * values.
     */
    public void setDebugMode(boolean enable, String tag) {
        mDebugMode = enable;
        if (tag != null) {
            mDebugTag = tag;
        }
    }

    /**
     * The SDK reads its settings from the two config files and keeps the context for audio; the
     * stand-in needs none of them.
     */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }
}
