/*
 * Caches child views of one item view by id in a SparseArray, filling the cache on first
 * successful lookup. Chained setters for text, image, visibility and gone state all go through
 * getView, so an id missing from the layout throws IllegalArgumentException instead of returning
 * null.
 */
package com.bribenix.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class SharedViewHolder {
    /**
     * Only found views are stored; a missing id is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View itemView;

    public SharedViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public <T extends View> T getView(int viewId) {
        T view = getViewOrNull(viewId);
        if (view == null) {
            throw new IllegalArgumentException("No view found with id $viewId=" + viewId);
        } else {
            return view;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewOrNull(int viewId) {
        // The unchecked cast means a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        T view = (T) mViews.get(viewId);
        if (view == null) {
            view = findView(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * Always searches the hierarchy and bypasses the cache.
     */
    public <T extends View> T findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public SharedViewHolder setText(int id, CharSequence txt) {
        TextView v = getView(id);
        v.setText(txt);
        return this;
    }

    public SharedViewHolder setText(int id, @StringRes int txtId) {
        TextView v = getView(id);
        v.setText(txtId);
        return this;
    }

    public SharedViewHolder setImageResource(int id, @DrawableRes int resId) {
        ImageView v = getView(id);
        v.setImageResource(resId);
        return this;
    }

    public SharedViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // INVISIBLE keeps the view's space, unlike setGone below, which removes it from layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public SharedViewHolder setGone(int viewId, boolean gone) {
        View view = getView(viewId);
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }
}
