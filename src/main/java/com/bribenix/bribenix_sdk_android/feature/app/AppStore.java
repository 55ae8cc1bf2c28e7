/*
 * Process-wide entry point: a lazily created singleton that holds the repository and the LiveData
 * that UI code observes. A fetch is triggered by pushing the user's mq number into a trigger
 * MutableLiveData; switchMap turns each new value into a fresh repository LiveData, so observers
 * follow only the latest fetch. The blacklist fetch and the token calls go straight to the
 * repository. The user's number is read from AppPreference and cached.
 */
package com.bribenix.bribenix_sdk_android.feature.app;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.info.PushTokenQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public class AppStore {
    private final MutableLiveData<String> contactListMLD;
    public final LiveData<Resource<List<ContactPO>>> contactListLD;
    private final MutableLiveData<String> groupListMLD;
    public final LiveData<Resource<List<GroupVO>>> groupListLD;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built AppStore to
     * other threads.
     */
    private static volatile AppStore instance;
    private String selfMqNumber;
    private final AppRepository repository;


    /**
     * The unsynchronized first check skips locking once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static AppStore getInstance() {
        if (instance == null) {
            synchronized (AppStore.class) {
                if (instance == null) {
                    instance = new AppStore();
                }
            }
        }
        return instance;
    }

    public AppStore() {
        contactListMLD = new MutableLiveData<>();
        // The switchMap function runs only when contactListMLD changes while contactListLD has an
        // active observer. That happens after the constructor has assigned repository, even though
        // the assignment comes last.
        contactListLD = Transformations.switchMap(contactListMLD, new Function<String, LiveData<Resource<List<ContactPO>>>>() {
            @Override
            public LiveData<Resource<List<ContactPO>>> apply(String selfMqNumber) {
                return repository.contactListLD(selfMqNumber, Integer.MAX_VALUE);
            }
        });
        groupListMLD = new MutableLiveData<>();
        groupListLD = Transformations.switchMap(groupListMLD, new Function<String, LiveData<Resource<List<GroupVO>>>>() {
            @Override
            public LiveData<Resource<List<GroupVO>>> apply(String selfMqNumber) {
                // The argument is ignored in favour of getSelfMqNumber; both hold the same cached
                // value, because doFetchGroupList pushes that value.
                return repository.groupListLD(getSelfMqNumber(), Integer.MAX_VALUE);
            }
        });
        repository = new AppRepository();
    }

    /**
     * setValue must be called on the main thread and dispatches immediately; postValue can be
     * called from any thread, and several posts made before the main thread runs collapse into the
     * last one. MutableLiveData does not skip an unchanged value, so pushing the same number again
     * starts a new fetch.
     */
    public void doFetchContactList(boolean isSync) {
        if (isSync) {
            contactListMLD.setValue(getSelfMqNumber());
        } else {
            contactListMLD.postValue(getSelfMqNumber());
        }
    }

    /**
     * Same set-or-post choice as doFetchContactList, driving groupListLD.
     */
    public void doFetchGroupList(boolean isSync) {
        if (isSync) {
            groupListMLD.setValue(getSelfMqNumber());
        } else {
            groupListMLD.postValue(getSelfMqNumber());
        }
    }

    public void doFetchPrivacyBlacklistList() {
        repository.privacyBlacklistList(getSelfMqNumber(), Integer.MAX_VALUE);
    }

    /**
     * A null from AppPreference is not cached, so the next call asks again. Once the value is
     * non-null, it stays fixed for the life of this singleton, even if the stored number changes
     * later.
     */
    private String getSelfMqNumber() {
        if (selfMqNumber == null) {
            selfMqNumber = AppPreference.getInstance().getMqNumberOrNull();
        }
        return selfMqNumber;
    }

    public void doCheckToken(String mqNumber, NetworkResource.Callback<BaseDTO> callback) {
        repository.checkToken(mqNumber, callback);
    }

    /**
     * Builds the query from the four strings exactly as given, with no checks, and sends it
     * through the repository.
     */
    public void doPushToken(String mqNumber, String action, String deviceToken, String os, NetworkResource.Callback<BaseDTO> callback) {
        PushTokenQuery query = new PushTokenQuery();
        query.mqNumber = mqNumber;
        query.action = action;
        query.deviceToken = deviceToken;
        query.os = os;
        repository.pushToken(query, callback);
    }
}
