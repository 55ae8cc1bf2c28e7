/*
 * Decodes image files on one background thread and hands the bitmaps to per-request listeners.
 * Callers share a PhotoRequest list with the loader. The thread removes requests from the head of
 * that list under its lock, waits on the list when it is empty, and decodes outside the lock.
 * Large results are downscaled, stored in BitmapCache in a slot chosen by request type, and
 * delivered on the loader thread. The constructor starts the thread, and stop wakes it and joins
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

public class BitmapLoader {
    public Context context;
    public Thread thread;
    /**
     * Shared work queue and lock. Anything adding to it must hold its monitor and notify it, since
     * the thread only leaves wait on a notify or an interrupt.
     */
    public ArrayList<PhotoRequest> requests;
    public String threadName;
    public BitmapCache cache;
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Read by the loader thread both under the requests lock and after each decode, so a stop that
     * lands during a decode discards that result.
     */
    public boolean stopped;
    public int maxSize, targetSize;

    public class LoaderRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                int cacheType;
                Bitmap image = null;
                PhotoRequest request = null;
                synchronized(requests) {
                    if (stopped) {
                        return;
                    }
                    if (requests.isEmpty()) {
                        try {
                            // A spurious or interrupted wake just loops back to recheck stopped
                            // and the queue.
                            requests.wait();
                        } catch (InterruptedException interruptedException) {
                            // ignore
                        }
                        continue;
                    }
                    request = requests.remove(0);
                }
                switch(request.type) {
                    // limited to the loader's size, cached in slot 0
                    case 2:
                        image = cache.get(0, AvatarLoader2.fileCacheKey(request.path));
                        if (image == null) {
                            image = BitmapFactory.decodeFile(request.path);
                            if (image != null && image.getWidth() != 0 && image.getHeight() != 0) {
                                cacheType = 0;
                                // With a 1080x2400 display, maxSize is 4800 and targetSize is
                                // 3600, so only images above 17,280,000 pixels are scaled.
                                if (image.getWidth()*image.getHeight() > maxSize * targetSize) {
                                    // create thumbnail frm full resolution
                                    int min = Math.max(image.getWidth(), image.getHeight());
                                    int max = Math.min(image.getWidth(), image.getHeight());

                                    float scale;
                                    // min holds the longer side and max the shorter, so this
                                    // compares aspect ratios. When long/short exceeds
                                    // maxSize/targetSize, the long side is fitted to maxSize;
                                    // otherwise the short side is fitted to targetSize. For a
                                    // 6000x4000 image, 4000*4800=19,200,000 is below
                                    // 6000*3600=21,600,000, so the scale is 0.8 and the result is
                                    // 4800x3200.
                                    if (max*maxSize < min*targetSize) {
                                        scale = maxSize / (min * 1.0f);
                                    } else {
                                        scale = targetSize / (max * 1.0f);
                                    }
                                    image = AvatarLoader2.scaleBitmap(new Matrix(), image, scale, true);
                                }
                            } else {
                                // Failed or zero-sized decodes are not cached.
                                cacheType = -1;
                            }
                        } else {
                            // On a cache hit, cacheType -1 delivers the cached bitmap without
                            // putting it back.
                            cacheType = -1;
                        }
                        break;

                    // limited to the screen size, cached in slot 2
                    case 1:
                        // Screen-bounded requests use slot 2, and their bounds are the display's
                        // own sides rather than the loader's fields.
                        cacheType = 2;
                        image = cache.get(2, AvatarLoader2.fileCacheKey(request.path));
                        if (image == null) {
                            image = BitmapFactory.decodeFile(request.path);
                            if (image != null && image.getWidth() != 0 && image.getHeight() != 0) {
                                if (image.getWidth()*image.getHeight() > displayMetrics.widthPixels*displayMetrics.heightPixels) {
                                    // create thumbnail frm full resolution
                                    int min = Math.max(image.getWidth(), image.getHeight());
                                    int max = Math.min(image.getWidth(), image.getHeight());
                                    int maxSize = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                                    int targetSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

                                    float scale;
                                    // Same ratio test using the display's sides. On 1080x2400, a
                                    // 4000x3000 image gives 3000*2400=7,200,000, which is not
                                    // below 4000*1080=4,320,000, so the scale is 1080/3000=0.36
                                    // and the result is 1440x1080.
                                    if (max*maxSize < min*targetSize) {
                                        scale = maxSize / (min * 1.0f);
                                    } else {
                                        scale = targetSize / (max * 1.0f);
                                    }
                                    image = AvatarLoader2.scaleBitmap(new Matrix(), image, scale, true);
                                }
                            } else {
                                cacheType = -1;
                            }
                        } else {
                            cacheType = -1;
                        }
                        break;

                    default:
                        image = null;
                        cacheType = -1;
                        break;
                }

                // A result decoded while stop ran is dropped without a callback, and the next pass
                // returns inside the lock.
                if (stopped) {
                    continue;
                }

                int width = 0;
                int height = 0;
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                    if (cacheType != -1) {
                        cache.put(cacheType, AvatarLoader2.fileCacheKey(request.path), image);
                    }
                    // Listeners run on this loader thread, not the main thread.
                    if (request.listener != null) {
                        request.listener.onBitmapLoaded(image, width, height, request.type);
                    }
                } else {
                    if (request.listener != null) {
                        request.listener.onBitmapLoaded(null, 0, 0, request.type);
                    }
                }
            }
        }
    }

    public BitmapLoader(Context context, ArrayList<PhotoRequest> photoRequests, String idLoaderPrefix) {
        this.context = context;
        requests = photoRequests;
        threadName = idLoaderPrefix;

        cache = BitmapCache.getInstance(this.context);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Real metrics give the full display size. A 2400-pixel long side yields maxSize 4800 and
        // targetSize 3600.
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        maxSize = 2 * (Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels));
        targetSize = (maxSize * 3) / 4;
        // The thread starts before the constructor returns, so requests already in the list are
        // processed at once.
        startThread();
    }

    public void startThread() {
        // One loader thread per instance: thread is cleared only after a completed join in stop.
        if (thread != null) {
            return;
        }
        stopped = false;
        thread = new Thread(new LoaderRunnable());
        thread.setName(threadName);
        thread.start();
    }

    public void stop() {
        synchronized (requests) {
            // Setting the flag under the lock and notifying wakes a thread blocked in wait, so it
            // sees the flag and returns.
            stopped = true;
            requests.notifyAll();
        }
        if (thread != null) {
            try {
                ThreadCancelManager.getInstance().cancel(thread, context.getContentResolver());
                // If the join is interrupted, thread stays set, so startThread will not start
                // another thread.
                thread.join();
                thread = null;
            } catch (InterruptedException ex) {
                // do nothing
            }
        }
    }


    /**
     * Called with a null bitmap and zero sizes when nothing was decoded; bitmapType echoes the
     * request's type.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap, int width, int height, int bitmapType);
    }
}
