/*
 * Stand-in for the linphone SDK's org.linphone.core.tools.Log (not served): the SDK's java logger,
 * here writing its arguments, joined, to android.util.Log under the tag "Linphone".
 */
package org.linphone.core.tools;

public class Log {
    private static final String TAG = "Linphone";

    public static void i(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        android.util.Log.i(TAG, sb.toString());
    }
}
