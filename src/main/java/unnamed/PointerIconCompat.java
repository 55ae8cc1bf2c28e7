package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

/**
 * Wraps a pointer icon as a plain Object so callers can hold it on any API level.
 */
public final class PointerIconCompat {
    public Object mPointerIcon;

    public PointerIconCompat(Object pointerIcon) {
        mPointerIcon = pointerIcon;
    }

    public Object getPointerIcon() {
        return mPointerIcon;
    }

    public static PointerIconCompat getSystemIcon(Context context, int style) {
        // PointerIcon exists only from API 24, so older devices get a wrapper holding null.
        if (Build.VERSION.SDK_INT >= 24) {
            return new PointerIconCompat(PointerIcon.getSystemIcon(context, style));
        } else {
            return new PointerIconCompat(null);
        }
    }
}
