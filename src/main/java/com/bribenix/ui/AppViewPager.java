/*
 * Wraps ViewPager with two independent switches. swipeEnabled gates touch handling, so user drags
 * can be blocked. scrollEnabled gates every scrollTo call, including the pager's own page
 * positioning.
 */
package com.bribenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AppViewPager extends ViewPager {
    public boolean scrollEnabled = true;
    public boolean swipeEnabled = true;
    public AppViewPager(Context context) {
        super(context);
    }

    public AppViewPager(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is off, returning false means the pager never takes the gesture away from
        // its children.
        if(swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the event unconsumed, so it goes back up to the parent and
        // no drag starts.
        if(swipeEnabled) {
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public void scrollTo(int x , int y){
        // When scrolling is off, the request is dropped entirely, so the scroll offset stays where
        // it was.
        if(scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    public void setSwipeEnabled(boolean isSwipeEnabled){
        this.swipeEnabled = isSwipeEnabled;
    }

    public void setScrollEnabled(boolean isScrollEnabled){
        this.scrollEnabled = isScrollEnabled;
    }
}
