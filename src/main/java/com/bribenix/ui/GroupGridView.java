/*
 * Makes a GridView measure its full content height when its layout height is WRAP_CONTENT, rather
 * than the default wrap behaviour.
 */
package com.bribenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class GroupGridView extends GridView {
    public GroupGridView(Context context) {
        super(context);
    }

    public GroupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            // MeasureSpec packs its mode into the top two bits, so Integer.MAX_VALUE >> 1 is close
            // to the largest size that fits. The AT_MOST mode lets the grid report the height of
            // all its rows.
            int wrapContentHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, wrapContentHeightSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
