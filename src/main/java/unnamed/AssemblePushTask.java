/*
 * Runnable that pulls a token out of a payload whose fields are separated by "~". When a token is
 * found it goes to PushTokenHandler with the stored context and callback, followed by a refresh.
 * An empty payload does nothing, and a payload without a usable token only logs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * ASSEMBLE推送处理
 *
 */
public final class AssemblePushTask  implements Runnable {

    public final String payload;
    public final Context context;
    public final PushCallback callback;

    public AssemblePushTask(String payload, Context context, PushCallback callback) {
        this.payload = payload;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 以~分隔各字段，取第一个以token:开头的字段值
        if (!TextUtils.isEmpty(payload)) {
            String token = "";
            String[] meta_map = payload.split("~");
            for (String meta : meta_map) {
                if (!TextUtils.isEmpty(meta) && meta.startsWith("token:")) {
                    // Keeps everything after the first colon, so "token:ab:cd" yields "ab:cd". A
                    // bare "token:" yields an empty string, which falls through to the
                    // incorrect-token log.
                    token = meta.substring(meta.indexOf(":") + 1);
                    break;
                }
            }
            if (!TextUtils.isEmpty(token)) {
                PushLogger.log("ASSEMBLE_PUSH : receive correct token");
                PushTokenHandler.processToken(context, callback, token);
                PushTokenHandler.refresh(context);
            } else {
                PushLogger.log("ASSEMBLE_PUSH : receive incorrect token");
            }
        }
    }
}
