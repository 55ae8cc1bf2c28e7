/*
 * Drives auto-scrolling for a ListView by turning scroll requests into list scrolls. Only vertical
 * scrolling is reported as possible, using the visible child range and the pixel edges of the
 * first and last children.
 */
package unnamed;

import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewCompat;

import android.widget.ListView;

/**
 * {@link AutoScrollHelper} implementation which allows to handle {@link ListView}s.
 */
public class ListViewScroller extends AutoScrollHelper {

    public final ListView listView;

    public ListViewScroller(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public void scrollTargetBy(int dx, int distance) {
        // Only the vertical distance is applied, and dx is ignored.
        ListViewCompat.scrollListBy(listView, distance);
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        int h = listView.getCount();
        if (h == 0) {
            // Empty list
            return false;
        }
        int childCount = listView.getChildCount();
        int top = listView.getFirstVisiblePosition();
        // One past the last visible adapter position; with first visible 5 and 4 children it is 9.
        int bottom = top + childCount;
        if (direction > 0) {
            // Scrolling down is still possible when more items follow, or when the last child
            // extends below the list's bottom edge.
            return bottom < h || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
        } else if (direction < 0) {
            // Scrolling up is possible when earlier items exist or the first child is partly above
            // the top.
            return top > 0 || listView.getChildAt(0).getTop() < 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        return false;
    }
}
