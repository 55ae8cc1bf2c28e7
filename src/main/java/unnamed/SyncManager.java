/*
 * Keeps one process-wide manager holding the application context, a "sync" SharedPreferences file
 * and a map of pending tasks keyed by task key. sync() hands a SyncRunnable to TaskScheduler at
 * most once per 3600000 ms while no sync is in progress, and schedule() hands each task key to
 * TaskScheduler once. When a SyncTask runs it reads the instance, checks the network and its
 * stored last-run time, records the new time and then calls execute.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public final class SyncManager implements Syncable {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile SyncManager instance = null;
    public Context appContext;
    public long lastSyncTime;
    public ConcurrentHashMap<String, SyncTask> pendingTasks;
    public SharedPreferences prefs;
    public volatile boolean syncing;

    public static SyncManager peekInstance() {
        return instance;
    }

    public static SyncManager getInstance(Context c) {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager(c);
                }
            }
        }
        return instance;
    }

    public static SharedPreferences getPrefs(SyncManager manager) {
        return manager.prefs;
    }

    public static ConcurrentHashMap getPendingTasks(SyncManager manager) {
        return manager.pendingTasks;
    }

    public static boolean setSyncing(SyncManager manager, boolean syncing) {
        manager.syncing = syncing;
        return syncing;
    }

    /**
     * Stores the application context rather than c itself, so the manager keeps no reference to
     * the given context.
     */
    public SyncManager(Context c) {
        this.syncing = false;
        this.lastSyncTime = 0;
        this.pendingTasks = new ConcurrentHashMap<>();
        this.appContext = c.getApplicationContext();
        this.prefs = c.getSharedPreferences("sync", 0);
    }

    @Override
    public void sync() {
        long now = System.currentTimeMillis();
        // Runs at most once per hour, after a random delay of up to 10
        if (!syncing && now - this.lastSyncTime >= 3600000) {
            this.lastSyncTime = now;
            syncing = true;
            TaskScheduler.getInstance(this.appContext).schedule(new SyncRunnable(this), (int) (Math.random() * 10.0d));
        }
    }

    public void schedule(SyncTask task) {
        // putIfAbsent returns null only for a new key, so a task whose key is already pending is
        // not scheduled again; the delay is 10 to 39.
        if (this.pendingTasks.putIfAbsent(task.key, task) == null) {
            TaskScheduler.getInstance(this.appContext).schedule(task, ((int) (Math.random() * 30.0d)) + 10);
        }
    }

    public abstract static class SyncTask implements Runnable {
        public String key;
        public long intervalMs;

        public abstract void execute(SyncManager syncManager);

        public SyncTask(String key, long intervalMs) {
            this.key = key;
            this.intervalMs = intervalMs;
        }

        @Override
        public void run() {
            // Does nothing when no manager exists yet or the network check fails.
            if (SyncManager.peekInstance() != null) {
                Context c = SyncManager.peekInstance().appContext;
                if (NetworkUtils2.isNetworkAvailable(c)) {
                    // The last run time of each task is kept under ":ts-<key>"
                    long ts = SyncManager.getPrefs(SyncManager.peekInstance()).getLong(":ts-" + this.key, 0);
                    long now = System.currentTimeMillis();
                    if (now - ts > this.intervalMs || SyncPolicy.shouldForceSync(c)) {
                        // The timestamp is stored before execute, so a run that throws still
                        // counts toward the interval; e.g. intervalMs 60000 skips reruns within
                        // one minute unless shouldForceSync returns true.
                        EditorUtils.apply(SyncManager.getPrefs(SyncManager.peekInstance()).edit().putLong(":ts-" + this.key, System.currentTimeMillis()));
                        execute(SyncManager.peekInstance());
                    }
                }
            }
        }
    }

    public void saveString(String module, String key, String value) {
        EditorUtils.apply(instance.prefs.edit().putString(module + ':' + key, value));
    }

    public String readValue(String module, String key) {
        // Keys join module and key with a colon; a missing value reads as "".
        return this.prefs.getString(module + ':' + key, "");
    }
}
