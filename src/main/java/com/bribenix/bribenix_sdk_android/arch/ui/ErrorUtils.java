/*
 * Maps error codes in the 404000 block to localized messages from a string array resource, falling
 * back to the caller's message for any other code or for an index past the array's end.
 */
package com.bribenix.bribenix_sdk_android.arch.ui;

import android.content.Context;

import com.bribenix.chat.R;

public class ErrorUtils {
    public static String[] notFoundArray;

    public static boolean isPublic404NotFoundError(int code) {
        return get404NotFoundIndex(code) != -1;
    }

    public static int get404NotFoundIndex(int code) {
        // Integer division yields 1 only for 404000 through 807999, so 404003 gives index 3, while
        // 403999 and 808000 give -1.
        if (code / 404000 == 1) {
            return code % 404000;
        }
        return -1;
    }

    public static String getErrorMsg(Context context, int errorCode, String defaultMsg) {
        int index404 = get404NotFoundIndex(errorCode);
        if (!isPublic404NotFoundError(errorCode)) {
            return defaultMsg;
        }

        String[] strings = getErrorMsgArray(context.getApplicationContext());
        if (index404 >= 0 && index404 < strings.length){
            return strings[index404];
        } else {
            return defaultMsg;
        }
    }

    public static String[] getErrorMsgArray(Context context) {
        // The array is read from resources on the first call and the cached copy is returned on
        // every later call.
        if (notFoundArray == null) {
            notFoundArray = context.getResources().getStringArray(R.array.error_not_found);
        }
        return notFoundArray;
    }

}
