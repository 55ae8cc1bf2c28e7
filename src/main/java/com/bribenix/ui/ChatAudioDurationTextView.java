/*
 * Sizes a voice-message label so that its width grows with the audio length. setText(long) stores
 * the duration and formats the label. onMeasure then takes the larger of a logarithmic share of
 * the available bubble width and the width the text needs.
 */
package com.bribenix.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;

public class ChatAudioDurationTextView extends AppCompatTextView {
    public long duration = 0;
    public ChatAudioDurationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ChatAudioDurationTextView(Context context) {
        super(context);
    }

    public ChatAudioDurationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = getText();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        int dynamicWidth = (int) Math.ceil(paint.measureText(cs, 0, cs.length()));

        int startPadding = getPaddingStart();
        int endPadding = getPaddingEnd();
        // A value of -1 means no app-wide width is set, so the dimension resource is used instead.
        int maxSize = BribenixApp.getInstance().chatMessageWidth;
        if (maxSize == -1) {
            maxSize = getResources().getDimensionPixelSize(R.dimen.chat_message_max_width);
        }

        // The parent's horizontal padding and the audio view width are removed from the available
        // width.
        ViewGroup parent = (ViewGroup)this.getParent();
        int size = 0;
        if(parent != null){
            size += parent.getPaddingStart();
            size += parent.getPaddingEnd();
        }
        size += getResources().getDimensionPixelSize(R.dimen.chat_audio_view_width);

        maxSize -= size;

        int durationSize =  (int) Math.ceil(maxSize - startPadding - endPadding);
        // The compound assignment multiplies and then truncates. With 400 px available: 6 s or
        // less gives log10(1) = 0; 30 s gives about 0.699, so 279 px; 60 s gives 1, so the full
        // 400 px.
        durationSize *= Math.log10(Math.max(1, duration * 1.0f/6.0f));
        durationSize += startPadding + endPadding;


        // With an exact spec, the text never gets less than its own width plus padding.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(durationSize, dynamicWidth + startPadding + endPadding), MeasureSpec.EXACTLY), heightMeasureSpec);
    }


    public void setText(long durationSecond){

        String text = getResources().getString(R.string.chat_voice, durationSecond);
        // The duration is stored before setText, so the measure pass it triggers uses the new
        // value.
        duration = durationSecond;
        this.setText(text);
    }
}
