/*
 * Stand-in for linphone-android's org.linphone.LinphoneService (the linphone app's service, not
 * served): keeps linphone running in the app's process. Its first start creates and starts
 * LinphoneContext (the stand-in core); stopping it destroys them. The call overlay of the real
 * service is a floating window; the stand-in shows none.
 */
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class LinphoneService extends Service {
    private static LinphoneService sInstance;

    public static boolean isReady() {
        return sInstance != null;
    }

    public static LinphoneService instance() {
        if (isReady()) {
            return sInstance;
        }
        throw new RuntimeException("LinphoneService not instantiated yet");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sInstance != null) {
            return START_STICKY;
        }
        if (!LinphoneContext.isReady()) {
            new LinphoneContext(getApplicationContext());
        }
        // Unlike the real service, this one never calls startForeground, so on Android O and later
        // a start through Compatibility.startService crashes.
        LinphoneContext.instance().start(false);
        sInstance = this;
        return START_STICKY;
    }

    /**
     * The real service shows the running call in a floating window while the call screen is in
     * the background, and destroyOverlay removes it; the stand-in shows none.
     */
    public void createOverlay() {
    }

    public void destroyOverlay() {
    }

    @Override
    public void onDestroy() {
        destroyOverlay();
        sInstance = null;
        if (LinphoneContext.isReady()) {
            LinphoneContext.instance().destroy();
        }
        super.onDestroy();
    }
}
