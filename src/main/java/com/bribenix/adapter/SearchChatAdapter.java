/*
 * Multi-type adapter for chat search results, made of header, divider and chat rows, each type
 * drawn by its registered binder. A chat row shows the contact's or group's name and the matched
 * message with the search key highlighted in the primary color. The key must be set through setKey
 * before rows bind, and a new key only shows in rows bound afterwards.
 */
package com.bribenix.adapter;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseMultipleAdapter;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.utils.Utils;

import org.jetbrains.annotations.NotNull;

public class SearchChatAdapter extends BaseMultipleAdapter {
    /**
     * Read by ChatBinder on each bind; changing it does not redraw rows already on screen.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public SearchChatAdapter() {
        addItemBinder(HeaderBinder.HeaderItem.class, new HeaderBinder());
        addItemBinder(DividerBinder.DividerItem.class, new DividerBinder());
        // Each item class is registered to the binder that draws it, so list items are dispatched
        // to a binder by their runtime class.
        addItemBinder(ChatSearchVO.Chat.class, new ChatBinder());
    }

    /**
     * Non-static so that convert can read the enclosing adapter's key.
     */
    class ChatBinder extends QuickItemBinder<ChatSearchVO.Chat> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            ChatSearchVO.Chat data) {
            // A contact takes precedence over a group; when both are null the name view keeps its
            // previous text.
            if (data.contact != null) {
                holder.setText(R.id.search_chat_tv_show_name, data.contact.getShowName(getContext()));
            } else if (data.groupContact != null) {
                holder.setText(R.id.search_chat_tv_show_name, data.groupContact.getShowName(getContext()));
            }

            // Matches of key inside the message are highlighted using the primary color.
            holder.setText(
                    R.id.search_chat_tv_chat_count,
                    Utils.highlight(data.msg, key,
                            getContext().getResources().getColor(R.color.primary_color))
            );

        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_chat;
        }
    }
}
