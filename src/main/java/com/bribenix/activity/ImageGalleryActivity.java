/*
 * Shows every image message of one chat as full-screen pages in a horizontal list, ordered by
 * timestamp and queried from the chat content provider on a background thread. When the query
 * returns, initLoaders finds the page of the chat it was opened with and creates two loader pairs.
 * The fit-size pair covers the current and next pages, and the full-size pair covers the current
 * page only. currentIndex is the shared page pointer: D-pad keys and the drag snapping in
 * scrollToEdge move it, then call refreshLoaders so loading follows it. The two view/position maps
 * let PhotoView callbacks find the page they show, and save copies the current file out and asks
 * the media scanner to index it.
 */
package com.bribenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gallery.gif.GifPhotoView;
import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.photoview.PhotoView;
import com.bribenix.widget.GalleryLinearLayoutManager;
import com.bribenix.widget.GalleryRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import com.bribenix.bribenix_sdk_android.eventbus.ChatWithdrawnEvent;
import com.bribenix.utils.Utils;

import androidx.recyclerview.widget.DefaultItemAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AvatarLoader2;
import unnamed.BitmapLoader;
import unnamed.ChatFileUtils;
import unnamed.PhotoRequest;
import unnamed.ThumbnailLoader;

/**
 * Acts as the callback target for the thumbnail loaders (range changes), for each PhotoView
 * (bitmaps, scale, snapping) and for the recycler view (drags and size changes).
 */
