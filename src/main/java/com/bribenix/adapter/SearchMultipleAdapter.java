/*
 * Multi-type adapter for combined search results: headers, entrances, dividers, footers, loading
 * rows, contacts, groups and chat summaries, each routed to a binder by item class. Contact and
 * group binders are inner classes, so they read the current key for highlighting and pass this
 * adapter as the avatar callback. Chat summaries show a message count rather than highlighted
 * text. Key changes reach only rows bound after setKey is called.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.EntranceBinder;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.adapter.binder.LoadingBinder;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseMultipleAdapter;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;
import com.bribenix.utils.Utils;

import org.jetbrains.annotations.NotNull;

public class SearchMultipleAdapter extends BaseMultipleAdapter implements AvatarLoader.LoadedCallback {
    private String key;
    public void setKey(String key) {
        this.key = key;
    }
    public SearchMultipleAdapter() {

        addItemBinder(HeaderBinder.HeaderItem.class, new HeaderBinder());
        addItemBinder(EntranceBinder.EntranceItem.class, new EntranceBinder());
        addItemBinder(DividerBinder.DividerItem.class, new DividerBinder());
        addItemBinder(FooterItem.class, new FooterBinder());
        addItemBinder(LoadingBinder.LoadingItem.class, new LoadingBinder());
        addItemBinder(ContactVO.class, new ContactBinder());
        addItemBinder(GroupVO.class, new GroupBinder());
        addItemBinder(MultipleSearchVO.Chat.class, new ChatBinder());
    }

    /**
     * The body is empty, so every bitmap delivered through this callback is ignored.
     */
    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {}

    static class EmptyBinder extends QuickItemBinder<EmptyItem> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            EmptyItem data) {

        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_empty;
        }
    }

    public static class EmptyItem {
        public String emptyMsg;
    }

    static class FooterBinder extends QuickItemBinder<FooterItem> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            FooterItem data) {

            // A footer without its own title falls back to the shared "view more" string.
            holder.setText(R.id.search_footer_tv_title, data.title == null ? getContext().getString(R.string.shared_view_more) : data.title);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_footer;
        }
    }

    /**
     * section is stored alongside the title for code that handles the footer; FooterBinder only
     * reads title.
     */
    public static class FooterItem {
        public int section;
        public String title;

        public FooterItem(int section) {
            this.section = section;
        }
        public FooterItem(int section, String title) {
            this.section = section;
            this.title = title;
        }
    }
    class ContactBinder extends QuickItemBinder<ContactVO> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            ContactVO data) {
            ImageView ivAvatar = holder.getView(R.id.search_contact_iv_avatar);

            // The primary color is used to highlight key in both the name and the content line.
            int bribenixColor= getContext().getResources().getColor(R.color.primary_color);

            // The adapter itself is passed as the load callback, whose onAvatarLoaded does
            // nothing.
            Utils.setContactAvatar(ivAvatar, 31, data.contactPo.mqNumber, data.contactPo.avatarPath, SearchMultipleAdapter.this);

            holder.setText(R.id.search_contact_eactv_show_name, Utils.highlight(data.contactPo.getShowName(getContext()), key, bribenixColor));
            holder.setText(R.id.search_contact_eactv_content, data.getHighlightContent(getContext(), key, bribenixColor));
            ImageView indicator = holder.getView(R.id.add_each_other);
            // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or
            // not the contacts follow each other.
            indicator.setVisibility(data.contactPo.relation == ContactPO.RELATION_FOLLOW_EACH_OTHER ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_contact;
        }
    }

   
    class GroupBinder extends QuickItemBinder<GroupVO> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            GroupVO data) {
            ImageView ivAvatar = holder.getView(R.id.item_group_avatar);

            // The tag carries the group number, set before the avatar load starts.
            ivAvatar.setTag(data.groupPo.mqNumber);
            Utils.setGroupAvatar(ivAvatar, 31, data.groupPo.mqNumber, SearchMultipleAdapter.this);
            holder.setText(R.id.item_group_name,
                    Utils.highlight(data.getShowName(getContext()), key,
                            getContext().getResources().getColor(R.color.primary_color)));
            // The private flag picks between the privacy and public attribute strings.
            holder.setText(R.id.item_group_attr, data.groupPo.isPrivate() ? R.string.group_attr_privacy : R.string.group_attr_public);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_group;
        }
    }

    /**
     * Static because it needs neither key nor the adapter, only the item's name and count.
     */
    static class ChatBinder extends QuickItemBinder<MultipleSearchVO.Chat> {

        @Override
        public void convert(@NotNull BaseViewHolder holder,
                            MultipleSearchVO.Chat data) {
            if (data.contact != null) {
                holder.setText(R.id.search_chat_tv_show_name, data.contact.getShowName(getContext()));
            } else if (data.group != null) {
                holder.setText(R.id.search_chat_tv_show_name, data.group.getShowName(getContext()));
            }
            // msgCount fills the format argument of the chat-count string.
            holder.setText(R.id.search_chat_tv_chat_count,
                    getContext().getString(R.string.search_multiple_tv_chat_count,
                    data.msgCount));

        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_chat;
        }
    }
}
