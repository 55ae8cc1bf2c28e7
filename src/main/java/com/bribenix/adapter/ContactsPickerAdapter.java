/*
 * Binds contacts into a checkable picker list in which each row shows an avatar, a display name
 * and a labelled, formatted mq number. The id of the checkable view reaches the base picker class
 * through itemCheckableIdRes. DiffUtil matches rows by mqNumber and rebinds a matched row when the
 * contact objects differ by equals. Avatar results arrive through onAvatarLoaded, which finds the
 * row's ImageView by tag inside the attached RecyclerView.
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
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 联系人选择列表
 */
public class ContactsPickerAdapter extends BasePickerAdapter<ContactPO>
        implements AvatarLoader.LoadedCallback {

    public ContactsPickerAdapter() {
        super(new DiffUtil.ItemCallback<ContactPO>() {
            @Override
            public boolean areItemsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                return Objects.equals(
                        oldItem.mqNumber,
                        newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                // A full equals comparison, so a change to any compared field of a matched contact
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
    protected void convert(BaseViewHolder holder, ContactPO po, int position) {
        // The base picker's own binding runs before this row's avatar and text are set.
        super.convert(holder, po, position);

        Utils.setContactAvatar(
                holder.getView(R.id.item_avatar),
                31,
                po.mqNumber,
                po.avatarPath,
                this::onAvatarLoaded);
        holder.setText(R.id.item_line1, po.getShowName(holder.getContext()));
        // The second line is the localized label followed by the number as formatted by
        // MqUtils.mqNumberToDisplay.
        holder.setText(R.id.item_line2, holder.getContext()
                .getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(po.mqNumber));
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, @Nullable Bitmap bitmap) {
        // All three checks run before the RecyclerView is looked up, so an empty tag or an
        // unusable bitmap costs no view search. A recycled bitmap cannot be drawn.
        if (!TextUtils.isEmpty(tag) && bitmap != null && !bitmap.isRecycled()) {
            RecyclerView recyclerView = mRecyclerView.get();
            if (recyclerView == null) {
                return;
            }
            // Only an ImageView whose tag equals the callback tag is updated. If that row has
            // since been rebound and retagged, nothing is found and the bitmap is dropped.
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
