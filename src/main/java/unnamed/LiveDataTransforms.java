/*
 * Returns a MediatorLiveData whose value follows the LiveData that func picks for the latest
 * source value; each new pick replaces the previous inner source, so only the newest one feeds the
 * result.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import androidx.lifecycle.LiveData;

public class LiveDataTransforms {
    public static <X, Y> LiveData<Y> switchMap(
            LiveData<X> source,
            final Function<X, LiveData<Y>> func
    ) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
            public LiveData<Y> mSource;

            @Override
            public void onChanged(X x) {
                LiveData<Y> newLiveData = func.apply(x);
                // If func returns the same instance again, it stays attached instead of being
                // removed and re-added.
                if (mSource == newLiveData) {
                    return;
                }
                if (mSource != null) {
                    result.removeSource(mSource);
                }
                mSource = newLiveData;
                // A null pick leaves no inner source, so result keeps its last value until a later
                // pick.
                if (mSource != null) {
                    result.addSource(mSource, new Observer<Y>() {
                        @Override
                        public void onChanged(Y y) {
                            result.setValue(y);
                        }
                    });
                }
            }
        });
        return result;
    }
}
