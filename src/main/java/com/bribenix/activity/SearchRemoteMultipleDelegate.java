package com.bribenix.activity;

import com.bribenix.base.BaseRecyclerDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;

import unnamed.SearchViewModel;

/**
 * Its observe method registers nothing, so this delegate never reacts to view model data.
 */
public class SearchRemoteMultipleDelegate extends BaseRecyclerDelegate<SearchViewModel, Object>
        implements SearchRemoteMultipleContract.Delegate {

    public SearchRemoteMultipleDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void observe() {
    }
}
