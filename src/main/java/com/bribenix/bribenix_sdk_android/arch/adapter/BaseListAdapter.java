/*
 * Subclasses supply a row layout and a convert method. onCreateViewHolder inflates that layout and
 * attaches a click handler to each row, and onBindViewHolder hands convert the item at that
 * position. The listener set with setOnItemClickListener receives this adapter, the tapped view
 * and the row's current position, which callers pass to getItem to find the tapped item.
 */
package com.bribenix.bribenix_sdk_android.arch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Base of the plain lists: a submitted List is diffed on a background thread, and each row is
 * inflated from itemLayoutRes and bound in convert.
 */
public abstract class BaseListAdapter<T> extends ListAdapter<T, BaseViewHolder> {

    /**
     * Held weakly so a finished avatar load does not keep a closed screen's list alive; set by
     * setRecycleView.
     */
    protected WeakReference<RecyclerView> mRecyclerView = new WeakReference<>(null);

    private OnItemClickListener<T> mOnItemClickListener;

    public BaseListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    @LayoutRes
    protected abstract int itemLayoutRes();

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public void setRecycleView(RecyclerView recyclerView) {
        mRecyclerView = new WeakReference<>(recyclerView);
    }

    /**
     * Overridden to make ListAdapter's protected getItem public, so click listeners can look up
     * the tapped item.
     */
    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutRes(), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so a row moved by a later
                // diff still reports where it is now. A holder with NO_POSITION, such as a row
                // being removed, is skipped.
                int position = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseListAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, getItem(position), position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseListAdapter<T> adapter, View view, int position);
    }
}
