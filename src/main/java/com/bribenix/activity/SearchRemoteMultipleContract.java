package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

/**
 * The server's search over all accounts: a found account opens by its number, a found dynamic
 * with its DynamicPO.
 */
public class SearchRemoteMultipleContract {
    interface Listener extends ViewListener {
        void goContactDetail(String mqNumber);

        void goDynamicDetail(DynamicPO dynamic);
    }

    interface Delegate {
        void doRemoteSearch(String key);
    }
}
