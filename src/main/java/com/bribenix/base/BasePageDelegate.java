/*
 * Recycler delegate for a BasePageAdapter list that may have a header. init installs a vertical
 * LinearLayoutManager and passes the recycler view to the adapter, and header presence is read
 * from the adapter. The focused item is looked up by layout position with bounds checks. The
 * header's view holder is taken from the first attached child and cached.
 */
package com.bribenix.base;

import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public abstract class BasePageDelegate<VM extends AndroidViewModel, T, VL extends ViewListener> extends BaseRecyclerDelegate<VM, VL> {

    public BaseViewHolder headerViewHolder;

    public BasePageDelegate(BaseView bv) {
        super(bv);

    }

    @Override
    public boolean hasHeader() {
        return getPageAdapter().hasHeader();
    }

    public T getFocusedItem() {
        if (getPageAdapter().getItemCount() > 0) {
            int position = getFocusedPosition();
            // position < 0 covers the case with no focused child. The upper bound rejects a layout
            // position beyond the adapter's count, for example position 5 when there are 5 items.
            if (position >= 0 && position < getPageAdapter().getItemCount()) {
                return getPageAdapter().getItem(position);
            }
        }
        return null;
    }

    @Override
    public void init(int layout, RecyclerView.Adapter<?> adapter) {
        super.init(layout, adapter);

        // set the default layout manager
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
        getPageAdapter().setRecycleView(getRecyclerView());
    }

    public BasePageAdapter<T> getPageAdapter() {
        return (BasePageAdapter<T>) getAdapter();
    }

    public BaseViewHolder getHeaderViewHolder() {
        // Returns null until a child is attached. The holder is cached on the first call that
        // finds a child and is never refreshed afterwards.
        View header = getRecyclerView().getChildAt(0);
        if (null != header && null == headerViewHolder) {
            headerViewHolder = (BaseViewHolder) getRecyclerView().getChildViewHolder(header);
        }
        return headerViewHolder;
    }
}
