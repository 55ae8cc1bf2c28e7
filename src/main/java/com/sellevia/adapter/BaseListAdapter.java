/*
 * Generic ListView adapter that keeps its own list of items and leaves the row layout and binding
 * to subclasses. Each mutator changes the list and then calls notifyDataSetChanged; positions
 * outside the valid range are ignored without error. getView recycles rows and passes a
 * SharedViewHolder to bindData.
 */
package com.sellevia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Elements are added from callers' lists; those lists themselves are not kept.
     */
    private final List<T> mList = new ArrayList<>();

    public void submitList(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Position 0 is skipped because that item is already on top; e.g. [A, B, C] with position 2
     * becomes [C, A, B].
     */
    public void moveToTop(int position) {
        if (position > 0 && position < mList.size()) {
            T item = mList.get(position);
            mList.remove(position);
            mList.add(0, item);
            notifyDataSetChanged();
        }
    }

    public void insertItemAtFirst(T item) {
        insertItem(0, item);
    }

    public void insertItem(int position, T item) {
        // Allows a position equal to size, which appends; e.g. with 3 items, position 3 adds at
        // the end.
        if (position >= 0 && position <= mList.size()) {
            mList.add(position, item);
            notifyDataSetChanged();
        }
    }

    public void updateItem(int position, T item) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            mList.add(position, item);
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

    /**
     * Not bounds-checked, unlike the mutators, so a bad position throws.
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after inserts, moves and removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        SharedViewHolder holder;
        if (convertView == null) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayoutRes(), parent, false);
            holder = new SharedViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (SharedViewHolder) itemView.getTag();
        }
        T item = mList.get(position);
        bindData(holder, item, position);
        return itemView;
    }

    protected abstract int itemLayoutRes();

    protected abstract void bindData(SharedViewHolder holder, T item, int position);
}
