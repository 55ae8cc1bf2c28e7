/*
 * Shows the contacts chosen so far, each row with an avatar, name, formatted number and a delete
 * icon. DiffUtil identifies rows by mq number. A click on the delete icon reports the bound
 * contact to the listener registered through setOnItemChildClickListener. Avatars arrive through
 * onAvatarLoaded, which finds the target ImageView by its mq number tag.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class SelectedContactListAdapter extends BaseListAdapter<ContactPO> implements AvatarLoader.LoadedCallback {
    /**
     * Receives delete clicks; it is only wired into rows bound after it has been set.
     */
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemChildClickListener {
        void onItemDeleteClicked(ContactPO contact);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }

    public SelectedContactListAdapter() {
        super(new DiffUtil.ItemCallback<ContactPO>() {
            @Override
            public boolean areItemsTheSame(ContactPO oldItem, ContactPO newItem) {
                // The mq number identifies a contact, so edits to other fields update the same
                // row.
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(ContactPO oldItem, ContactPO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.layout_list_item_common;
    }

    @Override
    protected void convert(BaseViewHolder holder,@NotNull final ContactPO item, int position) {
        ImageView avatarView = holder.getView(R.id.item_avatar);
        // Tagging with the mq number before the load lets onAvatarLoaded find this view later.
        avatarView.setTag(item.mqNumber);
        Utils.setContactAvatar(avatarView, 31, item.mqNumber, item.avatarPath, this);
        holder.setText(R.id.item_line1, item.getShowName(holder.getContext()));
        holder.setText(R.id.item_line2, holder.getContext().getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(item.mqNumber));
        ImageView endIconView = holder.getView(R.id.item_end_icon);
        // Icon and visibility are set on every bind because the layout is shared, and the end icon
        // is not assumed to be visible or to show the delete image.
        endIconView.setImageResource(R.drawable.ic_btn_list_delete_bribenix);
        endIconView.setVisibility(View.VISIBLE);
        // When no listener is set, no click handler is attached during this bind.
        if (mOnItemChildClickListener != null) {
            endIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final item is captured, so the click reports the contact bound when this
                    // handler was attached.
                    mOnItemChildClickListener.onItemDeleteClicked(item);
                }
            });
        }
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        // Empty numbers and null or recycled bitmaps are ignored, since a recycled bitmap cannot
        // be drawn.
        if (TextUtils.isEmpty(mqNumber) || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }

        // The lookup uses tag equality, so a bitmap whose row is off screen or rebound to another
        // contact finds no view and is dropped.
        ImageView imageView = recyclerView.findViewWithTag(mqNumber);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
