/*
 * Carries one public boolean, cancel, set by the constructor but still mutable.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class DisableLinPhoneAccountEvent {
    public boolean cancel;

    public DisableLinPhoneAccountEvent(boolean cancel) {
        this.cancel = cancel;
    }
}
