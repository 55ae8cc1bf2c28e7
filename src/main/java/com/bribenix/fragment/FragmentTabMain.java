/*
 * Top-level tab hosting a swipeable ViewPager with two child pages, the BribeNix page at position
 * 0 and contacts at position 1, plus a top tab strip bound to the pager. The inner adapter fills
 * the outer title, icon and fragment lists in its constructor, and getCount, getItem and
 * getPageTitle read them by position. The menu button is forwarded to whichever page is current,
 * while the right button opens multi-search.
 */
package com.bribenix.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribenix.activity.SearchMultipleActivity;
import com.bribenix.chat.R;
import com.bribenix.ui.AppViewPager;
import com.bribenix.ui.TopTabStrip;

import java.util.ArrayList;

public class FragmentTabMain extends FragmentTabBase implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    private static final String TAG = "FragmentTabMain";

    private static final int TAB_CHAT = 0;
    private static final int TAB_CONTACTS = 1;
    private static final int TAB_COUNT = 2;

    private AppViewPager mPager;
    private TopTabStrip mTopTabs;
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Page shown first when the view is built; index 0 is the BribeNix page.
     */
    private int mCurrentPage = TAB_CHAT;
    private ArrayList<Integer> mFragmentTitle = new ArrayList<Integer>();
    private ArrayList<Integer> mFragmentIcon = new ArrayList<Integer>();
    /**
     * Filled only by the adapter constructor; index order here is page order in the pager.
     */
    private ArrayList<FragmentTabBase2> mFragments = new ArrayList<FragmentTabBase2>();

    public static FragmentTabMain newInstance() {
        Log.d(TAG, "newInstance");
        return new FragmentTabMain();
    }

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_main, null);
        initView();
        return mRoot;
    }

    private void initView() {
        mPager = mRoot.findViewById(R.id.chat_pager);
        mPager.setSwipeEnabled(true);

        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Keeps count minus one pages off screen, which with two pages means both stay alive while
        // swiping between them.
        mPager.setOffscreenPageLimit(mPagerAdapter.getCount()-1);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPager.setAdapter(mPagerAdapter);

        mTopTabs = (TopTabStrip)mRoot.findViewById(R.id.top_tabs);
        mTopTabs.setPageChangeListener(this);
        mTopTabs.setViewPager(mPager);
        mPager.setCurrentItem(mCurrentPage);
        mPager.setFocusable(false);
        mPager.setFocusableInTouchMode(false);

        View view = mRoot.findViewById(R.id.buttons);
        view.findViewById(R.id.menu_btn).setOnClickListener(this::onClick);
        view.findViewById(R.id.right_btn).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.menu_btn:
            onMenuBtnClicked(view);
            break;
        case R.id.right_btn:
            onRightBtnClicked();
            break;
        }
    }

    @Override
    protected void onSelected() {
    }

    private void onRightBtnClicked() {
        if (getActivity() != null) {
            SearchMultipleActivity.start(getActivity());
        }
    }

    private void onMenuBtnClicked(View view) {
        if (mPager == null || mPagerAdapter == null) {
            return;
        }
        int index = mPager.getCurrentItem();
        // getItem returns the stored instance, not a new one, so the click reaches the live page;
        // an out-of-range index yields null and is ignored.
        FragmentTabBase2 fragment = (FragmentTabBase2)mPagerAdapter.getItem(index);
        if (fragment != null) {
            fragment.onMenuBtnClicked(view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }
    @Override
    public void onPageSelected(int position) {
        // Do nothing
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            Resources res = getResources();
            // -1 marks a page without a title, which gets an empty string.
            if(mFragmentTitle.get(position) != -1) {
                return res.getString(mFragmentTitle.get(position));
            }
            return "";
        }


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // The lists are cleared first so building a new adapter, as each new view does, does
            // not append a second set of pages.
            mFragmentTitle.clear();
            mFragmentIcon.clear();
            mFragments.clear();

            mFragmentTitle.add(R.string.tab_title_bribenix);
            mFragmentIcon.add(-1);
            mFragments.add(FragmentTabBribeNix.newInstance());

            mFragmentTitle.add(R.string.tab_title_contacts);
            mFragmentIcon.add(-1);
            mFragments.add(FragmentTabContacts.newInstance());
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if(position >= 0 && position < mFragments.size())
                return mFragments.get(position);
            return null;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no page state, so this adapter restores no pages from a saved
            // bundle.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data set change, so
            // its pages are rebuilt instead of reused.
            return POSITION_NONE;
        }
    }

}
