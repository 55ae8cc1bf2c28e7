/*
 * Declares the main screen's callbacks: a public Listener whose contact-page and basic-info hooks
 * default to doing nothing, and a Delegate.
 */
package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

public class MainContract {
    public interface Listener extends ViewListener {
        default void goContactPage() {
        }

        default void onLoadUserBasic(BasicPO basic) {
        }
    }

    interface Delegate {
        void goContactPage();
    }
}
