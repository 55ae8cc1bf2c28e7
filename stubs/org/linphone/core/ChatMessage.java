/*
 * Stand-in for the linphone SDK's org.linphone.core.ChatMessage (not served). Like ChatRoom it is
 * only a listener argument here.
 */
package org.linphone.core;

public class ChatMessage {
}
