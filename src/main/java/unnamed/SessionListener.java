/*
 * Lifecycle observer callbacks for session events: added, updated, deleted, sent, received and
 * read, each given a LifecycleOwner.
 */
package unnamed;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public interface SessionListener extends LifecycleObserver {
    void onAdded(LifecycleOwner owner);

    void onUpdated(LifecycleOwner owner);

    void onDeleted(LifecycleOwner owner);

    void onSent(LifecycleOwner owner);

    void onReceived(LifecycleOwner owner);

    void onRead(LifecycleOwner owner);
}
