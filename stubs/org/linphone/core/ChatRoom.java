/*
 * Stand-in for the linphone SDK's org.linphone.core.ChatRoom (not served). The app chats over its
 * own service, never through the SIP core, so nothing creates one; it is only a listener argument.
 */
package org.linphone.core;

public class ChatRoom {
}
