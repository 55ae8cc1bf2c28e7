/*
 * Queues a Runnable on a Handler bound to the main Looper, so it runs later on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中执行一段代码
 */

final public class MainThread {

    final static public void runOnMainThread(final Runnable task) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(task);
    }

}
