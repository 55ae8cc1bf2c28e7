/*
 * Turns emoji code patterns in text into image spans and can also produce a plain copy with each
 * found pattern replaced by a fixed string. getExpressionString walks the pattern table, takes the
 * icon at the same index for each pattern present, and lets dealExpression span every occurrence
 * recursively. replaceEmoji builds the plain copy. The single lazily created instance holds no
 * state.
 */
package com.bribenix.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.bribenix.chat.R;
import com.bribenix.widget.DqImageSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiManager {
    private static EmojiManager mInstance;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        if (null == mInstance) {
            mInstance = new EmojiManager();
        }
        return mInstance;
    }

    public SpannableString getExpressionString(Context context, String text, ArrayList<String> strList, int targetSize) {
        String orgText = text;
        SpannableString spannableString = new SpannableString(text);
        List<String> list = Arrays.asList(Emoji.EmojiPatterns);
        ArrayList<String> findPatternList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String pattern = list.get(i);
            int srcIdx = text.indexOf(pattern);
            if (srcIdx != -1) {
                findPatternList.add(pattern);
                // A failed drawable load is printed and skipped, but the pattern stays in
                // findPatternList, so the plain copy still replaces it.
                try {
                    dealExpression(context, spannableString, targetSize, pattern, Emoji.EmojiIcons[i], srcIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // strList is an output parameter: a non-null list gets one entry, the text with every
        // occurrence of each found pattern replaced.
        if (strList != null) {
            String replaceChar = context.getString(R.string.emoji_replace_char);
            for (int index = 0; index < findPatternList.size(); index++) {
                orgText = replaceEmoji(orgText, findPatternList.get(index), replaceChar);
            }
            strList.add(orgText);
        }

        return spannableString;
    }

    /**
     * Replaces the first occurrence and then recurses until none remain. For example, "a:)b:)"
     * with pattern ":)" and replacement "X" becomes "aXb:)" and then "aXbX".
     */
    private String replaceEmoji(String text, String patternText, String replaceText) {
        String newText;
        int srcIdx = text.indexOf(patternText);
        if (srcIdx != -1) {
            newText = "";
            if (srcIdx > 0) {
                newText = newText + text.substring(0, srcIdx);
            }
            newText = newText + replaceText;
            if (srcIdx + patternText.length() < text.length()) {
                newText = newText + text.substring(srcIdx + patternText.length());
            }
            newText = replaceEmoji(newText, patternText, replaceText);
        } else {
            newText = text;
        }
        return newText;
    }

    private void dealExpression(Context context, SpannableString spannableString, int targetSize, String oriText, int id, int startIndex) {

        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, targetSize, targetSize);// 这里设置图片的大小
        DqImageSpan span = new DqImageSpan(drawable);
        spannableString.setSpan(span, startIndex, startIndex + oriText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String finalStr = spannableString.toString();
        // Searches only past the end of the span just set. For ":):)" with pattern ":)" at index
        // 0, tempStr is ":)", nextIndex is 0, and the recursion continues at index 2.
        String tempStr = finalStr.substring(startIndex + oriText.length());
        int nextIndex = tempStr.indexOf(oriText);
        if (nextIndex != -1) {
            dealExpression(context, spannableString, targetSize, oriText, id, startIndex + oriText.length() + nextIndex);
        }
    }
}
