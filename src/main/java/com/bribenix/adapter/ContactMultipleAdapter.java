/*
 * Drives a contact RecyclerView mixing headers, entrance rows, dividers and contacts, each type
 * bound by its own binder and diffed by its own callback. setData stores the list and the index
 * where contact scanning starts, then submits the list for diffing. getSections builds the index A
 * to Z plus "#" and records the first list position for each section, which getPositionForSection
 * reads, so getSections must run first. Contact rows load avatars with this adapter as callback,
 * tagging views by mqNumber plus row type.
 */
package com.bribenix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.EntranceBinder;
import com.bribenix.adapter.binder.EntranceBinder.EntranceItem;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.adapter.binder.HeaderBinder.HeaderItem;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseMultipleAdapter;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ContactMultipleAdapter extends BaseMultipleAdapter
        implements AvatarLoader.LoadedCallback, SectionIndexer {
    /**
     * A letter's index in this string is its section index, so 'A' is 0 and 'Z' is 25.
     */
    private static final String INDEX_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private List<Object> mDataList;
    /**
     * Index in mDataList where section scanning starts; entries before it are never indexed.
     */
    private int mFirstPos = -1;
    /**
     * Maps a section index to the first list position holding a contact in that section; rebuilt
     * by each getSections call.
     */
    private HashMap<Integer, Integer> mSectionPositions = new HashMap<>();

    public ContactMultipleAdapter() {
        addItemBinder(HeaderItem.class, new HeaderBinder(), new DiffUtil.ItemCallback<HeaderItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull HeaderItem oldItem, @NonNull HeaderItem newItem) {
                // Any header matches any header, so a new title is treated as a content change on
                // the same row.
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull HeaderItem oldItem, @NonNull HeaderItem newItem) {
                return Objects.equals(oldItem.title, newItem.title);
            }
        });
        addItemBinder(EntranceItem.class, new EntranceBinder(), new DiffUtil.ItemCallback<EntranceItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull EntranceItem oldItem, @NonNull EntranceItem newItem) {
                // Entrance rows always match and never rebind.
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull EntranceItem oldItem, @NonNull EntranceItem newItem) {
                return true;
            }
        });
        addItemBinder(Contact.class, new ContactBinder(), new DiffUtil.ItemCallback<Contact>() {
            @Override
            public boolean areItemsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                // A contact whose remark changed counts as a different item, so its row is removed
                // and reinserted rather than updated.
                return Objects.equals(oldItem.po.mqNumber, newItem.po.mqNumber)
                        && Objects.equals(oldItem.po.remark, newItem.po.remark);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Contact oldItem, @NonNull Contact newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
        addItemBinder(DividerBinder.DividerItem.class, new DividerBinder(),
                new DiffUtil.ItemCallback<DividerBinder.DividerItem>() {
                    @Override
                    public boolean areItemsTheSame(@NonNull DividerBinder.DividerItem oldItem, @NonNull DividerBinder.DividerItem newItem) {
                        // Dividers, like entrances, always match and never rebind.
                        return true;
                    }

                    @Override
                    public boolean areContentsTheSame(@NonNull DividerBinder.DividerItem oldItem, @NonNull DividerBinder.DividerItem newItem) {
                        return true;
                    }
                });
    }

    public void setData(List<Object> dataList, int firstPos) {
        // The start index is stored with the list because getSections reads both together.
        mFirstPos = firstPos;
        mDataList = dataList;
        setDiffNewData(dataList);
    }

    @Override
    public Object[] getSections() {
        // No data yet, or a start index past the end, yields no sections.
        if (mDataList == null || mFirstPos >= mDataList.size()) {
            return new String[0];
        }

        // Sections are A-Z followed by "#" for names not starting with a letter
        List<String> sectionList = new ArrayList<>(27);
        char[] chars = INDEX_ALPHA.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sectionList.add(String.valueOf(chars[i]));
        }
        sectionList.add("#");
        mSectionPositions.clear();
        // Scans contacts from mFirstPos on and keeps only the first position found per section, so
        // a jump lands on the earliest contact of that letter.
        for (int i = mFirstPos; i < mDataList.size(); i++) {
            if (mDataList.get(i) instanceof Contact) {
                // Only the pinyin's first character matters, upper-cased so 'w' and 'W' share a
                // section.
                String firstChar = String.valueOf(((Contact) mDataList.get(i)).po.pinyin.charAt(0))
                        .toUpperCase();
                int position;
                if (firstChar.charAt(0) >= "A".charAt(0) &&
                        firstChar.charAt(0) <= "Z".charAt(0)) {
                    // E.g. pinyin "zhang" gives 'Z', and 'Z' - 'A' = 25.
                    position = firstChar.charAt(0) - "A".charAt(0);
                } else {
                    // Anything outside A to Z, such as a digit, goes to the last section "#",
                    // index 26.
                    position = sectionList.size() - 1;
                }
                if (!mSectionPositions.containsKey(position)) {
                    mSectionPositions.put(position, i);
                }
            }
        }
        return sectionList.toArray(new String[0]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A section with no contact, or any index before getSections has run, gives -1.
        Integer pos = mSectionPositions.get(sectionIndex);
        return pos != null ? pos : -1;
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        if (TextUtils.isEmpty(mqNumber)) {
            return;
        }

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }

        // One contact can appear both as a recent row and as an all row, tagged e.g. "12345" + 1 =
        // "123451" and "12345" + 0 = "123450", so both views are looked up and updated.
        ImageView ivAvatar = recyclerView.findViewWithTag(mqNumber + Contact.TYPE_ALL);
        if (bitmap != null && !bitmap.isRecycled() && ivAvatar != null) {
            ivAvatar.setImageBitmap(bitmap);
        }
        ivAvatar = recyclerView.findViewWithTag(mqNumber + Contact.TYPE_RECENT);
        if (bitmap != null && !bitmap.isRecycled() && ivAvatar != null) {
            ivAvatar.setImageBitmap(bitmap);
        }
    }

    /**
     * Wraps a ContactPO with the row type it appears under; type is appended to the view tag so
     * two rows of one contact stay distinguishable.
     */
    public static class Contact {
        public static final int TYPE_RECENT = 0;
        public static final int TYPE_ALL = 1;
        public int type;
        public ContactPO po;

        public Contact(int type, ContactPO po) {
            this.type = type;
            this.po = po;
        }
    }

    class ContactBinder extends QuickItemBinder<Contact> {
        @Override
        public void convert(BaseViewHolder holder, Contact data) {
            ImageView avatarView = holder.getView(R.id.item_avatar);
            // The tag is mqNumber followed by type, matching the two lookups in onAvatarLoaded.
            avatarView.setTag(data.po.mqNumber + data.type);
            Utils.setContactAvatar(avatarView, 31, data.po.mqNumber,
                    data.po.avatarPath, ContactMultipleAdapter.this);
            holder.setText(R.id.item_line1, data.po.getShowName(getContext()));
            holder.setText(R.id.item_line2,
                    getContext().getString(R.string.shared_mq_number_colon) +
                            MqUtils.mqNumberToDisplay(data.po.mqNumber));
            ImageView endIcon = holder.getView(R.id.item_end_icon);
            // Disabled, the icon only marks a mutual follow; INVISIBLE for others keeps rows
            // aligned.
            endIcon.setEnabled(false);
            endIcon.setImageResource(R.drawable.ic_add_each_other);
            endIcon.setVisibility(data.po.relation == ContactPO.RELATION_FOLLOW_EACH_OTHER ? View.VISIBLE : View.INVISIBLE);
            // Only the right padding is changed, to the list's horizontal padding plus the text
            // padding; the other three sides keep whatever the view already has.
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                    holder.itemView.getPaddingTop(),
                    holder.itemView.getResources().getDimensionPixelSize(R.dimen.bribenix_list_padding_horizontal) +
                            holder.itemView.getResources().getDimensionPixelSize(R.dimen.bribenix_text_padding),
                    holder.itemView.getPaddingBottom());
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_list_item_common;
        }
    }
}
