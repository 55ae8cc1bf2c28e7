/*
 * Stand-in for com.vivo.push.IPushActionListener of the vivo push SDK (not on Maven Central): the
 * result of turnOnPush/turnOffPush; state 0 is success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
