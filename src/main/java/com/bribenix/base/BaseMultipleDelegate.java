package com.bribenix.base;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseMultipleAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

import unnamed.td;

public abstract class BaseMultipleDelegate<VM extends td, VL extends ViewListener>
        extends BaseRecyclerDelegate<VM, VL> {


    public BaseMultipleDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public boolean addItemDecoration() {
        return false;
    }

    @Override
    public BaseMultipleAdapter getAdapter() {
        return (BaseMultipleAdapter) super.getAdapter();
    }
}
