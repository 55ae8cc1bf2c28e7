/*
 * Server layer for app-level sync: it builds Retrofit service proxies for the contact, group,
 * privacy and basic endpoints through RetrofitManager, once per instance. The paged-list methods
 * return unexecuted Calls, so the caller chooses when to run them and can build a fresh Call for
 * each page. The token methods wrap their request in a NetworkResource, enqueue it, and hand the
 * BaseDTO to the callback unchanged.
 */
package com.bribenix.bribenix_sdk_android.feature.app;

import com.bribenix.bribenix_sdk_android.feature.basic.BasicRemote;
import com.bribenix.bribenix_sdk_android.feature.contact.ContactRemote;
import com.bribenix.bribenix_sdk_android.feature.group.GroupRemote;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyRemote;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.info.PushTokenQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import retrofit2.Call;

public class AppRemote implements AppContract.Remote {

    /**
     * The proxies are built when the AppRemote is constructed; AppRepository creates one AppRemote
     * and reuses it for every fetch.
     */
    private final ContactRemote contactRemote = RetrofitManager.create(ContactRemote.class);
    private final GroupRemote groupRemote = RetrofitManager.create(GroupRemote.class);
    private final PrivacyRemote privacyRemote = RetrofitManager.create(PrivacyRemote.class);
    private final BasicRemote basicRemote = RetrofitManager.create(BasicRemote.class);

    /**
     * Returns the Call without executing it; a Retrofit Call runs only once, which is why
     * AppRepository's createCall asks for a new one each time.
     */
    @Override
    public Call<PageDTO<ContactPO>> contactList(String selfMqNumber, int pageNumber, int pageSize) {
        return contactRemote.page(selfMqNumber, pageNumber, pageSize);
    }

    @Override
    public Call<PageDTO<GroupVO>> groupList(String selfMqNumber, int pageNumber, int pageSize) {
        return groupRemote.page(selfMqNumber, pageNumber, pageSize);
    }

    @Override
    public Call<PageDTO<PrivacyPO>> privacyBlacklistList(String selfMqNumber, int pageNumber, int pageSize) {
        return privacyRemote.pageBlacklist(selfMqNumber, pageNumber, pageSize);
    }

    @Override
    public void checkToken(final String mqNumber, NetworkResource.Callback<BaseDTO> callback) {
        // createCall supplies the request, and convertType is the identity because the response
        // and result types are both BaseDTO.
        new NetworkResource<BaseDTO, BaseDTO>() {
            @Override
            public Call<BaseDTO> createCall() {
                return basicRemote.checkToken(mqNumber);
            }

            @Override
            public BaseDTO convertType(BaseDTO data) {
                return data;
            }
        }.enqueueCall(callback);
    }

    /**
     * Same pattern as checkToken; query is captured as a final local so the anonymous class can
     * read it when the call is created.
     */
    @Override
    public void pushToken(final PushTokenQuery query, NetworkResource.Callback<BaseDTO> callback) {
        new NetworkResource<BaseDTO, BaseDTO>() {
            @Override
            public Call<BaseDTO> createCall() {
                return basicRemote.pushToken(query);
            }

            @Override
            public BaseDTO convertType(BaseDTO data) {
                return data;
            }
        }.enqueueCall(callback);
    }
}
