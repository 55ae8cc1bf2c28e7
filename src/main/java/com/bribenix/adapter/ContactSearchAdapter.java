/*
 * Binds paged contact search results into rows and highlights the current search key in the
 * primary color in each row's name and content lines. The key is held on the adapter, not on the
 * items, so setKey has to be called before a rebind for new highlights to appear. Each bind starts
 * an avatar load with the adapter as callback. onAvatarLoaded later finds the target ImageView by
 * tag in the attached RecyclerView and sets the bitmap on it.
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
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchContactDTO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 联系人搜索结果
 */
public class ContactSearchAdapter extends BasePageAdapter<SearchContactDTO>
        implements AvatarLoader.LoadedCallback {
    /**
     * Search key read by every convert call. It is not part of the item data, so changing it alone
     * gives DiffUtil nothing to compare.
     */
    private String mKey;

    public void setKey(String key) {
        this.mKey = key;
    }

    public ContactSearchAdapter() {
        super(new DiffUtil.ItemCallback<SearchContactDTO>() {
            @Override
            public boolean areItemsTheSame(@NonNull SearchContactDTO oldItem, @NonNull SearchContactDTO newItem) {
                // Rows are matched by mqNumber, so a contact that reappears for a new key is
                // treated as the same row and updated in place.
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SearchContactDTO oldItem, @NonNull SearchContactDTO newItem) {
                // 总是重新绑定
                return false;
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_search_contact;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchContactDTO contactDTO, int position) {
        ImageView vAvatar = holder.getView(R.id.search_contact_iv_avatar);
        int color = holder.getContext().getResources().getColor(R.color.primary_color);
        Utils.setContactAvatar(vAvatar, 31, contactDTO.mqNumber, contactDTO.avatarPath, this);
        holder.setText(R.id.search_contact_eactv_show_name, Utils.highlight(contactDTO.getShowName(holder.getContext()), mKey, color));
        holder.setText(R.id.search_contact_eactv_content, contactDTO.getHighlightContent(holder.getContext(), mKey, color));
        // Only the value 1 shows the icon. INVISIBLE, unlike GONE, keeps the icon's space reserved
        // in the row.
        holder.<ImageView>getView(R.id.add_each_other).setVisibility(contactDTO.relation == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, Bitmap bitmap) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The base class's reference may yield no view once the list is gone, and then a late
        // avatar result is dropped.
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }
        ImageView imageView = recyclerView.findViewWithTag(tag);
        // A recycled bitmap cannot be drawn. A null view means no row currently carries this tag,
        // for example because the row was rebound to another contact.
        if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
