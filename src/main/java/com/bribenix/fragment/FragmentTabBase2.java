package com.bribenix.fragment;

import android.view.View;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

/**
 * Base fragment for tabs. Differs from {@link FragmentTabBase} by adding
 * {@link #onRightBtnClicked()} and {@link #onMenuBtnClicked(View)}.
 */
public abstract class FragmentTabBase2<VD extends ViewDelegate<?, ?>> extends FragmentBase<VD> {
    /**
     * On tab selected callback.
     */
    protected abstract void onSelected();

    /**
     * On right button clicked callback.
     */
    protected abstract void onRightBtnClicked();

    /**
     * On menu button clicked callback.
     */
    protected abstract void onMenuBtnClicked(View anchor);
}
