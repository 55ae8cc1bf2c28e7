/*
 * Runnable that runs CacheDir cleanup for its owner only when CacheDir has pending entries and the
 * SD card is available. It logs under the owner's tag otherwise.
 */
package unnamed;

import android.util.Log;

public class SdCardCleanTask implements Runnable {

    public final CacheDir owner;

    public SdCardCleanTask(CacheDir owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (CacheDir.getPending().isEmpty()) {
            return;
        }
        try {
            if (!StorageUtils.isSdCardAvailable()) {
                Log.w(CacheDir.getTag(owner), "SDCard is unavailable.");
                return;
            }
            CacheDir.cleanUp(owner);
        } catch (Exception e) {
            Log.e(CacheDir.getTag(owner), "", e);
        }
    }
}
