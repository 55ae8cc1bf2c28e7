/*
 * Reacts to a value from a ResourceLoader's database source and chooses between a network fetch
 * and observing the cache again.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class DbSourceChangeListener implements Observer {
    public final ResourceLoader loader;
    public final LiveData dbSource;

    public DbSourceChangeListener(ResourceLoader loader, LiveData dbSource) {
        this.loader = loader;
        this.dbSource = dbSource;
    }

    public void onChanged(Object newData) {
        // Detaching the source first lets each branch below attach it again with a different
        // observer.
        loader.result.removeSource(dbSource);
        if (loader.shouldFetch(newData)) {
            if (newData != null) {
                loader.result.setValue(Resource.success(newData));
            }
            loader.fetchFromServer(new NetworkCallback(this));
        } else {
            loader.addDbSource(dbSource);
        }
    }
}
