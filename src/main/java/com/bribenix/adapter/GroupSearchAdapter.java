/*
 * Binds group search results through the non-paged base list adapter. Each row shows a group
 * avatar, the display name with the search key highlighted in the primary color, and a private or
 * public label. The key is held on the adapter and set through setKey. The avatar view is tagged
 * with the group's mq number before Utils.setGroupAvatar is called with the adapter as callback.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 群组搜索结果列表
 */
public class GroupSearchAdapter extends BaseListAdapter<GroupVO>
        implements AvatarLoader.LoadedCallback {
    /**
     * Read on every bind. Changing it alone rebinds nothing, because DiffUtil compares only the
     * group objects.
     */
    private String mKey;

    public void setKey(String key) {
        this.mKey = key;
    }

    public GroupSearchAdapter() {
        super(new DiffUtil.ItemCallback<GroupVO>() {
            @Override
            public boolean areItemsTheSame(@NonNull GroupVO oldItem, @NonNull GroupVO newItem) {
                // The name is part of identity, so a renamed group appears as a removal plus an
                // insertion.
                return Objects.equals(oldItem.groupPo.mqNumber, newItem.groupPo.mqNumber) && Objects.equals(oldItem.groupPo.name, newItem.groupPo.name);
            }

            @Override
            public boolean areContentsTheSame(@NonNull GroupVO oldItem, @NonNull GroupVO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_search_group;
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupVO vo, int position) {
        ImageView vAvatar = holder.getView(R.id.item_group_avatar);
        // The tag is set before the load so the view can be matched to its group's mq number.
        vAvatar.setTag(vo.groupPo.mqNumber);
        Utils.setGroupAvatar(vAvatar, 31, vo.groupPo.mqNumber, this);
        // The highlight color is resolved from resources again on each bind.
        holder.setText(R.id.item_group_name, Utils.highlight(vo.getShowName(holder.getContext()), mKey, holder.getContext().getResources().getColor(R.color.primary_color)));
        // The label is a string resource picked by groupPo.isPrivate().
        holder.setText(R.id.item_group_attr, vo.groupPo.isPrivate() ? R.string.group_attr_privacy : R.string.group_attr_public);
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, Bitmap bitmap) {

    }
}
