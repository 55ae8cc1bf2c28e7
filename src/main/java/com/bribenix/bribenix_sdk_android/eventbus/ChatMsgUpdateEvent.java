/*
 * Empty class with no fields; an instance carries no data beyond its type.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class ChatMsgUpdateEvent {
}
