/*
 * Offers delete and update-top actions in two forms each, with an explicit DynamicPO and without
 * one. The Listener callbacks onDelete and onUpdateTop default to doing nothing.
 */
package com.bribenix.info;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class DynamicPageContract {

    interface Delegate {
        void doUpdateTop(DynamicPO dynamicPO);

        void doDelete(DynamicPO dynamicPO);

        void doDelete();

        void doUpdateTop();
    }

    interface Listener extends ViewListener {
        default void onDelete() {

        }

        default void onUpdateTop() {

        }
    }

}
