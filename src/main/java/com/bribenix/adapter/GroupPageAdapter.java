/*
 * Binds the user's groups into a paged list in which each row shows a group avatar, a display name
 * and a private or public label. Each avatar view is tagged with the group's mq number before
 * Utils.setGroupAvatar is called, so onAvatarLoaded can later find that view by tag in the
 * attached RecyclerView. DiffUtil matches rows by mq number plus name and rebinds them when the
 * group objects differ by equals.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 我的群组
 */
public class GroupPageAdapter extends BasePageAdapter<GroupVO> implements AvatarLoader.LoadedCallback {
    public GroupPageAdapter() {
        super(new DiffUtil.ItemCallback<GroupVO>() {
            @Override
            public boolean areItemsTheSame(@NonNull GroupVO oldItem, @NonNull GroupVO newItem) {
                // The name is part of identity, so renaming a group is seen as removing one row
                // and inserting another instead of updating it.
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
        return R.layout.item_group_page;
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupVO vo, int position) {
        ImageView vAvatar = holder.getView(R.id.item_group_avatar);
        // The tag must be set before the load starts, because the callback locates the view only
        // by this tag. A reused row gets a new tag, so a late bitmap for its old group no longer
        // reaches it.
        vAvatar.setTag(vo.groupPo.mqNumber);
        Utils.setGroupAvatar(vAvatar, 31, vo.groupPo.mqNumber, this::onAvatarLoaded);
        holder.setText(R.id.item_group_name, vo.getShowName(holder.getContext()));
        // The label is a string resource picked by groupPo.isPrivate().
        holder.setText(R.id.item_group_attr, vo.groupPo.isPrivate() ? R.string.group_attr_privacy : R.string.group_attr_public);
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, @Nullable Bitmap bitmap) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The base class's reference may yield no view once the list is gone, and then the result
        // is dropped.
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }
        ImageView imageView = recyclerView.findViewWithTag(tag);
        // A recycled bitmap cannot be drawn. A null view means no row currently carries this
        // group's tag.
        if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
