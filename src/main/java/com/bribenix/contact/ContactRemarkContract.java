/*
 * Declares the remark contract: an update callback, and a delegate that updates the remark for its
 * number.
 */
package com.bribenix.contact;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class ContactRemarkContract {
    interface Listener extends ViewListener {
        default void onUpdateRemark() {
        }
    }

    interface Delegate {
        String getMqNumber();

        void doUpdateRemark(String remark);
    }
}
