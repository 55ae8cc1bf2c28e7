/*
 * Base activity that sets up the title bar, shows popup menus and gives subclasses toast and text
 * helpers. A subclass overrides getMenuItems or getContextMenuItems; the defaults return null,
 * which makes the show methods return without a popup. The activity itself is the popup's
 * listener: onMenuSelected dismisses the popup, so overrides call super first and then act on the
 * index. mMenuIndex is left for subclasses to fill in step with their menu items.
 */
package com.bribenix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

public class BribeNixBaseActivity extends AppCompatActivity
        implements BribeNixPopupMenu.OnMenuSelectedListener {
    protected View mTitleBar;
    protected BribeNixPopupMenu mPopMenu;
    /**
     * Maps a popup position to a subclass operation id; it is never filled here.
     */
    protected ArrayList<Integer> mMenuIndex;

    /**
     * Needs a content view with title_bar holding title, left and right views, so call it after
     * setContentView.
     */
    protected void setupTitle(String title, boolean showBack, boolean showMenu) {
        mTitleBar = findViewById(R.id.title_bar);
        TextView titleTv = mTitleBar.findViewById(R.id.title);
        titleTv.setText(title);
        View back = mTitleBar.findViewById(R.id.left);
        View menu = mTitleBar.findViewById(R.id.right);
        // INVISIBLE rather than GONE, so a hidden button still takes its space in the bar.
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        menu.setVisibility(showMenu ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    @Override
    public void onMenuSelected(boolean cancel, int index) {
        // Null if no popup was ever shown.
        if (null != mPopMenu) {
            mPopMenu.dismiss();
        }
    }

    @Override
    public void onMenuDismiss() {

    }

    /**
     * Overridable; the default reuses the same dimension that is passed as the popup's height.
     */
    protected int getPopupMenuWidth() {
        return BribenixApp.getInstance().getResources().getDimensionPixelSize(R.dimen.popup_menu_size);
    }

    protected void showPopupMenu(View parent) {
        if (null == parent) {
            return;
        }
        ArrayList<BribeNixPopupMenu.MenuItem> menuItems = getMenuItems();
        if (null == menuItems || 0 == menuItems.size()) {
            return;
        }
        mPopMenu = new BribeNixPopupMenu(this, this,
                getPopupMenuWidth(),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_size),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_padding));
        mPopMenu.setBackground(R.drawable.popup_menu_bg);
        // getMenuItems runs a second time here, so overrides must return the same entries on each
        // call and reset any state they fill.
        mPopMenu.setMenuItems(getMenuItems());
        mPopMenu.show(parent);
    }

    protected void showContextPopupMenu(View parent, boolean selfMsg) {
        if (null == parent) {
            return;
        }
        ArrayList<BribeNixPopupMenu.MenuItem> menuItems = getContextMenuItems(selfMsg);
        if (null == menuItems || 0 == menuItems.size()) {
            return;
        }
        // Same steps as showPopupMenu, with items from getContextMenuItems(selfMsg) and an extra
        // true flag passed to the constructor.
        mPopMenu = new BribeNixPopupMenu(this, this,
                getPopupMenuWidth(),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_size),
                getResources().getDimensionPixelSize(R.dimen.popup_menu_padding), true);
        mPopMenu.setBackground(R.drawable.popup_menu_bg);
        mPopMenu.setMenuItems(getContextMenuItems(selfMsg));
        mPopMenu.show(parent);
    }

    protected ArrayList<BribeNixPopupMenu.MenuItem> getContextMenuItems(boolean selfMsg) {
        return null;
    }

    protected ArrayList<BribeNixPopupMenu.MenuItem> getMenuItems() {
        return null;
    }

    /**
     * All four toast helpers end in showToast; the int forms resolve the string id first.
     */
    protected final void showShortToast(int stringId) {
        showToast(getString(stringId), true);
    }

    protected final void showShortToast(String info) {
        showToast(info, true);
    }

    protected final void showLongToast(int stringId) {
        showLongToast(getString(stringId));
    }

    protected final void showLongToast(String info) {
        showToast(info, false);
    }

    private void showToast(String info, boolean isShort) {
        Toast.makeText(this, info, isShort ? Toast.LENGTH_SHORT :
                Toast.LENGTH_LONG).show();
    }

    /**
     * Throws on a null field, returns an empty string for null text, and otherwise returns the
     * trimmed text, e.g. "  hi " becomes "hi".
     */
    protected final String getTrimText(EditText editText) {
        if (null == editText) {
            throw new IllegalArgumentException("EditText not initialized!");
        } else if (null == editText.getText()) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }
}
