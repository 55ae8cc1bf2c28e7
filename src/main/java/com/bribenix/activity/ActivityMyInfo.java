/*
 * Shows the user's own profile as two swipeable tabs, a basic-info page and a dynamic-info page,
 * in a ViewPager with a tab strip above it. The inner adapter fills the activity's parallel title,
 * type and fragment lists when it is constructed, so initViews must build it before it reads the
 * page count. The tab strip passes page changes back to the activity, which shows the menu button
 * only on the second tab.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribenix.base.BaseDelegateFragment;
import com.bribenix.chat.R;
import com.bribenix.fragment.FragmentTabBasicInfo;
import com.bribenix.fragment.FragmentTabDynamicInfo;
import com.bribenix.ui.AppViewPager;
import com.bribenix.ui.TopTabStrip;

import java.util.ArrayList;

public class ActivityMyInfo extends BribeNixBaseDelegateActivity implements ViewPager.OnPageChangeListener {
    public AppViewPager pager;
    public TopTabStrip tabStrip;
    public View menuButton;

    public int currentIndex = 0;
    /**
     * These three lists are parallel and indexed by page position, and the adapter keeps them the
     * same length. A title id of -1 would give an empty tab title.
     */
    public ArrayList<Integer> titleResIds = new ArrayList<>();
    public ArrayList<Integer> tabTypes = new ArrayList<>();
    public ArrayList<BaseDelegateFragment> fragments = new ArrayList<>();

    public TabPagerAdapter pagerAdapter;

    /**
     * A null context is ignored and no activity is started.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ActivityMyInfo.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initViews();
    }

    public final void initViews() {
        pager = findViewById(R.id.info_pager);
        pager.setSwipeEnabled(true);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // With two pages the limit is 2 - 1 = 1, so both fragments stay alive and neither is
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setAdapter(pagerAdapter);

        tabStrip = findViewById(R.id.top_tabs);
        // The activity is registered as the page listener on the strip rather than on the pager,
        // so page selections reach onPageSelected through the strip.
        tabStrip.setPageChangeListener(this);
        tabStrip.setViewPager(pager);

        pager.setCurrentItem(currentIndex);

        pager.setFocusable(false);
        pager.setFocusableInTouchMode(false);

        menuButton = findViewById(R.id.menu_btn);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Index 1 is the dynamic-info page, which the adapter adds second. On index 0 the button
        // is GONE and takes no space.
        menuButton.setVisibility(1 == i ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Clearing first stops the lists from gaining duplicate entries if another adapter is
            // built over the same activity.
            titleResIds.clear();
            tabTypes.clear();
            fragments.clear();

            titleResIds.add(R.string.tab_basic_info);
            tabTypes.add(-1);
            fragments.add(FragmentTabBasicInfo.newInstance());
            titleResIds.add(R.string.tab_dynamic_info);
            tabTypes.add(-1);
            fragments.add(FragmentTabDynamicInfo.newInstance());
        }

        // page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // item position: pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titleResIds.get(position) != -1 ? getResources().getString(titleResIds.get(position)) : "";
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            // A position outside the fragment list returns null instead of throwing.
            if (position < 0 || position >= fragments.size()) {
                return null;
            }

            return fragments.get(position);
        }

        // saved state
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
