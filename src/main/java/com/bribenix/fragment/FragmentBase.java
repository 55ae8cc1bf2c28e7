/*
 * Base fragment for delegate-driven screens. onCreateView takes its root from the subclass's
 * setupView() and stores it in mRoot, which bvRootView() returns and the dialog helpers use as
 * their context. Pending mHandler work is cleared in onDestroyView, and the single tracked alert
 * dialog is dismissed in onStop. Popup menus are built on demand from item lists that subclasses
 * supply, and the toast helpers do nothing while the fragment is detached.
 */
package com.bribenix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseDelegateFragment;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class FragmentBase<VD extends ViewDelegate<?, ?>> extends BaseDelegateFragment<VD> implements BribeNixPopupMenu.OnMenuSelectedListener {

    protected View mRoot;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Runnables posted here are all cancelled by removeRunnable().
     */
    protected Handler mHandler = new Handler();
    protected ArrayList<Integer> mMenuIndex;
    /**
     * Holds the one dialog these helpers track. Opening a new one dismisses the previous one if it
     * is still showing.
     */
    protected AlertDialog mAlertDialog;
    private Toast mToast = null;
    /**
     * The last popup or context menu shown. onMenuSelected dismisses it.
     */
    protected BribeNixPopupMenu mPopMenu;
    protected FragmentManager mFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreState() is called only when there is saved state, so on a first launch subclasses
        // never get a null bundle here.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so subclass values are added to the bundle the framework has already
        // filled.
        saveStates(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = setupView(inflater, container, savedInstanceState);
        // A clickable root consumes touches that land on its empty areas, so they do not reach
        // views beneath this fragment.
        mRoot.setClickable(true);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the fragment stops, so a later showAlertDialog() starts from a
        // closed dialog.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        freeEverything();
        // Unregisters only when this fragment is currently an EventBus subscriber, so fragments
        // that never registered skip the call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void freeEverything() {
        removeRunnable();
    }

    public void removeRunnable() {
        // A null token removes every pending callback and message on this handler, including
        // delayed ones.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Restore fragment state.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Save fragment's state.
     */
    public void saveStates(@Nullable Bundle outState) {

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }


    /**
     * Setup fragment's view components.
     */
    abstract View setupView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState);

    /**
     * Back key handler.
     */
    public boolean onBackPressed() {
        // Returning false tells the caller the back key was not handled here.
        return false;
    }

    /**
     * Handle popup menu selection, for context menu or main menu.
     * Dismisses the current popup menu.
     */
    @Override
    public void onMenuSelected(boolean isContextMenu, int itemId) {
        // A subclass that overrides this method keeps the dismissal only if it calls super.
        if (mPopMenu != null) {
            mPopMenu.dismiss();
        }
    }

    /**
     * Main menu dismissed callback.
     */
    @Override
    public void onMenuDismiss() {

    }


    protected int getPopupMenuWidth() {
        // Reads the width through the application's resources, so it works even when no activity
        // is attached.
        return BribenixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.popup_width);
    }

    /**
     * Create popup menu items.
     */
    protected ArrayList<BribeNixPopupMenu.MenuItem> getMenuItems() {
        return null;
    }

    /**
     * Create context menu items.
     */
    protected ArrayList<BribeNixPopupMenu.MenuItem> getContextMenuItems(boolean isLongClick) {
        return null;
    }

    /**
     * Show main popup menu.
     *
     * @param anchorView The anchor view
     */
    protected void showPopupMenu(View anchorView) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        if (anchorView == null)
            return;

        // The menu is not built without an activity, without an anchor, or when the item list is
        // null or empty.
        if (null == getMenuItems() || getMenuItems().size() == 0) {
            return;
        }

        mPopMenu = new BribeNixPopupMenu(activity, this, getPopupMenuWidth(), activity.getResources().getDimensionPixelSize(R.dimen.popup_height),
                activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_padding));
        mPopMenu.setBackground(R.drawable.popup_menu_bg);
        mPopMenu.setMenuItems(getMenuItems());
        mPopMenu.show(anchorView);
    }

    /**
     * Show context menu.
     *
     * @param anchorView The anchor view
     */
    protected void showContextPopupMenu(View anchorView, boolean isLongClick) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        if (anchorView == null)
            return;

        if (null == getContextMenuItems(isLongClick) || getContextMenuItems(isLongClick).size() == 0) {
            return;
        }

        // Same as the main menu except for the trailing true argument and the items from
        // getContextMenuItems(isLongClick).
        mPopMenu = new BribeNixPopupMenu(activity, this, getPopupMenuWidth(), activity.getResources().getDimensionPixelSize(R.dimen.popup_height),
                activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_padding), true);

        mPopMenu.setBackground(R.drawable.popup_menu_bg);
        mPopMenu.setMenuItems(getContextMenuItems(isLongClick));
        mPopMenu.show(anchorView);
    }

    /**
     * Toast a message.
     */
    protected void toast(int resId) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast a message.
     */
    protected void toast(String message) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Util function: create alert dialog.
     */
    protected final void showAlertDialog(String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // A null message shows nothing. The positive button is always OK, and Cancel is added only
        // when a negative listener is given.
        if (null == msg) {
            return;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mRoot.getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        if (null != negativeListener) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    protected final void showAlertDialog(String title, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Both the title and the message are required; if either is null, nothing is shown.
        if (null == msg || null == title) {
            return;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mRoot.getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        if (null != negativeListener) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Util function: create alert dialog.
     */
    protected final void showAlertDialog(View customView, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (null == customView) {
            return;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mRoot.getContext());
        builder.setView(customView);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        if (null != negativeListener) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        mAlertDialog = builder.create();
        mAlertDialog.show();
        // The dialog's buttons exist only after show(), so focus is requested on the positive
        // button at this point.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
    }

    @Override
    public View bvRootView() {
        return mRoot;
    }

    /**
     * Does nothing by default; subclasses override it to show loading state for an action.
     */
    @Override
    public void showLoading(String action, boolean show) {

    }

    @Override
    public void showSuccess(String action) {

    }

    @Override
    public void showFailure(String action, Status status, String errorMsg) {

    }

    @Override
    public void showEmpty(String action, boolean show) {
        if (getActivity() == null || !(getActivity() instanceof BaseView)) {
            return;
        }

        BaseView baseView = (BaseView) getActivity();

    }

    @Override
    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast(String) but takes a string resource id, and shows nothing while detached.
     */
    public void showToast(int msgId) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
    }
}
