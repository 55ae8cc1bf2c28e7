/*
 * Runs the group search screen: a query either clears the list or stores the key on the adapter
 * and asks the view model to search. observe() feeds each group list the view model emits into the
 * list adapter, and turns row clicks into goGroupDetail calls on the attached listener.
 */
package com.bribenix.activity;

import android.text.TextUtils;
import android.view.View;

import com.bribenix.base.BaseListDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.List;

import com.bribenix.adapter.GroupSearchAdapter;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;

public class SearchGroupDelegate extends BaseListDelegate<SearchViewModel, GroupVO, SearchGroupContract.Listener>
        implements SearchGroupContract.Delegate {

    public SearchGroupDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void doGroupSearch(String query) {
        // An empty or null query clears the list with submitList(null) and does not reach the view
        // model, so no search is started for blank input.
        if (TextUtils.isEmpty(query)) {
            getListAdapter().submitList(null);
        } else {
            // The adapter gets the key before the view model is asked, so rows bound from the
            // coming result already see the current query.
            getAdapter().setKey(query);
            getViewModel().doGroupSearch(query);
        }
    }

    @Override
    public GroupSearchAdapter getAdapter() {
        // The cast only holds while the adapter installed by the base class is a
        // GroupSearchAdapter; any other adapter throws ClassCastException here.
        return (GroupSearchAdapter) super.getAdapter();
    }

    @Override
    public void observe() {
        observeList(getViewModel().listGroupSearch(), new BaseView.Callback<List<GroupVO>>() {
            @Override
            public void onSuccess(List<GroupVO> groups) {
                getListAdapter().submitList(groups);
            }
        });
        getAdapter().setOnItemClickListener(new BaseListAdapter.OnItemClickListener<GroupVO>() {
            @Override
            public void onItemClick(BaseListAdapter<GroupVO> adapter, View view, int position) {
                // Clicks are dropped while no listener is attached.
                if (null != viewListener) {
                    viewListener.goGroupDetail(adapter.getItem(position));
                }
            }
        });
    }
}
