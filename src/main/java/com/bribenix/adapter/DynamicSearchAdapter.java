/*
 * Binds paged dynamic search results into rows with an avatar, the author's display name and one
 * content line that has the search key highlighted. That line shows the title when the title
 * contains the key and the body content otherwise. The key lives on the adapter and is set through
 * setKey. Avatar results come back through onAvatarLoaded, which updates the ImageView found by
 * tag in the attached RecyclerView.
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
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.dto.search.SearchDynamicDTO;
import com.bribenix.utils.Utils;

import java.util.Objects;

/**
 * 动态搜索结果
 */
public class DynamicSearchAdapter extends BasePageAdapter<SearchDynamicDTO>
        implements AvatarLoader.LoadedCallback {
    /**
     * Must be non-null before any bind, because convert passes it to String.contains, which throws
     * NullPointerException on null.
     */
    private String mKey;

    public void setKey(String key) {
        mKey = key;
    }

    public DynamicSearchAdapter() {
        super(new DiffUtil.ItemCallback<SearchDynamicDTO>() {
            @Override
            public boolean areItemsTheSame(@NonNull SearchDynamicDTO oldItem, @NonNull SearchDynamicDTO newItem) {
                // No two items ever match. Each list update therefore applies as removing every
                // old row and inserting the new ones, and every visible row is rebound.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull SearchDynamicDTO oldItem, @NonNull SearchDynamicDTO newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
    }

    @Override
    protected int itemLayoutRes() {
        return R.layout.item_search_dynamic;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchDynamicDTO dynamicDTO, int position) {
        ImageView vAvatar = holder.getView(R.id.search_dynamic_iv_avatar);
        int color = holder.getContext().getResources().getColor(R.color.primary_color);
        Utils.setContactAvatar(vAvatar, 31, dynamicDTO.mqNumber, dynamicDTO.avatarPath, this);
        holder.setText(R.id.search_dynamic_eactv_show_name, dynamicDTO.getShowName(holder.getContext()));
        // title must also be non-null. Example: with key "run", a title of "Morning run" puts the
        // title through highlight, while a title of "Notes" puts the content through the same
        // highlight call instead.
        if (dynamicDTO.title.contains(mKey)) {
            holder.setText(R.id.search_dynamic_eactv_content, Utils.highlight(dynamicDTO.title, mKey, color));
        } else {
            holder.setText(R.id.search_dynamic_eactv_content, Utils.highlight(dynamicDTO.content, mKey, color));
        }
    }

    @Override
    public void onAvatarLoaded(@NonNull String tag, Bitmap bitmap) {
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
        // A recycled bitmap cannot be drawn. A null view means no row currently carries this tag,
        // for example because its row was rebound.
        if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
