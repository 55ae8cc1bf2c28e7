/*
 * Holds EventBus settings, with defaults in the field initializers, for a bus to read. Logging and
 * main-thread dispatch are resolved lazily: an explicit override always wins. Otherwise Android
 * support is chosen only when the Android check passes and a main looper is obtainable. The
 * fallback is console logging and no dispatcher.
 */
package unnamed;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusBuilder {
    /**
     * Every builder shares one static cached thread pool unless this field is replaced.
     */
    public ExecutorService executorService = DEFAULT_EXECUTOR;
    public Logger2 loggerOverride;
    public boolean sendNoSubscriberEvent = true;
    public boolean logNoSubscriberMessages = true;
    public LooperDispatcher mainThreadSupportOverride;
    public List<SubscriptionIndex> subscriptionIndexes;
    public boolean eventInheritance;
    public boolean throwOnSubscriberError;
    public boolean sendSubscriberExceptionEvent = true;
    public boolean logSubscriberExceptions = true;
    public boolean ignoreGeneratedIndex = true;
    public boolean strictMethodVerification;

    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public Object getMainLooper() {
        // A RuntimeException from Looper.getMainLooper yields null, so callers can fall back
        // instead of failing.
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Logger2 getLogger() {
        if (loggerOverride != null) {
            return loggerOverride;
        } else {
            // Both the Android check and a reachable main looper are needed for the Android
            // logger; otherwise console output is used.
            return Logger2.AndroidLogger.isAndroidAvailable() && getMainLooper() != null
                    ? new Logger2.AndroidLogger("EventBus")
                    : new Logger2.ConsoleLogger();
        }
    }

    public LooperDispatcher getMainThreadSupport() {
        if (mainThreadSupportOverride != null) {
            return mainThreadSupportOverride;
        } else {
            if (Logger2.AndroidLogger.isAndroidAvailable()) {
                Object looper = getMainLooper();
                // A null return means no main-thread dispatcher, which happens off Android or
                // without a main looper.
                return looper != null ? new LooperDispatcher.LooperDispatcherImpl((Looper) looper) : null;
            }
            return null;
        }
    }
}
