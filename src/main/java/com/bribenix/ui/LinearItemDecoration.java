/*
 * Adds a gap after every RecyclerView item except the last and draws a themed divider drawable in
 * it. The divider comes from the drawable_list_divider theme attribute. When that attribute is
 * absent, a fixed spacing is used instead and nothing is drawn. The orientation decides whether
 * the gap goes below or to the right of each item. The adapter passed in is used only to find the
 * last position.
 */
package com.bribenix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{R.attr.drawable_list_divider};

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private Drawable mDivider;
    private int mOrientation;
    private int mSpacing;
    private RecyclerView.Adapter mAdapter;

    public LinearItemDecoration(Context context, int orientation, int spacing, RecyclerView.Adapter adapter) {
        // The attribute array is recycled right after reading. getDrawable returns null when the
        // theme does not set the attribute, and that switches the class to spacing mode.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mSpacing = spacing;
        mAdapter = adapter;
        setOrientation(orientation);
    }

    /**
     * Any value other than the two list constants throws, so mOrientation always holds one of
     * them.
     */
    public void setOrientation(int orientation) {
        if(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no divider, drawing falls back to the base class and only the spacing from
        // getItemOffsets remains.
        if(mDivider != null) {
            if(mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        } else {
            super.onDraw(c, parent, state);
        }
    }

    /**
     * The loop covers every attached child, including the last item, which gets no gap from
     * getItemOffsets.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin. For example, a bottom of
            // 300, a margin of 8 and a 2 px divider draw from 308 to 310, across the parent's
            // width minus its horizontal padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors drawVertical, with the divider placed just right of the child's right
            // margin and spanning the parent's height minus its vertical padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, position 4 gets no gap. getChildAdapterPosition can return -1 for a view
        // with no adapter position, which matches the last position only when the adapter is
        // empty.
        int position = parent.getChildAdapterPosition(view);
        if(position == mAdapter.getItemCount() - 1) {
            // bottom item need no offset
            outRect.set(0, 0, 0, 0);
            return;
        }

        // When a divider exists, its intrinsic size sets the gap and mSpacing is ignored.
        if(mDivider != null) {
            if(mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        } else {
            if(mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mSpacing);
            } else {
                outRect.set(0, 0, mSpacing, 0);
            }
        }
    }
}
