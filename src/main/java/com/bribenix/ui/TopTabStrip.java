/*
 * Builds one TextView tab per adapter page and keeps their styling in step with the ViewPager.
 * setViewPager registers the inner dispatcher on the pager, reads the current page and builds the
 * tabs. The dispatcher then updates selectedPosition and restyles the tabs on every page
 * selection, before passing each event on to pageChangeListener. A tap only moves the pager, and
 * the restyling follows from the page selection it causes, so the pager stays the single source of
 * the selected index.
 */
package com.bribenix.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribenix.chat.R;

/**
 * Row of equal-width text tabs, one per page of a ViewPager, labelled with the adapter's page
 * titles. It sits on the title bar: the selected tab is bold white, the others normal translucent
 * white; tapping a tab shows its page. Page events are forwarded to an optional external listener.
 */
public class TopTabStrip extends LinearLayout {
    /**
     * Index of the bold tab; set from the pager in setViewPager and on each onPageSelected.
     */
    public int selectedPosition = 0;
    /**
     * Holds pixels, which is why updateTabStyles applies it with COMPLEX_UNIT_PX rather than as
     * sp.
     */
    public int textSize;
    public int inactiveColor;
    public int activeColor;
    public ViewPager viewPager;
    /**
     * May stay null; every dispatcher method checks it before forwarding.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public final PageChangeDispatcher pageListener = new PageChangeDispatcher();

    public TopTabStrip(Context context) {
        this(context, null);
    }

    public TopTabStrip(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TopTabStrip(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setOrientation(HORIZONTAL);
        textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        inactiveColor = getResources().getColor(R.color.text_color_on_primary_inactive);
        activeColor = getResources().getColor(R.color.text_color_on_primary);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The pager must already have an adapter. The tabs are built from it once; the strip then
     * follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager.addOnPageChangeListener(pageListener);
        // Read before building, so the first styling marks the page the pager already shows.
        selectedPosition = viewPager.getCurrentItem();
        populateTabs();
    }

    public void populateTabs() {
        // Clears the old tabs so a rebuild replaces them instead of appending a second row.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy for the click listener; each tab keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title still yields a tab, empty but taking its share of the width.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row evenly: three tabs in a 900-pixel strip
            // without padding get 300 pixels each.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(tab, i, lp);
        }
        updateTabStyles();
    }

    public void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The selected state is set as well, so the tab's state-dependent drawing follows the
            // same index.
            tab.setSelected(i == selectedPosition);
            if (i == selectedPosition) {
                tab.setTypeface(null, Typeface.BOLD);
                tab.setTextColor(activeColor);
            } else {
                tab.setTypeface(null, Typeface.NORMAL);
                tab.setTextColor(inactiveColor);
            }
        }
    }

    public class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles before forwarding, so the external listener sees the strip already on the
            // new page.
            selectedPosition = position;
            updateTabStyles();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
