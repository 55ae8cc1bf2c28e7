/*
 * Shows pickable contacts with a checkable view, avatar, display name and labelled mqNumber on the
 * SDK's BasePickerAdapter; itemCheckableIdRes names the checkable view's id, and super.convert
 * runs before the contact fields are bound.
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
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class ContactPickerAdapter extends BasePickerAdapter<ContactPO>
        implements AvatarLoader.LoadedCallback {
    public ContactPickerAdapter() {
        super(new DiffUtil.ItemCallback<ContactPO>() {
            @Override
            public boolean areItemsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull ContactPO oldItem, @NonNull ContactPO newItem) {
                // Always false, so every row matched by mqNumber is rebound whenever a new list is
                // diffed.
                return false;
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_contact_picker;
    }

    @Override
    public int itemCheckableIdRes() {
        return R.id.picker_ctv_check;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ContactPO contact, int position) {
        super.convert(viewHolder, contact, position);

        ImageView avatarView = viewHolder.getView(R.id.contact_picker_iv_avatar);
        // The mqNumber tag is how onAvatarLoaded finds this view when the avatar arrives; a
        // recycled row holding another number is skipped.
        avatarView.setTag(contact.mqNumber);
        Utils.setContactAvatar(avatarView, 31, contact.mqNumber,
                contact.avatarPath, this::onAvatarLoaded);
        viewHolder.setText(R.id.contact_picker_eactv_show_name, contact.getShowName(viewHolder.getContext()));
        viewHolder.setText(R.id.contact_picker_eactv_mq_number,
                viewHolder.getContext().getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(contact.mqNumber));
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        // Returns early on an empty number, a null or recycled bitmap, or a RecyclerView reference
        // that yields null.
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
