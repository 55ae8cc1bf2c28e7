/*
 * Pairs a keyed chat search with a public callback that opens one contact's chat at a given
 * message serial.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;

public class SearchChatDetailContract {
    public interface Listener extends ViewListener {
        void goChatDetail(ChatContact contact, long targetMsgSerial);
    }

    interface Delegate {
        void doChatSearch(String key);
    }
}
