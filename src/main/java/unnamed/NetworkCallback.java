/*
 * Finishes a network fetch that DbSourceChangeListener started, then attaches that listener's
 * database source to the loader's result again.
 */
package unnamed;

public class NetworkCallback implements NetworkBoundResource.Callback {
    public final DbSourceChangeListener listener;

    public NetworkCallback(DbSourceChangeListener listener) {
        this.listener = listener;
    }

    @java.lang.Override
    public void onError(Resource resource) {
        // On error the source is attached again with the error resource as fallback, which is
        // published only if the result is still loading.
        listener.loader.addSourceWithFallback(listener.dbSource, resource);
    }

    public void onSuccess(Object result) {
        if (result != null
                && listener.loader.result.getValue() != null
                && !result.equals(((Resource) listener.loader.result.getValue()).data)) {
            listener.loader.result.setValue(Resource.success(result));
        }
        listener.loader.addDbSource(listener.dbSource);
    }
}
