/*
 * Declares the contract for a contact's extra options. Listener callbacks, empty by default, cover
 * follow, delete, contact load, blacklist state and privacy settings. A package-private delegate
 * exposes the contact, its number and whether it is followed by the current user, and performs
 * follow, delete and blacklist replacement.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public class ContactMoreContract {
    interface Listener extends ViewListener {
        default void onFollowContact() {
        }

        default void onDeleteContact() {
        }

        default void onLoadContact(@NonNull ContactVO contactVo) {
        }

        default void onLoadBlacklist(boolean isBlacklist) {
        }

        default void onReplaceBlackList(boolean isBlacklist) {
        }

        default void onLoadPrivacySettings(@NonNull PrivacyPO privacySettings) {
        }
    }

    interface Delegate {
        boolean isContactFollowedByMe();

        String getMqNumber();

        ContactVO getContactVo();

        void doFollowContact();

        void doDeleteContact();

        void doReplaceBlacklist(boolean isReplace);
    }
}
