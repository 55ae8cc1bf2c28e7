/*
 * Holds one loaded avatar: the token it is keyed by, the image paths it was built from, its bitmap
 * and a group flag. The constructor leaves mTimestamp unset.
 */
package com.bribenix.avatar;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AvatarInfo {
    public String mToken;
    public ArrayList<String> mImages;
    public Bitmap mBitmap;
    public boolean mIsGroup;
    public long mTimestamp;

    public AvatarInfo(String token, ArrayList<String> images, Bitmap bitmap, boolean isGroup) {
        this.mToken = token;
        this.mImages = images;
        this.mBitmap = bitmap;
        this.mIsGroup = isGroup;
    }
}
