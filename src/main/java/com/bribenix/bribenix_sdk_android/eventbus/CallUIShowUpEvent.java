/*
 * Empty marker class with no fields or methods, so its type is the whole signal.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class CallUIShowUpEvent {
    //ui已显示
}
