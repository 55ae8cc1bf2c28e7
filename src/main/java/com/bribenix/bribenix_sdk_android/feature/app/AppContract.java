/*
 * Splits the app-level sync into three package-private layers. Remote issues the server requests:
 * token check and push-token registration report through callbacks, while paged lists come back as
 * unexecuted Retrofit Calls. Local writes one received page into the database. Repository joins
 * the two, exposing the token calls by callback and each list sync as LiveData of Resource.
 */
package com.bribenix.bribenix_sdk_android.feature.app;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.info.PushTokenQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

import retrofit2.Call;

public class AppContract {
    /**
     * Each list method's int parameter reaches the remote as the page size; AppStore passes
     * Integer.MAX_VALUE.
     */
    interface Repository {
        void checkToken(String mqNumber, NetworkResource.Callback<BaseDTO> callback);

        void pushToken(PushTokenQuery pushTokenQuery, NetworkResource.Callback<BaseDTO> callback);

        LiveData<Resource<List<ContactPO>>> contactListLD(String selfMqNumber, int maxValue);

        LiveData<Resource<List<GroupVO>>> groupListLD(String selfMqNumber, int maxValue);

        LiveData<Resource<List<PrivacyPO>>> privacyBlacklistList(String selfMqNumber, int maxValue);

    }

    interface Remote {
        void checkToken(String mqNumber, NetworkResource.Callback<BaseDTO> callback);
        void pushToken(PushTokenQuery query, NetworkResource.Callback<BaseDTO> callback);

        Call<PageDTO<ContactPO>> contactList(String selfMqNumber, int pageNumber, int pageSize);

        Call<PageDTO<GroupVO>> groupList(String selfMqNumber, int pageNumber, int pageSize);

        Call<PageDTO<PrivacyPO>> privacyBlacklistList(String selfMqNumber, int pageNumber, int pageSize);
    }

    interface Local {
        void contactList(PageDTO.Page<ContactPO> page);

        /**
         * Returns whether the local contact table was judged stale and the DAO's delete was
         * called, so the caller knows local rows were dropped before saving.
         */
        boolean contactListClearDb(PageDTO.Page<ContactPO> page);

        void groupList(PageDTO.Page<GroupVO> page);

        void privacyBlacklistList(PageDTO.Page<PrivacyPO> page);
    }
}
