/*
 * Common activity base that wraps each screen's layout in a shared frame with a content container,
 * an empty view and a progress view. It also gives subclasses title-bar wiring, popup menus,
 * toasts, one-at-a-time alert dialogs and the delegate status callbacks. showProgress and
 * showEmpty only work once the wrapping setContentView has filled their fields, and showRightIcon
 * only works after one of the title methods has run. Subclasses customise it through getMenuResId,
 * getPopupMenuItems, getPopupWidth and goBack. The lifecycle hooks hide the keyboard on pause,
 * drop the current dialog on stop and clear pending handler work on destroy.
 */
package com.bribenix.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

public class BaseTouchActivity<VD extends ViewDelegate<?, ?>> extends BaseDelegateActivity<VD> implements BribeNixPopupMenu.OnMenuSelectedListener {

    public View progressView;
    public View emptyView;
    public ViewGroup contentContainer;
    public View titleLayout;
    public TextView titleView;
    public BribeNixPopupMenu popupMenu;
    public ArrayList<Integer> menuIds;
    /**
     * Handler() binds to the looper of the thread that constructs the activity. onDestroy clears
     * everything queued on it.
     */
    public Handler handler = new Handler();
    /**
     * Holds the single dialog that the showDialog methods manage. Each new dialog replaces it, and
     * onStop dismisses and clears it.
     */
    public AlertDialog dialog;

    @Override
    public void setContentView(int layoutResID) {
        // The caller's layout is inflated into content_container of the shared frame, so a plain
        // setContentView(id) also fills emptyView and progressView. The frame root is made
        // non-focusable, so it cannot take focus itself.
        View rootView = getLayoutInflater().inflate(R.layout.activity_base, null);
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        emptyView = rootView.findViewById(R.id.empty_view);
        getLayoutInflater().inflate(layoutResID, contentContainer, true);
        progressView = rootView.findViewById(R.id.progress);
        super.setContentView(rootView);
    }

    public void setContentViewWithBase(int layoutResID, boolean isBase) {
        // Passing true skips the wrapping frame and leaves contentContainer, emptyView and
        // progressView as they were. showProgress and showEmpty then do nothing unless an earlier
        // wrapped call set those views.
        if (isBase) {
            super.setContentView(layoutResID);
        } else {
            setContentView(layoutResID);
        }
    }

