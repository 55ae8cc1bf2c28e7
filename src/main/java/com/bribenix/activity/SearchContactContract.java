/*
 * Pairs a keyed contact search request with a callback that opens a contact by its mqNumber.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SearchContactContract {
    interface Listener extends ViewListener {
        void goContactDetail(String mqNumber);
    }

    interface Delegate {
        void doContactSearch(String key);
    }
}
