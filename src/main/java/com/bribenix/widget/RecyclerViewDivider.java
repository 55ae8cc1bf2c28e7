/*
 * Reserves space after qualifying items in getItemOffsets and paints the line into that same space
 * in onDraw. Both methods decide through hasDivider, so gaps and lines follow the same rule.
 */
package com.bribenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws a line of the given colour and thickness (pixels) after every item of a list, except after
 * the last item and after the adapter positions in the exclude list (e.g. a header at 0). A
 * vertical list gets horizontal lines below its items, a horizontal list vertical lines to their
 * right.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mHeight;
    /**
     * Null means no positions are excluded.
     */
    private final List<Integer> mExcludeList;
    /**
     * Only its item count is used, to recognise the last item.
     */
    private final RecyclerView.Adapter<?> mAdapter;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewDivider(Context context, int orientation, int color, int height,
                               List<Integer> excludeList, RecyclerView.Adapter<?> adapter) {
        mOrientation = orientation;
        mHeight = height;
        mExcludeList = excludeList;
        mAdapter = adapter;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(int position) {
        // NO_POSITION comes for views without a current adapter position; with 5 items, positions
        // 0 to 3 get a line and 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount() - 1) {
            return false;
        }
        // The int is boxed, so List.contains compares Integer values.
        return mExcludeList == null || !mExcludeList.contains(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent.getChildAdapterPosition(view))) {
            // Zero offsets, so no gap is left where no line is drawn.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The gap goes below each item in a vertical list and to its right in a horizontal
            // one.
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, where the offset from getItemOffsets
                // begins.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the parent's width inside its horizontal padding.
                canvas.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // Spans the parent's height inside its vertical padding.
                canvas.drawRect(left, parent.getPaddingTop(),
                        left + mHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