    public final void applyTheme() {
        if (BribenixApp.isF21Pro()) {
            setTheme(R.style.BribeNixF21Pro);
        } else {
            setTheme(R.style.BribeNixTheme);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate but before subclasses such as BaseRadioPickerActivity
        // inflate their layouts, so those layouts are inflated under the chosen style.
        applyTheme();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A nonzero id from getMenuResId is inflated and the menu is shown. A value of 0 falls
        // back to the framework default.
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted through
        // handler runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hide soft input
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard open for this window as the activity leaves the foreground.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return to the foreground while MqUtils reports a call in progress, the activity
        // launches the in-call screen through its implicit action.
        if (MqUtils.isInCall()) {
            Intent inCall = new Intent("com.bribenix.chat.incall");
            startActivity(inCall);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the reference lets the next showDialog build a fresh dialog rather than reuse a
        // dismissed one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public BaseTouchActivity<VD> getActivity() {
        return BaseTouchActivity.this;
    }

    public final void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public final void setTitleText(String text) {
        // The title bar is looked up on every call, but the title TextView is cached after its
        // first successful lookup. Null or empty text keeps the current title.
        titleLayout = findViewById(R.id.title_layout);
        if (titleLayout == null) {
            return;
        }
        if (titleView == null) {
            titleView = (TextView) titleLayout.findViewById(R.id.title);
        }
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }

        View backImage = titleLayout.findViewById(R.id.left);
        View menuImage = titleLayout.findViewById(R.id.right);
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // title_layout is expected to contain R.id.right here. Tapping that icon opens the popup
        // menu built from getPopupMenuItems.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    // Sets the title and the back button only; the right icon gets no listener.
    public final void setSimpleTitle(String text) {
        titleLayout = findViewById(R.id.title_layout);
        if (titleLayout == null) {
            return;
        }
        if (titleView == null) {
            titleView = (TextView) titleLayout.findViewById(R.id.title);
        }
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }

        View backImage = titleLayout.findViewById(R.id.left);
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    public void setupTitle(String text, boolean canBack, boolean canPopMenu) {
        titleLayout = findViewById(R.id.title_layout);
        if (titleLayout == null) {
            return;
        }
        if (titleView == null) {
            titleView = (TextView) titleLayout.findViewById(R.id.title);
        }
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }

        View backImage = titleLayout.findViewById(R.id.left);
        View menuImage = titleLayout.findViewById(R.id.right);

        // INVISIBLE rather than GONE keeps each icon's space, so the title does not shift. The
        // listeners below are attached whether or not the icons are shown.
        backImage.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        menuImage.setVisibility(canPopMenu ? View.VISIBLE : View.INVISIBLE);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    public void setupTitleRes(int resId, boolean canBack, boolean canPopMenu) {
        String text = getString(resId);
        setupTitle(text, canBack, canPopMenu);
    }

    /**
     * Needs titleLayout, which only setTitleText, setSimpleTitle or setupTitle assign. It swaps
     * the right icon image, makes the icon visible and returns it so the caller can attach a
     * listener.
     */
    public View showRightIcon(int rId) {
        ImageView menuImage = (ImageView) titleLayout.findViewById(R.id.right);
        menuImage.setImageResource(rId);
        menuImage.setVisibility(View.VISIBLE);
        return menuImage;
    }

    public void goBack() {
        finish();
    }

    public final void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public final void showShortToast(String msg) {
        makeToast(msg, true);
    }

    public final void showLongToast(int resId) {
        showLongToast(getString(resId));
    }

    public final void showLongToast(String msg) {
        makeToast(msg, false);
    }

    public final void makeToast(String msg, boolean isShort) {
        // isShort true selects LENGTH_SHORT, and false selects LENGTH_LONG.
        Toast.makeText(this, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public void showProgress(final boolean show) {
        if (progressView == null) {
            return;
        }

        // The fade length comes from the platform's short animation duration.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade starts and set again when it ends. When hiding, the
        // view is GONE at once and is not drawn, so the fade-out is not seen.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
            show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Left empty: loading, success and failure reports produce no UI here unless a subclass
     * overrides them.
     */
    @Override
    public void showLoading(String message, boolean show) {
    }

    @Override
    public void showEmpty(String message, boolean show) {
        // Only the empty view from the shared frame is toggled. The field is null when
        // setContentViewWithBase bypassed the frame.
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSuccess(String message) {
    }

    @Override
    public void showFailure(String message, Status error, String description) {
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void onMenuSelected(final boolean dismiss, int flag) {
        // Any selection closes the current popup, and neither argument is used at this level. A
        // subclass that needs to act on the choice must override this method.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Subclasses return a menu resource to fill the options menu. 0 means none.
     */
    public int getMenuResId() {
        return 0;
    }

    /**
     * Returning null or an empty list, as this default does, makes showPopupMenu show nothing.
     */
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems() {
        return null;
    }

    public int getPopupWidth() {
        // The width is read from the application's resources rather than from this activity's.
        return BribenixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.popup_width);
    }

    public void showPopupMenu(View anchor) {
        if (anchor == null) {
            return;
        }
        // getPopupMenuItems is called again for each use, so it must return the same items on each
        // call. A new popup is built on every call and kept in popupMenu so onMenuSelected can
        // dismiss it.
        if (getPopupMenuItems() != null && getPopupMenuItems().size() != 0) {
            popupMenu = new BribeNixPopupMenu(this, this, getPopupWidth(),
                getResources().getDimensionPixelSize(R.dimen.popup_height),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_padding));
            popupMenu.setBackground(R.drawable.popup_menu_bg);
            popupMenu.setMenuItems(getPopupMenuItems());
            popupMenu.show(anchor);
        }
    }

    public void showPopupMenu(View anchor, boolean useRightMargin) {
        if (anchor == null) {
            return;
        }
        // Same flow as showPopupMenu(View), but it uses the boolean-keyed item list and passes
        // true as the extra BribeNixPopupMenu argument.
        if (getPopupMenuItems(useRightMargin) != null && getPopupMenuItems(useRightMargin).size() != 0) {
            popupMenu = new BribeNixPopupMenu(this, this, getPopupWidth(),
                getResources().getDimensionPixelSize(R.dimen.popup_height),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_padding), true);
            popupMenu.setBackground(R.drawable.popup_menu_bg);
            popupMenu.setMenuItems(getPopupMenuItems(useRightMargin));
            popupMenu.show(anchor);
        }
    }

    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems(boolean useRightMargin) {
        return null;
    }

    public void showDialog(String message, DialogInterface.OnClickListener positiveListener,
                              DialogInterface.OnClickListener negativeListener) {
        // A null message shows nothing and leaves any current dialog in place.
        if (message == null) {
            return;
        }

        // Only one dialog is kept: a showing one is dismissed before its reference is overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        // Without a negative listener the dialog has only the OK button.
        if (negativeListener != null) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    public void showDialog(View view, DialogInterface.OnClickListener positiveListener,
                              DialogInterface.OnClickListener negativeListener) {
        if (view == null) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only during show(), so the lookup comes after it. This
        // gives key navigation a starting point on OK.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.requestFocus();
    }

    public void showDialog(String message, int positiveStringId, int negativeStringId, DialogInterface.OnClickListener positiveListener,
                              DialogInterface.OnClickListener negativeListener) {
        if (message == null) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Passing -1 for either string id selects the platform OK or Cancel label. For example,
        // positiveStringId -1 with a real negativeStringId yields OK plus the custom negative
        // text.
        builder.setPositiveButton(positiveStringId == -1 ? android.R.string.ok : positiveStringId, positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(negativeStringId == -1 ? android.R.string.cancel : negativeStringId, negativeListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    public final String getTrimmedText(EditText editText) {
        // A null EditText throws, and a null Editable yields an empty string. Otherwise
        // surrounding whitespace is removed, so "  hi " becomes "hi".
        if (editText == null) {
            throw new IllegalArgumentException("EditText not initialized!");
        } else if (editText.getText() == null) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }
}
