/*
 * Fans each ViewPager2 page-change event out to a list of callbacks in registration order.
 * addCallback and removeCallback edit the list directly, and the three overridden events iterate
 * it with a fail-fast iterator. If a callback changes the list during dispatch, the resulting
 * ConcurrentModificationException is rethrown as an IllegalStateException by
 * reportConcurrentModification.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Composite page change callback for dispatch page changing to multiple callbacks
 */
public final class CompositePageChangeListener extends ViewPager2.OnPageChangeCallback {

    /**
     * The list is public and mutable. Duplicates are allowed, so a callback added twice is
     * notified twice, and remove drops only the first match.
     */
    public final List<ViewPager2.OnPageChangeCallback> callbacks;

    public CompositePageChangeListener(int initialCapacity) {
        this.callbacks = new ArrayList<>(initialCapacity);
    }

    public void addCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            for (ViewPager2.OnPageChangeCallback callback : callbacks) {
                callback.onPageScrollStateChanged(state);
            }
        } catch (ConcurrentModificationException e) {
            reportConcurrentModification(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            for (ViewPager2.OnPageChangeCallback callback : callbacks) {
                callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        } catch (ConcurrentModificationException e) {
            reportConcurrentModification(e);
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            for (ViewPager2.OnPageChangeCallback callback : callbacks) {
                callback.onPageSelected(position);
            }
        } catch (ConcurrentModificationException e) {
            reportConcurrentModification(e);
        }
    }


    /**
     * Always throws, so dispatch of that event stops and any callbacks not yet reached are
     * skipped.
     */
    public final void reportConcurrentModification(ConcurrentModificationException e) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
    }
}
