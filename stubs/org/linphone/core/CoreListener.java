/*
 * Stand-in for the linphone SDK's org.linphone.core.CoreListener (not served): the callbacks the
 * app implements.
 */
package org.linphone.core;

public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onMessageReceived(Core core, ChatRoom room, ChatMessage message);
}
