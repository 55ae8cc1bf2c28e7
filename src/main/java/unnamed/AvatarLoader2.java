/*
 * Static helpers for a chat app: bitmap cropping, scaling and circular masking; avatar display
 * that shows a cached or theme image and queues background loads; chat timestamp text; file, asset
 * and version reads; and screen wake plus keyguard control. The avatar loaders share the app
 * instance's avatarLoadQueue, adding tasks under its monitor and waking its waiters. wakeAndUnlock
 * and restoreKeyguard share the static keyguardLock and keyguardDisabled, so restoring only acts
 * after an unlock. Methods taking autoRecycle may recycle their input bitmap, which the caller
 * must then stop using.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.avatar.AvatarLoaderItem;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.utils.Utils;
import com.bribenix.utils.AreaAveragingScale;
import com.bribenix.utils.CodeCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AvatarLoader2 {

    /**
     * Throws AssertionError whenever the condition is false, regardless of whether JVM assertions
     * are enabled.
     */
    public static void checkCondition(boolean b) {
        if (!b)
            throw new AssertionError();
    }

    public static boolean isEnabled(String url) {
        return false;
    }

    /**
     * Returns false on any exception; writeStreamToFile closes the input stream in its finally
     * block.
     */
    public static boolean copyFile(File from, File to) {
        boolean copied = false;
        try {
            FileInputStream in = new FileInputStream(from);
            writeStreamToFile(in , to);
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

    public static String getVersionName(Context context) {
        String name = "";
        try {
            PackageManager localPackageManager = context.getApplicationContext().getPackageManager();
            // A missing package leaves name empty, so the result is then just "Version ".
            name = localPackageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return "Version " + name;
    }

    public static KeyguardManager.KeyguardLock keyguardLock;
    public static void wakeAndUnlock(Context context) {
        PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is released at once
        // rather than held.
        PowerManager.WakeLock wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "BribeNix:incomingCallOrChat");
        wakeLock.acquire();
        wakeLock.release();

        KeyguardManager keyguardMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardMgr.isKeyguardLocked()) {
            // The keyguard lock is created once and reused, so restoreKeyguard re-enables the same
            // instance.
            if (keyguardLock == null) {
                keyguardLock = keyguardMgr.newKeyguardLock(
                        "BribeNix:Keyguard");
            }
            keyguardLock.disableKeyguard();
            Log.w("MQ.Util", "disableKeyguard");
            keyguardDisabled = true;
        }
    }

    public static boolean keyguardDisabled = false;
    public static void restoreKeyguard() {
        // Does nothing unless wakeAndUnlock disabled the keyguard; the flag is cleared so a second
        // call is a no-op.
        if (keyguardDisabled && keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            Log.w("MQ.Util", "reenableKeyguard");
            keyguardDisabled = false;
        }
    }

    public static void writeStreamToFile(InputStream is, File file) throws IOException {
        // Deletes any existing file first, so the output never keeps stale trailing bytes from a
        // longer earlier file.
        if(file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int i;
            // read returns -1 at end of stream; a 0-byte read loops again without writing.
            while ((i = is.read(buffer)) >= 0)
                out.write(buffer, 0, i);
        } finally {
            // Runs even when copying fails: data is flushed, synced to the device, with sync
            // failure ignored, and both streams are closed.
            out.flush();
            try {
                out.getFD().sync();
            } catch (IOException ignored) { }
            out.close();
            is.close();
        }
    }

    public static String readAssetText(Context context, String filename) {
        StringBuilder s = new StringBuilder();
        AssetManager assetManager = context.getApplicationContext().getAssets();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(assetManager.open(filename), StandardCharsets.UTF_8);
            bufReader = new BufferedReader(inputReader);
            String line;
            // Line breaks are dropped: an asset containing "a\nb" yields "ab".
            while((line = bufReader.readLine()) != null)
                s.append(line);
        } catch (IOException e) {
            // On a read error the text gathered so far, possibly empty, is returned.
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null)
                    inputReader.close();
                if (bufReader != null)
                    bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s.toString();
    }

    static {
        "0123456789abcdef".toCharArray();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Matches exactly 11 digits starting with 1; ten digits, spaces or a leading + fail.
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");

        return pattern.matcher(phoneNumber).matches();
    }

    public static Bitmap circleCrop(Bitmap icon, boolean autoRecycle, int size) {
        if(icon == null) {
            return null;
        }

        android.content.res.Resources localResources = BribenixApp.appContext.getResources();
        // The background is drawn first, and SRC_ATOP then paints the scaled icon only where the
        // background has alpha, so the result takes the background drawable's shape.
        Drawable background = localResources.getDrawable(R.drawable.circle_bg);
        Rect rect = new Rect(0, 0, size, size);
        Bitmap circleBitmap =
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        background.setBounds(rect);
        background.draw(canvas);
        AreaAveragingScale scaler2 = new AreaAveragingScale(icon);
        Bitmap scaledBitmap = scaler2.getScaledBitmap(size, size);
        Rect rect2 = new Rect(0, 0, size, size);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(scaledBitmap, rect2, rect, paint);
        scaledBitmap.recycle();

        // The source icon is recycled only when asked; the returned bitmap is always a new
        // size-by-size bitmap.
        if(autoRecycle) {
            icon.recycle();
        }
        return circleBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Below API 21 the drawable is wrapped and mutated before drawing.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // Bitmap.createBitmap throws IllegalArgumentException when the intrinsic width or height
        // is not positive, as for drawables without an intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a bitmap of exactly requestedWidth by requestedHeight. If the source is large enough
     * in both dimensions, or keepAspectRatio is set, it is scaled to cover the target and
     * centre-cropped. Otherwise it is centred unscaled on a transparent canvas. matrix_out is
     * overwritten when used.
     */
    public static Bitmap cropScaleBitmap(Matrix matrix_out, Bitmap bitmap_in, int requestedWidth, int requestedHeight,
        boolean keepAspectRatio, boolean autoRecycle) {
        int diffWidth = bitmap_in.getWidth() - requestedWidth;
        int diffHeight = bitmap_in.getHeight() - requestedHeight;
        if(keepAspectRatio || (diffWidth >= 0 && diffHeight >= 0)) {
            float inputRatio = (float)bitmap_in.getWidth() / (float)bitmap_in.getHeight();
            float outputRatio = (float)requestedWidth / (float)requestedHeight;
            float scaleRatio;
            // The source is relatively wider, so height sets the scale. Example: 200x100 to 50x50
            // gives ratio 0.5, a 100x50 copy, then a crop starting at x 25.
            if (inputRatio > outputRatio) {
                scaleRatio = (float)requestedHeight / (float)bitmap_in.getHeight();
                // Ratios from 0.9 up to 1.0 skip scaling. The source already covers the target
                // then, since a ratio of at most 1 means it is at least the requested size, and
                // the crop trims the excess.
                if (scaleRatio < 0.9F || scaleRatio > 1.0F) {
                    matrix_out.setScale(scaleRatio, scaleRatio);
                } else {
                    matrix_out = null;
                }
            } else {
                scaleRatio = (float)requestedWidth / (float)bitmap_in.getWidth();
                if (scaleRatio < 0.9F || scaleRatio > 1.0F) {
                    matrix_out.setScale(scaleRatio, scaleRatio);
                } else {
                    matrix_out = null;
                }
            }

            Bitmap bitmap = bitmap_in;
            if (matrix_out != null) {
                bitmap = Bitmap.createBitmap(bitmap_in, 0, 0, bitmap_in.getWidth(), bitmap_in.getHeight(), matrix_out, true);
            }

            if (autoRecycle && bitmap != bitmap_in) {
                bitmap_in.recycle();
            }

            diffWidth = Math.max(0, bitmap.getWidth() - requestedWidth);
            diffHeight = Math.max(0, bitmap.getHeight() - requestedHeight);
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, diffWidth / 2, diffHeight / 2, requestedWidth, requestedHeight);
            // The intermediate bitmap is recycled unless it is the crop itself, or it is the
            // caller's input and autoRecycle is false.
            if (croppedBitmap != bitmap && (autoRecycle || bitmap != bitmap_in)) {
                bitmap.recycle();
            }

            return croppedBitmap;
        } else { // smaller than requested: centre the source on a new bitmap
            Bitmap croppedBitmap =
                    Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(croppedBitmap);
            // top-left of original image is how far we want to displace the input
            int left = Math.max(0, diffWidth / 2);
            int top = Math.max(0, diffHeight / 2);
            // Rectangle that represents what we want to take from the original image
            Rect src = new Rect(left, top,
                    left + Math.min(requestedWidth, bitmap_in.getWidth()),
                    top + Math.min(requestedHeight, bitmap_in.getHeight()));
            // Rectangle that represents where we want the original image to be in the new image
            int dstLeft = (requestedWidth - src.width()) / 2;
            int dstTop = (requestedHeight - src.height()) / 2;
            Rect dst = new Rect(dstLeft, dstTop, requestedWidth - dstLeft, requestedHeight - dstTop);

            // copy the original into the new image
            canvas.drawBitmap(bitmap_in, src, dst, null);

            if(autoRecycle) {
                bitmap_in.recycle();
            }

            return croppedBitmap;
        }
    }

    /**
     * An empty id does nothing and returns null. An empty path shows the theme image and drops the
     * cached avatar. A cached bitmap is shown and reloaded only if isAvatarChanged reports a
     * change. With no cache, the theme image is shown and a load is queued. Returns the cached
     * bitmap or null.
     */
    public static Bitmap loadAvatar(ImageView imageView, int defaultResId, final String id, String filePath,
                                final AvatarLoader.LoadedCallback callback) {
        Bitmap bitmap;
        if(TextUtils.isEmpty(id)) {
            bitmap = null;
        } else {
            bitmap = null;
            boolean download;
            if(TextUtils.isEmpty(filePath)) {
                imageView.setImageDrawable(getThemeDrawable(imageView.getContext(),
                        defaultResId));
                BribenixApp.getInstance().removeAvatar(id);
                download = false;
            } else {
                bitmap = BribenixApp.getInstance().getCachedAvatar(id,
                        true);
                if(bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(filePath);
                    download = BribenixApp.getInstance().isAvatarChanged(id, paths);
                } else {
                    imageView.setImageDrawable(getThemeDrawable(imageView.getContext(),
                            defaultResId));
                    download = true;
                }
            }

            if(download) {
                // Adding and notifyAll run while holding the queue's monitor, which notifyAll
                // requires, and this wakes every thread waiting on that queue.
                synchronized(BribenixApp.getInstance().avatarLoadQueue) {
                    AvatarLoaderItem task = new AvatarLoaderItem(imageView.getContext(),
                            false, id, filePath, callback);
                    BribenixApp.getInstance().avatarLoadQueue.add(task);
                    BribenixApp.getInstance().avatarLoadQueue.notifyAll();
                }
            }
        }

        return bitmap;
    }

    public static Drawable getThemeDrawable(Context context, int resId) {
        // resId indexes the styled attribute array R.styleable.AppTheme, not a drawable
        // resource. The array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(R.styleable.AppTheme);
        Drawable drawable = array.getDrawable(resId);
        array.recycle();
        return drawable;
    }

    /**
     * Does nothing and returns null unless id resolves to a group contact. The change check uses
     * at most the first four members' avatar paths, with null paths counted as "", so each member
     * keeps its slot in the list.
     */
    public static Bitmap loadGroupAvatar(ImageView imageView, int defaultResId,
                                    final String id, final AvatarLoader.LoadedCallback callback) {
        Bitmap bitmap = null;
        boolean download = false;
        ChatContact chatItem = ChatContact.findContact(id, true);
        if(chatItem != null && chatItem.isGroup()) {
            bitmap = BribenixApp.getInstance().getCachedAvatar(id, true);
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
                ArrayList<String> paths = new ArrayList<>();
                int avatarCount = Math.min(chatItem.groupVo.memberPoList.size(), 4);

                for(int i = 0; i < avatarCount; ++i) {
                    String path = chatItem.groupVo.memberPoList.get(i).avatarPath;
                    if(path == null) {
                        path = "";
                    }
                    paths.add(path);
                }
                download = BribenixApp.getInstance().isAvatarChanged(id, paths);
            } else {
                imageView.setImageDrawable(getThemeDrawable(imageView.getContext(),
                        defaultResId));
                download = true;
            }
        }

        if(download) {
            synchronized(BribenixApp.getInstance().avatarLoadQueue) {
                AvatarLoaderItem task = new AvatarLoaderItem(imageView.getContext(),
                        true, id, null, callback);
                BribenixApp.getInstance().avatarLoadQueue.add(task);
                BribenixApp.getInstance().avatarLoadQueue.notifyAll();
            }
        }

        return bitmap;
    }

    /**
     * Overwrites both caller-supplied Time objects. In brief mode today and yesterday return their
     * label strings as is. Otherwise today uses the 12- or 24-hour pattern, and yesterday uses the
     * same pattern with the yesterday label prefixed.
     */
    public static String formatChatTime(Time sentTime, Time currentTime, Context context, long timeMs,
                                  boolean briefOnly) {
        TimeZone.getDefault();

        timeMs += 0;
        sentTime.set(timeMs);
        currentTime.setToNow();

        String fmt;
        String prefix = "";
        boolean full24Hr = DateFormat.is24HourFormat(context);

        if(briefOnly) {
            if(sentTime.year == currentTime.year) {
                if(sentTime.yearDay == currentTime.yearDay) {
                    return context.getString(R.string.today_fmt);
                } else if(currentTime.yearDay - sentTime.yearDay == 1) {
                    return context.getString(R.string.yesterday_fmt);
                } else {
                    fmt = context.getString(R.string.date_fmt);
                }
            } else {
                fmt = context.getString(R.string.year_date_fmt);
            }
        } else {
            if(sentTime.year == currentTime.year) {
                if(sentTime.yearDay == currentTime.yearDay) {
                    fmt = full24Hr ? context.getString(R.string.today_24h_fmt)
                            : context.getString(R.string.today_12h_fmt);
                } else if(currentTime.yearDay - sentTime.yearDay == 1) {
                    fmt = full24Hr ? context.getString(R.string.today_24h_fmt)
                            : context.getString(R.string.today_12h_fmt);
                    prefix = context.getString(R.string.yesterday_fmt) + " ";
                } else {
                    fmt = context.getString(R.string.date_fmt);
                }
            } else {
                fmt = context.getString(R.string.year_date_fmt);
            }
        }

        CharSequence fmtDate = fmt;

        // An empty format resource or empty formatted text yields "".
        if(!TextUtils.isEmpty(fmtDate)) {
            CharSequence time = DateFormat.format(fmtDate.toString(),
                    timeMs);
            if(!TextUtils.isEmpty(time)) {
                String timeStr = time.toString();
                if(!TextUtils.isEmpty(prefix)) {
                    return prefix + timeStr;
                }
                return timeStr;
            }
        }
        return "";
    }

    public static float dpToPx(Resources resources, float dp) {
        float px = dp * resources.getDisplayMetrics().density;
        // 0.5 is added to the float: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so truncating to
        // int rounds to the nearest pixel.
        return px + 0.5f;
    }

    public static Bitmap createQrCode(Context context, String qrCodeString) {
        // A null string is encoded as "" rather than passed on; the image size comes from the
        // qr_code_size dimension.
        if(qrCodeString == null) {
            qrCodeString = "";
        }

        Resources res = context.getResources();
        int size = res.getDimensionPixelSize(R.dimen.qr_code_size);
        return CodeCreator.createQRCode(qrCodeString, size);
    }

    public static SpannableString highlightText(String text, String highlightText, int highlightColor) {
        return highlightTextRange(text, highlightText, highlightColor, 0, 0);
    }

    public static SpannableString highlightTextRange(String text, String highlightText, int highlightColor, int rangeStart, int rangeEnd) {
        return Utils.highlight(text, highlightText, highlightColor, rangeStart, rangeEnd);
    }

    /**
     * Returns true when the context is null or the API level is below 24; otherwise reports
     * whether the app's notifications are enabled.
     */
    public static boolean isCompatibleContext(Context context) {
        if (context == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // Key built from the path and the current file length; empty when the file does not exist.
    public static String fileCacheKey(String path) {
        if(TextUtils.isEmpty(path)) {
            return "";
        }

        String cacheKey = "";
        File file = new File(path);
        if(file.exists()) {
            // Appending the length makes the key change when the file grows or shrinks; a rewrite
            // with the same length keeps the same key.
            cacheKey = String.valueOf((path + file.length()).hashCode());
        }
        return cacheKey;
    }

    public static Bitmap scaleBitmap(Matrix scaleMatrix, Bitmap input, float scale, boolean autoRecycle) {
        // Without a matrix the input is returned unscaled and never recycled; otherwise the
        // caller's matrix is overwritten with the scale.
        if(scaleMatrix == null) {
            return input;
        }

        scaleMatrix.setScale(scale, scale);
        Bitmap out = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(),
                scaleMatrix, true);
        if(autoRecycle && out != input) {
            input.recycle();
        }
        return out;
    }

    public static boolean sameFileExtension(String left, String right) {
        if(TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            return true;
        }

        if(TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return false;
        }

        String extension1 = "";
        String extension2 = "";
        int index = -1;
        // The extension includes the dot, and a trailing dot counts as none: "a." and "b" both
        // give "" and match, and ".JPG" matches ".jpg".
        if((index = left.lastIndexOf(".")) >= 0 && index < left.length() - 1) {
            extension1 = left.substring(index);
        }
        if((index = right.lastIndexOf(".")) >= 0 && index < right.length() - 1) {
            extension2 = right.substring(index);
        }
        return extension1.equalsIgnoreCase(extension2);
    }
}
