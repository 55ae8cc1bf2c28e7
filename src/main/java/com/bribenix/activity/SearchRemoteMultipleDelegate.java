/*
 * Shows the server search results in one list, with contact rows followed by dynamic rows. A
 * ConcatAdapter chains two paged adapters in that order. doRemoteSearch gives both adapters the
 * key and starts both view model searches. observe() feeds each page stream into its own adapter
 * and turns row clicks into listener navigation.
 */
package com.bribenix.activity;

import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.adapter.ContactSearchAdapter;
import com.bribenix.adapter.DynamicSearchAdapter;
import com.bribenix.base.BaseRecyclerDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.chat.R;

/**
 * Shows what the server's search returns: the accounts found, then the dynamics found.
 */
public class SearchRemoteMultipleDelegate extends BaseRecyclerDelegate<SearchViewModel, SearchRemoteMultipleContract.Listener>
        implements SearchRemoteMultipleContract.Delegate {

    /**
     * Both adapters are created with the delegate, so the ConcatAdapter built in the constructor
     * wraps these same instances.
     */
    private final ContactSearchAdapter contactAdapter = new ContactSearchAdapter();
    private final DynamicSearchAdapter dynamicAdapter = new DynamicSearchAdapter();

    public SearchRemoteMultipleDelegate(BaseView bv) {
        super(bv);
        // The ConcatAdapter order fixes the layout: every contact row comes before the first
        // dynamic row.
        init(R.id.search_remote_recycler_view, new ConcatAdapter(contactAdapter, dynamicAdapter));
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
        // Each paged adapter is handed the shared RecyclerView.
        contactAdapter.setRecycleView(getRecyclerView());
        dynamicAdapter.setRecycleView(getRecyclerView());
    }

    @Override
    public void doRemoteSearch(String key) {
        // Keys are set before either search starts, and both searches always run together for the
        // same key.
        contactAdapter.setKey(key);
        dynamicAdapter.setKey(key);
        getViewModel().doContactSearch(key);
        getViewModel().doDynamicSearch(key);
    }

    @Override
    public void observe() {
        getViewModel().pageContactSearch().observe(bvLifecycleOwner(), resource -> {
            // Resources without data are skipped, so the adapter keeps its previous page list
            // instead of being cleared.
            if (resource.data != null) {
                contactAdapter.submitList(resource.data);
            }
        });
        getViewModel().pageDynamicSearch().observe(bvLifecycleOwner(), resource -> {
            if (resource.data != null) {
                dynamicAdapter.submitList(resource.data);
            }
        });
        contactAdapter.setOnItemClickListener(new BasePageAdapter.OnItemClickListener<SearchContactDTO>() {
            @Override
            public void onItemClick(BasePageAdapter<SearchContactDTO> adapter, View view, int position) {
                if (null != viewListener) {
                    // The adapter position here is inside contactAdapter, so it indexes that
                    // adapter's own items.
                    viewListener.goContactDetail(adapter.getItem(position).mqNumber);
                }
            }
        });
        dynamicAdapter.setOnItemClickListener(new BasePageAdapter.OnItemClickListener<SearchDynamicDTO>() {
            @Override
            public void onItemClick(BasePageAdapter<SearchDynamicDTO> adapter, View view, int position) {
                if (null != viewListener) {
                    // The DTO is turned into a DynamicPO for the detail screen.
                    viewListener.goDynamicDetail(adapter.getItem(position).asDynamicPO());
                }
            }
        });
    }
}
