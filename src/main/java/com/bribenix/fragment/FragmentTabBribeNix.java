package com.bribenix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribenix.chat.R;

/**
 * Chats page of the chats tab (the first page of FragmentTabMain). The top bar's menu button is
 * passed on to it by FragmentTabMain.
 */
public class FragmentTabBribeNix extends FragmentTabBase2 {
    private static final String TAG = "MQTabBribeNix";

    public static FragmentTabBribeNix newInstance() {
        Log.d(TAG, "newInstance");
        return new FragmentTabBribeNix();
    }

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_bribenix, null);
        return mRoot;
    }

    @Override
    protected void onSelected() {
    }

    @Override
    protected void onRightBtnClicked() {
    }

    @Override
    protected void onMenuBtnClicked(View anchor) {
        showPopupMenu(anchor);
    }
}
