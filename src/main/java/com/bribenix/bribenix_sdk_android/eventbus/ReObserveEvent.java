/*
 * Empty type with no state, so constructing it needs no arguments.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class ReObserveEvent {
}
