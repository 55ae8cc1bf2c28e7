/*
 * Stand-in for the linphone SDK's org.linphone.core.LoggingServiceListener (not served).
 */
package org.linphone.core;

public interface LoggingServiceListener {
    void onLogMessageWritten(LoggingService logService, String domain, LogLevel lev, String message);
}
