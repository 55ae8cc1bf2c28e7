/*
 * Declares the single-number contact page contract: optional navigation, follow and delete
 * callbacks, and a delegate that deletes a given ContactPO or applies a follow state passed as an
 * int.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

/**
 * 一个contact对应一个MQ号
 */

public class ContactPageContract {

    public interface Listener extends ViewListener {

        default void goGroupPage() {
        }

        default void goContactDetail(String mqNumber) {
        }

        default void onFollowContact() {
        }

        default void onDeleteContact() {
        }
    }

    interface Delegate {
        void doDeleteContact(@NonNull ContactPO contact);

        void doFollowContact(int followState);
    }
}
