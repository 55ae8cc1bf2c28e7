/*
 * Declares a contact privacy contract: a blacklist-added callback, and a delegate that exposes the
 * contact and its number.
 */
package com.bribenix.contact;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public class ContactPrivacyContract {
    public interface Listener extends ViewListener {
        default void onBlackListAdded() {
        }
    }

    interface Delegate {
        ContactVO getContactVo();

        String getMqNumber();
    }
}
