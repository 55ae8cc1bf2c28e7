/*
 * Declares the contact detail contract: optional follow and delete callbacks, and a delegate that
 * exposes the contact and its number and performs load, follow, delete and message actions.
 */
package com.bribenix.contact;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public class ContactDetailContract {
    interface Listener extends ViewListener {
        default void onFollowContact() {
        }

        default void onDeleteContact() {
        }
    }

    interface Delegate {
        ContactVO getContactVo();

        String getMqNumber();

        void doContactVo();

        void doFollowContact();

        void doDeleteContact();

        void doSendMessage();
    }
}