public class ImageGalleryActivity extends AppCompatActivity implements ThumbnailLoader.RangeListener, PhotoView.ParentInterface,
        GalleryRecyclerView.GalleryRecyclerViewListener {
    private static final String TAG = "MQImageGallery";
    /**
     * Extra keys written by start and read back in onCreate.
     */
    private static final String INTENT_EXTRA_CHAT = "intent_extra_chat";
    private static final String INTENT_EXTRA_CHAT_CONTACT = "intent_extra_chat_contact";
    public GalleryRecyclerView recyclerView;

    public PhotoPagerAdapter adapter;
    public Chat chat;
    public ChatContact chatContact;
    /**
     * A value of -1 means the opening chat has not been located yet; initLoaders searches only
     * while it is -1 and then clamps it to at least 0.
     */
    public int currentIndex = -1;
    /**
     * Assigned on the query thread and first used on the main thread after the posted initLoaders
     * runs; while it is null the adapter reports zero items.
     */
    public Cursor cursor = null;
    /**
     * Created with the activity, so posted runnables (initLoaders, scrollToEdgeTask) run on the
     * main thread.
     */
    public Handler handler = new Handler();
    //key:view；value:当前view的position
    public HashMap<View, Integer> viewToPositionMap = new HashMap<>();
    //key:view的position；value:当前view,ps:一个position只有一个view
    public HashMap<Integer, View> positionToViewMap = new HashMap<>();
    public GalleryLinearLayoutManager layoutManager;

    /**
     * Each ThumbnailLoader below is built with the same request list as its BitmapLoader, so
     * fullSizeLoader pairs with fullSizeTaskLoader and fitSizeLoader with fitSizeTaskLoader.
     */
    public ThumbnailLoader fullSizeLoader;
    public ThumbnailLoader fitSizeLoader;
    public BitmapLoader fullSizeTaskLoader;
    public BitmapLoader fitSizeTaskLoader;
    public final ArrayList<PhotoRequest> fullSizeItems = new ArrayList<>();
    public final ArrayList<PhotoRequest> fitSizeItems = new ArrayList<>();

    /**
     * A single instance posted by scheduleScrollToEdge; every call posts it again, so several
     * snaps can be queued.
     */
    public final Runnable scrollToEdgeTask = new Runnable() {
        @Override
        public void run() {
            scrollToEdge();
        }
    };

    /**
     * Set on every page, so tapping an image closes the viewer.
     */
    public View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Called in onCreate before setContentView, so the chosen theme is applied to the inflated
     * layout.
     */
    public final void applyTheme() {
        if (BribenixApp.isF21Pro()) {
            setTheme(R.style.F21ProImageGalleryTheme);
        } else {
            setTheme(R.style.BribeNixImageGalleryTheme);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips the refresh before the views exist or after onDestroy has cleared the adapter.
        if (recyclerView == null || adapter == null) {
            return;
        }

        // 1、获取屏幕更新后的尺寸，更新adapter里的屏幕自适应尺寸
        adapter.refreshDisplayMetrics();
        // 2、重新设置adapter，让UI重新显示
        recyclerView.setAdapter(adapter);
        // 3、跳转到之前显示的图片位置
        recyclerView.scrollToPosition(currentIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_image_gallery);
        // Both objects arrive as Parcelable extras put there by start; the query below needs
        // chat.token.
        chat = getIntent().getParcelableExtra(INTENT_EXTRA_CHAT);
        chatContact = getIntent().getParcelableExtra(INTENT_EXTRA_CHAT_CONTACT);

        recyclerView = (GalleryRecyclerView) findViewById(R.id.photo_pager);
        recyclerView.setForceDisableInterceptTouchEvent(true);
        recyclerView.setFlingFactor(0);
        recyclerView.setGalleryRecyclerViewListener(this);
        recyclerView.setNeedNotifyChangesForSizeChanged(true);
        layoutManager = new GalleryLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSpeedFactor(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created here but attached only in initLoaders, once the cursor exists.
        adapter = new PhotoPagerAdapter();
        recyclerView.addOnScrollListener(scrollListener);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        // The provider query runs off the main thread; everything that needs the cursor waits for
        // the initLoaders it posts back.
        loadCursorAsync();

        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (recyclerView != null) {
            // Detaches the adapter before the loaders and cursor it reads from are released.
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        adapter = null;
        releaseLoaders();
        // The cursor is still null if the query has not finished, so close() is wrapped to swallow
        // that exception.
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Down events for left and right are consumed so nothing else reacts to them; paging
        // happens on key up.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves one page per released D-pad key and refreshes loading for the new page. With 5 images
     * and currentIndex 4, RIGHT changes nothing but is still consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (recyclerView != null && currentIndex >= 1) {
                    currentIndex--;
                    recyclerView.smoothScrollToPosition(currentIndex);
                    refreshLoaders(true);
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (recyclerView != null && cursor != null && currentIndex < cursor.getCount() - 1) {
                    currentIndex++;
                    recyclerView.smoothScrollToPosition(currentIndex);
                    refreshLoaders(true);
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Acts only on an event whose chat has the same non-empty token as this viewer's chat and a
     * non-empty media path. It then shows a dialog that cannot be dismissed except by OK, and OK
     * closes the viewer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatWithdrawnEvent(ChatWithdrawnEvent event) {
        if (event == null || event.chat == null || TextUtils.isEmpty(event.chat.token) ||
                !chat.token.equals(event.chat.token) || TextUtils.isEmpty(event.chat.mediaPath)) {
            return;
        }
        String name = chatContact != null ? chatContact.getShowName(this) : "";
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.withdraw_one_message, name))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound views re-register themselves in onBindViewHolder, so lookups before the next bind
        // return nothing.
        viewToPositionMap.clear();
        positionToViewMap.clear();
    }

    /**
     * Returns the full-size bitmap of the current page, or null while it is still loading or has
     * no task.
     */
    @Override
    public Bitmap getCurrentFullSizeBitmap() {
        final ThumbnailLoader.ThumbnailTask task = fullSizeLoader.getTask(currentIndex);
        return task != null ? task.bitmap : null;
    }

    @Override
    public void scheduleScrollToEdge() {
        handler.postDelayed(scrollToEdgeTask, 50);
    }

    /**
     * Gives the bitmap-to-screen ratio along the side that limits the fit, comparing aspect ratios
     * by cross-multiplying to avoid division. Example: bitmap 2000x1000 on a 1080x1920 screen
     * gives 2000*1920 >= 1000*1080, so 2000/1080 ≈ 1.85. Without a loaded bitmap it returns 1.
     */
    @Override
    public float getMinScale() {
        float minScale = 1f;
        final ThumbnailLoader.ThumbnailTask task = fullSizeLoader.getTask(currentIndex);
        if (task != null && task.bitmap != null) {
            if ((task.bitmap.getWidth() * adapter.displayMetrics.heightPixels)
                    >= (task.bitmap.getHeight() * adapter.displayMetrics.widthPixels)) {
                minScale = (1.0f * task.bitmap.getWidth()) / adapter.displayMetrics.widthPixels;
            } else {
                minScale = (1.0f * task.bitmap.getHeight()) / adapter.displayMetrics.heightPixels;
            }
        }
        return minScale;
    }

    public final void loadCursorAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Selects the rows of this chat's token whose type is "image", oldest first, so
                // cursor positions are page indexes.
                cursor = getContentResolver().query(Chat.ChatColumns.CHAT_URI,
                        Chat.ChatColumns.PROJECTION,
                        "token=? AND message_type=?",
                        new String[]{
                                chat.token,
                                "image",
                        },
                        "time_stamp ASC");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initLoaders();
                    }
                });
            }
        }).start();
    }

    /**
     * Locates the opening chat and sets up both loader pairs and their visible ranges, then
     * attaches or refreshes the adapter.
     */
    public final void initLoaders() {
        boolean needScrollToCurrentItem = false;
        // Walks backwards from the newest row and stops at the row whose rowId matches the opening
        // chat. If none matches, currentIndex stays -1, becomes 0 below, and no scroll is done.
        if (currentIndex == -1 && chat != null && !TextUtils.isEmpty(chat.token)
                && cursor.getCount() > 0 && cursor.moveToLast()) {
            Chat mergeChat;
            do {
                mergeChat = new Chat(cursor);
                if (chat.rowId == mergeChat.rowId) {
                    currentIndex = cursor.getPosition();
                    needScrollToCurrentItem = true;
                    break;
                }
            } while (cursor.moveToPrevious());
        }

        if (fullSizeTaskLoader == null) {
            fullSizeTaskLoader = new BitmapLoader(this, fullSizeItems, "photo-view-full-size-loader");
        }
        if (fitSizeTaskLoader == null) {
            fitSizeTaskLoader = new BitmapLoader(this, fitSizeItems, "photo-view-fit-size-loader");
        }

        // On a repeated call the existing loaders only have their tasks cancelled and are not
        // rebuilt; new ones get the settings below.
        if (fullSizeLoader != null) {
            fullSizeLoader.cancelAll();
        } else {
            fullSizeLoader = new ThumbnailLoader(handler, cursor, fullSizeItems, this);
            // onRangeChanged ignores scroll state 2, the value given to this loader, so finished
            // full-size loads do not rebind pages.
            fullSizeLoader.setScrollState(2);
            fullSizeLoader.setQuality(5);
            fullSizeLoader.setPaused(false);
        }
        if (fitSizeLoader != null) {
            fitSizeLoader.cancelAll();
        } else {
            fitSizeLoader = new ThumbnailLoader(handler, cursor, fitSizeItems, this);
            fitSizeLoader.setScrollState(1);
            fitSizeLoader.setQuality(3);
            fitSizeLoader.setPaused(false);
        }

        // Clamps the index. Example: with 10 rows and currentIndex 9, the fit-size range is [9,10)
        // because min(10, 11) is 10, and the full-size range is [9,10). With 0 rows, both ranges
        // become [0,0).
        currentIndex = Math.max(currentIndex, 0);
        final int maxCount = cursor.getCount();
        currentIndex = Math.min(currentIndex, maxCount);
        final int rangeIndex = Math.min(currentIndex, Math.max(cursor.getCount() - 1, 0));
        int endIndex = Math.min(cursor.getCount(), rangeIndex + 2);
        fitSizeLoader.resetRange();
        fitSizeLoader.setVisibleRange(rangeIndex, endIndex);
        endIndex = Math.min(cursor.getCount(), rangeIndex + 1);
        fullSizeLoader.resetRange();
        fullSizeLoader.setVisibleRange(rangeIndex, endIndex);

        // The first call attaches the adapter; a later call rebinds all pages against the current
        // cursor.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (needScrollToCurrentItem) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    /**
     * Stops each BitmapLoader before clearing its shared request list, then drops the loaders so a
     * later initLoaders builds new ones.
     */
    public final void releaseLoaders() {
        if (fitSizeTaskLoader != null) {
            fitSizeTaskLoader.stop();
            fitSizeTaskLoader = null;
        }
        fitSizeItems.clear();
        if (fitSizeLoader != null) {
            fitSizeLoader.cancelAll();
            fitSizeLoader = null;
        }
        if (fullSizeTaskLoader != null) {
            fullSizeTaskLoader.stop();
            fullSizeTaskLoader = null;
        }
        fullSizeItems.clear();
        if (fullSizeLoader != null) {
            fullSizeLoader.cancelAll();
            fullSizeLoader = null;
        }
    }

    public final void onSaveClick() {
        saveImage();
    }

    /**
     * Copies the current page's file to the path from buildSavePath. An invalid cursor or index
     * shows the failure toast, while an empty media path returns with no message.
     */
    public final void saveImage() {
        if (cursor == null || currentIndex < 0 || currentIndex >= cursor.getCount()) {
            Toast.makeText(this, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        cursor.moveToPosition(currentIndex);
        Chat mergeChat = new Chat(cursor);
        if (TextUtils.isEmpty(mergeChat.mediaPath)) {
            return;
        }

        File sourceFile = new File(mergeChat.mediaPath);
        String targetFilePath = buildSavePath(mergeChat);
        File targetFile = new File(targetFilePath);
        if (AvatarLoader2.copyFile(sourceFile, targetFile)) {
            // Asks the media scanner to index the copy so it appears in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(targetFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Toast.makeText(this, getString(R.string.image_saved_to, targetFilePath), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The MIME type passed on depends only on whether the media path is a GIF.
     */
    public final String buildSavePath(final Chat chat) {
        return ChatFileUtils.createImagePath(chat.token,
                Utils.isGif(chat.mediaPath) ? "image/gif" : "image/jpeg");
    }

    /**
     * A null context is ignored; otherwise it opens the viewer for the given chat and contact.
     */
    public static void start(final Context context, final Chat chat, final ChatContact chatContact) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(INTENT_EXTRA_CHAT, chat);
        intent.putExtra(INTENT_EXTRA_CHAT_CONTACT, chatContact);
        context.startActivity(intent);
    }

    /**
     * One page per cursor row, each as wide as the display metrics say, so every page fills the
     * screen.
     */
    public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        public DisplayMetrics displayMetrics;

        public PhotoPagerAdapter() {
            displayMetrics = new DisplayMetrics();
            refreshDisplayMetrics();
        }

        /**
         * getRealMetrics reports the full physical display size, including areas used by system
         * bars.
         */
        public void refreshDisplayMetrics() {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        }

        @Override
        public int getItemCount() {
            return cursor != null ? cursor.getCount() : 0;
        }

        /**
         * Type 1 selects a GifPhotoView and 0 a plain PhotoView. This moves the shared cursor, so
         * anything that reads a row must move it again itself.
         */
        @Override
        public int getItemViewType(int position) {
            cursor.moveToPosition(position);
            Chat mergeChat = new Chat(cursor);
            return Utils.isGif(mergeChat.mediaPath) ? 1 : 0;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            PhotoView photoView;
            if (viewType == 1) {
                photoView = new GifPhotoView(ImageGalleryActivity.this);
            } else {
                photoView = new PhotoView(ImageGalleryActivity.this);
            }
            photoView.setOnClickListener(finishClickListener);
            photoView.setParentInterface(ImageGalleryActivity.this);
            return new PhotoViewHolder(photoView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            final int index = position;
            // Positions outside the cursor are left unbound.
            if (!isValidPosition(index)) {
                // Ignore
                return;
            }
            // Existing layout params are changed in place. Only views that have none get new
            // params, at screen width and full parent height.
            ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams = new ViewGroup.LayoutParams(displayMetrics.widthPixels,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                holder.photoView.setLayoutParams(layoutParams);
            }

            cursor.moveToPosition(index);
            Chat mergeChat = new Chat(cursor);
            boolean isGif = Utils.isGif(mergeChat.mediaPath);
            final ThumbnailLoader.ThumbnailTask task = fitSizeLoader.getTask(index);
            // A GIF is never given a still bitmap and always plays from the file. When the
            // fit-size bitmap is not ready any other image is left blank until onRangeChanged
            // rebinds it.
            if (task != null && task.bitmap != null) {
                if (!isGif) {
                    holder.photoView.setImageBitmap(task.bitmap);
                } else if (holder.photoView instanceof GifPhotoView) {
                    ((GifPhotoView)holder.photoView).loadGif(mergeChat.mediaPath);
                }
            } else {
                if (isGif && holder.photoView instanceof GifPhotoView) {
                    ((GifPhotoView)holder.photoView).loadGif(mergeChat.mediaPath);
                } else {
                    holder.photoView.setImageResource(android.R.color.transparent);
                }
            }
            // Keeps both maps one-to-one for this view. When a recycled view moves to a new
            // position, its old position entry is removed before the new pairs are stored.
            if (viewToPositionMap.containsKey(holder.photoView)) {
                int oldPosition = viewToPositionMap.get(holder.photoView);
                if (oldPosition != index) {
                    viewToPositionMap.remove(holder.photoView);
                    viewToPositionMap.put(holder.photoView, index);
                    positionToViewMap.remove(oldPosition);
                    positionToViewMap.put(index, holder.photoView);
                }
            } else {
                viewToPositionMap.put(holder.photoView, index);
                positionToViewMap.put(index, holder.photoView);
            }
        }

        public final boolean isValidPosition(final int position) {
            return cursor != null && position >= 0 && position < cursor.getCount();
        }
    }

    /**
     * The itemView must be a PhotoView, because the constructor casts it. The listener methods are
     * empty and are not set on any view here.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public PhotoView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (PhotoView)itemView;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Rebinds the page whose load finished so its new bitmap is shown; calls with state 2 are
     * skipped.
     */
    @Override
    public void onRangeChanged(final int rangeIndex, final int scrollState) {
        if (adapter != null && scrollState != 2) {
            adapter.notifyItemChanged(rangeIndex);
        }
    }

    /**
     * A null view means the current page. A view with no position in the map yields null rather
     * than another page's bitmap.
     */
    @Override
    public Bitmap getFitSizeBitmap(final PhotoView photoView) {
        int position = currentIndex;
        if (photoView != null) {
            if (!viewToPositionMap.containsKey(photoView)) {
                return null;
            }
            position = viewToPositionMap.get(photoView);
        }
        final ThumbnailLoader.ThumbnailTask task = fitSizeLoader.getTask(position);
        return task != null ? task.bitmap : null;
    }

    /**
     * Written by onDragReleased and read by scrollToEdge, including when it runs later from
     * scheduleScrollToEdge; both keep their values until the next release.
     */
    public float lastDx;
    public View pinnedView;

    @Override
    public void onDragReleased(float dx, View pinned) {
        lastDx = dx;
        pinnedView = pinned;
        scrollToEdge();
    }

    @Override
    public void onDrag(float diff) {
        // The list scrolls opposite to the drag delta, so content follows the finger.
        recyclerView.scrollBy((int)-diff, 0);
    }

    /**
     * Overwrites the sizes used by the next bind and by getMinScale, without rebinding pages
     * already shown.
     */
    @Override
    public void onDisplaySizeChanged(int widthPixels, int heightPixels) {
        if (adapter != null) {
            adapter.displayMetrics.widthPixels = widthPixels;
            adapter.displayMetrics.heightPixels = heightPixels;
        }
    }

    /**
     * Snaps the list so one page's left edge sits at x 0, choosing the page by drag direction.
     * When a pinned view is set it scrolls back to it and keeps the index.
     */
    public final void scrollToEdge() {
        if (recyclerView == null) {
            return;
        }
        float dx;
        int index = currentIndex;
        if (pinnedView != null) {
            dx = pinnedView.getX();
            Log.d(TAG, "scrollToEdge, stay in current page, dx=" + dx);
        } else {
            View child = recyclerView.getChildAt(0);
            if (child == null) {
                return;
            }
            float x = child.getX();
            // Example with the first child at x -300 and the next at 780: a positive lastDx
            // returns to the first child (dx -300), while zero or negative lastDx advances to the
            // next child (dx 780). Without a second child, the first child is used.
            if (lastDx > 0) {
                if (x < 0) {
                    index = layoutManager.getPosition(child);
                    dx = x;
                } else {
                    dx = 0;
                }
            } else {
                if (x < 0) {
                    View nextChild = recyclerView.getChildAt(1);
                    if (nextChild != null) {
                        index = layoutManager.getPosition(nextChild);
                        dx = nextChild.getX();
                    } else {
                        index = layoutManager.getPosition(child);
                        dx = x;
                    }
                } else {
                    dx = 0;
                }
            }
            Log.d(TAG, "scrollToEdge, lastDx = " + lastDx + ", x = " + x + ", dx = " + dx);
        }
        // A zero offset means a page is already aligned, so no scroll happens and the index is
        // left as it is.
        if (dx == 0) {
            return;
        }
        recyclerView.smoothScrollBy((int)dx, 0);

        // Only a change of page moves the loading ranges.
        if (index != currentIndex) {
            Log.i(TAG, "set index: " + index);
            currentIndex = index;
            refreshLoaders(true);
        }
    }

    /**
     * The fit-size range covers the current and next pages, and the full-size range only the
     * current page. Example: 5 rows and currentIndex 4 give [4,5) for both. Every caller here
     * passes true.
     */
    public final void refreshLoaders(final boolean needRefreshOriginalLoader) {
        int endIndex = Math.min(cursor.getCount(), currentIndex + 2);
        if (fitSizeLoader != null) {
            fitSizeLoader.resetRange();
            fitSizeLoader.setVisibleRange(currentIndex, endIndex);
        }
        if (needRefreshOriginalLoader) {
            if (fullSizeLoader != null) {
                fullSizeLoader.resetRange();
                endIndex = Math.min(cursor.getCount(), currentIndex + 1);
                fullSizeLoader.setVisibleRange(currentIndex, endIndex);
            }
        }
    }

    /**
     * Both callbacks are empty; it is added in onCreate and removed in onDestroy.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };
}
