/*
 * Exposes the search streams to the UI by pairing each getter with a do* method through one
 * SearchContract action name. A getter passes lazyTriggeredLD a function from keyword to a
 * repository call, and the matching do* method hands a keyword to dispatch under the same name.
 * The keyword thus decides each repository query, with the number from getSelfMqNumber added for
 * server calls. Result sizes are fixed here: 10 per page for paged searches and 4 per section for
 * the combined search.
 */
package com.bribenix.bribenix_sdk_android.feature.search;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public class SearchViewModel extends BaseViewModel implements SearchContract.ViewModel{

    private final SearchRepository repository;
    {
        repository = new SearchRepository();
    }

    public SearchViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<MultipleSearchVO> listMultipleSearch() {
        return lazyTriggeredLD(SearchContract.ACTION_MULTIPLE_SEARCH, new Function<String, LiveData<MultipleSearchVO>>() {
            @Override
            public LiveData<MultipleSearchVO> apply(String keyword) {
                // Limit 4 caps groups, chats and contacts in the combined result; the local layer
                // does not cap dynamics.
                return repository.listMultipleSearch(getSelfMqNumber(), keyword, 4);
            }
        });
    }

    @Override
    public void doMultipleSearch(String keyword) {
        dispatch(SearchContract.ACTION_MULTIPLE_SEARCH, keyword);
    }

    @Override
    public LiveData<Resource<PagedList<SearchContactDTO>>> pageContactSearch() {
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_CONTACT, new Function<String, LiveData<Resource<PagedList<SearchContactDTO>>>>() {
            @Override
            public LiveData<Resource<PagedList<SearchContactDTO>>> apply(String keyword) {
                // Page size 10 is used both as the server size parameter and as the paged list's
                // page size.
                return repository.pageContactSearch(getSelfMqNumber(), keyword, 10);
            }
        });
    }

    @Override
    public void doContactSearch(String keyword) {
        dispatch(SearchContract.ACTION_SEARCH_CONTACT, keyword);
    }

    @Override
    public LiveData<Resource<PagedList<SearchDynamicDTO>>> pageDynamicSearch() {
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_DYNAMIC, new Function<String, LiveData<Resource<PagedList<SearchDynamicDTO>>>>() {
            @Override
            public LiveData<Resource<PagedList<SearchDynamicDTO>>> apply(String keyword) {
                return repository.pageDynamicSearch(getSelfMqNumber(),keyword, 10);
            }
        });
    }

    @Override
    public void doDynamicSearch(String keyword) {
        dispatch(SearchContract.ACTION_SEARCH_DYNAMIC, keyword);
    }

    @Override
    public LiveData<Resource<List<SearchContactDTO>>> listContactSearch(String selfMqNumber, String mqNumber) {
        // Shares ACTION_SEARCH_CONTACT with pageContactSearch, so a keyword sent through
        // doContactSearch also reaches this full-list search.
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_CONTACT, new Function<String, LiveData<Resource<List<SearchContactDTO>>>>() {
            @Override
            public LiveData<Resource<List<SearchContactDTO>>> apply(String keyword) {
                return repository.listContactSearch(getSelfMqNumber(), keyword);
            }
        });
    }

    @Override
    public LiveData<Resource<List<SearchDynamicDTO>>> listDynamicSearch(String selfMqNumber, String mqNumber) {
        // Shares ACTION_SEARCH_DYNAMIC with pageDynamicSearch, so doDynamicSearch drives both
        // streams.
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_DYNAMIC, new Function<String, LiveData<Resource<List<SearchDynamicDTO>>>>() {
            @Override
            public LiveData<Resource<List<SearchDynamicDTO>>> apply(String keyword) {
                return repository.listDynamicSearch(getSelfMqNumber(), keyword);
            }
        });
    }

    @Override
    public LiveData<List<GroupVO>> listGroupSearch() {
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_GROUP, new Function<String, LiveData<List<GroupVO>>>() {
            @Override
            public LiveData<List<GroupVO>> apply(String keyword) {
                // Group and chat searches take no number because they query the device only.
                return repository.listGroupSearch(keyword);
            }
        });
    }

    @Override
    public void doGroupSearch(String keyword) {
        dispatch(SearchContract.ACTION_SEARCH_GROUP, keyword);
    }

    @Override
    public LiveData<List<MultipleSearchVO.Chat>> listChatSearch() {
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_CHAT, new Function<String, LiveData<List<MultipleSearchVO.Chat>>>() {
            @Override
            public LiveData<List<MultipleSearchVO.Chat>> apply(String keyword) {
                return repository.listChatSearch(keyword);
            }
        });
    }

    @Override
    public void doChatSearch(String keyword) {
        dispatch(SearchContract.ACTION_SEARCH_CHAT, keyword);
    }

    @Override
    public LiveData<ChatSearchVO> listChatSearchDetail(final String token) {
        // token is captured when the stream is built, while the keyword arrives later through
        // doChatSearchDetail.
        return lazyTriggeredLD(SearchContract.ACTION_SEARCH_CHAT_DETAIL, new Function<String, LiveData<ChatSearchVO>>() {
            @Override
            public LiveData<ChatSearchVO> apply(String keyword) {
                return repository.listChatSearchDetail(keyword, token);
            }
        });
    }

    @Override
    public void doChatSearchDetail(String keyword) {
        dispatch(SearchContract.ACTION_SEARCH_CHAT_DETAIL, keyword);
    }

    @Override
    public LiveData<Resource<List<ContactVO>>> listContactSearch() {
        // Keyed on ACTION_MULTIPLE_SEARCH, so doMultipleSearch also drives this stream, with the
        // same limit of 4 as the combined search.
        return lazyTriggeredLD(SearchContract.ACTION_MULTIPLE_SEARCH, new Function<String, LiveData<Resource<List<ContactVO>>>>() {
            @Override
            public LiveData<Resource<List<ContactVO>>> apply(String keyword) {
                return repository.listContactSearch(getSelfMqNumber(), keyword, 4);
            }
        });
    }
}
