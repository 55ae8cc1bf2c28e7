/*
 * Wraps one list row and caches its child views by id, so repeated lookups skip findViewById. The
 * setters return the holder for chaining and throw when the id is not in the row. The static get
 * reuses a holder stored in a recycled row's tag, or inflates a new row and stores a holder there.
 */
package com.sellevia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SharedViewHolder {
    private final View itemView;
    /**
     * Only found views are stored, so an id absent from the row is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public SharedViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public <T extends View> T getView(int viewId) {
        T view = getViewOrNull(viewId);
        if (view == null) {
            throw new IllegalArgumentException("No view found with id $viewId=" + viewId);
        }
        return view;
    }

    public <T extends View> T getViewOrNull(int viewId) {
        // Unchecked cast; a view of another type fails with ClassCastException where the caller
        // assigns it.
        T view = (T) mViews.get(viewId);
        if (view == null) {
            view = findView(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return view;
    }

    public <T extends View> T findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public SharedViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public SharedViewHolder setText(int viewId, int resId) {
        TextView textView = getView(viewId);
        textView.setText(resId);
        return this;
    }

    public SharedViewHolder setImageResource(int viewId, int resId) {
        ImageView image = getView(viewId);
        image.setImageResource(resId);
        return this;
    }

    public SharedViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // INVISIBLE keeps the view's space; setGone is the form that removes it.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public SharedViewHolder setGone(int viewId, boolean gone) {
        View view = getView(viewId);
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The holder kept in the tag of a reused row, or a new row inflated from the layout.
     */
    public static SharedViewHolder get(Context context, int layoutId, View convertView, ViewGroup parent) {
        // A tag of any other type is ignored and a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof SharedViewHolder) {
            return (SharedViewHolder) convertView.getTag();
        }
        SharedViewHolder holder = new SharedViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Stored in the tag so the next call with this row returns the same holder.
        holder.itemView.setTag(holder);
        return holder;
    }

    public View getItemView() {
        return itemView;
    }
}
