/*
 * Describes one avatar request queued for AvatarLoader: the token to cache under, a photo path or
 * group flag, and a callback. The Context is held weakly so that a queued request does not keep it
 * alive.
 */
package com.bribenix.avatar;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AvatarLoaderItem {
    public WeakReference<Context> mContext;
    public boolean mIsGroup;
    public String mToken;
    public String mImage;
    public AvatarLoader.LoadedCallback mLoadedCallback;

    public AvatarLoaderItem(Context context, boolean isGroup, String token, String image, AvatarLoader.LoadedCallback loadedCallback) {
        this.mContext = new WeakReference<>(context);
        this.mIsGroup = isGroup;
        this.mToken = token;
        this.mImage = image;
        this.mLoadedCallback = loadedCallback;
    }
}
