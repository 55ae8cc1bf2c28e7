/*
 * Stand-in for com.sellevia.upgrade.OnDownloadListener of the SelleVia upgrade SDK (not published):
 * the download progress callbacks of an UpgradeClient. Every method does nothing unless overridden.
 * They are called on the main thread.
 */
package com.sellevia.upgrade;

public abstract class OnDownloadListener {

    public void onStart() {
    }

    /** progress: bytes written so far; append: bytes written since the last call. */
    public void onProgress(long progress, long append) {
    }

    public void onPause() {
    }

    public void onCancel() {
    }

    public void onError(UpgradeException exception) {
    }

    public void onComplete() {
    }
}
