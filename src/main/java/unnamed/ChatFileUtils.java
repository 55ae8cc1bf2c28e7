/*
 * Builds file paths for chat media, avatars and images, downloads chat media over HTTP, and
 * produces rotated, downscaled JPEG copies and thumbnails. The internal-storage helpers for chats,
 * avatars and Pictures all go through getOrCreateDir, while createAvatarPath and createImagePath
 * build paths under rootDir on external storage instead. downloadMedia is the main pipeline:
 * buildMediaPath picks a timestamped local name, the HTTP body is copied there, generateSmallImage
 * may swap in a smaller copy when isF21Device holds, and generateThumbnail fills the Chat's size
 * and thumbnail fields. recordingPath and deviceModel are shared static state: one current
 * recording path, and a lazily cached model property.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.utils.SystemPropertiesProxy;
import com.bribenix.bribenix_sdk_android.utils.Utils;
import com.bribenix.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChatFileUtils {

    /**
     * Computed once when the class loads; the trailing slash lets callers append names directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BribeNixChat/";

    /**
     * Holds the path from the latest createRecordingPath until clearRecordingPath deletes that
     * file and resets the field to null; a second createRecordingPath overwrites it without
     * deleting the earlier file.
     */
    public static String recordingPath;

    /**
     * Works depth-first: plain files are deleted, subdirectories recurse, and the directory itself
     * goes last because File.delete only removes empty directories. A null, missing or
     * non-directory argument returns without deleting anything, so a plain file passed in is left
     * alone.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        for (File subFile : file.listFiles()) {
            if (subFile.isFile())
                subFile.delete();
            else if (subFile.isDirectory())
                deleteRecursively(subFile);
        }
        file.delete();
    }

    public static String createRecordingPath(Context ctx, String mqNumber) {
        // There is no slash between the chat path and the timestamp, so for mqNumber 42 at millis
        // 1000 the result is <filesDir>/chats/421000.amr, a file directly inside chats.
        recordingPath = getChatFilePath(ctx, mqNumber) + System.currentTimeMillis() + ".amr";
        return recordingPath;
    }

    /**
     * A new JPEG file name under the app's Pictures folder, which the photo file provider shares.
     */
    public static File createImageFile(Context context, String name) {
        // Only the Pictures directory is created here; the JPEG file itself is not.
        return new File(getOrCreateDir(context, "Pictures"), name + ".jpg");
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Ensures <filesDir>/name is a directory: a plain file already at that path is deleted and
     * replaced by a directory, and a missing one is created. mkdir makes a single level, which is
     * enough because filesDir exists. The File is returned whether or not mkdir succeeded.
     */
    public static File getOrCreateDir(Context context, String name) {
        String path = getInternalFilesDir(context).getAbsolutePath().concat("/").concat(name);
        File dir = new File(path);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
        } else {
            dir.mkdir();
        }
        return dir;
    }

    public static String getChatDir(Context context) {
        return getOrCreateDir(context, "chats").getAbsolutePath();
    }

    public static File getAvatarDir(Context context) {
        return getOrCreateDir(context, "avatars");
    }

    /**
     * Gives the same path as getAvatarImageFile, <filesDir>/avatars/<mqNumber>.jpg; the avatars
     * directory is created but the file is not.
     */
    public static File getAvatarFile(Context context, String mqNumber) {
        String path = getAvatarDir(context).getAbsolutePath().concat("/").concat(mqNumber).concat(".jpg");
        return new File(path);
    }

    /**
     * Yields <filesDir>/chats/<mqNumber> with no trailing slash; callers append a timestamp
     * directly, so the result is a name prefix inside chats, not a subdirectory.
     */
    public static String getChatFilePath(Context context, String mqNumber) {
        return getChatDir(context)
                .concat("/")
                .concat(mqNumber);
    }

    /**
     * Lazily cached ro.product.model value; it is reread on each call for as long as it stays null
     * or empty.
     */
    public static String deviceModel = null;

    /**
     * Queries the system property only while the cache is empty, then compares it with a fixed
     * model string. A null property gives false, because equals is called on the literal.
     */
    public static boolean isF21Device(Context context) {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = SystemPropertiesProxy.get(context, "ro.product.model");
        }
        return "F21S".equals(deviceModel);
    }

    /**
     * Deletes the file of the current recording path, if there is one, and always resets the
     * field, so a second call in a row does nothing.
     */
    public static void clearRecordingPath() {
        if (recordingPath != null) {
            File file = new File(recordingPath);
            if (file.exists()) {
                file.delete();
            }
        }
        recordingPath = null;
    }

    /**
     * Voice is the default: any type other than "image" (case-insensitive) gets .amr. For images,
     * the text after the URL's last dot is kept only when it is .jpg or .gif in any case,
     * otherwise .jpg is used; e.g. a.GIF keeps .GIF and a.png becomes .jpg. The dot is searched
     * over the whole URL, so a query string after the extension leads to .jpg.
     */
    public static String buildMediaPath(Context context, String mqNumber, String messageType, String mediaUrl) {
        String postfix = ".amr";
        if ("image".equalsIgnoreCase(messageType)) {
            postfix = ".jpg";
            int index = mediaUrl.lastIndexOf(".");
            if (index >= 0) {
                String fixInFile = mediaUrl.substring(index);
                if (".jpg".equalsIgnoreCase(fixInFile) || ".gif".equalsIgnoreCase(fixInFile)) {
                    postfix = fixInFile;
                }
            }
        }
        long currentTime = System.currentTimeMillis();
        return getChatFilePath(context, mqNumber) + currentTime + postfix;
    }

    /**
     * Builds rootDir/avatars/avatar_<mqNumber>_<millis>.jpg on external storage, creating rootDir
     * and then avatars one level at a time. Only the path is returned; no file is created.
     */
    public static String createAvatarPath(String mqNumber) {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File avds = new File(dir.getAbsolutePath() + "/avatars");
        if (!avds.exists()) {
            avds.mkdir();
        }
        long currentTime = System.currentTimeMillis();
        String path = avds.getAbsolutePath() + "/avatar_" + mqNumber + "_" + currentTime + ".jpg";
        return path;
    }

    public static File getAvatarImageFile(Context context, String mqNumber) {
        String path = getAvatarDir(context).getAbsolutePath().concat("/").concat(mqNumber).concat(".jpg");
        return new File(path);
    }

    /**
     * Works like createAvatarPath but under rootDir/images. A mimeType of image/gif (any case)
     * gives .gif; every other value, including null, gives .jpg.
     */
    public static String createImagePath(String mqNumber, String mimeType) {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File avds = new File(dir.getAbsolutePath() + "/images");
        if (!avds.exists()) {
            avds.mkdir();
        }
        long currentTime = System.currentTimeMillis();
        String suffix = ".jpg";
        if ("image/gif".equalsIgnoreCase(mimeType)) {
            suffix = ".gif";
        }
        String path = avds.getAbsolutePath() + "/image_" + mqNumber + "_" + currentTime + suffix;
        return path;
    }

    /**
     * Inserts _thumb before the last dot, so /x/a.jpg becomes /x/a_thumb.jpg. The path must
     * contain a dot, because an index of -1 makes substring throw.
     */
    public static String toThumbPath(String path) {
        int index = path.lastIndexOf(".");
        return path.substring(0, index) + "_thumb" + path.substring(index);
    }

    /**
     * Decodes chat.mediaPath, records its pixel size, and writes a JPEG thumbnail next to it whose
     * longer side is at most the thumb size dimension resource. Any failure, including a null
     * bitmap from an undecodable file, is swallowed by the outer catch, leaving thumbPath unset.
     */
    public static void generateThumbnail(Context context, Chat chat) {
        try {
            Bitmap source = BitmapFactory.decodeFile(chat.mediaPath);
            chat.mediaWidth = source.getWidth();
            chat.mediaHeight = source.getHeight();

            int multi = context.getResources().getDimensionPixelSize(R.dimen.bribenix_image_thumb_size);

            int sourceMax = Math.max(source.getWidth(), source.getHeight());
            String ext = toThumbPath(chat.mediaPath);

            Bitmap thumb = source;
            // Scaling follows the longer side: 2000x1000 with a 200px limit gives a factor of 0.1
            // and a 200x100 thumbnail. Images already within the limit are written at full size.
            if (sourceMax > multi) {
                float scaleFactor = 1.0F * multi / sourceMax;
                Matrix matrix = new Matrix();
                thumb = AvatarLoader2.scaleBitmap(matrix, source, scaleFactor, true);
            }

            File file = new File(ext);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                // The thumb fields are set only after the write completes. recycle frees thumb,
                // which is the source bitmap itself when no scaling happened.
                if (thumb != null && !thumb.isRecycled()) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();

                    chat.thumbPath = ext;
                    chat.thumbWidth = thumb.getWidth();
                    chat.thumbHeight = thumb.getHeight();

                    thumb.recycle();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Returns the absolute path of the saved file, or null on any exception. The URL body is
     * streamed in 4 KB chunks into a fresh timestamped path, optionally replaced by a recompressed
     * copy, and for image messages that pass isImageFile the Chat gets its mediaPath and a
     * thumbnail. Both streams are closed in finally on every outcome.
     */
    public static String downloadMedia(Context context, String mqNumber, String mediaUrl, String messageType, Chat chat) {
        InputStream fis = null;
        OutputStream fos = null;
        try {
            String localMediaPath = buildMediaPath(context, mqNumber, messageType, mediaUrl);
            File file = new File(localMediaPath);
            // A leftover file at the same path is removed before writing.
            if (file.exists()) {
                file.delete();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(mediaUrl).openConnection();
            fis = conn.getInputStream();
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            int len;
            // read returns -1 at end of stream, which ends the loop; a 0-byte read simply writes
            // nothing.
            while ((len = fis.read(buffer)) >= 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // On this device model a second timestamped path receives a recompressed copy
            // (compress true, anyway false); only when a copy was actually written does it replace
            // the download, which is then deleted. For voice files the decode yields null, the
            // resulting exception is caught inside generateSmallImage, and the original stays.
            if (ChatFileUtils.isF21Device(context)) {
                File ffile = new File(buildMediaPath(context, mqNumber, messageType, mediaUrl));
                boolean comp = generateSmallImage(file, ffile, true, false);
                if (comp) {
                    file.delete();
                    file = ffile;
                }
            }
            if ("image".equalsIgnoreCase(messageType) && Utils.isImageFile(file.getAbsolutePath())) {
                chat.mediaPath = file.getAbsolutePath();
                generateThumbnail(context, chat);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes a rotated, size-limited JPEG of originFile to smallFile and reports whether it wrote
     * one. compress picks the tighter limits (longest side 3000 and area 6,000,000, against 4000
     * and 12,000,000). anyway forces a write even when no downscaling was needed.
     */
    public static boolean generateSmallImage(
            File originFile, File smallFile,
            boolean compress, boolean anyway) {

        boolean suc = false;

        int maxWidth = compress ? 3000 : 4000;
        int maxArea = compress ? 6000000 : 12000000;
        try {
            Bitmap source = BitmapFactory.decodeFile(originFile.getAbsolutePath());
            int degrees = readExifRotation(originFile.getAbsolutePath(), null);
            Log.i("MQ.FM", "jpg orientation: " + degrees);
            // Normalises the rotation to 0, 90, 180 or 270: negatives get 360 added, then the
            // value is taken mod 360 and floored to a multiple of 90, so -90 becomes 270 and 100
            // becomes 90.
            degrees = (degrees < 0 ? degrees + 360 : degrees) % 360 / 90 * 90;
            if (degrees != 0)
                source = rotateBitmap(source, degrees);

            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap thumb = source;

            float scaleFactor = 1.0f;
            float maxResize = maxWidth;
            // Step one caps the longer side: 6000x4000 with a limit of 3000 gives a factor of 0.5
            // and 3000x2000.
            if (Math.max(w, h) > maxResize)
                scaleFactor = 1.0F * maxResize / Math.max(w, h);

            if (scaleFactor != 1.0f) {
                w = (int) (1.0F * w * scaleFactor);
                h = (int) (1.0F * h * scaleFactor);
            }
            scaleFactor = 1.0f;
            maxResize = maxArea;
            // Step two caps the area but shrinks only w, by the plain area ratio. 3000x2000 is
            // exactly 6,000,000, so it is unchanged under compress; 4000x4000 without compress has
            // area 16,000,000, so w becomes 3000. w*h is computed in int arithmetic.
            if (w * h > maxResize)
                scaleFactor = 1.0F * maxResize / (w * h);
            if (scaleFactor != 1.0f) {
                w = (int) (1.0F * w * scaleFactor);
            }

            // Only the final w decides the scale; the bitmap is scaled uniformly by w divided by
            // the source width, so the height follows the same factor. If w did not shrink, thumb
            // stays the source.
            if (w < source.getWidth()) {
                Matrix matrix = new Matrix();
                scaleFactor = 1.0F * w / source.getWidth();
                thumb = AvatarLoader2.scaleBitmap(matrix, source, scaleFactor, true);
            }
            // A rotation alone leaves thumb equal to source, so without anyway a rotated but small
            // image is not written and false is returned.
            if (anyway || thumb != source) {
                FileOutputStream fos = new FileOutputStream(smallFile);
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                suc = true;
            }
        } catch (IOException | NullPointerException e) {
            Log.e("MQ.FM", "Failed to generateSmallImage because: " + e);
        }
        return suc;
    }


    /**
     * Maps the EXIF Orientation tag to clockwise degrees. A non-empty file name takes priority,
     * and the stream is used only on API 24 or newer, where that ExifInterface constructor exists;
     * with neither, 0 is returned. Flipped or transposed orientations, a missing tag and an
     * IOException all give 0.
     */
    public static int readExifRotation(String filename, InputStream inputStream) {
        int degrees = 0;

        try {
            int orientation;
            ExifInterface exif;
            if (filename != null && !filename.equals(""))
                exif = new ExifInterface(filename);
            else if (inputStream != null && Build.VERSION.SDK_INT >= 24)
                exif = new ExifInterface(inputStream);
            else {
                Log.d("MQ.FM", "<getOrientationFromExif> sdk version issue, return 0");
                return degrees;
            }

            orientation = exif.getAttributeInt("Orientation", 0);
            Log.d("MQ.FM", "<getOrientationFromExif> exif orientation: " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degrees = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
            Log.d("MQ.FM", "<getOrientationFromExif> rotation: " + degrees);
        } catch (IOException e) {
            Log.e("MQ.FM", "<getOrientationFromExif> IOException", e);
        }

        return degrees;
    }

    /**
     * Rotates about the centre into a new bitmap and recycles the original only when a distinct
     * bitmap came back. On OutOfMemoryError the unrotated original is returned, so callers cannot
     * tell whether rotation happened. A degree of 0 or a null origin returns the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int degree) {
        if (degree != 0 && origin != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) origin.getWidth() / 2.0F, (float) origin.getHeight() / 2.0F);

            try {
                Bitmap bmp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
                if (origin != bmp) {
                    origin.recycle();
                    origin = bmp;
                }
            } catch (OutOfMemoryError e) {
                ;
            }
        }

        return origin;
    }

}
