/*
 * Binds groups into a checkable picker list in which each row shows a group avatar, the name with
 * a member count, and a private or public label. The base picker binds its part first, and the
 * checkable view's id reaches it through itemCheckableIdRes. Avatar views are tagged with the
 * group's mq number before loading, so onAvatarLoaded can find them by tag in the attached
 * RecyclerView.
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
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 群组选择列表
 */
public class GroupPickerAdapter extends BasePickerAdapter<GroupVO>
        implements AvatarLoader.LoadedCallback {
    public GroupPickerAdapter() {
        super(new DiffUtil.ItemCallback<GroupVO>() {
            @Override
            public boolean areItemsTheSame(@NonNull GroupVO oldItem, @NonNull GroupVO newItem) {
                // Only the mq number decides identity here, so a renamed group stays the same row
                // and is rebound through the equals check below.
                return Objects.equals(
                        oldItem.groupPo.mqNumber,
                        newItem.groupPo.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull GroupVO oldItem, @NonNull GroupVO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_group_picker;
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupVO vo, int position) {
        // The base picker's own binding runs before the group fields are set.
        super.convert(holder, vo, position);
        ImageView vAvatar = holder.getView(R.id.item_group_avatar);
        // The tag is set before the load, because the callback finds the view only by this tag. A
        // reused row is retagged, so a late bitmap for its old group is not applied to it.
        vAvatar.setTag(vo.groupPo.mqNumber);
        Utils.setGroupAvatar(vAvatar, 31, vo.groupPo.mqNumber, this::onAvatarLoaded);
        // Example: a group named "Team" whose memberPoList holds 4 entries shows "Team(4)".
        // memberPoList must be non-null here.
        holder.setText(R.id.item_group_name, vo.getShowName(holder.getContext()) + "(" + vo.memberPoList.size() + ")");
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

    @Override
    public int itemCheckableIdRes() {
        // The picker layout's own check view is the id handed to the base picker, unlike the end
        // icon used by the other picker lists.
        return R.id.picker_ctv_check;
    }
}
