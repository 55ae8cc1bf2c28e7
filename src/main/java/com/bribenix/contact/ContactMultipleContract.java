/*
 * Declares the contract for a contact page whose data arrives as a ContactMultipleVO with its
 * ContactMultipleAdapter. The listener has navigation callbacks for the group page or one number's
 * detail, plus load and delete callbacks. The delegate deletes a given ContactPO.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.adapter.ContactMultipleAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;

/**
 * 一个contact对应多个MQ号
 */

public class ContactMultipleContract {

    public interface Listener extends ViewListener {

        default void goGroupPage() {
        }

        default void goContactDetail(@NonNull String mqNumber) {
        }

        default void onLoad(ContactMultipleAdapter adapter, ContactMultipleVO contactPageVo) {
        }

        default void onDeleteContact() {
        }
    }

    interface Delegate {
        void doDeleteContact(@NonNull ContactPO contact);
    }
}
