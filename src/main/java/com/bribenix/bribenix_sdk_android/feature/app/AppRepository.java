/*
 * Joins AppRemote and AppLocal. Each list method builds a RetrofitFetcherResource whose hooks make
 * the request for the base class's current page number, save a page locally, pull the page out of
 * the DTO, map it to the delivered list, and say whether local data was cleared. Only contacts run
 * a real staleness test; groups and the blacklist always answer false. Token calls pass straight
 * to the remote.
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
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitFetcherResource;

import java.util.List;

import retrofit2.Call;

public class AppRepository implements AppContract.Repository {

    /**
     * Created once per repository and shared by every fetch, unlike AppLocal, which is built fresh
     * for each one.
     */
    private final AppRemote remote;

    public AppRepository(){
        remote = new AppRemote();
    }


    @Override
    public LiveData<Resource<List<ContactPO>>> contactListLD(final String selfMqNumber, final int pageSize) {
        // Each fetch writes into the database open when it starts: a log-in replaces the database.
        final AppLocal local = new AppLocal();
        return new RetrofitFetcherResource<ContactPO, PageDTO<ContactPO>>() {
            @Override
            public Call<PageDTO<ContactPO>> createCall() {
                // getPageNumber comes from the fetcher base class, so the page requested follows
                // its paging state, while selfMqNumber and pageSize stay fixed for the whole
                // fetch.
                return remote.contactList(selfMqNumber, getPageNumber(), pageSize);
            }

            @Override
            public void saveCallResult(PageDTO.Page<ContactPO> page) {
                local.contactList(page);
            }

            @Override
            protected PageDTO.Page<ContactPO> getPage(PageDTO<ContactPO> dto) {
                return dto.page;
            }

            @Override
            protected List<ContactPO> convertType(PageDTO.Page<ContactPO> page) {
                // The page's content list is delivered directly as the Resource's data, with no
                // conversion.
                return page.content;
            }

            @Override
            protected boolean clearDb(PageDTO.Page<ContactPO> page) {
                // Delegates to contactListClearDb, which may delete local contacts before this
                // page is saved.
                return local.contactListClearDb(page);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<List<GroupVO>>> groupListLD(final String selfMqNumber, final int pageSize) {
        final AppLocal local = new AppLocal();
        return new RetrofitFetcherResource<GroupVO, PageDTO<GroupVO>>() {
            @Override
            public Call<PageDTO<GroupVO>> createCall() {
                return remote.groupList(selfMqNumber, getPageNumber(), pageSize);
            }

            @Override
            public void saveCallResult(PageDTO.Page<GroupVO> page) {
                local.groupList(page);
            }

            @Override
            protected PageDTO.Page<GroupVO> getPage(PageDTO<GroupVO> dto) {
                return dto.page;
            }

            @Override
            protected List<GroupVO> convertType(PageDTO.Page<GroupVO> page) {
                return page.content;
            }

            @Override
            protected boolean clearDb(PageDTO.Page<GroupVO> page) {
                // Nothing is cleared here; groupList keeps local groups absent from the page by
                // rewriting them with valid set to 1.
                return false;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<List<PrivacyPO>>> privacyBlacklistList(final String selfMqNumber, final int pageSize) {
        final AppLocal local = new AppLocal();
        return new RetrofitFetcherResource<PrivacyPO, PageDTO<PrivacyPO>>() {
            @Override
            public Call<PageDTO<PrivacyPO>> createCall() {
                return remote.privacyBlacklistList(selfMqNumber, getPageNumber(), pageSize);
            }

            @Override
            public void saveCallResult(PageDTO.Page<PrivacyPO> page) {
                local.privacyBlacklistList(page);
            }

            @Override
            protected PageDTO.Page<PrivacyPO> getPage(PageDTO<PrivacyPO> dto) {
                return dto.page;
            }

            @Override
            protected List<PrivacyPO> convertType(PageDTO.Page<PrivacyPO> page) {
                return page.content;
            }

            @Override
            protected boolean clearDb(PageDTO.Page<PrivacyPO> page) {
                // Nothing is cleared here; privacyBlacklistList already handles the old entries
                // inside its transaction.
                return false;
            }
        }.asLiveData();
    }

    @Override
    public void checkToken(String mqNumber, NetworkResource.Callback<BaseDTO> callback) {
        remote.checkToken(mqNumber, callback);
    }

    @Override
    public void pushToken(PushTokenQuery query, NetworkResource.Callback<BaseDTO> callback) {
        remote.pushToken(query, callback);
    }
}
