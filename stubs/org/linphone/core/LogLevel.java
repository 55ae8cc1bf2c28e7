/*
 * Stand-in for the linphone SDK's org.linphone.core.LogLevel (not served).
 */
package org.linphone.core;

public enum LogLevel {
    Debug,
    Message,
    Warning,
    Error,
    Fatal
}
