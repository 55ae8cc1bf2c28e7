/*
 * Holds one public boolean field, connected, taken from the constructor argument.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class MqttConnectionChangeEvent {
    public boolean connected;

    public MqttConnectionChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
