/*
 * Picks an implementation of input content info by platform level. SDK 25 and later build the
 * framework InputContentInfo; lower levels use an empty BaseImpl. wrap returns null for a null
 * argument or below SDK 25, and otherwise casts the argument to InputContentInfo.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // InputContentInfo is only used from SDK 25 on, so older levels go to BaseImpl.
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            new ApiImpl(contentUri, description, linkUri);
        } else {
            new BaseImpl(contentUri, description, linkUri);
        }
    }

    public static InputContentInfoCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        if (android.os.Build.VERSION.SDK_INT < 25) {
            return null;
        }
        return new InputContentInfoCompat(new ApiImpl(inputContentInfo));
    }

    public static final class ApiImpl implements InputContentInfoCompat.Impl {

        public ApiImpl(Object inputContentInfo) {
            // The cast throws ClassCastException if the argument is not an InputContentInfo.
            InputContentInfo info = (InputContentInfo) inputContentInfo;
        }

        public ApiImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            new InputContentInfo(contentUri, description, linkUri);
        }
    }

    public static final class BaseImpl implements InputContentInfoCompat.Impl {
        public BaseImpl(Uri contentUri, ClipDescription description, Uri contentInfo) {

        }
    }

    public interface Impl {
    }

    /**
     * Accepts an implementation produced by wrap.
     */
    public InputContentInfoCompat(InputContentInfoCompat.Impl impl) {
    }
}
