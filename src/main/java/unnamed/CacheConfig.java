/*
 * Holds global cache switches and limits as mutable statics. cacheDir is read from the app context
 * once, at class load, and stays null if that read throws.
 */
package unnamed;

import com.bribenix.BribenixApp;

public final class CacheConfig {

    public static boolean enableMemoryCache = true;
    public static boolean enableDiskCache   = true;

    public static int maxCacheBytes = 2 * 1024 * 1024;

    public static int blockSize = 4096; // 4k

    public static int maxFiles = 10;

    public static String cacheDir;

    static {
        try {
            cacheDir = BribenixApp.appContext.getCacheDir().getAbsolutePath();
        }catch (Throwable th){
            th.fillInStackTrace();
        }
    }

}
