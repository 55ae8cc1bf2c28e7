/*
 * Binds group members into a checkable picker list in which each row shows an avatar, a display
 * name and a labelled, formatted mq number. The checkable view's id reaches the base picker class
 * through itemCheckableIdRes. DiffUtil matches rows by memberMqNumber and rebinds a matched row
 * when the member objects differ by equals. Avatar results come back through onAvatarLoaded, which
 * finds the row's ImageView by tag in the attached RecyclerView.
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
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class GroupMemberPickerAdapter extends BasePickerAdapter<GroupContactPO>
        implements AvatarLoader.LoadedCallback {

    public GroupMemberPickerAdapter() {
        super(new DiffUtil.ItemCallback<GroupContactPO>() {
            @Override
            public boolean areItemsTheSame(@NonNull GroupContactPO oldItem, @NonNull GroupContactPO newItem) {
                // The member's own mq number is the identity, so the same person is matched across
                // updates even if other fields change.
                return Objects.equals(
                        oldItem.memberMqNumber,
                        newItem.memberMqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull GroupContactPO oldItem, @NonNull GroupContactPO newItem) {
                // A full equals comparison, so a change to any compared field of a matched member
                // triggers a rebind.
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.layout_list_item_checkable_common;
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupContactPO po, int position) {
        // The base picker's own binding runs before this row's avatar and text are set.
        super.convert(holder, po, position);

        Utils.setContactAvatar(
                holder.getView(R.id.item_avatar),
                31,
                po.memberMqNumber,
                po.avatarPath,
                this::onAvatarLoaded);
        holder.setText(R.id.item_line1, po.getShowName(holder.getContext()));
        // The label string is followed by memberMqNumber as formatted by
        // MqUtils.mqNumberToDisplay.
        holder.setText(R.id.item_line2, holder.getContext()
                .getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(po.memberMqNumber));
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, @Nullable Bitmap bitmap) {
        // All three checks run before the RecyclerView is looked up. A recycled bitmap cannot be
        // drawn, so it is skipped.
        if (!TextUtils.isEmpty(tag) && bitmap != null && !bitmap.isRecycled()) {
            RecyclerView recyclerView = mRecyclerView.get();
            if (recyclerView == null) {
                return;
            }
            // Only an ImageView whose tag equals the callback tag is updated. A row that has since
            // been rebound to another member is not found.
            ImageView imageView = recyclerView.findViewWithTag(tag);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int itemCheckableIdRes() {
        // The end icon of the shared checkable row layout is the id handed to the base picker as
        // the checkable view.
        return R.id.item_end_icon;
    }
}
