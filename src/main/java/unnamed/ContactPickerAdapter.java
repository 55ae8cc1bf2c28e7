/*
 * Binds ContactPO entries to checkable list rows in a picker, each showing an avatar, the
 * contact's display name and its formatted mq number. AvatarLoader is handed onAvatarLoaded as its
 * callback; that callback receives a tag and a bitmap, searches the attached RecyclerView for a
 * view carrying that tag and sets the bitmap on it. Results with an empty tag, a missing or
 * recycled bitmap, or no RecyclerView left are dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import java.util.Objects;

public class ContactPickerAdapter extends BasePickerAdapter<ContactPO> implements AvatarCallbacks.AvatarLoadListener {

    public ContactPickerAdapter() {
        super(new ItemDiff.DiffCallback<ContactPO>() {

            @Override
            public boolean areItemsTheSame(ContactPO oldItem, ContactPO newItem) {
                // Items match on ContactPO's own equality, while contents are judged only by
                // mqNumber.
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(ContactPO oldItem, ContactPO newItem) {
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }
        });
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.layout_list_item_checkable_common;
    }

    @Override
    public int itemCheckableIdRes() {
        return R.id.item_end_icon;
    }

    @Override
    public void convert(final BaseViewHolder holder, ContactPO item, int position) {
        super.convert(holder, item, position);
        AvatarLoader.loadAvatar(
                (ImageView) holder.getView(R.id.item_avatar),
                31, item.mqNumber, item.avatarPath, this::onAvatarLoaded
        );
        holder.setText(R.id.item_line1, item.getShowName(holder.getContext()));
        holder.setText(R.id.item_line2, holder.getContext().getString(R.string.shared_mq_number_colon) + MqNumberFormatter.format(item.mqNumber));
    }

    @Override
    public void onAvatarLoaded(String tag, Bitmap bitmap) {
        if (TextUtils.isEmpty(tag) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // When the held reference yields no RecyclerView, the bitmap is discarded.
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView == null) {
            return;
        }
        // findViewWithTag gives null when no view in the list currently carries the tag, and the
        // bitmap is then dropped.
        ImageView itemAvatar = recyclerView.findViewWithTag(tag);
        if (itemAvatar != null) {
            itemAvatar.setImageBitmap(bitmap);
        }
    }
}
