/*
 * Empty marker event with no fields; it carries meaning through its type alone.
 */
package com.bribenix.eventbus;

public class BeforeAppKillEvent {
}
