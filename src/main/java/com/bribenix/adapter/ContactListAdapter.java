/*
 * Shows contacts with avatar, display name and formatted mqNumber on the SDK's diffing
 * BaseListAdapter. The avatar may arrive later through the onAvatarLoaded callback passed to
 * Utils.setContactAvatar; the row's ImageView is tagged with the mqNumber so that callback can
 * find the matching view in the RecyclerView and set the bitmap.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class ContactListAdapter extends com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter<ContactPO>
        implements AvatarLoader.LoadedCallback {
    public ContactListAdapter() {
        super(new DiffUtil.ItemCallback<ContactPO>() {
            @Override
            public boolean areItemsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                // Rows match by mqNumber; areContentsTheSame then uses ContactPO equality to
                // decide whether a matched row rebinds.
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_contact_list;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ContactPO contact, int position) {
        ImageView avatarView = viewHolder.getView(R.id.contact_item_avatar);
        // The tag must be set before requesting the avatar, since the callback looks the view up
        // by this tag; a recycled row retagged for another contact is not found.
        avatarView.setTag(contact.mqNumber);
        Utils.setContactAvatar(avatarView, 31, contact.mqNumber,
                contact.avatarPath, this::onAvatarLoaded);
        viewHolder.setText(R.id.contact_list_eactv_show_name, contact.getShowName(viewHolder.getContext()));
        viewHolder.setText(R.id.contact_list_eactv_mq_number, MqUtils.mqNumberToDisplay(contact.mqNumber));
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        // Empty numbers and null or recycled bitmaps are dropped, as is a callback after the
        // RecyclerView reference yields null.
        if (TextUtils.isEmpty(mqNumber) || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }

        ImageView ivAvatar = recyclerView.findViewWithTag(mqNumber);
        if (ivAvatar != null) {
            ivAvatar.setImageBitmap(bitmap);
        }
    }
}
