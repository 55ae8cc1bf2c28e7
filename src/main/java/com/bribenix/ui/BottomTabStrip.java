/*
 * Builds a bottom tab bar that is bound to a ViewPager. setViewPager checks that the pager has an
 * adapter, registers pageListener, and calls populateTabs, which reads viewPager to build three
 * equal-width icon tabs. Tapping a tab jumps the pager to that page. Page changes come back
 * through PageChangeDispatcher, which updates selectedPosition, restyles the tabs and forwards the
 * event to an optional external listener. selectedPosition survives state save and restore through
 * SavedState.
 */
package com.bribenix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bribenix.chat.R;
import com.bribenix.utils.Utils;

import java.util.Locale;

public class BottomTabStrip extends LinearLayout {
    public int tabHeight;
    /**
     * A single dispatcher instance; setViewPager registers it with the pager.
     */
    public final PageChangeDispatcher pageListener = new PageChangeDispatcher();
    /**
     * Index of the highlighted tab; updateTabStyles compares each child index against it.
     */
    public int selectedPosition = 0;
    public int textSize;
    public int inactiveColor;
    public int activeColor;
    public ViewPager viewPager;
    public Paint paint;
    public Locale locale;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * When false, the dispatcher drops every pager callback, so there is no restyling and nothing
     * is forwarded.
     */
    public boolean listenerEnabled = true;
    /**
     * When true, updateTabStyles upper-cases the tab labels.
     */
    public boolean allCaps = true;
    public Typeface typeface = null;
    /**
     * Set by populateTabs; limits how many children updateTabStyles visits.
     */
    public int tabCount;
    public BottomTabStrip(Context context) {
        this(context, null);
    }

