/*
 * Hosts the combined search list. doMultipleSearch either empties and hides the list or shows it,
 * stores the key on the adapter and starts the view model search. observe() hands each
 * MultipleSearchVO to the listener, which builds the rows, and sorts row clicks by the class of
 * the clicked item. Each click becomes the matching listener navigation call. The same view model
 * feeds results and receives searches, so the listener has to be attached before results come in
 * for them to be shown.
 */
package com.bribenix.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.adapter.SearchMultipleAdapter;
import com.bribenix.adapter.binder.EntranceBinder;
import com.bribenix.base.BaseMultipleDelegate;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Delegate that shows the combined search results.
 */
public class SearchMultipleDelegate extends BaseMultipleDelegate<SearchViewModel, SearchMultipleContract.Listener> implements SearchMultipleContract.Delegate {

    public SearchMultipleDelegate(BaseView bv) {
        super(bv);
        // init gets the recycler id and a new SearchMultipleAdapter; getAdapter below casts back
        // to that type.
        init(R.id.search_multiple_recycler_view, new SearchMultipleAdapter());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
    }

    @Override
    public void doMultipleSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            // An empty query swaps in an empty list and hides the RecyclerView instead of asking
            // the view model.
            getAdapter().setList(new ArrayList<>());
            getRecyclerView().setVisibility(View.GONE);
        } else {
            // Key first, then visibility, then the search, so any rows bound from the result
            // already have the key.
            getAdapter().setKey(query);
            getRecyclerView().setVisibility(View.VISIBLE);
            getViewModel().doMultipleSearch(query);
        }
    }

    @Override
    public SearchMultipleAdapter getAdapter() {
        return (SearchMultipleAdapter) super.getAdapter();
    }

    @Override
    public void observe() {
        // Observing with bvLifecycleOwner() ties delivery to the host's lifecycle; the delegate
        // only forwards, and the listener builds the rows.
        getViewModel().listMultipleSearch().observe(bvLifecycleOwner(), new Observer<MultipleSearchVO>() {
            @Override
            public void onChanged(MultipleSearchVO vo) {
                if (null != viewListener) {
                    // Results that arrive while no listener is attached are not shown.
                    viewListener.onLoad(getAdapter(), vo);
                }
            }
        });
        getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter holds mixed row objects, so the click is routed by type; header and
                // divider rows match no branch and do nothing.
                Object item = adapter.getItem(position);
                if (item instanceof ContactVO) {
                    ContactVO contact = (ContactVO) item;
                    if (null != viewListener) {
                        viewListener.goContactDetail(contact.contactPo.mqNumber);
                    }
                } else if (item instanceof GroupVO) {
                    GroupVO group = (GroupVO) item;
                    if (null != viewListener) {
                        viewListener.goGroupDetail(group);
                    }
                } else if (item instanceof DynamicPO) {
                    DynamicPO dynamic = (DynamicPO) item;
                    if (null != viewListener) {
                        viewListener.goDynamicDetail(dynamic);
                    }
                } else if (item instanceof MultipleSearchVO.Chat) {
                    MultipleSearchVO.Chat chat = (MultipleSearchVO.Chat) item;
                    // The chat is stored in the shared view model before navigation, so the detail
                    // screen can read it from there.
                    getSharedViewModel(SearchChatSharedViewModel.class).setShared(chat);
                    if (null != viewListener) {
                        viewListener.goChatSearchDetail();
                    }
                } else if (item instanceof SearchMultipleAdapter.FooterItem) {
                    SearchMultipleAdapter.FooterItem more = (SearchMultipleAdapter.FooterItem) item;
                    // Section numbers come from the FooterItem values set in
                    // SearchMultipleActivity: 0 contacts, 1 groups, 2 chats; any other value does
                    // nothing.
                    switch (more.section) {
                        case 0:
                            if (null != viewListener) {
                                viewListener.goContactSearch();
                            }
                            break;
                        case 1:
                            if (null != viewListener) {
                                viewListener.goGroupSearch();
                            }
                            break;
                        case 2:
                            if (null != viewListener) {
                                viewListener.goChatSearch();
                            }
                            break;
                    }
                } else if (item instanceof EntranceBinder.EntranceItem) {
                    if (null != viewListener) {
                        viewListener.goDynamicSearch();
                    }
                }
            }
        });
    }
}
