/*
 * Reports whether the user has restricted this app's background activity, using
 * ActivityManager.isBackgroundRestricted, which requires API 28.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.P)
public class NetworkRestriction {

    public static boolean isBackgroundRestricted2(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.isBackgroundRestricted();
    }

}
