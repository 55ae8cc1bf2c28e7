/*
 * Base view delegate that binds a RecyclerView, found by id, to an adapter and, unless a subclass
 * opts out, adds a RecyclerViewDivider decoration. Subclasses steer this through the
 * addItemDecoration and hasHeader hooks. init must run before getRecyclerView, getAdapter or
 * getFocusedPosition return anything usable.
 */
package com.bribenix.base;

import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;

public abstract class BaseRecyclerDelegate<VM extends AndroidViewModel, VL extends ViewListener> extends ViewDelegate<VM, VL> {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter<?> adapter;


    public BaseRecyclerDelegate(BaseView bv) {
        super(bv);
    }

    public void init(final int recyclerViewId, final RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;

        recyclerView = (RecyclerView) findViewById(recyclerViewId);
        recyclerView.setAdapter(this.adapter);

        // When hasHeader returns true, position 0 goes into the exclude list, which is handed to
        // the divider together with the adapter.
        if (addItemDecoration()) {
            ArrayList<Integer> excludeList = new ArrayList<>();
            if (hasHeader()) {
                excludeList.add(0);
            }
            RecyclerViewDivider itemDecoration = new RecyclerViewDivider(bvContext(), 1,
                    -1, 1, excludeList, adapter);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public boolean addItemDecoration() {
        return true;
    }

    public boolean hasHeader() {
        return false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public int getFocusedPosition() {
        View focusedView = getRecyclerView().getFocusedChild();
        // getFocusedChild gives the direct child that holds focus, so the result is that child's
        // layout position, or -1 when no child has focus.
        return (focusedView == null) ? -1 : getRecyclerView().getChildLayoutPosition(focusedView);
    }
}
