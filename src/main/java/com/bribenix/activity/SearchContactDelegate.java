/*
 * Drives the paged contact search. The constructor binds a ContactSearchAdapter with a vertical
 * LinearLayoutManager. doContactSearch stores the key in the adapter and starts the search in
 * SearchViewModel. observe feeds each resulting paged list into the adapter and forwards taps as
 * goContactDetail with the tapped contact's mqNumber.
 */
package com.bribenix.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.adapter.ContactSearchAdapter;
import com.bribenix.base.BaseRecyclerDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.chat.R;

/**
 * Every contact the search finds, page by page.
 */
public class SearchContactDelegate extends BaseRecyclerDelegate<SearchViewModel, SearchContactContract.Listener>
        implements SearchContactContract.Delegate {

    public SearchContactDelegate(BaseView bv) {
        super(bv);
        init(R.id.search_remote_recycler_view, new ContactSearchAdapter());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
        // The adapter keeps the view only weakly, so it does not hold a closed screen's list
        // alive.
        getAdapter().setRecycleView(getRecyclerView());
    }

    @Override
    public ContactSearchAdapter getAdapter() {
        return (ContactSearchAdapter) super.getAdapter();
    }

    @Override
    public void doContactSearch(String key) {
        getAdapter().setKey(key);
        getViewModel().doContactSearch(key);
    }

    @Override
    public void observe() {
        getViewModel().pageContactSearch().observe(bvLifecycleOwner(), resource -> {
            // A resource whose data is null leaves the adapter untouched, so the rows already
            // shown stay.
            if (resource.data != null) {
                getAdapter().submitList(resource.data);
            }
        });
        getAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<SearchContactDTO>() {
            @Override
            public void onItemClick(BasePageAdapter<SearchContactDTO> adapter, View view, int position) {
                if (null != viewListener) {
                    viewListener.goContactDetail(adapter.getItem(position).mqNumber);
                }
            }
        });
    }
}
