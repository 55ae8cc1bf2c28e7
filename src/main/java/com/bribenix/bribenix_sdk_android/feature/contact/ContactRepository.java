/*
 * Implements the contact repository by pairing a Retrofit ContactRemote with a ContactLocal store.
 * Each network-backed operation is an anonymous subclass of a Retrofit resource helper: createCall
 * builds the request, saveCallResult or convertType writes the response locally, and asLiveData
 * exposes a Resource. Paged server lists read their pages back through local DataSource factories.
 * Search, privacy and group lists page over local data only, through LivePagedListBuilder.
 * multipleVoLD and oneLD pass local LiveData straight through.
 */
package com.bribenix.bribenix_sdk_android.feature.contact;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitCacheResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPagingResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import retrofit2.Call;

public class ContactRepository implements ContactContract.Repository {

    /**
     * Both collaborators are created per repository instance, while ContactLocal reaches the
     * shared AppDatabase.
     */
    private final ContactRemote remote = RetrofitManager.create(ContactRemote.class);
    private final ContactLocal local = new ContactLocal();

    @Override
    public LiveData<Resource<BaseDTO>> insertLD(final ContactQuery query, final ContactVO vo) {
        return new RetrofitDefaultResource<BaseDTO>() {
            @Override
            public Call<BaseDTO> createCall() {
                return remote.insert(query);
            }

            @Override
            public void saveCallResult(BaseDTO baseDTO) {
                // The local insert needs vo as well as query, because the stored row takes its
                // nickname, avatar and push flag from vo.contactPo.
                local.insert(query, vo);
            }

        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> deleteLD(final ContactQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {
            @Override
            public void saveCallResult(BaseDTO baseDTO) {
                local.delete(query);
            }

            @Override
            public Call<BaseDTO> createCall() {
                return remote.delete(query);
            }

        }.asLiveData();
    }

    /**
     * Deletes from local storage only, with no server call, and is not part of
     * ContactContract.Repository.
     */
    public void deleteContact(ContactQuery query) {
        local.delete(query);
    }

    @Override
    public LiveData<Resource<BaseDTO>> updateRemark(final ContactRemarkQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {
            @Override
            public Call<BaseDTO> createCall() {
                return remote.updateRemark(query);
            }

            @Override
            public void saveCallResult(BaseDTO baseDTO) {
                local.updateRemark(query);
            }

        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<ContactPO>>> pageLD(final String mqNumber, final int pageSize) {
        return new RetrofitPagingResource<ContactPO, PageDTO<ContactPO>>() {

            @Override
            public void saveCallResult(PageDTO<ContactPO> page) {
                local.page(page);
            }

            @Override
            public Call<PageDTO<ContactPO>> createCall() {
                // getPageNumber() comes from RetrofitPagingResource, so that base class chooses
                // which page is requested. pageSize stays fixed by the caller and is also returned
                // from getPageSize().
                return remote.page(mqNumber, getPageNumber(), pageSize);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, ContactPO> getDataSourceFactory() {
                return local.page();
            }

            // Server and stored pages share the PageDTO<ContactPO> type, so the DTO is returned as
            // is.
            @Override
            public PageDTO<ContactPO> convertType(PageDTO<ContactPO> dto) {
                return dto;
            }

        }.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<ContactVO>>> pagePendingLD(final String mqNumber, final int pageSize) {
        // Fetches ContactPO pages but pages ContactVO rows, so the two generic arguments differ,
        // and local.pagePending() supplies the VO factory.
        return new RetrofitPagingResource<ContactVO, PageDTO<ContactPO>>() {

            @Override
            public void saveCallResult(PageDTO<ContactPO> page) {
                local.pagePending(page);
            }

            @Override
            public Call<PageDTO<ContactPO>> createCall() {
                return remote.pagePending(mqNumber, getPageNumber(), pageSize);
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }

            @Override
            protected DataSource.Factory<Integer, ContactVO> getDataSourceFactory() {
                return local.pagePending();
            }

            @Override
            public PageDTO<ContactPO> convertType(PageDTO<ContactPO> dto) {
                return dto;
            }

        }.asLiveData();
    }

    @Override
    public LiveData<ContactMultipleVO> multipleVoLD() {
        return local.multipleVo();
    }

    @Override
    public LiveData<PagedList<ContactPO>> pageSearchLD(String keyword, int pageSize, String... excludes) {
        // The initial load is twice the page size and prefetch is a quarter of it, truncated.
        // pageSize 20 gives 40 and 5; pageSize 3 gives 6 and 0.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize * 2)
                .setPageSize(pageSize)
                .setPrefetchDistance((int) (pageSize * 0.25))
                .build();

        return new LivePagedListBuilder<>(local.pageSearch(keyword, excludes), config).build();
    }

    @Override
    public LiveData<PagedList<ContactPO>> pagePrivacyLD(String keyword, String category, int pageSize, int type) {
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize * 2)
                .setPageSize(pageSize)
                .setPrefetchDistance((int) (pageSize * 0.25))
                .build();

        // Uses the same paging settings as pageSearchLD, over local rows filtered by keyword and
        // type.
        return new LivePagedListBuilder<>(local.pagePrivacy(keyword, type), config).build();
    }

    @Override
    public LiveData<PagedList<ContactPO>> pageGroup(String keyword, String groupNumber, String category, int pageSize, String[] excludes, int... relation) {

        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize * 2)
                .setPageSize(pageSize)
                .setPrefetchDistance((int) (pageSize * 0.25))
                .build();

        // Uses the same paging settings; keyword, group number, category, excludes and relation
        // all go to the local group query.
        return new LivePagedListBuilder<>(local.pageGroup(keyword, groupNumber, category, excludes, relation), config).build();
    }

    @Override
    public LiveData<Resource<ContactVO>> contactVoLD(final String mqNumber, final String targetMqNumber) {
        return new RetrofitCacheResource<ContactVO, ContactProfileDTO>() {
            @Override
            public Call<ContactProfileDTO> createCall() {
                // Argument order matters: the target goes to the number parameter and the caller
                // to self, with page number and size both 1.
                return remote.oneAndBasic(targetMqNumber, mqNumber, 1, 1);
            }

            @Override
            public ContactVO convertType(ContactProfileDTO dto) {
                // convertType also writes: local.contactVo stores the merged contact and basic
                // rows in a transaction before returning the VO.
                return local.contactVo(dto);
            }

            @Override
            protected LiveData<ContactVO> getDbSource() {
                return local.contactVoLD(targetMqNumber);
            }

            // Returns true for any stored value, so a server fetch is requested whatever
            // getDbSource holds.
            @Override
            protected boolean shouldFetch(ContactVO data) {
                return true;
            }
        }.asLiveData();
    }

    @Override
    public LiveData<ContactPO> oneLD(String mqNumber) {
        return local.oneLD(mqNumber);
    }
}
