/*
 * Binds section header rows for a multi-type list: the header layout is inflated and convert
 * writes the item's title into its title view.
 */
package com.bribenix.adapter.binder;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.chat.R;

public class HeaderBinder extends QuickItemBinder<HeaderBinder.HeaderItem> {


    @Override
    public int getLayoutId() {
        return R.layout.item_binder_header;
    }

    @Override
    public void convert(BaseViewHolder holder, HeaderItem data) {
            holder.setText(R.id.binder_header_tv_title, data.title);
    }

    public static class HeaderItem {
        public String title;

        /**
         * The title is stored as given and shown unchanged by convert.
         */
        public HeaderItem(String title) {
            this.title = title;
        }
    }
}
