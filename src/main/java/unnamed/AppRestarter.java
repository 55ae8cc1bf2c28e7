package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Restarts the app after the signed-in account changed, so nothing of the previous account stays
 * in memory: the open screens are told to close, the launcher screen is started in a new task and
 * the old process ends.
 */
public class AppRestarter {

    /**
     * With killProcess false the process is kept and only the screens are restarted.
     */
    public static void restart(Activity activity, boolean killProcess) {
        // Every screen that subscribes to this event finishes itself.
        EventBus.getDefault().post(new BeforeAppKillEvent());
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
        if (killProcess) {
            Process.killProcess(Process.myPid());
        }
    }
}
