/*
 * Static helpers used across the app, with no instance state apart from a keyguard lock and a flag
 * that wakeUpAndUnlock sets and lockScreen clears. They hex-encode HMAC and MD5 digests, read
 * durations from WAV headers and AMR frame streams, copy files, and crop, scale or mask bitmaps.
 * The avatar helpers read the app's avatar cache and compare stored paths to decide whether a
 * reload is due. When one is, they add a load item to a shared queue and notify that queue's
 * monitor. The remaining methods format timestamps, convert display units, adjust window insets,
 * launch activities or settings screens, and read package or system properties.
 */
package com.bribenix.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.avatar.AvatarLoaderItem;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;
import com.bribenix.bribenix_sdk_android.utils.SystemPropertiesProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    private static final String TAG = "MQ.Util";

    /**
     * 将字节数组转换为十六进制数
     *
     * @param bytes 字节数组
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, high nibble first, so the output is always
        // twice the input length. Masking with 0xFF turns a negative byte into 0–255 before the
        // shifts. Example: byte -81 gives v = 175; 175 >>> 4 = 10 gives 'a' and 175 & 0x0F = 15
        // gives 'f', so the result is "af".
        char[] hexArray = "0123456789abcdef".toCharArray();

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 生成时间戳
     */
    public static String timestamp() {
        // Wall-clock milliseconds since the epoch, so two calls within the same millisecond return
        // the same string.
        long timeMillis = System.currentTimeMillis();
        return String.valueOf(timeMillis);
    }

    /**
     * Both wrappers only choose the JCA algorithm name. The result is 40 hex characters for
     * HmacSHA1 (a 20-byte MAC) and 64 for HmacSHA256, or null on failure.
     */
    public static String checksum_HmacSHA1(String src, String secret) {
        return checksum_hmac(src, secret, "HmacSHA1");
    }

    public static String checksum_HmacSHA256(String src, String secret) {
        return checksum_hmac(src, secret, "HmacSHA256");
    }

    /**
     * 获取签名字符串
     *
     * @param src    原始字符串
     * @param secret 密钥
     * @param algo   算法类型
     */
    public static String checksum_hmac(String src, String secret, String algo) {
        // Keys the MAC with the secret's bytes in the platform default charset (UTF-8 on Android),
        // hashes src the same way, then hex-encodes the raw MAC. An unknown algorithm name or a
        // rejected key is printed and yields null, so callers must check for null. A null src or
        // secret throws NullPointerException, which no catch here handles.
        Mac mac;
        try {
            mac = Mac.getInstance(algo);
            SecretKeySpec secretKeySpec;
            secretKeySpec = new SecretKeySpec(secret.getBytes(), mac.getAlgorithm());
            mac.init(secretKeySpec);
            byte[] hash = mac.doFinal(src.getBytes());
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5sum(byte[] bytes, int offset, int length) {
        MessageDigest messageDigest;
        try {
            // Logs the size of the whole array, although only bytes offset through offset+length-1
            // are hashed.
            Log.w(TAG, "length: " + bytes.length);
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes, offset, length);
            // The 16-byte MD5 digest comes back as 32 lowercase hex characters; null is returned
            // only if MD5 is unavailable.
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getWavLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Only the first 100 bytes are read, which covers the 44-byte header the byte-array
        // overload parses. A null, missing or empty file, or any read error, yields 0.
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[100];
            int read = fis.read(buffer, 0, buffer.length);
            if (read > 0) {
                return getWavLength(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getWavLength(byte[] buffer) {
        // Requires more than 44 bytes. The byte rate at offset 28 and the data size at offset 40
        // are each read as little-endian 32-bit values, so the offsets assume the canonical header
        // with no extra chunks before the data chunk.
        if (buffer != null && buffer.length > 44) {
            int byteRate = bytes2ToInt(buffer, 28, 31);
            int waveSize = bytes2ToInt(buffer, 40, 43);
            Log.d(TAG, "getWavLength:waveSize=" + waveSize + ",byteRate=" + byteRate);
            // Widening to long before multiplying keeps size × 1000 from overflowing int. Example:
            // size 64000 and byte rate 32000 give 64000000 / 32000 = 2000 ms. A zero byte rate
            // throws ArithmeticException.
            long len = (long) waveSize * 1000 / byteRate;
            Log.d(TAG, "getWavLength:len=" + len);
            return len;
        }
        return 0;
    }

    public static int bytes2ToInt(byte[] buffer, int fromPos, int toPos) {
        // Builds a little-endian 32-bit int from the four bytes ending at toPos, with toPos-3
        // least significant; fromPos is not read. Example: bytes 00 7D 00 00 at toPos-3..toPos
        // give 0x7D << 8 = 32000. A top byte of 0x80 or more makes the result negative.
        return ((buffer[toPos] & 0xff) << 24) +
                ((buffer[toPos - 1] & 0xff) << 16) +
                ((buffer[toPos - 2] & 0xff) << 8) +
                (buffer[toPos - 3] & 0xff);
    }

    public static boolean areSameDay(long date1, long date2) {
        // Non-positive timestamps count as unknown and never match, not even each other.
        if (date1 <= 0 || date2 <= 0) {
            return false;
        }
        Calendar calDate1 = Calendar.getInstance();
        calDate1.setTime(new Date(date1));

        Calendar calDate2 = Calendar.getInstance();
        calDate2.setTime(new Date(date2));

        // Year, month and day of month are compared in the device's default time zone, so the
        // answer can change with the zone.
        boolean sameDay = calDate1.get(Calendar.YEAR) == calDate2
                .get(Calendar.YEAR)
                && calDate1.get(Calendar.MONTH) == calDate2.get(Calendar.MONTH)
                && calDate1.get(Calendar.DAY_OF_MONTH) == calDate2
                .get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

    /**
     * Copy the content of the file to file; the file must existing; while the
     * file dst maybe not existing; it will automatically created if not.
     */
    public static void copyFileOrThrow(File srcFile, File dstFile)
            throws IOException {
        // A missing source throws FileNotFoundException before dstFile is touched. The stream is
        // closed here by try-with-resources and also inside copyToFileOrThrow.
        try (InputStream inputStream = new FileInputStream(srcFile)) {
            copyToFileOrThrow(inputStream, dstFile);
        }
    }

    public static void copyToFileOrThrow(InputStream inputStream, File outFile)
            throws IOException {
        // An existing output is removed first without checking the delete result; opening the
        // stream then creates the file.
        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies in 4 KB chunks until read returns -1.
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            // The flush and fsync ask the OS to write the bytes to storage before close; a failing
            // sync is ignored. The finally block also closes the caller's input stream, so the
            // caller cannot use it afterwards.
            out.flush();
            try {
                out.getFD().sync();
            } catch (IOException ignored) {
            }
            out.close();
            inputStream.close();
        }
    }

    public static void clearFolderFiles(String fileFolderPath) {
        try {
            File folder = new File(fileFolderPath);
            // Deletes only regular files directly inside the folder; subfolders and their contents
            // stay. A path that is not a directory does nothing, and failures are printed, not
            // thrown.
            if (folder.isDirectory()) {
                File[] fileList = folder.listFiles();
                if (null != fileList) {
                    for (File file : fileList) {
                        if (!file.isDirectory()) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getAmrDuration(File file) throws IOException {
        long duration;
        RandomAccessFile randomAccessFile = null;
        try {
            // Scanning starts past the 6-byte file header. Each loop step reads one frame header
            // byte, counts one frame and jumps over that frame.
            long offset = 6;
            long headerInfo = 6;
            int index = 0;
            byte[] frameHeader = new byte[1];

            int packedSize[] = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

            randomAccessFile = new RandomAccessFile(file, "rw");
            long amrLength = file.length();
            duration = -1;
            while (offset <= amrLength) {
                randomAccessFile.seek(offset);
                // When the seek lands at the end and no byte is read, the base becomes the bytes
                // after the 6-byte header divided by 650, and the scan stops. If the offset passes
                // the length instead, the loop ends with the base still at -1.
                if (randomAccessFile.read(frameHeader, 0, 1) != 1) {
                    duration = 0;
                    if (amrLength > 0) {
                        long fileSize = amrLength - headerInfo;
                        duration = fileSize / 650l;
                    }
                    break;
                }
                index++;
                // Bits 3–6 of the header byte give the frame type, which indexes packedSize. The
                // next header lies the payload size plus one header byte further on. Example:
                // header 0x3C gives (0x3C >> 3) & 0x0F = 7, so the step is 31 + 1 = 32 bytes.
                // Types 9–15 map to 0, so the step is one byte.
                int frameType = (frameHeader[0] >> 3) & 0x0F;
                offset += packedSize[frameType] + 1;
            }
            // The result is that base plus 20 ms for each frame header read.
            duration = duration + index * 20;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }

        return duration;
    }

    public static ComponentName getTargetComponent(String packageName, String className) {
        return new ComponentName(packageName, className);
    }

    public static Bitmap getScreenShot(View view) {
        // Destroying the cache first makes getDrawingCache render the view's current state. The
        // copy made below stays valid after the cache is destroyed or reused. A view that yields a
        // null cache makes the copy throw.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = view.getDrawingCache();

        bitmap = Bitmap.createBitmap(bitmap);

        return bitmap;
    }

    /**
     * @param size    The actual side length of output bitmap in pixel
     */
    public static Bitmap getCircleBitmap(Bitmap src, boolean recycle, int size) {
        // The background drawable is drawn into a size×size ARGB bitmap. The source, scaled to
        // size×size by AreaAveragingScale, is then drawn with SRC_ATOP, so its pixels appear only
        // where the background already has alpha; the background's shape acts as the mask. The
        // scaled copy is always recycled. src is recycled only when recycle is true, and must not
        // be used after that.
        if (src == null) {
            return null;
        }
        Drawable bgDrawable = BribenixApp.appContext.getResources().getDrawable(R.drawable.circle_bg);
        Rect rect = new Rect(0, 0, size, size);
        Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);

        bgDrawable.setBounds(rect);
        bgDrawable.draw(canvas);

        Bitmap bitmap = new AreaAveragingScale(src).getScaledBitmap(size, size);

        Rect src_rect = new Rect(0, 0, size, size);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        //Draw the bitmap in circle area
        canvas.drawBitmap(bitmap, src_rect, rect, paint);

        bitmap.recycle();
        if (recycle) {
            src.recycle();
        }
        return dst;
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Before API 21 the drawable is wrapped and mutated, so that setBounds below does not
        // change state shared with other users of the same resource.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size. A drawable that reports -1, such as a
        // plain colour, makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Counts members whose avatarPath is neither null nor empty; a null or empty list gives 0.
     */
    public static int groupMemberHasAvatar(List<GroupContactPO> memberPoList) {
        int avatarNum = 0;
        if (memberPoList == null || memberPoList.isEmpty()) {
            return avatarNum;
        }
        for (int i = 0; i < memberPoList.size(); i++) {
            if (!TextUtils.isEmpty(memberPoList.get(i).avatarPath)) {
                avatarNum++;
            }
        }
        return avatarNum;
    }

    /**
     * 裁剪图片、缩放图片
     *
     * @param m         矩阵
     * @param src       图片
     * @param dstWidth  宽度
     * @param dstHeight 高度
     * @param filter    是否过滤
     * @param recycle   是否回收原图
     */
    public static Bitmap transform(Matrix m, Bitmap src, int dstWidth, int dstHeight, boolean filter, boolean recycle) {
        // There are two paths. When filter is false and the source is smaller than the target in
        // either dimension, the source is copied unscaled into the centre of a new
        // dstWidth×dstHeight bitmap. Otherwise the source is scaled to cover the target and then
        // centre-cropped.
        int deltaX = src.getWidth() - dstWidth;
        int deltaY = src.getHeight() - dstHeight;

        if (!filter && (deltaX < 0 || deltaY < 0)) {
            Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            // x and y crop a larger dimension evenly from both sides, and dstX/dstY centre a
            // smaller one. Example: a 50×80 source into 100×100 gives srcR (0,0,50,80), dstX 25,
            // dstY 10 and dstR (25,10,75,90); the pixels outside stay transparent.
            int x = Math.max(0, deltaX / 2);
            int y = Math.max(0, deltaY / 2);
            int width = Math.min(dstWidth, src.getWidth());
            int height = Math.min(dstHeight, src.getHeight());
            Rect srcR = new Rect(x, y, x + width, y + height);
            int dstX = (dstWidth - srcR.width()) / 2;
            int dstY = (dstHeight - srcR.height()) / 2;
            Rect dstR = new Rect(dstX, dstY, dstWidth - dstX, dstHeight - dstY);
            c.drawBitmap(src, srcR, dstR, null);

            if (recycle)
                src.recycle();
            return result;
        }

        float bitmapWidthF = src.getWidth();
        float bitmapHeightF = src.getHeight();

        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) dstWidth / dstHeight;

        // The relatively shorter side is scaled to match the target, so the other side overflows
        // and is cropped. setScale overwrites whatever the caller's matrix held. A scale from 0.9
        // to 1.0 counts as close enough: m is dropped, and the source, at least as large as the
        // target on that side, is cropped directly.
        if (bitmapAspect > viewAspect) {
            float scale = dstHeight / bitmapHeightF;
            if (scale < .9F || scale > 1F)
                m.setScale(scale, scale);
            else
                m = null;
        } else {
            float scale = dstWidth / bitmapWidthF;
            if (scale < .9F || scale > 1F)
                m.setScale(scale, scale);
            else
                m = null;
        }

        Bitmap b1;
        if (m != null) {
            b1 = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } else {
            b1 = src;
        }

        // The source is recycled here only when scaling produced a new bitmap. When b1 is src,
        // recycling waits for the crop below.
        if (recycle && b1 != src) {
            src.recycle();
        }

        // Example with filter set: 200×100 into 100×100 gives aspect 2 > 1 and scale 100/100 = 1.
        // So m is null and b1 is src; dx1 = 100 and dy1 = 0, and b2 is the 100×100 region starting
        // at x = 50.
        int dx1 = Math.max(0, b1.getWidth() - dstWidth);
        int dy1 = Math.max(0, b1.getHeight() - dstHeight);

        Bitmap b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2, dstWidth, dstHeight);

        // createBitmap can return b1 itself when the region covers it entirely, hence the identity
        // check. b1 is recycled only when it is not the result, and then only if it is an
        // intermediate or the caller allowed recycling.
        if (b2 != b1) {
            if (recycle || b1 != src) {
                b1.recycle();
            }
        }

        return b2;
    }

    /**
     * 获取联系人头像
     *
     * @param mqNumber      联系人The Mars@Qin Number
     * @param avatarPath    联系人头像路径
     */
    public static Bitmap getContactAvatar(Context context, String mqNumber, String avatarPath, AvatarLoader.LoadedCallback loadedCallback) {
        // Returns what the avatar cache holds for this number right now, which may be stale or
        // null. A load item for a contact (group flag false) carrying the callback is queued when
        // nothing is cached or the stored path differs from avatarPath. An empty avatarPath
        // instead drops the cached avatar and queues nothing, so the result is null.
        if (TextUtils.isEmpty(mqNumber)) {
            return null;
        }
        boolean isNeedLoad = false;
        Bitmap contactBitmap = null;
        if (!TextUtils.isEmpty(avatarPath)) {
            contactBitmap = BribenixApp.getInstance().getCachedAvatar(mqNumber, true);
            if (contactBitmap != null) {
                ArrayList<String> avatarPathList = new ArrayList<>();
                avatarPathList.add(avatarPath);
                if (BribenixApp.getInstance().isAvatarChanged(mqNumber, avatarPathList)) {
                    isNeedLoad = true;
                }
            } else {
                isNeedLoad = true;
            }
        } else {
            BribenixApp.getInstance().removeAvatar(mqNumber);
        }
        if (isNeedLoad) {
            // notifyAll may only be called while holding the queue's monitor. Adding under that
            // same monitor lets any thread waiting on it wake and find the new item.
            synchronized (BribenixApp.getInstance().avatarLoadQueue) {
                AvatarLoaderItem avatarLoaderItem = new AvatarLoaderItem(context, false,
                        mqNumber, avatarPath, loadedCallback);
                BribenixApp.getInstance().avatarLoadQueue.add(avatarLoaderItem);
                BribenixApp.getInstance().avatarLoadQueue.notifyAll();
            }
        }
        return contactBitmap;
    }

    /**
     * 给ImageView设置联系人头像
     *
     * @param mqNumber      联系人The Mars@Qin Number
     * @param avatarPath    联系人头像路径
     */
    public static Bitmap setContactAvatar(ImageView imageView, int position, String mqNumber, String avatarPath, AvatarLoader.LoadedCallback loadedCallback) {
        // Makes the same decision as getContactAvatar but also fills imageView at once. It shows
        // the cached bitmap when there is one, otherwise the theme drawable at the given styleable
        // index as a placeholder. The placeholder is also used for an empty avatarPath, which
        // clears the cached avatar without queueing a load.
        if (TextUtils.isEmpty(mqNumber)) {
            return null;
        }
        boolean isNeedLoad = false;
        Bitmap contactBitmap = null;
        if (!TextUtils.isEmpty(avatarPath)) {
            contactBitmap = BribenixApp.getInstance().getCachedAvatar(mqNumber, true);
            if (contactBitmap != null) {
                imageView.setImageBitmap(contactBitmap);
                ArrayList<String> avatarPathList = new ArrayList<>();
                avatarPathList.add(avatarPath);
                if (BribenixApp.getInstance().isAvatarChanged(mqNumber, avatarPathList)) {
                    isNeedLoad = true;
                }
            } else {
                imageView.setImageDrawable(getDrawable(imageView.getContext(), position));
                isNeedLoad = true;
            }
        } else {
            imageView.setImageDrawable(getDrawable(imageView.getContext(), position));
            BribenixApp.getInstance().removeAvatar(mqNumber);
        }
        if (isNeedLoad) {
            synchronized (BribenixApp.getInstance().avatarLoadQueue) {
                AvatarLoaderItem avatarLoaderItem = new AvatarLoaderItem(imageView.getContext(), false,
                        mqNumber, avatarPath, loadedCallback);
                BribenixApp.getInstance().avatarLoadQueue.add(avatarLoaderItem);
                BribenixApp.getInstance().avatarLoadQueue.notifyAll();
            }
        }
        return contactBitmap;
    }

    /**
     * 给ImageView设置群组头像
     *
     * @param mqNumber               群Id
     */
    public static Bitmap setGroupAvatar(ImageView imageView, int position, String mqNumber, AvatarLoader.LoadedCallback loadedCallback) {
        // Acts only when the number resolves to a group contact; anything else leaves imageView
        // untouched and returns null.
        boolean isNeedLoad = false;
        Bitmap contactBitmap = null;

        ChatContact contactInfo = ChatContact.findContact(mqNumber, true);
        if (contactInfo != null && contactInfo.isGroup()) {
            contactBitmap = BribenixApp.getInstance().getCachedAvatar(mqNumber, true);
            if (contactBitmap != null) {
                imageView.setImageBitmap(contactBitmap);
                ArrayList<String> avatarPathList = new ArrayList<>();
                // The change check uses the avatar paths of at most the first four members, with
                // null paths stored as empty strings.
                int maxGroupAvatarNum = Math.min(contactInfo.groupVo.memberPoList.size(), 4);
                for (int i = 0; i < maxGroupAvatarNum; i++) {
                    String avatarPath = contactInfo.groupVo.memberPoList.get(i).avatarPath;
                    avatarPathList.add(avatarPath == null ? "" : avatarPath);
                }
                if (BribenixApp.getInstance().isAvatarChanged(mqNumber, avatarPathList)) {
                    isNeedLoad = true;
                }
            } else {
                imageView.setImageDrawable(getDrawable(imageView.getContext(), position));
                isNeedLoad = true;
            }
        }

        if (isNeedLoad) {
            synchronized (BribenixApp.getInstance().avatarLoadQueue) {
                // Group items carry a null avatar path and the group flag true.
                AvatarLoaderItem avatarLoaderItem = new AvatarLoaderItem(imageView.getContext(), true,
                        mqNumber, null, loadedCallback);

                BribenixApp.getInstance().avatarLoadQueue.add(avatarLoaderItem);
                BribenixApp.getInstance().avatarLoadQueue.notifyAll();
            }
        }
        return contactBitmap;
    }

    //刷新所有的群头像
    public static void refreshGroupAvatar() {
        // Checks each group's first four member avatar paths against the stored ones. For each
        // group whose paths changed, it queues a group load with no callback, using the context
        // held by the app instance.
        ArrayList<ChatContact> groupList = ChatContact.listGroups(true);
        if (groupList != null && !groupList.isEmpty()) {
            for (int i = 0; i < groupList.size(); i++) {
                ChatContact contactInfo = groupList.get(i);
                ArrayList<String> avatarPathList = new ArrayList<>();
                int maxGroupAvatarNum = Math.min(contactInfo.groupVo.memberPoList.size(), 4);
                for (int j = 0; j < maxGroupAvatarNum; j++) {
                    String avatarPath = contactInfo.groupVo.memberPoList.get(j).avatarPath;
                    avatarPathList.add(avatarPath == null ? "" : avatarPath);
                }
                if (BribenixApp.getInstance().isAvatarChanged(groupList.get(i).token, avatarPathList)) {
                    synchronized (BribenixApp.getInstance().avatarLoadQueue) {
                        AvatarLoaderItem avatarLoaderItem = new AvatarLoaderItem(BribenixApp.getInstance().contextRef.get(), true,
                                groupList.get(i).token, null, null);

                        BribenixApp.getInstance().avatarLoadQueue.add(avatarLoaderItem);
                        BribenixApp.getInstance().avatarLoadQueue.notifyAll();
                    }
                }
            }
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Shared by wakeUpAndUnlock and lockScreen. The lock is created once and reused, and the flag
     * records whether this class currently holds the keyguard disabled.
     */
    static private KeyguardManager.KeyguardLock mKeyguardLock = null;
    static private boolean mKeyguardDisabled = false;

    public static void lockScreen() {
        // Has no effect unless wakeUpAndUnlock disabled the keyguard earlier, so repeated calls do
        // nothing more.
        if (mKeyguardDisabled && mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            Log.w(TAG, "reenableKeyguard");
            mKeyguardDisabled = false;
        }
    }

    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        //Wake up the screen
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "BribeNix:incomingCallOrChat");
        wl.acquire();
        wl.release();

        //Unlock the keyguard
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Only a locked keyguard is disabled, and only then is the flag set for lockScreen to
        // undo.
        if (km.isKeyguardLocked()) {
            if (mKeyguardLock == null) {
                mKeyguardLock = km.newKeyguardLock("BribeNix:Keyguard");
            }
            mKeyguardLock.disableKeyguard();
            Log.w(TAG, "disableKeyguard");
            mKeyguardDisabled = true;
        }
    }

    public static boolean isInitiated() {
        // Reads false until initiated() stores true under the same key.
        boolean initialized = SharedPreferenceUtils.getInstance()
                .getBoolean("shared_pref_initialized", false);

        return initialized;
    }

    public static void initiated() {
        SharedPreferenceUtils.getInstance().putBoolean("shared_pref_initialized", true);
    }

    /**
     * Stops at the first flagged char; a null source throws NullPointerException.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //确认有表情字符
                return true;
            }
        }

        return false;
    }

    public static boolean isEmojiCharacter(char codePoint) {
        // True for any char outside the ranges XML 1.0 allows: control characters other than tab,
        // LF and CR, the surrogates 0xD800–0xDFFF, and 0xFFFE/0xFFFF. Emoji above U+FFFF are
        // stored as surrogate pairs, so their halves trigger it. Example: U+1F600 is 0xD83D
        // 0xDE00, and 0xD83D lies in the surrogate range. Symbols inside the BMP, such as U+263A,
        // fall in 0x20–0xD7FF and yield false.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

    public static boolean isInFactory() {
        // The property defaults to 0, and only the exact value 1 counts.
        int mode = SystemPropertiesProxy.getInt(BribenixApp.appContext, "sys.mode.in_factory", 0);
        return mode == 1;
    }

    public interface CheckDarkCallback {
        void onCheckDarkResult(boolean isDark);
    }

    public static Drawable getDrawable(Context context, int position) {
        // position is an index into the AppTheme styleable array, resolved against the context's
        // theme. The drawable is read before the TypedArray is recycled, since the array may not
        // be used after recycle. Returns null when the theme leaves that attribute unset.
        TypedArray ta = context.obtainStyledAttributes(R.styleable.AppTheme);
        Drawable drawable = ta.getDrawable(position);
        ta.recycle();

        return drawable;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);

            // JPEG at quality 100, so any alpha channel is lost. An existing file is overwritten,
            // and errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites both Time arguments: time with when, and nowTime with the current time. Today and
     * yesterday are detected by yearDay only within the same year, so 31 December seen on 1
     * January falls to the year-and-date pattern. Example: when on yearDay 40 and now on yearDay
     * 41 differ by 1, which means yesterday.
     */
    public static String formatTimeStampStringExtend(Time time, Time nowTime, Context context, long when, boolean dateOnly) {
        TimeZone.getDefault();

        time.set(when);
        nowTime.setToNow();
        String dateTimeFormat;
        String timeFormat;

        boolean isTwentyFourHourFormat = DateFormat.is24HourFormat(context);
        String retValue = "";

        // With dateOnly, today and yesterday return their bare strings directly without going
        // through DateFormat.
        if (dateOnly) {
            if (time.year == nowTime.year) {
                if (time.yearDay == nowTime.yearDay) {
                    return context.getString(R.string.today_fmt);
                } else if (nowTime.yearDay - time.yearDay == 1) {
                    return context.getString(R.string.yesterday_fmt);
                }
                dateTimeFormat = context.getString(R.string.date_fmt);
            } else {
                dateTimeFormat = context.getString(R.string.year_date_fmt);
            }
            timeFormat = "";
        } else {
            if (time.year == nowTime.year) {
                if (time.yearDay == nowTime.yearDay) {
                    if (isTwentyFourHourFormat)
                        dateTimeFormat = context.getString(R.string.today_24h_fmt);
                    else
                        dateTimeFormat = context.getString(R.string.today_12h_fmt);
                    timeFormat = "";
                } else if (nowTime.yearDay - time.yearDay == 1) {
                    // Yesterday uses the same time-of-day pattern as today, chosen by the
                    // 12/24-hour setting. The yesterday string and a space are prefixed to it
                    // below.
                    if (isTwentyFourHourFormat)
                        dateTimeFormat = context.getString(R.string.today_24h_fmt);
                    else
                        dateTimeFormat = context.getString(R.string.today_12h_fmt);


                    timeFormat = context.getString(R.string.yesterday_fmt) + " ";
                } else {
                    dateTimeFormat = context.getString(R.string.date_fmt);
                    timeFormat = "";
                }
            } else {
                dateTimeFormat = context.getString(R.string.year_date_fmt);
                timeFormat = "";
            }
        }
        // An empty pattern or an empty formatted result gives an empty string.
        if (!TextUtils.isEmpty(dateTimeFormat)) {
            CharSequence dateTime = DateFormat.format(dateTimeFormat, when);
            if (!TextUtils.isEmpty(dateTime)) {
                retValue = dateTime.toString();
                if (!TextUtils.isEmpty(timeFormat)) {
                    retValue = timeFormat + retValue;
                }
            }
        }
        return retValue;
    }

    public static Intent constructLauncherIntent(Context context, String packageName, String className) {
        // With both names set, an explicit MAIN/LAUNCHER intent is built. With only a package name
        // and a non-null context, the package manager's launch intent is used, which is null when
        // the package has no launcher activity. Any other input gives null.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            ComponentName componentName = new ComponentName(packageName, className);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            // NEW_TASK lets a non-Activity context start the intent. RESET_TASK_IF_NEEDED lets an
            // existing task be reset when it is brought to the front, as a launcher tap does.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        } else {
            if (context != null) {
                if (!TextUtils.isEmpty(packageName) && TextUtils.isEmpty(className)) {
                    return getLaunchIntentForPackage(context, packageName);
                }
            }
            return null;
        }
    }

    private static Intent getLaunchIntentForPackage(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                // Package manager errors are logged and turned into null.
                return context.getPackageManager().getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                Log.d(TAG, "constructLauncherIntent error!");
            }
        }
        return null;
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        // NEW_TASK is added to the caller's own intent object so that a non-Activity context can
        // start it. Each failure returns false; only ActivityNotFoundException also shows a toast,
        // and SecurityException is logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException e) {
            Log.e(TAG, "startActivity failed", e);
            return false;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startActivity(Context context, String packageName) {
        Intent intent = getLaunchIntentForPackage(context, packageName);
        if (intent != null) {
            return startActivity(context, intent);
        }
        return false;
    }

    /**
     * component must be non-null. An empty class name falls back to the package's launch intent
     * through constructLauncherIntent.
     */
    public static boolean startActivity(Context context, ComponentName component) {
        Intent intent = constructLauncherIntent(context, component.getPackageName(),
                component.getClassName());
        if (intent != null) {
            return startActivity(context, intent);
        }
        return false;
    }

    /**
     * @param px          物理像素
     */
    public static float dpiFromPx(Context context, int px) {
        if (context == null || px <= 0) {
            throw new RuntimeException("dpiFromPx, input error, px:" + px);
        }
        // densityDpi/160 is the number of pixels per density-independent pixel. Example:
        // densityDpi 480 gives 3.0, so 300 px becomes 100. A null context or px of 0 or less
        // throws instead of returning a value.
        float densityDpi_160 = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return px / densityDpi_160;
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 rounds to nearest when the caller truncates to int. Example: density 2.0
        // and 10.3 dp give 20.6 + 0.5 = 21.1, which truncates to 21.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        // scaledDensity includes the user's font scale, and no rounding term is added.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static boolean checkIfTopActivity(Context context, String targetActivityName) {
        boolean isTopActivity = false;
        ActivityManager manager = ((ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE));
        // Only the single most recent task is requested, and recent platform versions return only
        // the caller's own tasks here. An empty list makes get(0) throw IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName topActiity = runningTaskInfo.topActivity;
        if (topActiity != null) {
            String strClass = topActiity.getClassName();
            Log.i(TAG, "strClass = " + strClass);
            // targetActivityName must be non-null and match the fully qualified class name
            // exactly.
            if (targetActivityName.equals(strClass)) {
                isTopActivity = true;
            }
        }

        return isTopActivity;
    }

    public static boolean isContactValid(String mqNumber) {
        // A missing contact and a contact that reports itself invalid both give false.
        ChatContact contact = ChatContact.findContact(mqNumber,true);
        if (null == contact || !contact.isValid()) {
            return false;
        }
        return true;
    }

    public static boolean isTxtEmpty(String text) {
        // True for null, empty, or text made only of characters up to U+0020, which trim removes.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    public static SpannableString highlight(String str, String query, int foregroundColor) {
        // Delegates to the SDK helper with zero prepended dots.
        return highlight(str, query, foregroundColor, 0, 0);
    }

    public static SpannableString highlight(String str, String query, int foregroundColor, int prependedDotCount, int dotColor) {
        return com.bribenix.bribenix_sdk_android.utils.Utils.highlight(str, query, foregroundColor, prependedDotCount, dotColor);
    }

    //------从src/main/assets里面加载json文件
    public static String loadJsonFromAssets(Context context, String filename) {
        // Lines are appended without separators, so line breaks are dropped. JSON does not need
        // them, since they only separate tokens.
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getApplicationContext().getAssets();
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(am.open(filename), StandardCharsets.UTF_8);
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A missing asset or a read error is printed, and whatever was read so far is
            // returned, which may be an empty string.
            e.printStackTrace();
        } finally {
            try {
                if (null != isr) {
                    isr.close();
                }
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 设置activity 全局透明
     */
    public static void setTransparent(Activity activity) {
        // Before KitKat nothing changes. The status bar is made transparent first, then the
        // content is padded by the status bar height so the layout does not slide under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        transparentStatusBar(activity);
        setRootView(activity);
    }

    private static void transparentStatusBar(Activity activity) {
        // From Lollipop, setStatusBarColor takes effect only while the window draws system bar
        // backgrounds and translucent status is off, hence the flag order; the navigation bar is
        // made translucent. On KitKat only the translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 为rootView 设置一个顶部padding
     *
     * @param activity 界面
     */
    private static void setRootView(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int paddingTop = getSystemUiHeight(activity);
        parent.setPadding(parent.getPaddingLeft(), paddingTop, parent.getPaddingRight(), parent.getPaddingBottom());


        // Only child ViewGroups present at call time get fitsSystemWindows and clipToPadding, so
        // views added later are not changed.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ((ViewGroup) childView).setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    /**
     * 获取系统ui 高度
     */
    private static int getSystemUiHeight(Context context) {
        int result = 0;
        if (null != context) {
            // Looks up the framework's status_bar_height dimension by name. A missing identifier
            // or a zero size falls back to the app's own system_ui_height dimension.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        //获取不到系统高度时使用默认值
        if (result == 0) {
            result = context.getResources().getDimensionPixelSize(R.dimen.system_ui_height);
        }
        Log.d(TAG, "getSystemUiHeight(), height=" + result);
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (null != context) {
            // Same lookup for the framework's navigation_bar_height, with the app dimension of the
            // same name as the fallback.
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        //获取不到系统高度时使用默认值
        if (result == 0) {
            result = context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        }
        Log.d(TAG, "getNavigationBarHeight(), height:" + result);
        return result;
    }

    public static boolean isQin1sPlus(Context context) {
        // Matches the model property exactly and case-sensitively against one fixed model string;
        // a null property does not match, since equals is called on the literal.
        final String device = SystemPropertiesProxy.get(context, "ro.product.model");
        return "Qin 1s+".equals(device);
    }

    public static boolean isF21s(Context context) {
        final String device = SystemPropertiesProxy.get(context, "ro.product.model");
        return "F21S".equals(device);
    }

    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code also carries the major version in its upper 32
            // bits; older releases have only the int versionCode. A lookup failure leaves 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        // The result always carries the "Version " prefix, so a lookup failure still returns that
        // prefix with nothing after it.
        return "Version " + appVersionName;
    }

    public static Bitmap generateQrCode(Context context, String content) {
        // A null content is encoded as an empty string; the pixel size comes from the qr_code_size
        // dimension.
        if (null == content) {
            content = "";
        }
        Resources resource = context.getResources();
        int size = resource.getDimensionPixelSize(R.dimen.qr_code_size);
        return CodeCreator.createQRCode(content, size);
    }

    public static boolean areNotificationsEnabled(Context context) {
        // A null context and releases below N are reported as enabled rather than unknown.
        if(context == null){
            return true;
        }
        // Android 7.0以下直接视为已开启
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        final NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        boolean enabled =compat.areNotificationsEnabled();
        return enabled;
    }

    public static void gotoNotificationSettings(Context context){
        if(context == null){
            return;
        }
        final Intent intent = new Intent();
        // Android O and later pass the public package extra. Lollipop up to O pass app_package and
        // app_uid extras, and earlier releases open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // setFlags replaces any other flags, and NEW_TASK lets a non-Activity context start the
        // screen. An intent that resolves to no activity makes startActivity throw
        // ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * By the file's ending, ignoring case; null is no GIF.
     */
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    public static boolean pathEquals(String path1, String path2) {
        // Two nulls are equal and a single null is not. The comparison is exact text, with no path
        // normalisation.
        return TextUtils.equals(path1, path2);
    }
}
