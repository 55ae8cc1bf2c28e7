/*
 * Empty type with no fields and no constructor arguments, only its class identity.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class MyAvatarChangedEvent {
}
