/*
 * Looks up the push_type string resource through the given Context; the returned value is not
 * kept.
 */
package unnamed;

import android.content.Context;

public class PushTypeLoader {
    public static void loadPushType(Context context) {
        context.getString(StringResourceIds.push_type);
    }
}
