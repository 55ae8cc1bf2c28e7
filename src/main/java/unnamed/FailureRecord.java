/*
 * Immutable record that pairs a failure's Throwable with the request and response it concerns,
 * each set once at construction.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class FailureRecord {

    public final Object request;
    public final Object response;
    public final Throwable error;

    public FailureRecord(EventBus subscription,
                  Throwable error,
                  Object request,
                  Object response) {
        this.error = error;
        this.request = request;
        this.response = response;
    }
}
