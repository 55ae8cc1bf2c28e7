/*
 * Stand-in for the linphone SDK's org.linphone.core.CoreListenerStub (not served): a CoreListener
 * whose callbacks do nothing, so listeners override only what they need.
 */
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
    }
}
