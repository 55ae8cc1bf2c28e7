/*
 * Pages contacts into the common list-item layout on the SDK's BasePageAdapter, showing avatar,
 * display name, the labelled mqNumber and a mutual-follow icon. The avatar view is tagged with the
 * mqNumber so onAvatarLoaded can find it when the bitmap arrives.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class ContactPageAdapter extends BasePageAdapter<ContactVO>
        implements AvatarLoader.LoadedCallback {
    public ContactPageAdapter() {
        // Defaults the page size to 0, passed unchanged to BasePageAdapter.
        this(0);
    }

    public ContactPageAdapter(int pageSize) {
        super(new DiffUtil.ItemCallback<ContactVO>() {
            @Override
            public boolean areItemsTheSame(@NonNull ContactVO oldVo, @NonNull ContactVO newVo) {
                ContactPO oldItem = oldVo.contactPo, newItem = newVo.contactPo;
                // Rows match by mqNumber and remark, so a remark edit replaces the row rather than
                // updating it; contents compare the whole ContactPO.
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber)
                        && Objects.equals(oldItem.remark, newItem.remark);
            }

            @Override
            public boolean areContentsTheSame(@NonNull ContactVO oldItem, @NonNull ContactVO newItem) {
                return Objects.equals(oldItem.contactPo, newItem.contactPo);
            }
        }, pageSize);
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.layout_list_item_common;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ContactVO vo, int position) {
        ContactPO contact = vo.contactPo;
        ImageView avatarView = viewHolder.getView(R.id.item_avatar);
        // Tagged before the load starts so a result arriving later can find this view; once the
        // row is rebound to another contact, the old result finds no view.
        avatarView.setTag(contact.mqNumber);
        Utils.setContactAvatar(avatarView, 31, contact.mqNumber,
                contact.avatarPath, this::onAvatarLoaded);
        viewHolder.setText(R.id.item_line1, contact.getShowName(viewHolder.getContext()));
        viewHolder.setText(R.id.item_line2, viewHolder.getContext().getString(R.string.shared_mq_number_colon)
                + MqUtils.mqNumberToDisplay(contact.mqNumber));
        ImageView mutualIcon = viewHolder.getView(R.id.item_end_icon);
        mutualIcon.setImageResource(R.drawable.ic_add_each_other);
        // Only a mutual follow shows the icon; INVISIBLE keeps its space.
        mutualIcon.setVisibility(contact.relation == ContactPO.RELATION_FOLLOW_EACH_OTHER ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        if (TextUtils.isEmpty(mqNumber)) {
            return;
        }

        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }

        ImageView ivAvatar = recyclerView.findViewWithTag(mqNumber);
        // A null or recycled bitmap, or no attached view with that tag, leaves the views as they
        // are.
        if (bitmap != null && !bitmap.isRecycled() && ivAvatar != null) {
            ivAvatar.setImageBitmap(bitmap);
        }
    }
}
