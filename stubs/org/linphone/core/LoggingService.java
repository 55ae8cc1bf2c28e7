/*
 * Stand-in for the linphone SDK's org.linphone.core.LoggingService (not served). The stand-in core
 * writes its log lines straight to android.util.Log and never calls a LoggingServiceListener, so
 * no listener is ever registered and removing one has nothing to do.
 */
package org.linphone.core;

public class LoggingService {

    LoggingService() {
    }

    public void removeListener(LoggingServiceListener listener) {
    }
}
