/*
 * Holds the mobile number, found number, SMS code and number list that several user screens share
 * through one SharedViewModel. Each value lives in its own lazily created MutableLiveData. Screens
 * write through the set* methods and observe through the read-only get*LD methods.
 */
package com.bribenix.user;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bribenix.bribenix_sdk_android.arch.viewmodel.SharedViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;

import java.util.List;

public class UserSharedViewModel extends SharedViewModel {
    private MutableLiveData<String> mobileMLD;
    private MutableLiveData<String> mqNumberMLD;
    private MutableLiveData<List<FindMqDTO.Mq>> mqListMLD;
    private MutableLiveData<String> smsCodeMLD;

    public UserSharedViewModel(@NonNull Application application,
                               final Runnable onSharedCleared) {
        // onSharedCleared is passed to the SharedViewModel base, which decides when it runs.
        super(application, onSharedCleared);
    }

    /**
     * 手机号
     */

    private MutableLiveData<String> getMobileMLD() {
        // Created on first use, whether by a getter or a setter, so an observer attached before
        // any value is set watches the same instance that later writes update.
        if (mobileMLD == null) {
            mobileMLD = new MutableLiveData<>();
        }
        return mobileMLD;
    }

    public void setMobile(String mobile) {
        // MutableLiveData.setValue must run on the main thread; a background caller would need
        // postValue instead.
        getMobileMLD().setValue(mobile);
    }

    public LiveData<String> getMobileLD() {
        // Returning the LiveData type keeps writes limited to setMobile.
        return getMobileMLD();
    }

    /**
     * 星象号
     */

    private MutableLiveData<String> getMqNumberMLD() {
        if (mqNumberMLD == null) {
            mqNumberMLD = new MutableLiveData<>();
        }
        return mqNumberMLD;
    }

    public void setMqNumber(String mqNumber) {
        getMqNumberMLD().setValue(mqNumber);
    }

    public LiveData<String> getMqNumberLD() {
        return getMqNumberMLD();
    }

    /**
     * 短信验证码
     */

    private MutableLiveData<String> getSmsCodeMLD() {
        if (smsCodeMLD == null) {
            smsCodeMLD = new MutableLiveData<>();
        }
        return smsCodeMLD;
    }

    public void setSmsCode(String smsCode) {
        getSmsCodeMLD().setValue(smsCode);
    }

    public LiveData<String> getSmsCodeLD() {
        return getSmsCodeMLD();
    }

    /**
     * 找回星象号的星象号列表
     */

    private MutableLiveData<List<FindMqDTO.Mq>> getMqListMLD() {
        if (mqListMLD == null) {
            mqListMLD = new MutableLiveData<>();
        }
        return mqListMLD;
    }

    public void setMqList(List<FindMqDTO.Mq> mqList) {
        // The whole list replaces the previous one, and observers receive the new list as a single
        // value.
        getMqListMLD().setValue(mqList);
    }

    public LiveData<List<FindMqDTO.Mq>> getMqListLD() {
        return getMqListMLD();
    }

    /**
     * Left empty, so this class does no cleanup of its own when the shared scope is cleared.
     */
    @Override
    public void onSharedCleared() {}
}
