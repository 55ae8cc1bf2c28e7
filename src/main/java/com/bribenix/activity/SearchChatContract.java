/*
 * Pairs a keyed chat search request with a callback that opens the chat search detail.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SearchChatContract {
    interface Listener extends ViewListener {
        void goChatSearchDetail();
    }

    interface Delegate {
        void doChatSearch(String key);
    }
}