    public BottomTabStrip(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public BottomTabStrip(Context context, AttributeSet attributeSet, int defSytle){
        super(context, attributeSet,defSytle);
        // Clears the layout's skip-drawing flag so that invalidate() calls lead to a draw pass for
        // this view.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BottomTabStrip);
        // Tab height comes only from resources and has no attribute override; onMeasure forces it.
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        textSize =getResources().getDimensionPixelSize(R.dimen.tab_text_size);
        // Each style value first takes its resource default and is then replaced by the styled
        // attribute at the given index when the layout sets it.
        textSize = a.getDimensionPixelSize(10, textSize);
        inactiveColor = getResources().getColor(R.color.text_color_primary_bribenix);
        inactiveColor = a.getColor(8, inactiveColor);
        activeColor = getResources().getColor(R.color.bribenix_primary_color);
        activeColor = a.getColor(9, activeColor);
        // The TypedArray must be recycled once all values are read.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStrokeWidth(0);
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
        setBackgroundResource(android.R.color.white);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly tabHeight, whatever the parent asks for; the width spec
        // passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires that the state came from onSaveInstanceState below.
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.selectedPosition = ss.selectedPosition;
        // Only the index is restored; tab styling is not reapplied here.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedPosition = this.selectedPosition;
        return ss;
    }

    /**
     * This listener receives callbacks after the strip's own handling, and only while
     * listenerEnabled is true.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
        this.pageChangeListener = listener;
    }

    /**
     * The field is assigned before the adapter check, so it stays set even if the check throws.
     */
    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        if(viewPager.getAdapter() == null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The listener is registered before the tabs are built, and populateTabs depends on
        // viewPager already being set.
        viewPager.addOnPageChangeListener(pageListener);
        this.populateTabs();
    }

    /**
     * Restyles the first tabCount children. A plain TextView tab gets size, weight and colour. A
     * RelativeLayout tab gets its icon's selected state and its label's weight and colour.
     */
    public final void updateTabStyles(){
        for(int i = 0; i < tabCount; i++){
            View v = getChildAt(i);
            if(v instanceof TextView) {
                TextView tab = (TextView)v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if(this.selectedPosition == i) {
                    tab.setTypeface(typeface, Typeface.BOLD);
                    tab.setTextColor(activeColor);
                }else{
                    tab.setTypeface(typeface, Typeface.NORMAL);
                    tab.setTextColor(inactiveColor);
                }

                if(this.allCaps){
                    // Below API 14, setAllCaps is unavailable, so the text itself is replaced with
                    // an upper-cased copy using the strip's locale.
                    if(Build.VERSION.SDK_INT >= 14){
                        tab.setAllCaps(true);
                    }else{
                        String text = tab.getText().toString();
                        tab.setText(text.toUpperCase(locale));
                    }
                }
            }else if(v instanceof RelativeLayout){
                RelativeLayout tab = (RelativeLayout)v;
                TextView label = null;
                ImageView icon = null;
                // One child is read as an icon only; two children are read as label then icon. Any
                // other child count leaves both null, and the tab is not styled.
                if(tab.getChildCount() == 1){
                  icon = (ImageView)tab.getChildAt(0);
                }else if (tab.getChildCount() == 2){
                    label = (TextView)tab.getChildAt(0);
                    icon = (ImageView)tab.getChildAt(1);
                }

                if(this.selectedPosition == i) {
                    if(icon != null){
                        // This toggles the icon's selected state, which a state-list drawable can
                        // react to.
                        icon.setSelected(true);
                    }

                    if(label != null) {
                        label.setTypeface(typeface, Typeface.BOLD);
                        label.setTextColor(activeColor);
                    }
                }else{
                    if(icon != null) {
                        icon.setSelected(false);
                    }

                    if(label != null) {
                        label.setTypeface(typeface, Typeface.NORMAL);
                        label.setTextColor(inactiveColor);
                    }
                }

                if(this.allCaps) {
                    if (Build.VERSION.SDK_INT >= 14) {
                       if(label != null) {
                           label.setAllCaps(true);
                       }
                    } else {
                        if(label != null) {
                            String text = label.getText().toString();
                            label.setText(text.toUpperCase(locale));
                        }
                    }
                }
            }
        }
    }

    public void populateTabs(){
        // Clearing first means repeated calls rebuild the tabs instead of appending duplicates.
        this.removeAllViews();
        // The tab count is fixed at 3, regardless of how many pages the adapter has.
        tabCount = 3;

        for(int i =0; i < tabCount; i++){
            // An adapter that does not provide icons gets -1, which leaves each tab as an empty
            // but still clickable container.
            if(viewPager.getAdapter() instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider)viewPager.getAdapter()).getTabIcon(i));
            }else{
                // not support this type of viewpager
                addIconTab(i, -1);
            }
        }
        updateTabStyles();
        // This is a one-shot listener: after the next layout it syncs selectedPosition with the
        // pager's current item and then removes itself. It does not call updateTabStyles.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean, only the older removal method name exists.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    BottomTabStrip.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    BottomTabStrip.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                selectedPosition = BottomTabStrip.this.viewPager.getCurrentItem();
            }
        });
    }

    public final void addIconTab(final int position, final int resId) {
        RelativeLayout container = new  RelativeLayout(getContext());
        // -1 is the no-icon value; in that case no ImageView is added.
        if(resId != -1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView imageButton = new ImageView(getContext());
            // Only positions 0 to 2 get a fixed id, so other code can look those icons up.
            if (position == 0) {
                imageButton.setId(R.id.tab_left);
            } else if (position == 1) {
                imageButton.setId(R.id.tab_middle);
            } else if (position == 2) {
                imageButton.setId(R.id.tab_right);
            }
            imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageButton.setImageResource(resId);
            container.addView(imageButton, lp);
        }
        addTabView(position,container);
    }

    public final void addTabView(final int position, View tabView){
            tabView.setFocusable(true);
            tabView.setBackground(Utils.getDrawable(getContext(), 46));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false jumps straight to the page without a smooth scroll.
                    BottomTabStrip.this.viewPager.setCurrentItem(position, false);
                }
            });
            // A zero width with weight 1 gives each tab an equal share of the strip's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;

            // The tab is inserted at its own index, so the child order matches the page order.
            this.addView(tabView, position, lp);
    }

    /**
     * Stores selectedPosition after the parent's state. writeToParcel and the Parcel constructor
     * must read and write the fields in the same order.
     */
    public static class SavedState extends BaseSavedState {
        public int selectedPosition;

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.selectedPosition);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.selectedPosition = in.readInt();
        }
    }



    public class PageChangeDispatcher implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if(!BottomTabStrip.this.listenerEnabled){
                return;
            }

            if(pageChangeListener != null){
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(!BottomTabStrip.this.listenerEnabled){
                return;
            }

            // During a drag, the index follows the page position the pager reports, but the tabs
            // are not restyled until onPageSelected.
            selectedPosition = position;
            invalidate();

            if(pageChangeListener != null){
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if(!BottomTabStrip.this.listenerEnabled){
                return;
            }

            // The index is updated before restyling, so updateTabStyles highlights the new page.
            selectedPosition = position;
            BottomTabStrip.this.updateTabStyles();

            if(pageChangeListener != null){
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface TabIconProvider{
        int getTabIcon(int position);
    }
}
