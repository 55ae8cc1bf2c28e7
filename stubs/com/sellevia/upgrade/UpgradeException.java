/*
 * Stand-in for com.sellevia.upgrade.UpgradeException of the SelleVia upgrade SDK (not published):
 * the error a download reports to OnDownloadListener.onError.
 */
package com.sellevia.upgrade;

public class UpgradeException extends Exception {

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
