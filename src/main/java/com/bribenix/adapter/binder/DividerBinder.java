/*
 * Binds divider rows in a multi-type list by inflating a fixed divider layout. convert writes
 * nothing into the holder, so every divider row looks the same.
 */
package com.bribenix.adapter.binder;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.chat.R;

public class DividerBinder extends QuickItemBinder<DividerBinder.DividerItem> {


    @Override
    public int getLayoutId() {
        return R.layout.layout_divider;
    }

    @Override
    public void convert(BaseViewHolder holder, DividerItem data) {
    }

    public static class DividerItem {
        public int color;
    }
}
