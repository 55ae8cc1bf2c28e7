package com.bribenix.bribenix_sdk_android.qiniu;

import android.os.Handler;

import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads files to the Qiniu storage host and signs the upload tokens for it.
 */
public class QnManager {

    /**
     * Host the uploads are posted to: the host and port of the app's server setting.
     */
    public static final String UPLOAD_HOST = URI.create(RetrofitManager.getBaseUrl()).getAuthority();

    public static final String ACCESS_KEY = "REPLACE_QINIU_ACCESS_KEY";
    /**
     * Used only as the HMAC key in createToken; it is not part of any token.
     */
    private static final String SECRET_KEY = "REPLACE_QINIU_SECRET_KEY";

    public static final String AVATAR_BUCKET = "avatar";

    /**
     * Bucket of the files uploaded under a key the caller makes (feedback attachments, voice
     * messages).
     */
    public static final String FILE_BUCKET = "file";

    /**
     * Tokens stay valid for one hour after they are made.
     */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static UploadManager uploadManager;

    /**
     * Synchronized so that concurrent first uploads build a single manager. The zone and scheme
     * are read once, so later changes to the base URL do not reach uploads.
     */
    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            // Any scheme other than "http", including a URL with no scheme (null), selects HTTPS.
            Configuration configuration = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{UPLOAD_HOST}))
                    .useHttps(!"http".equalsIgnoreCase(URI.create(RetrofitManager.getBaseUrl()).getScheme()))
                    .build();
            uploadManager = new UploadManager(configuration);
        }
        return uploadManager;
    }

    /**
     * Uploads the file at filePath under key; handler is called with the result on the main
     * thread.
     */
    public static void upload(String filePath, String key, String token, UpCompletionHandler handler) {
        // The token is the caller's. The last argument, null, passes no upload options.
        getUploadManager().put(filePath, key, token, handler, null);
    }

    /**
     * Uploads file under key into FILE_BUCKET; handler is called with the result on the main
     * thread.
     */
    public static void upload(File file, String key, UpCompletionHandler handler) {
        // A new token is signed for every upload.
        getUploadManager().put(file, key, createToken(FILE_BUCKET), handler, null);
    }

    /**
     * Uploads a chat message's media file under key; then sends handler message 2 with the chat
     * (send it) or, when the upload failed, message 3 with the chat (mark it failed).
     */
    public static void upload(final Handler handler, File file, final Chat chat, String key) {
        // The key and response body are ignored. Only info.isOK picks between message 2 and
        // message 3.
        upload(file, key, (k, info, response) -> handler.obtainMessage(info.isOK() ? 2 : 3, chat).sendToTarget());
    }

    public static String getAvatarToken() {
        return createToken(AVATAR_BUCKET);
    }

    /**
     * A Qiniu upload token: the access key, the signature of the encoded put policy, and the
     * encoded put policy, joined by colons.
     */
    private static String createToken(String bucket) {
        // The deadline is in seconds, not milliseconds. For example, now = 1000 s gives a deadline
        // of 4600.
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        // Only scope and deadline are set, so the policy limits the bucket and the expiry.
        String putPolicy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + deadline + "}";
        String encodedPolicy = UrlSafeBase64.encodeToString(putPolicy);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sign = mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8));
            // Both the signature and the policy use URL-safe Base64, so the colons are the only
            // separators.
            return ACCESS_KEY + ":" + UrlSafeBase64.encodeToString(sign) + ":" + encodedPolicy;
        } catch (Exception e) {
            // A signing failure becomes an unchecked exception, which reaches callers of
            // upload(File ...) and getAvatarToken.
            throw new IllegalStateException("Cannot sign the upload token", e);
        }
    }
}
