/*
 * Supplies Editables from one lazily created shared factory that prefers a reflectively loaded
 * DynamicLayout$ChangeWatcher class. The constructor records that class in a static field, and
 * newEditable passes it to ChangeWatcherEditable.create, falling back to the platform default when
 * loading failed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.Editable;

public final class ChangeWatcherEditableFactory extends Editable.Factory {

    public static final Object lock = new Object();

    public static volatile Editable.Factory instance;

    public static Class<?> changeWatcherClass;

    @SuppressLint("PrivateApi")
    public ChangeWatcherEditableFactory() {
        try {
            // Any failure is swallowed and leaves the field null, which makes newEditable take the
            // default path.
            changeWatcherClass = getClass().getClassLoader().loadClass("android.text.DynamicLayout$ChangeWatcher");
        } catch (Throwable ignored) {

        }
    }

    public static Editable.Factory getInstance() {
        // The unlocked check skips the lock once the volatile field is set, and the second check
        // stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChangeWatcherEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        Class<?> watcherClass = changeWatcherClass;
        if (watcherClass != null) {
            return ChangeWatcherEditable.create(watcherClass, source);
        }
        return super.newEditable(source);
    }
}
