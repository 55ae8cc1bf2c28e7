package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import java.util.Objects;

/**
 * Binds PrivacyPO rows to an avatar, a display name and a formatted number, and receives avatar
 * results as the load listener. Each avatar view is tagged with its mqNumber so a finished load
 * can find its row again through the attached RecyclerView. The display name comes from the item
 * itself when useContactName is set; otherwise it is looked up in the app's contact map with a
 * nickname fallback. Diffing treats items as the same by whole-object equality and their contents
 * as the same when mqNumber matches.
 */
public class PrivacyPageAdapter extends BasePageAdapter<PrivacyPO> implements AvatarLoader.AvatarLoadListener {

    public final boolean useContactName;

    public PrivacyPageAdapter(boolean useContactName) {
        super(new AdapterDiffing.DiffCallback<PrivacyPO>() {
            @Override
            public boolean areItemsTheSame(PrivacyPO oldItem, PrivacyPO newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(PrivacyPO oldItem, PrivacyPO newItem) {
                return Objects.equals(oldItem.mqNumber, newItem.mqNumber);
            }
        });
        this.useContactName = useContactName;
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_privacy_page;
    }

    @Override
    public void convert(BaseViewHolder holder, PrivacyPO item, int position) {
        ImageView userIcon = holder.getView(R.id.privacy_page_iv_avatar);
        // Retagging on every bind means a bitmap that arrives after this view was rebound to
        // another number no longer finds it.
        userIcon.setTag(item.mqNumber);
        AvatarLoader2.loadAvatar(userIcon, 31, item.mqNumber, item.avatarPath, this);
        String showName = item.getShowName(holder.getContext());
        if (!useContactName) {
            ChatContact existContact = BribenixApp.getInstance().contactMap.get(item.mqNumber);
            // An unknown contact yields an empty name, which triggers the nickname fallback below.
            showName = existContact != null ? existContact.getShowName(BribenixApp.appContext) : "";
            // 使用昵称
            if (TextUtils.isEmpty(showName)) {
                // Builds a temporary ContactPO only to reuse its name logic on the nickname.
                showName = new ContactPO(item.nickname, item.mqNumber).getShowName(holder.getContext());
            }
        }
        holder.setText(R.id.privacy_page_eactv_show_name, showName);
        holder.setText(R.id.privacy_page_eactv_mq_number, holder.getContext().getString(R.string.shared_mq_number_colon) + MqNumberFormatter.format(item.mqNumber));
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        // Empty numbers and missing or recycled bitmaps are dropped, since a recycled bitmap
        // cannot be drawn.
        if (TextUtils.isEmpty(mqNumber) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RecyclerView recyclerView = this.mRecyclerView.get();
        // No attached RecyclerView means there is no row to update.
        if (recyclerView == null)
            return;
        ImageView imageView = recyclerView.findViewWithTag(mqNumber);
        // Null when no visible row carries this number any more.
        if (imageView == null)
            return;

        imageView.setImageBitmap(bitmap);
    }
}
