package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.ComputableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Builder for a {@link LiveData} of {@link PagedList}s, created from a data source factory and a
 * paging config.
 *
 * @param <Key>   Type of input valued used to load data from the data source.
 * @param <Value> Item type being presented.
 */
public final class PagedListBuilder<Key, Value> {
    public PagedList.Config config;
    public DataSource.Factory<Key, Value> dataSourceFactory;
    /**
     * No method here assigns key, so build() starts from null unless the field is set.
     */
    public Key key;

    public PagedList.BoundaryCallback boundaryCallback;

    /**
     * Loading runs on the IO executor by default; build() sends notifications to the main thread.
     */
    @SuppressLint("RestrictedApi")
    public Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    /**
     * Create a builder with required parameters.
     *
     * @param dataSourceFactory Factory providing data source generations.
     * @param config            Paging configuration.
     */
    public PagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory,
                            PagedList.Config config) {
        // A null config or factory fails at construction rather than later in build().
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    /**
     * Sets a {@link PagedList.BoundaryCallback} callback to be used with the built pages.
     *
     * @param boundaryCallback The boundary callback instance.
     * @return this
     */
    public PagedListBuilder<Key, Value> setBoundaryCallback(
            PagedList.BoundaryCallback<Value> boundaryCallback) {
        this.boundaryCallback = boundaryCallback;
        return this;
    }

    /**
     * Construct the LiveData of pages.
     *
     * @return The LiveData of Paged Lists.
     */
    @SuppressLint("RestrictedApi")
    public LiveData<PagedList<Value>> build() {
        return create(key, config, boundaryCallback, dataSourceFactory, ArchTaskExecutor.getMainThreadExecutor(),
                fetchExecutor);
    }

    /**
     * The LiveData recomputes on the fetch executor each time the current data source is
     * invalidated.
     */
    @SuppressLint("RestrictedApi")
    public static <Key, Value> LiveData<PagedList<Value>> create(
            final Key key,
            final PagedList.Config config,
            final PagedList.BoundaryCallback boundaryCallback,
            final DataSource.Factory<Key, Value> dataSourceFactory,
            final Executor notifyExecutor,
            final Executor fetchExecutor) {
        return new ComputableLiveData<PagedList<Value>>(fetchExecutor) {
            public PagedList<Value> currentPage;
            public DataSource<Key, Value> currentDataSource;

            public final DataSource.InvalidatedCallback invalidatedCallback =
                    new DataSource.InvalidatedCallback() {
                        @Override
                        public void onInvalidated() {
                            // Invalidating the data source reschedules compute().
                            invalidate();
                        }
                    };

            @SuppressLint("RestrictedApi")
            @Override
            public PagedList<Value> compute() {
                // The first run uses the given key; later runs resume from the previous page's
                // last key, keeping position across data sources.
                Key initializeKey = key;
                if (currentPage != null) {
                    //noinspection unchecked
                    initializeKey = (Key) currentPage.getLastKey();
                }

                // rebuild until a page is produced that is not detached from its data source
                do {
                    // The old source's callback is removed so its later invalidations cannot
                    // trigger another recompute.
                    if (currentDataSource != null) {
                        currentDataSource.removeInvalidatedCallback(invalidatedCallback);
                    }
                    currentDataSource = dataSourceFactory.create();
                    // The callback is registered before building, so an invalidation during the
                    // build is also caught.
                    currentDataSource.addInvalidatedCallback(invalidatedCallback);

                    PagedList.Builder<Key, Value> builder =
                            (PagedList.Builder<Key, Value>) new PagedList.Builder(currentDataSource, config);
                    builder.setNotifyExecutor(notifyExecutor);
                    builder.setFetchExecutor(fetchExecutor);
                    builder.setBoundaryCallback(boundaryCallback);
                    builder.setInitialKey(initializeKey);
                    currentPage = builder.build();
                } while (currentPage.isDetached());
                return currentPage;
            }
        }.getLiveData();
    }
}
