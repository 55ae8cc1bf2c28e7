/*
 * Carries a single public boolean, connected, set by its constructor.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class MqttConnctionChangeEvent {
    public boolean connected;

    public MqttConnctionChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
