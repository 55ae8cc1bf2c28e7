/*
 * Pairs a keyed group search request with a callback that opens the detail of the chosen GroupVO.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class SearchGroupContract {
    interface Listener extends ViewListener {
        void goGroupDetail(GroupVO group);
    }

    interface Delegate {
        void doGroupSearch(String key);
    }
}
