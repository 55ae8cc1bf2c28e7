package com.bribenix.bribenix_sdk_android.arch.adapter;

import com.chad.library.adapter.base.BaseBinderAdapter;

/**
 * Base of the mixed lists: each item class is drawn by the binder registered for it with
 * addItemBinder, and a new list is diffed through the diff callbacks given there.
 */
public abstract class BaseMultipleAdapter extends BaseBinderAdapter {
}
