/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class CallRejectedEvent {
    //被拒绝
}
