/*
 * Declares the three layers of keyword search and the action names that link them. The Local layer
 * answers synchronously from on-device data, and the Repository layer wraps local and server
 * results in LiveData. In the ViewModel layer, getters expose result streams and do* methods feed
 * keywords into them. A getter and its do* partner meet only through one of the action constants
 * below, so both must use the same constant.
 */
package com.bribenix.bribenix_sdk_android.feature.search;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;

import java.util.List;

public class SearchContract {

    /**
     * Synchronous lookups that return plain values, so the caller decides which thread runs them.
     */
    interface Local{
        List<ContactVO> listContactSearch(String key, int limit);

        List<GroupVO> listGroupSearch(String key);

        List<MultipleSearchVO.Chat> listChatSearch(String key);

        ChatSearchVO listChatSearchDetail(String key, String token);

        MultipleSearchVO listMultipleSearch(String key, int limit);
    }

    /**
     * Result streams: entries wrapped in Resource carry the load state of a server call. The
     * group, chat and chat-detail streams hold local results only.
     */
    interface Repository{
        LiveData<Resource<PagedList<SearchContactDTO>>> pageContactSearch(String mqNumber, String key, int pageSize);

        LiveData<Resource<PagedList<SearchDynamicDTO>>> pageDynamicSearch(String mqNumber, String key, int pageSize);

        LiveData<Resource<List<SearchContactDTO>>> listContactSearch(String mqNumber, String key);

        LiveData<Resource<List<SearchDynamicDTO>>> listDynamicSearch(String mqNumber, String key);

        LiveData<List<GroupVO>> listGroupSearch(String key);

        LiveData<List<MultipleSearchVO.Chat>> listChatSearch(String key);

        LiveData<ChatSearchVO> listChatSearchDetail(String key, String token);

        /**
         * Unlike the two-argument overload, this one converts results to ContactVO and caps them
         * at limit. It falls back to local contacts when the server call fails.
         */
        LiveData<Resource<List<ContactVO>>> listContactSearch(String selfMqNumber,
                                                              String contactKey, int limit);

        LiveData<MultipleSearchVO> listMultipleSearch(String selfMqNumber, String key, int limit);
    }

    interface ViewModel{
        LiveData<Resource<PagedList<SearchContactDTO>>> pageContactSearch();

        void doContactSearch(String s);

        LiveData<Resource<PagedList<SearchDynamicDTO>>> pageDynamicSearch();

        void doDynamicSearch(String s);

        LiveData<Resource<List<SearchContactDTO>>> listContactSearch(String selfMqNumber,
                                                                     String mqNumber);

        LiveData<Resource<List<SearchDynamicDTO>>> listDynamicSearch(String selfMqNumber,
                                                                     String mqNumber);

        LiveData<List<GroupVO>> listGroupSearch();

        void doGroupSearch(String s);

        LiveData<List<MultipleSearchVO.Chat>> listChatSearch();

        void doChatSearch(String s);

        LiveData<ChatSearchVO> listChatSearchDetail(String token);

        void doChatSearchDetail(String s);

        LiveData<Resource<List<ContactVO>>> listContactSearch();

        LiveData<MultipleSearchVO> listMultipleSearch();

        void doMultipleSearch(String s);
    }

    /**
     * Action keys shared by getters and do* methods. ACTION_MULTIPLE_SEARCH drives both the
     * combined search and the ContactVO contact search.
     */
    public static final String ACTION_SEARCH_CONTACT = "ACTION_SEARCH_CONTACT";
    public static final String ACTION_SEARCH_DYNAMIC = "ACTION_SEARCH_DYNAMIC";
    public static final String ACTION_SEARCH_GROUP = "ACTION_SEARCH_GROUP";
    public static final String ACTION_SEARCH_CHAT = "ACTION_SEARCH_CHAT";
    public static final String ACTION_SEARCH_CHAT_DETAIL = "ACTION_SEARCH_CHAT_DETAIL";
    public static final String ACTION_MULTIPLE_SEARCH = "ACTION_MULTIPLE_SEARCH";
}
