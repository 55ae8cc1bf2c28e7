/*
 * Binds paged dynamic posts into rows with a title, the content, an update-time line and a top
 * marker. Two Time objects live on the adapter and every bind reuses them for time formatting, so
 * binding is expected to run on one thread. An optional header count is passed straight to the
 * base page adapter.
 */
package com.bribenix.adapter;

import android.text.format.Time;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 动态列表
 */
public class DynamicPageAdapter extends BasePageAdapter<DynamicPO> {

    /**
     * Scratch values that formatTimeStampStringExtend reuses on each bind, so no new objects are
     * allocated per row.
     */
    private final Time mThen = new Time();
    private final Time mNow = new Time();

    public DynamicPageAdapter() {
        // No header rows by default.
        this(0);
    }

    public DynamicPageAdapter(int header) {
        super(new DiffUtil.ItemCallback<DynamicPO>() {
            @Override
            public boolean areItemsTheSame(@NonNull DynamicPO oldItem, @NonNull DynamicPO newItem) {
                // top is part of identity, so pinning or unpinning a post makes DiffUtil see a
                // removal plus an insertion rather than an in-place change.
                return Objects.equals(oldItem.id, newItem.id) && Objects.equals(oldItem.top, newItem.top);
            }

            @Override
            public boolean areContentsTheSame(@NonNull DynamicPO oldItem, @NonNull DynamicPO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        }, header);
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_dynamic_list;
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicPO po, int position) {
        holder.setText(R.id.tv_title, po.title);
        holder.setText(R.id.tv_content, po.content);

        String time = Utils.formatTimeStampStringExtend(mThen, mNow, holder.getContext(), po.updateTime, false);
        // The formatted time goes in as the format argument of the dynamic_update string.
        holder.setText(R.id.tv_date, holder.getContext().getString(R.string.dynamic_update, time));

        // GONE collapses the marker's space for any post whose top is not TOP_TRUE.
        holder.getView(com.chad.library.R.id.top).setVisibility(po.top == DynamicPO.TOP_TRUE ? View.VISIBLE : View.GONE);
    }

}
