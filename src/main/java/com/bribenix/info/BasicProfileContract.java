/*
 * Defines the basic profile screen. The Delegate sends one update per field (avatar file,
 * nickname, gender, position, company, address), each paired with an observe method for its
 * result, and observeUserBasic for the profile itself. The Listener receives the loaded profile
 * and each updated one, and both callbacks default to no-ops.
 */
package com.bribenix.info;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import java.io.File;

public class BasicProfileContract {

    public interface Listener extends ViewListener {
        default void onLoad(BasicPO basicPO) {

        }

        default void onUpdateBasic(BasicPO basicPO) {

        }
    }


    interface Delegate {

        void observeUserBasic();

        void doUpdateAvatar(File file);

        void observeUpdateAvatar();

        void doUpdateNickname(String nickname);

        void observeUpdateNickname();

        void doUpdateGender(String gender);

        void observeUpdateGender();

        void doUpdatePosition(String position);

        void observeUpdatePosition();

        void doUpdateCompany(String company);

        void observeUpdateCompany();

        void doUpdateAddress(String address);

        void observeUpdateAddress();
    }

}
