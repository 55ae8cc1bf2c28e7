/*
 * Binds entrance rows for a multi-type list, each with an image resource, a title and an optional
 * subtitle. getLayoutId supplies the row layout and convert fills it from an EntranceItem.
 */
package com.bribenix.adapter.binder;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.chat.R;

public class EntranceBinder extends QuickItemBinder<EntranceBinder.EntranceItem> {


    @Override
    public int getLayoutId() {
        return R.layout.item_multiple_entrance;
    }

    @Override
    public void convert(BaseViewHolder holder, EntranceItem data) {
        holder.setImageResource(R.id.multiple_entrance_image, data.image);
        holder.setText(R.id.multiple_entrance_title, data.title);
        // A null subtitle hides the subtitle view. Otherwise its text is set and the view
        // is shown.
        if (data.subtitle != null) {
            holder.setText(R.id.multiple_entrance_subtitle, data.subtitle);
            // Holders are recycled, so the subtitle must be shown again explicitly; otherwise a
            // view hidden for an earlier item without a subtitle would stay gone.
            holder.setGone(R.id.multiple_entrance_subtitle, false);
        } else {
            holder.setGone(R.id.multiple_entrance_subtitle, true);
        }
    }

    public static class EntranceItem {
        public int image;
        public CharSequence title;
        public CharSequence subtitle;

        /**
         * Leaves subtitle null, so rows built this way hide the subtitle view.
         */
        public EntranceItem(int image, CharSequence title) {
            this.image = image;
            this.title = title;
        }

        public EntranceItem(int image, CharSequence title, CharSequence subtitle) {
            this.image = image;
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
