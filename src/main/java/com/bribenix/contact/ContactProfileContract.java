/*
 * Declares the contact profile contract. Three action name strings are each equal to their
 * constant's name. The listener receives the profile view holder with the loaded contact, or a
 * failure. The delegate decides on basic or dynamic detail display and loads the contact.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public class ContactProfileContract {
    public static final String ACTION_DIAL_PAD = "ACTION_DIAL_PAD";
    public static final String ACTION_CALL = "ACTION_CALL";
    public static final String ACTION_CONTACT_DETAIL = "ACTION_CONTACT_DETAIL";

    public interface Listener extends ViewListener {
        default void onLoad(@NonNull BaseViewHolder profile, @NonNull ContactVO contactVo) {
        }

        default void onFailure() {
        }
    }

    interface Delegate {
        boolean showBasic();

        boolean showDynamicDetail();

        ContactVO getContactVo();

        String getMqNumber();

        void doContactVo();
    }
}
