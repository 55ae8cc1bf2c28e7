/*
 * ListView that reveals a footer and asks a listener for more data when the user scrolls to the
 * end. The footer is hidden by a negative top padding equal to its height, animated to zero when
 * loading starts and back when it ends. isLoadingMore blocks further triggers until endLoadMore is
 * called. The footer and scroll listener are set up in the constructor taking an AttributeSet, the
 * one used for layout inflation.
 */
package com.sellevia.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribenix.chat.R;

public class LoadMoreListView extends ListView
        implements AbsListView.OnScrollListener, ValueAnimator.AnimatorUpdateListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View mFooterView;
    private int mFooterViewHeight;
    private boolean isLoadingMore;
    private OnLoadMoreListener mListener;

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFooterView();
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mListener = listener;
    }

    /**
     * The flag is set before the listener runs, so a listener that calls endLoadMore at once still
     * hides the footer.
     */
    public void startLoadMore() {
        footerViewAnimate(0);
        this.isLoadingMore = true;
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    public void endLoadMore() {
        // Does nothing unless loading, so extra calls have no effect.
        if (this.isLoadingMore) {
            footerViewAnimate(-this.mFooterViewHeight);
            this.isLoadingMore = false;
        }
    }

    private void initFooterView() {
        mFooterView = View.inflate(getContext(), R.layout.listview_footer, null);
        addFooterView(mFooterView);
        // Measures with an unspecified size to get the natural height; e.g. a 120 px footer gets a
        // top padding of -120, which hides it.
        mFooterView.measure(0, 0);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
    }

    private void footerViewAnimate(int currentPaddingTop) {
        ValueAnimator va =
                ValueAnimator.ofInt(mFooterView.getPaddingTop(), currentPaddingTop);
        va.setDuration(128);
        va.addUpdateListener(this);
        va.start();
    }

    // ValueAnimator.AnimatorUpdateListener
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        mFooterView.setPadding(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
        // While loading, keeps the last row, which is the footer, selected so it stays in view as
        // it grows.
        if (isLoadingMore && getCount() > 1) {
            setSelection(getCount() - (isLoadingMore ? 1 : 2));
        }
    }

    // OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // E.g. 10 rows plus the footer give a count of 11, so loading starts once position 10 is
        // the last visible one.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                && getLastVisiblePosition() == getCount() - 1
                && !isLoadingMore) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
