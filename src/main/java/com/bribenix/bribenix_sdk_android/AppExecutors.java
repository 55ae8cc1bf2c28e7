package com.bribenix.bribenix_sdk_android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide executors: one background thread for disk work, and the main thread.
 */
public class AppExecutors {

    /**
     * One thread for the whole process; it is never shut down.
     */
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    private static final Executor MAIN_THREAD = new MainThreadExecutor();

    /**
     * A single thread, so disk tasks run one at a time in the order they were submitted.
     */
    public static Executor diskIO() {
        return DISK_IO;
    }

    public static Executor mainThread() {
        return MAIN_THREAD;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // The command is always posted, even from the main thread, so it runs later and never
            // inline.
            mainThreadHandler.post(command);
        }
    }
}
