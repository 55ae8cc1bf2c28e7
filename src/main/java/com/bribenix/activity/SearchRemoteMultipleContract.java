package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

/**
 * Both interfaces have no members; they only mark the roles for this screen.
 */
public class SearchRemoteMultipleContract {
    interface Listener extends ViewListener {

    }

    interface Delegate {
    }
}
