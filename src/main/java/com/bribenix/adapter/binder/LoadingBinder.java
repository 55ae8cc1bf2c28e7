/*
 * Binds a loading row that carries no data: the layout is inflated and convert leaves it
 * untouched. It also exposes a shared DiffUtil callback typed for DividerBinder divider items.
 */
package com.bribenix.adapter.binder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bribenix.chat.R;

public class LoadingBinder extends QuickItemBinder<LoadingBinder.LoadingItem> {


    @Override
    public int getLayoutId() {
        return R.layout.item_multiple_loading;
    }

    @Override
    public void convert(BaseViewHolder holder, LoadingItem data) {

    }

    public static class LoadingItem {

    }

    /**
     * Both checks return true for every pair, so DiffUtil treats any old divider as the same item
     * as any new one with unchanged contents, and issues no change updates for it.
     */
    public static final DiffUtil.ItemCallback<DividerBinder.DividerItem> ITEM_DIFF_CALLBACK = new DiffUtil.ItemCallback<DividerBinder.DividerItem>() {
        //the method is called by the DiffUtil to decide whether two object represent the same Item
        @Override
        public boolean areItemsTheSame(@NonNull DividerBinder.DividerItem oldItem, @NonNull DividerBinder.DividerItem newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull DividerBinder.DividerItem oldItem, @NonNull DividerBinder.DividerItem newItem) {
            return true;
        }
    };
}
