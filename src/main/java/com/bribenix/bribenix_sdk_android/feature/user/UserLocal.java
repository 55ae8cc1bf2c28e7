/*
 * Applies a successful login or registration to device state. It first resets the database, then
 * stores the session values from the response through AppPreference and sets the current mq
 * number. It then writes the user as both a contact and a basic record in one transaction. A
 * ReObserveEvent is posted last, after all writes have been issued. checkPwd only records whether
 * a password exists.
 */
package com.bribenix.bribenix_sdk_android.feature.user;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.eventbus.ReObserveEvent;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dto.user.CheckPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.RegisterDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

import org.greenrobot.eventbus.EventBus;

public class UserLocal implements UserContract.Local {

    @Override
    public void login(final LoginDTO data) {
        // Runs before any other step, so every write below comes after the reset.
        AppDatabase.destroy();
        AppPreference.getInstance().saveTokenAsync(data.token);
        AppPreference.getInstance().savePushUrlAsync(data.pushUrl);
        AppPreference.getInstance().saveBrokerIdAsync(data.brokerId);
        AppPreference.getInstance().saveSubscribersAsync(data.subscribers);
        // data.user is read here and in the transaction without a null check, so the response must
        // carry a user.
        MqConfig.setMqNumber(data.user.mqNumber);
        // The profile is optional; when it is absent, this method leaves the stored profile
        // untouched.
        if (data.profile != null) {
            MqConfig.saveUserProfile(data.profile.content);
        }
        // Both replaces commit together or not at all, so the contact row and the basic user
        // record cannot disagree after a failure.
        getDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                getContactDao().replace(new ContactPO(data.user));
                getDb().basicDao().replace(data.user);
            }
        });
        // Posted only after the transaction has returned.
        EventBus.getDefault().post(new ReObserveEvent());
    }

    @Override
    public void register(final RegisterDTO data) {
        // Same sequence as login, but without the profile step.
        AppDatabase.destroy();
        AppPreference.getInstance().saveTokenAsync(data.token);
        AppPreference.getInstance().savePushUrlAsync(data.pushUrl);
        AppPreference.getInstance().saveBrokerIdAsync(data.brokerId);
        AppPreference.getInstance().saveSubscribersAsync(data.subscribers);
        MqConfig.setMqNumber(data.user.mqNumber);
        getDb().runInTransaction(new Runnable() {
            @Override
            public void run() {
                getContactDao().replace(new ContactPO(data.user));
                getDb().basicDao().replace(data.user);
            }
        });
        EventBus.getDefault().post(new ReObserveEvent());
    }

    @Override
    public void checkPwd(CheckPwdDTO data) {
        MqUtils.setHasPassword(data.hasPwd);
    }

    private ContactDao getContactDao() {
        return getDb().contactDao();
    }

    /**
     * Looked up on each call rather than cached, so after destroy the next call gets whatever
     * instance getInstance returns then.
     */
    private AppDatabase getDb() {
        return AppDatabase.getInstance();
    }

}
