/*
 * Lists Place items by name only and lets the base list adapter diff updates: two places are the
 * same item when their codes match, and their contents are unchanged when both code and name
 * match.
 */
package com.bribenix.widget.areapicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;

import java.util.Objects;

class AreaListAdapter extends BaseListAdapter<Place> {

    public AreaListAdapter() {
        super(new DiffUtil.ItemCallback<Place>() {
            @Override
            public boolean areItemsTheSame(@NonNull Place oldItem, @NonNull Place newItem) {
                // Code alone is the identity, so a place that keeps its code but changes its name
                // counts as a changed row, not a removal plus an insertion.
                return Objects.equals(oldItem.getCode(), newItem.getCode());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Place oldItem, @NonNull Place newItem) {
                return Objects.equals(oldItem.getCode(), newItem.getCode())
                        && Objects.equals(oldItem.getName(), newItem.getName());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Place item, int position) {
        helper.setText(R.id.cp_list_item_name, item.getName());
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.cp_list_item_default_layout;
    }
}
