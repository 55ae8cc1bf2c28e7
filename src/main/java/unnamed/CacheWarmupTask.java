/*
 * Runnable that passes the push manager's shared instance to CacheWarmer.warmUp.
 */
package unnamed;

public final class CacheWarmupTask implements Runnable {


    @Override
    public void run() {
        CacheWarmer.warmUp(XiaomiPushManager.getInstance());
    }
}
