/*
 * Shows a list of icon-and-label menu rows in a PopupWindow whose size is computed from the items
 * given. The constructor inflates the layout, sends row clicks and dismissals to an
 * OnMenuSelectedListener, and works out a horizontal offset for context-menu placement.
 * setMenuItems has to run before show. It adds the items to the adapter, sets the popup height
 * from the item count and the width from the longest label, then attaches the adapter. show places
 * the popup below an anchor view, shifted by that offset in context mode, and each selection
 * reports the row position together with the mode flag.
 */
package com.bribenix.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;

import java.util.ArrayList;

public class BribeNixPopupMenu {
    private PopupWindow mPopup;
    private View mWrapper;
    private ListView mMenuList;
    private AdapterArrayList mMenuAdapter;
    private OnMenuSelectedListener mListener;
    private Context mContext;
    /**
     * Chooses where show places the popup, and is passed back with every selection so one listener
     * can serve both modes.
     */
    private boolean mIsContextMenu;
    private int mXOffset;      // horizontal offset used when shown as context menu

    public BribeNixPopupMenu(Context context, OnMenuSelectedListener l, int width, int height, int padding) {
        this(context, l, width, height, padding, false);
    }

    /**
     * width and height are only the starting popup size, because setMenuItems replaces both.
     */
    public BribeNixPopupMenu(Context context, OnMenuSelectedListener l, int width, int height, int padding, boolean isContextMenu) {
        this.mIsContextMenu = isContextMenu;
        mContext = context;
        mListener = l;

        View view = LayoutInflater.from(context).inflate(R.layout.bribenix_popup_menu, null);
        mWrapper = view.findViewById(R.id.wrapper);
        RelativeLayout.LayoutParams wrapper_param = (RelativeLayout.LayoutParams) mWrapper.getLayoutParams();

        mMenuList = (ListView) view.findViewById(R.id.menu_list);
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                if(null != mListener) {
                    // position is the row index in the adapter, so it matches the order of the
                    // list given to setMenuItems.
                    mListener.onMenuSelected(mIsContextMenu ,position);
                }
            }
        });
        // The popup is focusable, so it takes key and touch focus while open.
        mPopup = new PopupWindow(view, width, height, true);
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // A non-null background drawable is what lets the popup close on an outside touch or the
        // back key on older platform versions.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        // Runs however the popup closes, including through dismiss() below.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null != mListener) {
                    mListener.onMenuDismiss();
                }
            }
        });

        mMenuAdapter = new AdapterArrayList(mContext, R.layout.bribenix_popup_menu_item);
        mMenuAdapter.setResId(R.id.item_icon, R.id.item_name);

        // The offset comes from the width passed in here, not from the width set later by
        // setMenuItems. For example, a 1080 px screen with a 600 px width gives (1080 - 600) / 2 =
        // 240.
        mXOffset = (mContext.getResources().getDisplayMetrics().widthPixels - width) / 2;
    }

    /**
     * Uses the popup_width and popup_height dimensions, zero padding, and drop-down (non-context)
     * mode.
     */
    public BribeNixPopupMenu(Context context, OnMenuSelectedListener l) {
        this(context, l, context.getResources().getDimensionPixelSize(R.dimen.popup_width), context.getResources().getDimensionPixelSize(R.dimen.popup_height), 0);
    }

    /**
     * A null or empty list returns early and leaves the size and adapter unchanged. Items are
     * added to whatever the adapter already holds, while the height is computed only from this
     * list.
     */
    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        if(null == menuItems || menuItems.size() == 0) {
            return;
        }

        int itemH = 0;
        // Row height is taken from a dimension that depends on the device model, not measured. If
        // the real rows are taller than this value, the list no longer fits the popup.
        if (BribenixApp.isF21Pro()) {
            itemH = mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_item_height_f21pro);
        } else {
            itemH = mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_item_height_bribenix);
        }
        //adjust wrapper height
        int listHeight = itemH * menuItems.size() + mContext.getResources().getDimensionPixelSize(R.dimen.bribenix_dimen_list_divider_height) * (menuItems.size() - 1);
        // There are n rows and n - 1 dividers. For example, 3 rows of 48 px with a 1 px divider
        // give 48*3 + 1*2 = 146 px, before the wrapper and list padding are added.
        listHeight += (mWrapper.getPaddingTop() + mWrapper.getPaddingBottom());

        //  add list padding into listHeight, PopupWindow.setHeight use outer height
        listHeight += (mMenuList.getPaddingTop() + mMenuList.getPaddingBottom());

        // set menu height
        mPopup.setHeight(listHeight);

        // adjust popup width by longest name
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.bribenix_popup_menu_item, null);
        itemView.getHeight();
        TextView nameTV = (TextView) itemView.findViewById(R.id.item_name);
        // Labels are measured at the row TextView's text size in the default bold typeface. The
        // estimate therefore matches the rows only if the row label is drawn that way.
        float oldSize = nameTV.getTextSize();
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(oldSize);

        float longestTextWidth = 0;
        for(int i = 0; i < menuItems.size(); i++) {
            mMenuAdapter.add(menuItems.get(i));
            // A textResId of -1 means no label, so it counts as zero width; getView hides that
            // TextView in the same case.
            float thisTextWidth = menuItems.get(i).textResId == -1 ? 0 : paint.measureText(mContext.getText(menuItems.get(i).textResId).toString());
            if(thisTextWidth > longestTextWidth) {
                longestTextWidth = thisTextWidth;
            }
        }

        // For example, a 200 px longest label, 16 px horizontal padding and a 10 px extra give 200
        // + 32 + 10 = 242 px, before the wrapper and list padding are added.
        int popupW = (int) (longestTextWidth + mContext.getResources().getDimensionPixelSize(R.dimen.bribenix_list_padding_horizontal) * 2) + mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_extra);

        // add menu_list padding into popupW and wrapper
        popupW += (mWrapper.getPaddingLeft() + mWrapper.getPaddingRight());
        popupW += (mMenuList.getPaddingLeft() + mMenuList.getPaddingRight());

        // The floor is the popup_width dimension, not the width passed to the constructor.
        int minWidth = mContext.getResources().getDimensionPixelSize(R.dimen.popup_width);
        if(popupW < minWidth) {
            // use minimum width
            popupW = minWidth;
        }
        mPopup.setWidth(popupW);

        // The adapter is attached only after all items have been added.
        mMenuList.setAdapter(mMenuAdapter);
    }

    /**
     * Sets the background on the inner wrapper view, not on the PopupWindow.
     */
    public void setBackground(int resId) {
        if(null != mWrapper) {
            mWrapper.setBackgroundResource(resId);
        }
    }

    public void show(View anchor) {
        if(null != mPopup) {
            if(!mIsContextMenu) {
                mPopup.showAsDropDown(anchor);
            } else {
                // In context mode the popup is shifted right by mXOffset and 20 px up, so it
                // overlaps the bottom of the anchor.
                mPopup.showAsDropDown(anchor, mXOffset, -20);
            }
        }
    }

    public void dismiss() {
        if(null != mPopup) {
            // This also fires the dismiss listener, so onMenuDismiss follows.
            mPopup.dismiss();
        }
    }

    /**
     * Binds each MenuItem into a row using the view ids given to setResId.
     */
    private class AdapterArrayList extends ArrayAdapter<MenuItem> {
        private LayoutInflater mInflater;
        private int mLayoutResId;
        private int mIconResId;
        private int mTextResId;

        public AdapterArrayList(Context context, int layoutResId) {
            super(context, layoutResId);
            mLayoutResId = layoutResId;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The constructor calls this right after creating the adapter, so the ids are set before
         * any row is drawn.
         */
        public void setResId(int iconId, int textId) {
            mTextResId = textId;
            mIconResId = iconId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new row.
            View listItemView = mInflater.inflate(mLayoutResId, null);

            ImageView img = (ImageView)listItemView.findViewById(mIconResId);
            // An iconResId of -1 makes the icon GONE, and the label takes up its space.
            if(getItem(position).iconResId != -1) {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(getItem(position).iconResId);
            } else {
                img.setVisibility(View.GONE);
            }

            TextView name = (TextView)listItemView.findViewById(mTextResId);
            if(getItem(position).textResId != -1) {
                name.setVisibility(View.VISIBLE);
                name.setText(getItem(position).textResId);
            } else {
                name.setVisibility(View.GONE);
            }
            return listItemView;
        }
    }

    /**
     * Pairs an icon resource id with a label resource id, where -1 in either field leaves that
     * part out of the row.
     */
    public static class MenuItem {
        int iconResId;
        int textResId;

        public MenuItem(int icon, int text) {
            iconResId = icon;
            textResId = text;
        }
    }

    /**
     * onMenuSelected receives the mode flag and the row index, and onMenuDismiss is called on
     * every close.
     */
    public interface OnMenuSelectedListener {
        void onMenuSelected(boolean isContextMenu, int index);
        void onMenuDismiss();
    }
}
