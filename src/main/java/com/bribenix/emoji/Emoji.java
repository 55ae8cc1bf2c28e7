package com.bribenix.emoji;

import com.bribenix.chat.R;

/**
 * The emoji set: the code typed into a message and the image shown for it, at the same index.
 */
public class Emoji {
    /**
     * Parallel to EmojiIcons: pattern i shows icon i, so both arrays must keep the same length and
     * order.
     */
    public static final String[] EmojiPatterns = {
            "[smile]", "[laugh]", "[wink]", "[love]", "[sad]", "[cry]", "[angry]", "[ok]"
    };

    public static final int[] EmojiIcons = {
            R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_wink, R.drawable.emoji_love,
            R.drawable.emoji_sad, R.drawable.emoji_cry, R.drawable.emoji_angry, R.drawable.emoji_ok
    };
}
