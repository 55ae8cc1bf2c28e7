/*
 * Lets the dynamic detail screen check whether the entry is editable, fetch it, and replace its
 * title and top flag by id. The replaced entry arrives through onReplaceDynamic.
 */
package com.bribenix.info;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class DynamicDetailContract {

    interface Delegate {

        boolean isEditable();

        void doReplaceDynamic(String id, String updatedTitle, boolean updatedTop);

        DynamicPO getDynamicPo();
    }

    interface Listener extends ViewListener {
        default void onReplaceDynamic(DynamicPO dynamicPO) {

        }
    }

}
