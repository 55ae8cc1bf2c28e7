/*
 * Loads decoded thumbnails for the media paths of cursor rows, working outward from a
 * RecyclerView's visible range. A range change drains queued requests, cancels their tasks and
 * calls loadVisible, which loads visible positions and then alternating neighbours; each loadItem
 * reuses or evicts a ThumbnailTask whose load reads the row's mediaPath and queues a PhotoRequest
 * on the shared requests list. Decoded bitmaps come back through a BitmapLoader callback posted to
 * handler, and onLoaded stores the bitmap, tells the RangeListener and calls loadVisible again, so
 * loading continues in batches. Only the requests list is guarded by a lock.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.chat.Chat;

import java.util.ArrayList;
import java.util.HashMap;

public class ThumbnailLoader {
    /**
     * Supplied by the caller; each access in this class holds the list's own monitor, indexOfPath
     * included through cancelRequest.
     */
    private ArrayList<PhotoRequest> requests;
    private HashMap<Integer, ThumbnailTask> tasks;
    // decode results are posted back on this handler
    private final Handler handler;
    private Cursor cursor;
    /**
     * The defaults equal setQuality(0): 160 tasks, 20 pending requests and a batch threshold of
     * 40.
     */
    private int cacheCapacity = 5*8 * 4;
    private int maxPending = 5*4;
    public interface RangeListener {
        void onRangeChanged(int position, int bitmapType);
    }
    private RangeListener rangeListener;
    private int loadThreshold = 5*8;
    private boolean paused = false;
    private boolean released = false;
    private ArrayList<ThumbnailTask> pendingTasks = new ArrayList<>();

    public ThumbnailLoader(Handler handler, Cursor cursor, ArrayList<PhotoRequest> requests, RangeListener rangeListener) {
        this.handler = handler;
        this.cursor = cursor;
        this.requests = requests;
        this.rangeListener = rangeListener;
        this.loadingCount = 0;
        this.tasks = new HashMap<>();
    }

    /**
     * The second argument is stored as the exclusive end of the range, and a change to either
     * bound cancels pending requests before loading anew.
     */
    public void setVisibleRange(int start, int count) {
        if(start != visibleStart || count != visibleEnd) {
            visibleStart = start;
            visibleEnd = count;
            reload();
        }
    }

    public ThumbnailTask getTask(int position) {
        return tasks.get(position);
    }

    /**
     * Unknown quality values leave the current limits unchanged; higher presets shrink all three,
     * for example 2 gives 20 tasks, 5 pending requests and a batch of 10.
     */
    public void setQuality(int quality) {
        switch (quality) {
            case 0:
                cacheCapacity = 5*8 * 4;
                maxPending = 5*4;
                loadThreshold = 5*8;
                break;
            case 1:
                cacheCapacity = 5*4 * 3;
                maxPending = 5*2;
                loadThreshold = 5*4;
                break;
            case 2:
                cacheCapacity = 5*4;
                maxPending = 5;
                loadThreshold = 5*2;
                break;
            case 3:
                cacheCapacity = 8;
                maxPending = 3;
                loadThreshold = 4;
                break;
            case 4:
                cacheCapacity = 5;
                maxPending = 3;
                loadThreshold = 3;
                break;
            case 5:
                cacheCapacity = 3;
                maxPending = 2;
                loadThreshold = 3;
                break;
            case 6:
                cacheCapacity = 5;
                maxPending = 3;
                loadThreshold = 3;
                break;

        }
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    /**
     * Grows by the 1 that load returns when it queues a request, and shrinks when a request
     * finishes, is cancelled or is removed by release.
     */
    private int loadingCount;
    private int visibleStart = -1;
    private int visibleEnd = -1;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private void reload() {
        // Cancelling first frees the slots held by the old range's requests, since loadVisible
        // stops once loadingCount reaches maxPending.
        cancelPending();
        loadVisible();
    }

    public void cancelPending() {
        int[] pos = drainRequests();
        for(int p : pos) {
            ThumbnailTask task = tasks.get(p);
            // Each drained position is expected to have a task in the map; cancel then gives back
            // its loading slot without touching the bitmap.
            AvatarLoader2.checkCondition(task != null);
            task.cancel();
        }
    }

    private void loadVisible() {
        if(cursor == null || cursor.getCount() <= 0) return;
        if(loadingCount >= maxPending) return;
        visibleEnd = Math.min(visibleEnd, cursor.getCount());
        for(int i = visibleStart; i < visibleEnd; i ++) {
            // load item
            if(loadPosition(i))
                return;
        }

        // While paused, only visible positions are loaded and the neighbour prefetch below is
        // skipped.
        if(paused) return;

        // start load neighbour tasks when there is no visible items to load
		int neighbourCount = (cacheCapacity - (visibleEnd - visibleStart)) / 2;
		// Half of the remaining task capacity goes to each side: with capacity 160 and visible
		// rows 10 to 19, neighbourCount is 75, so rows 20 and 9, then 21 and 8, and so on are
		// tried alternately.
		for(int i = 1; i <= neighbourCount; i ++) {
            int after = visibleEnd - 1 + i;
            int before = visibleStart - i;
		    if(after >= cursor.getCount() && before < 0)
                return;

			if(after < cursor.getCount()) {
				if (loadPosition(after))
					return;
			}

			if(before >= 0) {
				if (loadPosition(before))
					return;
			}
		}
    }

    private boolean loadPosition(int pos) {
        if(released) return true;

        // During dragging or settling, a row whose media path makes AvatarLoader2.isEnabled return
        // true is skipped with false, so the scan goes on to the next position.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            if(pos >= 0 && pos < cursor.getCount()) {
                cursor.moveToPosition(pos);
                Chat chat = new Chat(cursor);
                if(AvatarLoader2.isEnabled(chat.mediaPath))
                    return false;
            }
        }

        loadingCount += loadItem(pos);

        // Reaching loadThreshold ends this batch; the rest is picked up by the loadVisible call in
        // onLoaded when a decode finishes.
        if(loadingCount >= loadThreshold)
            return true;
        return false;
    }

    private ThumbnailTask evictTask(int newPos) {
        if(tasks.size() < cacheCapacity)
            return new ThumbnailTask();
        int maxDistance = -1;
        int maxPos = -1;
        for(int cachedPos : tasks.keySet()) {
            ThumbnailTask task = tasks.get(cachedPos);
            if(task.isLoading())
                continue;

            // keep the last position while the first visible position is 0
            if(visibleStart == 0 && cachedPos == cursor.getCount() - 1)
                continue;

            // Distance counts rows outside the range: with visible rows 10 to 19, position 25
            // scores 6 and position 7 scores 3, so 25 is taken first; loading tasks and visible
            // positions are never chosen.
            int distance = 0;
            if(cachedPos >= visibleEnd)
                distance = cachedPos - visibleEnd + 1;
            else if(cachedPos < visibleStart)
                distance = visibleStart - cachedPos;
            else
                continue;
            if(distance > maxDistance) {
                maxDistance = distance;
                maxPos = cachedPos;
            }
        }
        // If every task is loading or visible, maxPos stays -1, remove finds no entry and returns
        // null, which loadItem treats as no free slot.
        return tasks.remove(maxPos);
    }

    private int loadItem(int pos) {
        if(released) return 0;

        AvatarLoader2.checkCondition(pos >= 0 && pos < cursor.getCount());

        // A cached task that is still loading, or already holds a bitmap, costs nothing and yields
        // 0.
        ThumbnailTask task = tasks.get(pos);
        if(task == null){
            task = evictTask(pos);
            if(task == null)
                return 0;
            task.start();
            task.setPosition(pos);
            tasks.put(pos, task);
        } else {
            if(task.isLoading())
                return 0;
        }
        // load only when the task holds no bitmap
        if(task.bitmap == null)
            return task.load();
        return 0;
    }

    public void enqueue(String path, BitmapLoader.OnBitmapLoadedListener callback, int position) {
        synchronized (requests) {
            PhotoRequest request = new PhotoRequest(path, callback, position);
            request.type = scrollState;
            requests.add(request);
            requests.notifyAll();
        }
    }

    public void resetRange() {
        visibleStart = -1;
        visibleEnd = -1;
    }

    private int indexOfPath(String path) {
        for(int i = 0; i < requests.size(); i ++) {
            // Compares by content, so a path read again from the cursor still matches.
            if(TextUtils.equals(requests.get(i).path, path))
                return i;
        }
        return -1;
    }

    public boolean cancelRequest(String path) {
        synchronized (requests) {
            // Runs under the same lock as enqueue and drainRequests; only the first request with
            // an equal path is removed.
            int index = indexOfPath(path);
            if(index >= 0) {
                requests.remove(index);
                return true;
            }
            return false;
        }
    }

    public void cancelAll() {
        for(ThumbnailTask task : tasks.values()) {
            // release removes a still-queued request and gives back its slot before recycling the
            // bitmap; the map is emptied afterwards.
            task.release();
        }
        tasks.clear();
    }

    private final Runnable checkAndRecycle = new Runnable() {
        @Override
        public void run() {
            while(!pendingTasks.isEmpty()) {
                ThumbnailTask task = pendingTasks.remove(0);
                if(task != null)
                    task.release();
            }
        }
    };

    public int[] drainRequests() {
        synchronized (requests) {
            // Positions are copied and the list cleared under one lock, so no request can slip in
            // between the copy and the clear.
            int[] positions = new int[requests.size()];
            for(int i = 0; i < positions.length; i ++)
                positions[i] = requests.get(i).position;
            requests.clear();
            return positions;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public class ThumbnailTask {
        private boolean loading = false;
        private boolean cancelled = false;
        public Bitmap bitmap;
        private int position;

        public void start() {
            recycleBitmap();
        }

        public boolean isLoading() {
            return loading;
        }

        /**
         * Returns 1 when it queues a request, the unit loadItem adds to loadingCount; an
         * out-of-range position or empty cursor yields 0.
         */
        public int load() {
            if(cursor != null && cursor.getCount() > 0) {
                if(position >= 0 && position < cursor.getCount()) {
                    cursor.moveToPosition(position);
                    Chat chat = new Chat(cursor);
                    String path = chat.mediaPath;
                    if (!TextUtils.isEmpty(path)) {
                        BitmapLoader.OnBitmapLoadedListener callback = new BitmapLoader.OnBitmapLoadedListener() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, final int width, final int height, final int bitmapType) {
                                // onLoaded is posted to handler rather than run inside the
                                // callback, so all result handling happens on the handler's
                                // thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ThumbnailTask.this.onLoaded(bitmap, width, height, bitmapType);
                                    }
                                });
                            }
                        };
                        enqueue(path, callback, position);
                        loading = true;
                        return 1;
                    }
                    // An empty path queues nothing and takes no loading slot.
                }
            }
            return 0;
        }

        public void release() {
            // The path is read again from the cursor at this task's position; if cancelRequest
            // still finds it queued, the slot is given back here.
            if(position >= 0 && position < cursor.getCount()) {
                cursor.moveToPosition(position);
                Chat chat = new Chat(cursor);
                if (cancelRequest(chat.mediaPath)) {
                    loading = false;
                    loadingCount--;
                }
            }

            recycleBitmap();

            cancelled = true;
        }

        private void recycleBitmap() {
            if(bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        private void onLoaded(Bitmap bitmap, int width, int height, int bitmapType) {
            loadingCount--;
            loading = false;
            // A released task still frees its slot above, but keeps no bitmap and starts no
            // further loading.
            if(cancelled) return;
            recycleBitmap();
            this.bitmap = bitmap;
            if(rangeListener != null)
                rangeListener.onRangeChanged(this.position, bitmapType);
            // Each finished decode starts the next round of loading for the current range.
            loadVisible();
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void cancel() {
            loading = false;
            // Unlike release, this leaves the bitmap and the cancelled flag as they are, so a
            // later onLoaded still stores its result.
            loadingCount--;
        }
    }
}
