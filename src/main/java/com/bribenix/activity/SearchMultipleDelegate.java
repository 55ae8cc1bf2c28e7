package com.bribenix.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.base.BaseMultipleDelegate;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;

import unnamed.BaseListAdapterRef;
import unnamed.MultipleSearchAdapter;
import unnamed.MultipleSearchListener;
import unnamed.Observer;
import unnamed.OnItemClickListener;
import unnamed.SearchMoreItem;
import unnamed.SearchViewModel;
import unnamed.SharedChatViewModel;

/**
 * Delegate that shows the combined search results.
 */
public class SearchMultipleDelegate extends BaseMultipleDelegate<SearchViewModel, MultipleSearchListener> implements SearchMultipleContract.Delegate {

    public SearchMultipleDelegate(BaseView bv) {
        super(bv);
        // The adapter must be registered with init before getRecyclerView or getAdapter are used.
        init(R.id.search_multiple_recycler_view, new MultipleSearchAdapter());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
    }

    @Override
    public void doMultipleSearch(String query) {
        // Empty query: rows are replaced by an empty list and the list is hidden, with no search
        // started.
        if (TextUtils.isEmpty(query)) {
            getAdapter().setList(new ArrayList<>());
            getRecyclerView().setVisibility(View.GONE);
        } else {
            // Keyword goes to the adapter first so highlighting matches the results that follow.
            getAdapter().setKeyword(query);
            getRecyclerView().setVisibility(View.VISIBLE);
            getViewModel().searchMultiple(query);
        }
    }

    @Override
    public MultipleSearchAdapter getAdapter() {
        return (MultipleSearchAdapter) super.getAdapter();
    }

    @Override
    public void observe() {
        // Row building is left to the listener; results arriving while no listener is attached are
        // dropped.
        getViewModel().getMultipleResults().observe(bvLifecycleOwner(), new Observer<MultipleSearchVO>() {
            @Override
            public void onChanged(MultipleSearchVO vo) {
                if (null != viewListener) {
                    viewListener.onResultsReady(getAdapter(), vo);
                }
            }
        });
        getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapterRef<?, ?> adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof ContactVO) {
                    ContactVO contact = (ContactVO) item;
                    if (null != viewListener) {
                        viewListener.goContactDetail(contact.contactPo.mqNumber);
                    }
                } else if (item instanceof GroupVO) {
                    GroupVO group = (GroupVO) item;
                    if (null != viewListener) {
                        viewListener.onGroupClick(group);
                    }
                } else if (item instanceof DynamicPO) {
                    DynamicPO dynamic = (DynamicPO) item;
                    if (null != viewListener) {
                        viewListener.onDynamicClick(dynamic);
                    }
                } else if (item instanceof MultipleSearchVO.Chat) {
                    MultipleSearchVO.Chat chat = (MultipleSearchVO.Chat) item;
                    // The chosen chat is stored in the shared view model before the detail page
                    // opens, so that page can read it.
                    getSharedViewModel(SharedChatViewModel.class).setShared(chat);
                    if (null != viewListener) {
                        viewListener.onChatDetailClick();
                    }
                } else if (item instanceof MultipleSearchAdapter.MoreItem) {
                    MultipleSearchAdapter.MoreItem more = (MultipleSearchAdapter.MoreItem) item;
                    // Type values match the MoreItem numbers the activity creates; any other value
                    // is ignored.
                    switch (more.type) {
                        case 0:
                            if (null != viewListener) {
                                viewListener.onMoreContactClick();
                            }
                            break;
                        case 1:
                            if (null != viewListener) {
                                viewListener.onMoreGroupClick();
                            }
                            break;
                        case 2:
                            if (null != viewListener) {
                                viewListener.onMoreChatClick();
                            }
                            break;
                    }
                } else if (item instanceof SearchMoreItem.Item) {
                    if (null != viewListener) {
                        viewListener.onMoreDynamicClick();
                    }
                }
            }
        });
    }
}
