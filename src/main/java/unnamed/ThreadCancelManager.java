/*
 * Lazily created, process-wide registry holding one ThreadState per thread, which lets one thread
 * cancel another's bitmap decode or MediaStore thumbnail work. States live in a WeakHashMap keyed
 * by Thread, so an entry can go away once its thread is collected. cancel marks the state CANCEL,
 * asks any registered decode options to stop, wakes threads waiting on the manager, then keeps
 * cancelling that thread's thumbnail requests until its inProgress flag is false.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.WeakHashMap;

public class ThreadCancelManager {

    public static ThreadCancelManager instance;

    public static synchronized ThreadCancelManager getInstance() {
        if (instance == null) {
            instance = new ThreadCancelManager();
        }
        return instance;
    }

    public enum CancelState {
        CANCEL,
        ALLOW,
    }

    public static class ThreadState {
        public CancelState state = CancelState.ALLOW;
        public BitmapFactory.Options options;

        @Override
        public String toString() {
            String stateToString = state == CancelState.CANCEL ? "Cancel"
                    : state == CancelState.ALLOW ? "Allow" : "?";
            return "thread state = " + stateToString + ", options = " + options;
        }

        public boolean inProgress;
    }

    public final WeakHashMap<Thread, ThreadState> threadStates
            = new WeakHashMap<Thread, ThreadState>();

    /**
     * Creates and stores an ALLOW state on first lookup, so callers always get a non-null state.
     */
    public final synchronized ThreadState getThreadState(Thread thread) {
        ThreadState threadState = threadStates.get(thread);
        if (threadState == null) {
            threadState = new ThreadState();
            threadStates.put(thread, threadState);
        }
        return threadState;
    }

    public synchronized void cancel(Thread thread, ContentResolver contentResolver) {
        ThreadState threadState = getThreadState(thread);
        threadState.state = CancelState.CANCEL;
        if (threadState.options != null) {
            threadState.options.requestCancelDecode();
        }
        notifyAll();

        try {
            synchronized (threadState) {
                long id = thread.getId();
                // Polls every 200 ms, or sooner when notified on the state, sending fresh cancel
                // requests each round. The manager lock stays held for the whole loop, so
                // getThreadState calls from other threads block until it ends.
                while (threadState.inProgress) {
                    MediaStore.Images.Thumbnails.cancelThumbnailRequest(contentResolver, -1, id);
                    android.provider.MediaStore.Video.Thumbnails.cancelThumbnailRequest(
                            contentResolver, -1, id);
                    threadState.wait(200);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
