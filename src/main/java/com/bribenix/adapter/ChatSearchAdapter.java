/*
 * Lists chat search hits, each either a contact or a group with a message count, on the SDK's
 * diffing BaseListAdapter; convert shows the contact's or group's display name and a formatted
 * count.
 */
package com.bribenix.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.Objects;

public class ChatSearchAdapter
        extends com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter<MultipleSearchVO.Chat> {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public ChatSearchAdapter() {
        super(new DiffUtil.ItemCallback<MultipleSearchVO.Chat>() {
            @Override
            public boolean areItemsTheSame(@NonNull MultipleSearchVO.Chat oldItem,
                                           @NonNull MultipleSearchVO.Chat newItem) {
                // Two contacts match by mqNumber; otherwise two groups match by their group's
                // mqNumber. A contact never matches a group, since the contact branch needs both
                // sides to have a contact.
                return (oldItem.contact != null && newItem.contact != null)
                        ? Objects.equals(oldItem.contact.mqNumber, newItem.contact.mqNumber)
                        : (oldItem.group != null && newItem.group != null
                        && Objects.equals(oldItem.group.groupPo.mqNumber, newItem.group.groupPo.mqNumber));
            }

            @Override
            public boolean areContentsTheSame(@NonNull MultipleSearchVO.Chat oldItem,
                                              @NonNull MultipleSearchVO.Chat newItem) {
                // Only the count is compared, so a changed name alone does not rebind a matched
                // row.
                return oldItem.msgCount == newItem.msgCount;
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultipleSearchVO.Chat chat,
                           int position) {
        if (chat.contact != null) {
            holder.setText(R.id.search_chat_tv_show_name,
                    chat.contact.getShowName(holder.getContext()));
        } else if (chat.group != null) {
            holder.setText(R.id.search_chat_tv_show_name,
                    chat.group.getShowName(holder.getContext()));
        }
        // msgCount fills the format argument of the count string resource.
        holder.setText(R.id.search_chat_tv_chat_count,
                holder.getContext().getString(R.string.search_multiple_tv_chat_count, chat.msgCount));
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_search_chat;
    }
}
