/*
 * Stand-in for androidx.emoji.widget.EmojiAppCompatEditText (androidx emoji-appcompat, which is not
 * on Maven Central): an AppCompatEditText. The real one renders emoji with the EmojiCompat font;
 * this one leaves emoji to the system font.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiAppCompatEditText extends AppCompatEditText {

    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
