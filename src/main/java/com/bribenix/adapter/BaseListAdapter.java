/*
 * Backs a BaseAdapter with its own ArrayList; every mutator changes that list and calls
 * notifyDataSetChanged, so the whole list redraws. getView reuses recycled rows by keeping a
 * SharedViewHolder in each row's tag, and subclasses supply only the row layout and the binding.
 */
package com.bribenix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> mList;

    public BaseListAdapter() {
        mList = new ArrayList<>();
    }

    @CallSuper
    public void submitList(List<T> list) {
        // Replaces the contents; the given list's elements are copied into mList, so later
        // additions or removals on the caller's list are not seen. A null list throws after the
        // clear has already emptied mList.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @CallSuper
    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void moveToTop(int fromPosition) {
        // Position 0 is excluded since it is already at the top, and out-of-range positions are
        // ignored. E.g. [a, b, c] with 2 becomes [c, a, b].
        if (fromPosition > 0 && fromPosition < mList.size()) {
            T t = mList.get(fromPosition);
            mList.remove(fromPosition);
            mList.add(0, t);
            notifyDataSetChanged();
        }
    }

    @CallSuper
    public void insertItemAtFirst(T item) {
        insertItem(0, item);
    }

    public void insertItem(int position, T item) {
        // position may equal size, which appends; anything outside 0..size is silently dropped.
        if (position >= 0 && position <= mList.size()) {
            mList.add(position, item);
            notifyDataSetChanged();
        }
    }

    @CallSuper
    public void updateItem(int position, T newItem) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            mList.add(position, newItem);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SharedViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered; its holder rides in the
        // view tag so a recycled row gets the same holder back.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes(), viewGroup, false);
            holder = new SharedViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SharedViewHolder) view.getTag();
        }
        bindData(holder, mList.get(position), position);
        return view;
    }

    protected abstract int itemLayoutRes();

    protected abstract void bindData(SharedViewHolder holder, T t, int position);
}
