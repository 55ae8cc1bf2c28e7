/*
 * Holds a Parcelable saved state that can be set and read back.
 */
package unnamed;

import android.os.Parcelable;

public interface ParcelableStateHolder {

    void setSavedState(Parcelable state);

    Parcelable getSavedState();
}
