package unnamed;

import android.content.Context;

import com.bribenix.bribenix_sdk_android.chat.ChatConfig;

/**
 * Start-up work of the app process that touches storage, so it runs off the main thread: it makes
 * the folders that chat media and favourites are saved into.
 */
public class BackgroundJob implements Runnable {
    public final Context context;

    public BackgroundJob(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ChatConfig.init();
    }
}
