/*
 * Tab fragment base adding an abstract onSelected callback that every subclass implements.
 */
package com.bribenix.fragment;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

public abstract class FragmentTabBase<VD extends ViewDelegate<?, ?>> extends FragmentBase<VD> {
    protected abstract void onSelected();
}
