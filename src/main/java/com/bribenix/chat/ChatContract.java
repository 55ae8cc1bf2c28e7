/*
 * Declares the chat screen contract: no-op-by-default callbacks for a contact load that succeeds
 * or fails, and a delegate that opens a contact's detail or a group's settings.
 */
package com.bribenix.chat;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class ChatContract {
    public interface Listener extends ViewListener {
        default void onContactLoaded(@NonNull ContactVO contact) {
        }

        default void onContactLoadFailed() {
        }
    }

    interface Delegate {
        void doOneAndBasic(@NonNull String mqNumber);

        void goContactDetail(@NonNull String mqNumber);

        void goGroupSetting(@NonNull GroupVO group);
    }
}
