/*
 * Carries one public int, keycode, stored unchanged by the constructor.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class MediaButtonEvent {
    public int keycode;

    public MediaButtonEvent(int keycode){
        this.keycode =keycode;
    }
}
