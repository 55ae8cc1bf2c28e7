/*
 * Empty class with no members, so an instance holds no state at all.
 */
package com.bribenix.bribenix_sdk_android.eventbus;

public class SpeakerEarpieceStateChangeEvent {
}
