/*
 * Binds notification DTOs into rows of one layout, with DiffUtil matching rows by id and rebinding
 * when DTO equality fails. For each row, the message action picks the title and the message data
 * supplies the content text. The pending, expired and done states pick a status label and color,
 * and the status and divider are shown or hidden together. Every bind reuses the two Time fields
 * to format the timestamp.
 */
package com.bribenix.adapter;

import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class NotifyPageAdapter extends BasePageAdapter<NotifyDTO> {
    /**
     * Scratch Time objects shared by every bind and passed to Utils.formatTimeStampStringExtend,
     * so no new pair is created for each row; binds must therefore not run concurrently.
     */
    private final Time mThen = new Time();
    private final Time mNow = new Time();

    public NotifyPageAdapter() {
        super(new DiffUtil.ItemCallback<NotifyDTO>() {
            @Override
            public boolean areItemsTheSame(@NonNull NotifyDTO oldItem, @NonNull NotifyDTO newItem) {
                // Equal ids mean the same notification, so DiffUtil treats a changed entry as an
                // update of that row rather than a removal plus an insertion.
                return Objects.equals(oldItem.id, newItem.id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull NotifyDTO oldItem, @NonNull NotifyDTO newItem) {
                // Content comparison is delegated to NotifyDTO.equals; a false result makes
                // DiffUtil rebind the row.
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    @LayoutRes
    protected int itemLayoutRes() {
        return R.layout.item_group_system_msg;
    }

    @Override
    protected void convert(BaseViewHolder holder, NotifyDTO data, int position) {
        NotifyDTO.Message message = data.getMessage();
        // Java switches on a String, so a null action throws NullPointerException here; an action
        // not listed below leaves the title view with whatever text it already had.
        switch (message.action) {
            case "req_destroy_group":
                holder.setText(R.id.notify_page_tv_title, R.string.notify_page_item_title_group_destroy);
                break;
            // All six join requests, rejections and agreements, for open and private groups, share
            // one member-request title.
            case "req_into_open_group":
            case "req_reject_open_group":
            case "req_agree_open_group":
            case "req_into_private_group":
            case "req_reject_private_group":
            case "req_agree_private_group":
                holder.setText(R.id.notify_page_tv_title, R.string.notify_page_item_title_group_member_request);
                break;
            case "req_delete_member_group":
                holder.setText(R.id.notify_page_tv_title, R.string.notify_page_item_title_group_member_delete);
                break;
            case "changeManager":
                holder.setText(R.id.notify_page_tv_title, R.string.notify_page_item_title_change_manager);
                break;
        }
        holder.setText(R.id.notify_page_tv_content, message.data.getContent(holder.getContext()));

        TextView statusView = holder.getView(R.id.notify_page_tv_status);
        // Records whether a branch below actually set a label; for example a done message that is
        // neither agree nor reject leaves it false, so the status stays hidden.
        boolean visibleStatus = false;
        // Checked in order pending, expired, done, so a message that reports several states gets
        // the first matching label.
        if (message.isPending()) {
            statusView.setTextColor(holder.getContext().getResources().getColor(R.color.bribenix_color_green));
            statusView.setText(R.string.notify_page_item_status_pending);
            visibleStatus = true;
        } else if (message.isExpired()) {
            TypedValue typedValue = new TypedValue();
            // The hint color is resolved from the current theme, so expired and done labels follow
            // the active theme instead of a fixed color resource.
            holder.getContext().getTheme().resolveAttribute(R.attr.color_text_hint, typedValue, true);
            statusView.setTextColor(typedValue.data);
            statusView.setText(R.string.notify_page_item_status_expired);
            visibleStatus = true;
        } else if (message.isDone()) {
            TypedValue typedValue = new TypedValue();
            holder.getContext().getTheme().resolveAttribute(R.attr.color_text_hint, typedValue, true);
            statusView.setTextColor(typedValue.data);
            if (message.isAgree()) {
                statusView.setText(R.string.notify_page_item_status_done_agree);
                visibleStatus = true;
            } else if (message.isReject()) {
                statusView.setText(R.string.notify_page_item_status_done_reject);
                visibleStatus = true;
            }
        }
        // Status and divider appear only together: a label must have been set and the message must
        // not be in the none state; for example a pending message whose isNone() is true hides
        // both.
        if (!message.isNone() && visibleStatus) {
            statusView.setVisibility(View.VISIBLE);
            holder.setGone(R.id.notify_page_view_divider, false);
        } else {
            statusView.setVisibility(View.GONE);
            holder.setGone(R.id.notify_page_view_divider, true);
        }

        // The raw timestamp is turned into display text by the shared utility, which reuses mThen
        // and mNow.
        holder.setText(R.id.notify_page_tv_time, Utils.formatTimeStampStringExtend(mThen, mNow,
                holder.getContext(), data.timestamp, false));
    }
}
