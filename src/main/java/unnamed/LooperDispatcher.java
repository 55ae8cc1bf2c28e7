package unnamed;

import android.os.Looper;

public interface LooperDispatcher {

    /**
     * @return {@code true} if the current thread's Looper is this Looper, or {@code false} otherwise
     */
    boolean isCurrentThread();

    /**
     * Creates and returns a {@link Poster} on the specific {@link Looper}
     */
    Poster createPoster(EventBus eventBus);

    /**
     * Binds event delivery to one Looper.
     */
    class LooperDispatcherImpl implements LooperDispatcher {

        public final Looper looper;

        public LooperDispatcherImpl(Looper looper) {
            this.looper = looper;
        }

        public boolean isCurrentThread() {
            // Compares identities: true only on the thread that owns this Looper.
            return looper == Looper.myLooper();
        }

        public Poster createPoster(EventBus eventBus) {
            // Each poster gets its own HandlerPoster on this Looper.
            return new HandlerPoster(eventBus, looper, 10);
        }
    }
}
