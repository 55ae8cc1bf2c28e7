/*
 * Builds the search streams by combining server calls through SearchRemote with on-device queries
 * through SearchLocal. Contact and dynamic searches go to the server, either page by page for
 * paged lists or as one oversized page for full lists, and each response is unwrapped to its
 * page.content list. Group, chat and chat-detail searches are read locally and handed out as
 * LiveData that already holds the result. The combined search joins a local snapshot with a
 * contact search whose server failure falls back to local contacts.
 */
package com.bribenix.bribenix_sdk_android.feature.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.AppExecutors;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitConvertResource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitPageKeyedResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchRepository implements SearchContract.Repository {

    /**
     * Both collaborators are created once per repository in the initializer; remote is the
     * Retrofit proxy for SearchRemote.
     */
    private final SearchLocal local;
    private final SearchRemote remote;
    {
        local = new SearchLocal();
        remote = RetrofitManager.create(SearchRemote.class);
    }

    @Override
    public LiveData<Resource<PagedList<SearchContactDTO>>> pageContactSearch(final String mqNumber, final String key, final int pageSize) {
        RetrofitPageKeyedResource<SearchContactDTO, PageDTO<SearchContactDTO>> pagedResource = new RetrofitPageKeyedResource<SearchContactDTO, PageDTO<SearchContactDTO>>() {
            @Override
            public Call<PageDTO<SearchContactDTO>> createCall() {
                // getPageNumber comes from the paged base class, so every page request reuses
                // mqNumber, key and pageSize and changes only num.
                return remote.contactPage(mqNumber, key, getPageNumber(), pageSize);
            }

            @Override
            public List<SearchContactDTO> convertType(PageDTO<SearchContactDTO> result) {
                // Only page.content is passed on to the paged list.
                return result.page.content;
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }
        };
        return pagedResource.asLiveData();
    }

    @Override
    public LiveData<Resource<PagedList<SearchDynamicDTO>>> pageDynamicSearch(final String mqNumber, final String key, final int pageSize) {
        RetrofitPageKeyedResource<SearchDynamicDTO, PageDTO<SearchDynamicDTO>> pagedResource = new RetrofitPageKeyedResource<SearchDynamicDTO, PageDTO<SearchDynamicDTO>>() {
            @Override
            public Call<PageDTO<SearchDynamicDTO>> createCall() {
                return remote.dynamicPage(mqNumber, key, getPageNumber(), pageSize);
            }

            @Override
            public List<SearchDynamicDTO> convertType(PageDTO<SearchDynamicDTO> result) {
                return result.page.content;
            }

            @Override
            protected int getPageSize() {
                return pageSize;
            }
        };
        return pagedResource.asLiveData();
    }

    @Override
    public LiveData<Resource<List<SearchContactDTO>>> listContactSearch(final String mqNumber, final String key) {
        RetrofitConvertResource<List<SearchContactDTO>, PageDTO<SearchContactDTO>> contactSearch = new RetrofitConvertResource<List<SearchContactDTO>, PageDTO<SearchContactDTO>>() {
            @Override
            public Call<PageDTO<SearchContactDTO>> createCall() {
                // Page 1 with size Integer.MAX_VALUE asks the server for all matches in a single
                // response.
                return remote.contactPage(mqNumber, key, 1, Integer.MAX_VALUE);
            }

            @Override
            public List<SearchContactDTO> convertType(PageDTO<SearchContactDTO> result) {
                return result.page.content;
            }
        };
        return contactSearch.asLiveData();
    }

    @Override
    public LiveData<Resource<List<SearchDynamicDTO>>> listDynamicSearch(final String mqNumber, final String key) {
        RetrofitConvertResource<List<SearchDynamicDTO>, PageDTO<SearchDynamicDTO>> dynamicSearch = new RetrofitConvertResource<List<SearchDynamicDTO>, PageDTO<SearchDynamicDTO>>() {
            @Override
            public Call<PageDTO<SearchDynamicDTO>> createCall() {
                return remote.dynamicPage(mqNumber, key, 1,Integer.MAX_VALUE);
            }

            @Override
            public List<SearchDynamicDTO> convertType(PageDTO<SearchDynamicDTO> result) {
                return result.page.content;
            }
        };
        return dynamicSearch.asLiveData();
    }

    @Override
    public LiveData<List<GroupVO>> listGroupSearch(String key) {
        MutableLiveData<List<GroupVO>> data = new MutableLiveData<>();
        // The local query runs synchronously on the calling thread, and LiveData accepts setValue
        // only on the main thread. The stream returned is therefore already filled.
        data.setValue(local.listGroupSearch(key));
        return data;
    }

    @Override
    public LiveData<List<MultipleSearchVO.Chat>> listChatSearch(String key) {
        MutableLiveData<List<MultipleSearchVO.Chat>> data = new MutableLiveData<>();
        data.setValue(local.listChatSearch(key));
        return data;
    }

    @Override
    public LiveData<ChatSearchVO> listChatSearchDetail(String key, String token) {
        MutableLiveData<ChatSearchVO> data = new MutableLiveData<>();
        data.setValue(local.listChatSearchDetail(key, token));
        return data;
    }

    @Override
    public LiveData<Resource<List<ContactVO>>> listContactSearch(final String mqNumber, final String key, final int pageSize) {
        MutableLiveData<Resource<List<ContactVO>>> mldContact = new MutableLiveData<>();
        NetworkResource<List<ContactVO>, PageDTO<SearchContactDTO>> url = new NetworkResource<List<ContactVO>, PageDTO<SearchContactDTO>>() {
            @Override
            public Call<PageDTO<SearchContactDTO>> createCall() {
                // Only the first page of pageSize items is requested, so pageSize also acts as the
                // result limit.
                return remote.contactPage(mqNumber, key, 1, pageSize);
            }

            @Override
            public List<ContactVO> convertType(PageDTO<SearchContactDTO> result) {
                List<ContactVO> listContact = new ArrayList<>();
                // Each server contact is converted with asContactVo, giving this stream the same
                // element type as the local fallback.
                for (SearchContactDTO info : result.page.content) {
                    listContact.add(info.asContactVo());
                }
                return listContact;
            }
        };
        url.enqueueCall(new NetworkResource.Callback<List<ContactVO>>() {
            @Override
            public void onSuccess(List<ContactVO> result) {
                mldContact.setValue(Resource.success(result));
            }

            @Override
            public void onFailure(Resource<?> resource) {
                // Fall back to the local contacts when the remote search fails
                AppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The local query runs on the disk IO executor, hence postValue instead of
                        // setValue. It is wrapped as success, so observers receive local contacts
                        // without seeing a failure state.
                        mldContact.postValue(Resource.success(local.listContactSearch(key, pageSize)));
                    }
                });
            }
        });
        return mldContact;
    }

    @Override
    public LiveData<MultipleSearchVO> listMultipleSearch(final String mqNumber, final String key, final int pageSize) {
        MediatorLiveData<MultipleSearchVO> mld = new MediatorLiveData<>();
        // The local part is computed synchronously before returning, and contactList starts as
        // loading. The first value observers see already has groups, dynamics and chats filled.
        final MultipleSearchVO vo = local.listMultipleSearch(key, pageSize);
        vo.contactList = Resource.loading();
        mld.setValue(vo);
        // Each contact result overwrites vo.contactList on the same object and re-emits it. The
        // loading value is thus replaced by either server results or the local fallback.
        mld.addSource(listContactSearch(mqNumber, key, pageSize), new Observer<Resource<List<ContactVO>>>() {
            @Override
            public void onChanged(Resource<List<ContactVO>> contactList) {
                vo.contactList = contactList;
                mld.setValue(vo);
            }
        });
        return mld;
    }
}
