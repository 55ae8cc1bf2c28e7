package com.bribenix.bribenix_sdk_android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * App version, text highlighting and media file helpers for the SDK.
 */
public class Utils {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * The installed versionCode of this app, or 0 if the package cannot be found.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Reads the deprecated int field, hence the suppression above.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static SpannableString highlight(String str, String query, int foregroundColor) {
        return highlight(str, query, foregroundColor, 0, 0);
    }

    /**
     * Colors every occurrence of query in str, ignoring case, with foregroundColor. The first
     * prependedDotCount characters of str are dots put in front of the text; they get dotColor.
     */
    public static SpannableString highlight(String str, String query, int foregroundColor, int prependedDotCount, int dotColor) {
        String text = str == null ? "" : str;
        SpannableString spannable = new SpannableString(text);
        // Clamped into 0..length so setSpan never gets an end out of range: -1 gives 0, and 5 on a
        // three-character text gives 3.
        int dotEnd = Math.min(Math.max(prependedDotCount, 0), text.length());
        if (dotEnd > 0) {
            spannable.setSpan(new ForegroundColorSpan(dotColor), 0, dotEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This also guards the loop below: an empty query would match with end equal to index, so
        // the search would never advance.
        if (TextUtils.isEmpty(query)) {
            return spannable;
        }
        // Locale.ROOT keeps matching independent of the device locale, which for Turkish would
        // lower-case "I" differently.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerQuery);
        while (index >= 0) {
            int end = index + lowerQuery.length();
            spannable.setSpan(new ForegroundColorSpan(foregroundColor), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from end keeps matches from overlapping: "aa" in "aaa" colors only
            // characters 0 and 1.
            index = lowerText.indexOf(lowerQuery, end);
        }
        return spannable;
    }

    /**
     * True when the path names an image file (by its suffix, ignoring case).
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Lower-cased so that ".JPG" or ".Png" also count.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lowerPath.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thumbnails are made only for images, so a media path has one exactly when it is an image.
     * Only the path is looked at, so this also works after the file was deleted.
     */
    public static boolean hasThumbnail(String mediaPath) {
        return isImageFile(mediaPath);
    }
}
