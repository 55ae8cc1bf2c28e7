/*
 * Recycler delegate for flat lists backed by a BaseListAdapter. init installs a vertical
 * LinearLayoutManager and gives the adapter the recycler view. The focused child's layout position
 * is then used to read an item from the adapter.
 */
package com.bribenix.base;

import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public abstract class BaseListDelegate<VM extends AndroidViewModel, T, VL extends ViewListener> extends BaseRecyclerDelegate<VM, VL> {

    public BaseListDelegate(BaseView bv) {
        super(bv);
    }

    /**
     * Reads the adapter at the focused position; with no focused child there is no valid index
     * and null is returned.
     */
    public T getFocusedItem() {
        int position = getFocusedPosition();
        return position < 0 ? null : getListAdapter().getItem(position);
    }

    @Override
    public int getFocusedPosition() {
        // getChildLayoutPosition returns RecyclerView.NO_POSITION (-1) when no view holder is
        // found for the focused view.
        View focused = getRecyclerView().getFocusedChild();
        return getRecyclerView().getChildLayoutPosition(focused);
    }

    @Override
    public void init(int layout, RecyclerView.Adapter<?> adapter) {
        super.init(layout, adapter);

        // set the default layout manager
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
        // Must follow super.init, which is given the adapter; getListAdapter then casts it, so the
        // adapter must be a BaseListAdapter or this throws ClassCastException.
        getListAdapter().setRecycleView(getRecyclerView());
    }

    public BaseListAdapter<T> getListAdapter() {
        return (BaseListAdapter<T>) super.getAdapter();
    }
}
