/*
 * Event holding one connectivity flag, which is set through the constructor.
 */
package com.bribenix.eventbus;

public class NetworkChangeEvent {
    public boolean connected;

    public NetworkChangeEvent(boolean b) {
        this.connected = b;
    }
}
