/*
 * Pairs a keyed dynamic search request with a callback that opens the detail of the chosen
 * DynamicPO.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class SearchDynamicContract {
    interface Listener extends ViewListener {
        void goDynamicDetail(DynamicPO po);
    }

    interface Delegate {
        void doDynamicSearch(String key);
    }
}
