/*
 * Renders a fixed settings list from a map of position to item, with an optional icon, title and
 * note in each row. Row clicks are not handled here: each SettingsListViewHolder gets the shared
 * listener and reports its position. getItemCount is the map size, so the keys must run from 0 to
 * size minus 1.
 */
package com.bribenix.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;

import java.util.HashMap;

public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListViewHolder> {
    private SettingsListViewHolder.OnClickListener mListener;
    /**
     * Keys are row positions; for keys 0, 1, 3 the count is 3, get(2) returns null and the bind
     * throws NullPointerException.
     */
    private HashMap<Integer, SettingsListItem> mMap;

    public SettingsListAdapter(SettingsListViewHolder.OnClickListener listener, HashMap<Integer, SettingsListItem> map) {
        mListener = listener;
        mMap = map;
    }

    @Override
    public SettingsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params.
        return new SettingsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(SettingsListViewHolder holder, int position) {
        // Positions outside 0 to count minus 1 are skipped instead of reading the map.
        if (!isValidPosition(position)) {
            return;
        }
        // -1 means no icon, and the icon view is removed from the layout.
        if (mMap.get(position).iconRes != -1) {
            holder.itemIconView.setVisibility(View.VISIBLE);
            holder.itemIconView.setImageResource(mMap.get(position).iconRes);
        } else {
            holder.itemIconView.setVisibility(View.GONE);
        }
        // The note is only updated when a title exists; with titleRes -1 the note view keeps its
        // previous visibility.
        if (mMap.get(position).titleRes != -1) {
            holder.itemNameView.setVisibility(View.VISIBLE);
            holder.itemNameView.setText(mMap.get(position).titleRes);
            if (!TextUtils.isEmpty(mMap.get(position).noteStr)) {
                holder.itemNoteView.setText(mMap.get(position).noteStr);
                holder.itemNoteView.setVisibility(View.VISIBLE);
            } else {
                holder.itemNoteView.setVisibility(View.GONE);
            }

        } else {
            holder.itemNameView.setVisibility(View.GONE);
        }
        // The position is stored as the row's tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null map gives an empty list instead of a NullPointerException.
        return mMap != null ? mMap.size() : 0;
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * A plain holder for one row; -1 in iconRes or titleRes hides that view, and a null or empty
     * noteStr hides the note.
     */
    public static class SettingsListItem {
        public int iconRes;
        public int titleRes;
        public String noteStr;

        public SettingsListItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public SettingsListItem(int iconRes, int titleRes, String note) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.noteStr = note;
        }
    }
}
