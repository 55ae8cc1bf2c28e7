/*
 * Recycler delegate for a multi-type BaseMultipleAdapter. It returns false from addItemDecoration
 * and narrows getAdapter's return type with a cast.
 */
package com.bribenix.base;

import androidx.lifecycle.AndroidViewModel;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseMultipleAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public abstract class BaseMultipleDelegate<VM extends AndroidViewModel, VL extends ViewListener>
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
        // Throws ClassCastException if the delegate was initialised with any other adapter type.
        return (BaseMultipleAdapter) super.getAdapter();
    }
}
