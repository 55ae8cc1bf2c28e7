/*
 * Runs one background thread that takes avatar requests from a shared queue and builds a bitmap
 * for each. A contact gets a circular photo, and a group gets a circular composite of up to four
 * member photos. The worker sleeps in wait() while the queue is empty, so a producer must add
 * items while holding the queue's monitor and then notify it. stop() sets the done flag and wakes
 * the worker the same way. Images are fetched synchronously through Glide on the worker thread.
 * Results are posted to the supplied Handler, which stores them with putAvatar on the application
 * object and reports them to the item's callback.
 */
package com.bribenix.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AvatarLoader {
    private static final String TAG = "MQ.AvatarLoader";

    /**
     * Pixel size requested from Glide for each group member photo, independent of mAvatarSize.
     */
    private static final int AVATAR_IMAGE_SIZE = 128;

    /**
     * Every putAvatar call and callback runs on this Handler's thread, never on the worker.
     */
    private Handler mHandler;
    private Thread mDecodeThread;
    /**
     * Shared with the caller and used as the lock and wait/notify monitor for both the queue
     * contents and mDone.
     */
    private ArrayList<AvatarLoaderItem> mQueue;
    /**
     * Set by stop() under the mQueue lock, and read by the worker only while it holds that lock.
     */
    private boolean mDone;
    private String mLoaderName;
    /**
     * Pixel size of other contacts' circles and of group composites, while mMyAvatarSize is only
     * the Glide request size for the current user's own photo.
     */
    private int mAvatarSize;
    private int mMyAvatarSize;

    /**
     * Starts the worker immediately, so items already in the queue are drained as soon as the
     * thread runs.
     */
    public AvatarLoader(Handler handler, ArrayList<AvatarLoaderItem> queue, String loaderName, int avatarSize, int myAvatarSize) {
        this.mHandler = handler;
        this.mQueue = queue;
        this.mLoaderName = loaderName;
        this.mAvatarSize = avatarSize;
        this.mMyAvatarSize = myAvatarSize;
        start();
    }

    /**
     * Called on the Handler's thread with the request token and the finished circular bitmap, and
     * not called when loading produced no bitmap.
     */
    public interface LoadedCallback {
        void onAvatarLoaded(String token, Bitmap bitmap);
    }

    /**
     * The null check keeps a second call from spawning a second worker, and mDone is reset before
     * the thread starts so the worker does not exit at once.
     */
    private void start() {
        if (mDecodeThread != null) {
            return;
        }
        mDone = false;
        mDecodeThread = new Thread(new AvatarWorkerThread());
        mDecodeThread.setName(mLoaderName);
        mDecodeThread.start();
    }

    /**
     * Blocks until the worker exits. An item already being loaded finishes first, including its
     * Handler post, and items still queued are not processed. If the caller is interrupted while
     * joining, the interruption is swallowed and mDecodeThread keeps its reference.
     */
    public void stop() {
        synchronized (mQueue) {
            mDone = true;
            // Wakes a worker blocked on an empty queue so that it sees mDone.
            mQueue.notifyAll();
        }
        if (mDecodeThread != null) {
            try {
                mDecodeThread.join();
                mDecodeThread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Loads one contact photo, blocking on Glide until it arrives, then crops it to a circle and
     * posts the result. Items with an empty token or image path are dropped with no callback.
     */
    private void loadContactAvatar(AvatarLoaderItem avatarLoaderItem) {
        if (avatarLoaderItem == null) {
            return;
        }

        if (TextUtils.isEmpty(avatarLoaderItem.mToken) || TextUtils.isEmpty(avatarLoaderItem.mImage)) {
            return;
        }

        Bitmap avatarOriginBitmap = null;

        // With mAvatarSize 96 and mMyAvatarSize 256, for example, the user's own photo is fetched
        // at 256x256 and other contacts' photos at 96x96.
        final boolean isMyAvatar = MqConfig.getMqNumberNotNull().equals(avatarLoaderItem.mToken);
        int avatarSize = mAvatarSize;
        if (isMyAvatar) {
            avatarSize = mMyAvatarSize;
        }
        try {
            // submit(...).get() blocks this thread until decoding ends, and any failure is logged
            // and leaves avatarOriginBitmap null.
            avatarOriginBitmap = Glide.with(BribenixApp.appContext)
                    .asBitmap()
                    .load(avatarLoaderItem.mImage)
                    .submit(avatarSize, avatarSize).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap avatarRoundBitmap;
        // mAvatarSize is passed even when the photo was fetched at mMyAvatarSize, and the
        // uncropped original is kept separately below.
        avatarRoundBitmap = Utils.getCircleBitmap(avatarOriginBitmap, false, mAvatarSize);
        final ArrayList<LoadedBitmapInfo> loadedBitmapInfoArrayList = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        images.add(avatarLoaderItem.mImage);
        LoadedBitmapInfo loadedBitmapInfo = new LoadedBitmapInfo(avatarLoaderItem.mToken, avatarRoundBitmap, images);
        loadedBitmapInfoArrayList.add(loadedBitmapInfo);

        // Final copy so the posted Runnable can capture the full-size original.
        final Bitmap myOriginalAvatar = avatarOriginBitmap;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For the user's own token, the full-size uncropped bitmap becomes currentAvatar,
                // separate from the circular cache entry.
                if (isMyAvatar && myOriginalAvatar != null)
                    BribenixApp.getInstance().currentAvatar = new AvatarInfo(avatarLoaderItem.mToken, images, myOriginalAvatar, false);

                for (int i = 0; i < loadedBitmapInfoArrayList.size(); i++) {
                    LoadedBitmapInfo info = loadedBitmapInfoArrayList.get(i);
                    // A null circle means nothing is cached and the callback is skipped.
                    if (info.bitmap != null) {
                        // Contact avatars always pass false here, while the group path passes true
                        // for its last entry.
                        BribenixApp.getInstance().putAvatar(info.token, info.images, info.bitmap, false);
                        if (avatarLoaderItem.mLoadedCallback != null)
                            avatarLoaderItem.mLoadedCallback.onAvatarLoaded(avatarLoaderItem.mToken, info.bitmap);
                    }
                }
            }
        });
    }

    /**
     * Resolves the token to a contact and composes the avatar from its member list, dropping
     * unknown tokens and non-group contacts with no callback.
     */
    private void loadGroupAvatar(AvatarLoaderItem avatarLoaderItem) {
        ChatContact chatContact = ChatContact.findContact(avatarLoaderItem.mToken, true);

        if (chatContact == null) {
            return;
        }
        final List<GroupContactPO> memberList;
        if (chatContact.isGroup()) {
            memberList = chatContact.groupVo.memberPoList;
        } else {
            return;
        }

        loadGroupAvatar(avatarLoaderItem, memberList);
    }

    /**
     * Draws a mAvatarSize square: first the background, then up to four member photos in tiles
     * separated by dividerWidth, then crops the whole square to a circle. It returns without
     * posting if the item's Context is gone, which it checks before drawing, before each member
     * and before posting.
     */
    private void loadGroupAvatar(final AvatarLoaderItem avatarLoaderItem, List<GroupContactPO> memberList) {
        final int containerWidth = mAvatarSize;
        int dividerWidth = BribenixApp.appContext.getResources().getDimensionPixelSize(R.dimen.group_avatar_divider_size);

        Bitmap bitmap = Bitmap.createBitmap(containerWidth, containerWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Context context = avatarLoaderItem.mContext.get();
        if (context == null) {
            return;
        }
        // The drawable fetched with 36 fills the whole square as the composite's background.
        Drawable background = Utils.getDrawable(context, 36);
        background.setBounds(new Rect(0, 0, containerWidth, containerWidth));
        background.draw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Bitmap memberAvatar = null;
        int memberCount = memberList.size();
        // 显示4个人
        memberCount = Math.min(memberCount, 4);
        // Only one entry is added below, so the posted loop handles a single LoadedBitmapInfo.
        ArrayList<LoadedBitmapInfo> loadedBitmapInfoArrayList = new ArrayList<>();

        for (int i = 0; i < memberCount; i++) {
            if (!TextUtils.isEmpty(memberList.get(i).avatarPath)) {
                try {
                    // If the decoded size differs from mAvatarSize in either dimension,
                    // Utils.transform is given mAvatarSize as the target width and height.
                    memberAvatar = Glide.with(BribenixApp.appContext)
                            .asBitmap()
                            .load(memberList.get(i).avatarPath)
                            .submit(AVATAR_IMAGE_SIZE, AVATAR_IMAGE_SIZE).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load falls back to the default picture below rather than leaving
                    // the tile empty.
                    memberAvatar = null;
                }

                if (memberAvatar != null) {
                    if (memberAvatar.getHeight() != mAvatarSize || memberAvatar.getWidth() != mAvatarSize) {
                        Matrix matrix = new Matrix();
                        memberAvatar = Utils.transform(matrix, memberAvatar, mAvatarSize, mAvatarSize, true, false);
                    }
                }
            } else {
                // Reset explicitly because memberAvatar carries over from the previous iteration,
                // so without this a member with no path would reuse the previous member's photo.
                memberAvatar = null;
            }

            Context context1 = avatarLoaderItem.mContext.get();
            if (context1 == null) {
                return;
            }
            boolean drawableResource = false;
            // The fallback bitmap is made per tile and recycled after drawing, tracked by
            // drawableResource, while Glide's bitmaps are not recycled here.
            if (memberAvatar == null) {
                Drawable defaultAvatar = Utils.getDrawable(context1, 32);
                memberAvatar = Utils.getBitmapFromDrawable(defaultAvatar);
                drawableResource = true;
            }


            Rect dst = null;
            Rect src = null;

            Paint destPaint = new Paint();
            destPaint.setAntiAlias(true);
            destPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            destPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // factor is the container width over the half-tile width, and dividing the source
            // height by it gives a strip matching a half-width, full-height tile. With
            // containerWidth 100 and dividerWidth 4, factor is 100/48 ≈ 2.083, so a 100x100 source
            // yields a strip 48 wide: left=(100-48)/2=26 and right=74.
            float factor = containerWidth * 1.0f / (containerWidth / 2 - dividerWidth / 2);
            // With 1 member the photo fills the square, and with 2 each takes a half-width column.
            // With 3, one column sits on the left and two stacked quarters on the right, and with
            // 4 the tiles form a 2x2 grid. Quarter tiles take the whole source scaled down, while
            // half-width columns take a centered vertical strip.
            switch (memberCount) {
                case 1:
                    dst = new Rect(0, 0, containerWidth, containerWidth);
                    src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    break;

                case 2:
                    if (i == 0) {
                        // The left tile ends half a divider before the centre and the right tile
                        // starts half a divider after it, so with 100 and 4 they span 0..48 and
                        // 52..100.
                        dst = new Rect(0, 0, containerWidth / 2 - dividerWidth / 2, containerWidth);
                        int left1 = (int) ((memberAvatar.getWidth() - memberAvatar.getHeight() / factor) / 2);
                        int right1 = (int) (left1 + memberAvatar.getHeight() / factor);
                        src = new Rect(left1, 0, right1, memberAvatar.getHeight());
                    } else if (i == 1) {
                        dst = new Rect(containerWidth / 2 + dividerWidth / 2, 0, containerWidth, containerWidth);
                        int left = (int) ((memberAvatar.getWidth() - memberAvatar.getHeight() / factor) / 2);
                        int right = (int) (left + memberAvatar.getHeight() / factor);
                        src = new Rect(left, 0, right, memberAvatar.getHeight());
                    }

                    break;
                case 3:
                    if (i == 0) {
                        dst = new Rect(0, 0, containerWidth / 2 - dividerWidth / 2, containerWidth);
                        int left1 = (int) ((memberAvatar.getWidth() - memberAvatar.getHeight() / factor) / 2);
                        int right1 = (int) (left1 + memberAvatar.getHeight() / factor);
                        src = new Rect(left1, 0, right1, memberAvatar.getHeight());
                    } else if (i == 1) {
                        dst = new Rect(containerWidth / 2 + dividerWidth / 2, 0, containerWidth, containerWidth / 2 - dividerWidth / 2);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    } else if (i == 2) {
                        dst = new Rect(containerWidth / 2 + dividerWidth / 2, containerWidth / 2 + dividerWidth / 2, containerWidth, containerWidth);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    }
                    break;
                case 4:
                    if (i == 0) {
                        dst = new Rect(0, 0, containerWidth / 2 - dividerWidth / 2, containerWidth / 2 - dividerWidth / 2);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    } else if (i == 1) {
                        dst = new Rect(containerWidth / 2 + dividerWidth / 2, 0, containerWidth, containerWidth / 2 - dividerWidth / 2);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    } else if (i == 2) {
                        dst = new Rect(0, containerWidth / 2 + dividerWidth / 2, containerWidth / 2 - dividerWidth / 2, containerWidth);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    } else if (i == 3) {
                        dst = new Rect(containerWidth / 2 + dividerWidth / 2, containerWidth / 2 + dividerWidth / 2, containerWidth, containerWidth);
                        src = new Rect(0, 0, memberAvatar.getWidth(), memberAvatar.getHeight());
                    }
                    break;
            }
            if (memberAvatar != null) {
                canvas.drawBitmap(memberAvatar, src, dst, paint);
                if (drawableResource) {
                    memberAvatar.recycle();
                }
            }
        }
        // Checked again after the slow loads so that nothing is posted for a Context collected
        // meanwhile.
        if (avatarLoaderItem.mContext.get() == null) {
            return;
        }
        Bitmap avatarRoundBitmap = null;

        if (bitmap != null) {
            // The whole composite, not each tile, is cropped to a circle at containerWidth.
            avatarRoundBitmap = Utils.getCircleBitmap(bitmap, true, containerWidth);
        }

        ArrayList<String> images = new ArrayList<>();

        // Lists the first four or fewer member paths in order, storing null paths as empty
        // strings, and putAvatar stores this list with the bitmap.
        for (int j = 0; j < Math.min(memberList.size(), 4); j++) {
            String path = memberList.get(j).avatarPath;
            if (path == null) {
                path = "";
            }
            images.add(path);
        }

        LoadedBitmapInfo loadedBitmapInfo = new LoadedBitmapInfo(avatarLoaderItem.mToken, avatarRoundBitmap, images);
        loadedBitmapInfoArrayList.add(loadedBitmapInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < loadedBitmapInfoArrayList.size(); i++) {
                    LoadedBitmapInfo info = loadedBitmapInfoArrayList.get(i);
                    if (info.bitmap != null) {
                        // Only the last entry gets true as putAvatar's final argument and triggers
                        // the callback, and with the single entry built above that entry is always
                        // the composite.
                        boolean isLast = i == loadedBitmapInfoArrayList.size() - 1;
                        BribenixApp.getInstance().putAvatar(info.token, info.images, info.bitmap, isLast);
                        if (i == loadedBitmapInfoArrayList.size() - 1) {
                            if (avatarLoaderItem.mLoadedCallback != null) {
                                avatarLoaderItem.mLoadedCallback.onAvatarLoaded(avatarLoaderItem.mToken, info.bitmap);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Carries a token, its finished circular bitmap and the image paths it came from from the
     * worker to the Handler thread.
     */
    private class LoadedBitmapInfo {
        public String token;
        public Bitmap bitmap;
        public ArrayList<String> images;

        public LoadedBitmapInfo(String token, Bitmap bitmap, ArrayList<String> images) {
            this.token = token;
            this.bitmap = bitmap;
            this.images = images;
        }
    }

    /**
     * Takes the head of the queue under the lock, loads it outside the lock so producers are not
     * blocked during slow fetches, and repeats until mDone is set.
     */
    private class AvatarWorkerThread implements Runnable {

        @Override
        public void run() {
            // Background priority keeps decoding from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                AvatarLoaderItem item;

                // Check if we are done, or if there is nothing to
                // do
                synchronized (mQueue) {
                    if (mDone) {
                        break;
                    }
                    if (mQueue.isEmpty()) {
                        try {
                            mQueue.wait();
                        } catch (InterruptedException ex) {
                            // Ignore and check the queue again
                        }
                        // After waking, the loop checks mDone and the queue again, which also
                        // covers spurious wakeups.
                        continue;
                    }

                    // pop from the front
                    item = mQueue.remove(0);
                }

                // Items are handled one at a time in queue order, and mIsGroup chooses between the
                // composite and the single-photo path.
                if (item.mIsGroup) {
                    loadGroupAvatar(item);
                } else {
                    loadContactAvatar(item);
                }
            }
        }
    }
}
