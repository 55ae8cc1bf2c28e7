package com.bribenix.bribenix_sdk_android.arch.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Holder of the page and list adapters: the BRVAH holder's view look-ups and setters, plus the
 * context of the row.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The context of the row's view, so binding code needs no other reference to one.
     */
    public Context getContext() {
        return itemView.getContext();
    }
}
