/*
 * Computes an exact width for a chat bubble from measuredText. For multi-line text, it uses the
 * widest line. For single-line text, it counts each "[微笑]" token as getTextSize() pixels wide. The
 * result is capped at the app's chat message width, with room kept for a compound drawable.
 */
package com.bribenix.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;

public class ChatTextView extends AppCompatTextView {

    public String measuredText = "";

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measuredText is captured once from the current text and then kept. getText() is
        // converted to a plain String here.
        if(TextUtils.isEmpty(measuredText)) {
            measuredText = getText().toString();
        }
        String longestLine = null;
        float width = -1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        // If every line is empty, the split returns no elements, width stays -1, and the fallback
        // below runs.
        if (measuredText.contains("\n")) {
            String[] texts = measuredText.split("\n");
            for (int i = 0; i < texts.length; i++) {
                float realLength = paint.measureText(texts[i], 0, texts[i].length());
                if (realLength > width) {
                    width = realLength;
                    longestLine = texts[i];
                }
            }
        }

        if (longestLine == null || width == -1) {
            String tempMessageChars = measuredText;
            // Occurrences are removed from the end one at a time, and emojiLength counts how many
            // were removed.
            int idx = tempMessageChars.lastIndexOf("[微笑]");
            int emojiLength = 0;
            while(idx != -1){
                emojiLength++;
                String c = "";
                if(idx > 0) {
                    c = tempMessageChars.substring(0, idx);
                }
                idx += "[微笑]".length();
                if(idx < tempMessageChars.length()) {
                    c += tempMessageChars.substring(idx);
                }
                tempMessageChars = c;

                idx = tempMessageChars.lastIndexOf("[微笑]");
            }
            width = paint.measureText(tempMessageChars, 0, tempMessageChars.length());
            // Each removed token adds one text size; for example, two tokens at 40 px text size
            // add 80 px.
            width += emojiLength * getTextSize();
        }

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int startPadding = getPaddingStart();
        int endPadding = getPaddingEnd();
        int maxSize = BribenixApp.getInstance().chatMessageWidth;
        // If the app-wide width is -1 or 0, the dimension resource is used instead.
        if (maxSize == -1 || maxSize == 0) {
            maxSize = getResources().getDimensionPixelSize(R.dimen.chat_message_max_width);
        }

        // This is the extra space a compound drawable takes on the end side, or on the start side
        // when the end side has none.
        int widthCompute = getCompoundPaddingEnd() - endPadding;
        if(widthCompute == 0){
            widthCompute = getCompoundPaddingStart() - startPadding;
        }

        int maxWidth = (int) Math.ceil(maxSize);
        // Example with maxSize 600, padding 20 on each side and no drawable: text 580 px wide
        // exceeds 560, so the spec becomes exactly 600. Text 500 px wide gives exactly 540.
        if(width > (maxSize - widthCompute - startPadding - endPadding)){
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }else {
            int currentWidth = (int)Math.ceil((width + startPadding + endPadding));
            // When the incoming size already equals the text width plus padding, the original spec
            // is passed through unchanged.
            if(widthSize != currentWidth) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec( (int) Math.ceil((width + startPadding + endPadding + widthCompute)), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * This replaces the text used for width only; the displayed text is unchanged.
     */
    public void setTextForMeasure(String text){
        this.measuredText = text;
    }
}
