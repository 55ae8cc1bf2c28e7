/*
 * Lists privacy entries keyed by mq number, each with an avatar, a display name and a formatted
 * number. Avatars arrive asynchronously: the bind tags the ImageView with the entry's number, and
 * onAvatarLoaded later finds the view by that tag. The isBlacklist flag decides whether the name
 * comes from the entry itself or from the app-wide contact map.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.Objects;

public class PrivacyPageAdapter extends BasePageAdapter<PrivacyPO> implements AvatarLoader.LoadedCallback {
    /**
     * When true, the entry's own show name is used as is; when false, the contact map's remark
     * name takes precedence.
     */
    private final boolean isBlacklist;

    public PrivacyPageAdapter(boolean isBlacklist) {
        super(new DiffUtil.ItemCallback<PrivacyPO>() {
            @Override
            public boolean areItemsTheSame(PrivacyPO oldItem, PrivacyPO newItem) {
                // The mq number is the row identity, so an entry whose other fields change is
                // updated in place.
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(PrivacyPO oldItem, PrivacyPO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
        this.isBlacklist = isBlacklist;
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_privacy_page;
    }

    @Override
    protected void convert(BaseViewHolder holder, PrivacyPO data, int position) {
        ImageView avatarView = holder.getView(R.id.privacy_page_iv_avatar);
        // The tag must be set before the load starts so the callback can locate this view; a
        // recycled view gets the new number, so a late bitmap for the old number no longer matches
        // it.
        avatarView.setTag(data.mqNumber);
        Utils.setContactAvatar(avatarView, 31, data.mqNumber, data.avatarPath, this);
        String showName = data.getShowName(holder.getContext());
        // A contact missing from the map yields an empty name, which then drops to the fallback
        // below.
        if (!isBlacklist) {
            // 查找备注名
            ChatContact cc = BribenixApp.getInstance().contactMap.get(data.mqNumber);
            if (cc != null) {
                showName = cc.getShowName(BribenixApp.appContext);
            } else {
                showName = "";
            }
            if (TextUtils.isEmpty(showName)) {
                // The fallback wraps nickname and number in a temporary ContactPO so the usual
                // ContactPO show-name rules apply when no remark exists.
                ContactPO cp_tmp = new ContactPO(data.nickname, data.mqNumber);
                showName = cp_tmp.getShowName(holder.getContext());
            }
        }
        holder.setText(R.id.privacy_page_eactv_show_name, showName);
        holder.setText(R.id.privacy_page_eactv_mq_number, holder.getContext().getString(R.string.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(data.mqNumber));
    }

    @Override
    public void onAvatarLoaded(String tag, Bitmap bitmap) {
        // Empty tags and null or recycled bitmaps are dropped; drawing a recycled bitmap throws at
        // render time.
        if (TextUtils.isEmpty(tag) || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // A null result means no RecyclerView is available any more, so the bitmap is discarded.
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }

        // findViewWithTag matches by tag equality; if the row has scrolled away or been rebound to
        // another number, nothing is found and the bitmap is ignored.
        ImageView imageView = recyclerView.findViewWithTag(tag);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
