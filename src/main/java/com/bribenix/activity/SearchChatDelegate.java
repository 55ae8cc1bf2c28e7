/*
 * Drives the chat-search list. doChatSearch either clears the list for an empty query, or stores
 * the query in the adapter and asks SearchViewModel to search. observe pushes each result list
 * into the adapter. On a tap, it puts the tapped chat in SearchChatSharedViewModel and then calls
 * the listener's goChatSearchDetail.
 */
package com.bribenix.activity;

import android.text.TextUtils;
import android.view.View;

import com.bribenix.adapter.ChatSearchAdapter;
import com.bribenix.base.BaseListDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.List;

/**
 * Every chat whose messages match the query, with the number of matching messages; a chat picked
 * is handed to the detail screen through SearchChatSharedViewModel.
 */
public class SearchChatDelegate extends BaseListDelegate<SearchViewModel, MultipleSearchVO.Chat, SearchChatContract.Listener>
        implements SearchChatContract.Delegate {

    public SearchChatDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void doChatSearch(String query) {
        // A null or empty query submits a null list instead of starting a search, so no request
        // reaches the view model.
        if (TextUtils.isEmpty(query)) {
            getListAdapter().submitList(null);
        } else {
            getAdapter().setKey(query);
            getViewModel().doChatSearch(query);
        }
    }

    @Override
    public ChatSearchAdapter getAdapter() {
        return (ChatSearchAdapter) super.getAdapter();
    }

    @Override
    public void observe() {
        observeList(getViewModel().listChatSearch(), new BaseView.Callback<List<MultipleSearchVO.Chat>>() {
            @Override
            public void onSuccess(List<MultipleSearchVO.Chat> chats) {
                getListAdapter().submitList(chats);
            }
        });
        getAdapter().setOnItemClickListener(new BaseListAdapter.OnItemClickListener<MultipleSearchVO.Chat>() {
            @Override
            public void onItemClick(BaseListAdapter<MultipleSearchVO.Chat> adapter, View view, int position) {
                // The chat must be shared before goChatSearchDetail is called, because
                // SearchChatDetailDelegate reads it from SearchChatSharedViewModel in its observe.
                getSharedViewModel(SearchChatSharedViewModel.class).setShared(adapter.getItem(position));
                if (null != viewListener) {
                    viewListener.goChatSearchDetail();
                }
            }
        });
    }
}
