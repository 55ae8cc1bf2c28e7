/*
 * Empty class with no fields, so instances differ only by identity.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class SystemMsgUpdateEvent {
}
