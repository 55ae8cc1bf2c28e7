/*
 * Each method first checks that there are children, that there are items, and that both edge views
 * are non-null, and returns 0 if any of these fails. With rtlFlow false, the results are measured
 * in items. With rtlFlow true, they are pixels estimated from the average decorated size of the
 * items between startItem and endItem.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/*
    计算scrollOffset ,scrollExtent ,scrollItemCount
 */
public class LayoutScrollUtils {
    /**
     * Returns the scroll position of the first visible item, or a pixel estimate of how far the
     * content has scrolled.
     */
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow, boolean isReverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startItem != null && endItem != null) {
            int minPosition = Math.min(layoutManager.getPosition(startItem), layoutManager.getPosition(endItem));
            int maxPosition = Math.max(layoutManager.getPosition(startItem), layoutManager.getPosition(endItem));
            int firstVisibleChildPosition;
            if (isReverseLayout) {
                // In a reverse layout, the count runs from the far end. For example, with 100
                // items and visible positions 90..95, the offset is 100-95-1 = 4.
                firstVisibleChildPosition = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                firstVisibleChildPosition = Math.max(0, minPosition);
            }

            if (!rtlFlow) {
                return firstVisibleChildPosition;
            } else {
                // Average item size times the first position, plus how far startItem sits before
                // the padding start. Example: first = 10, 5 visible items spanning 500px gives
                // 100px each; with startItem 30px above the padding, round(10*100 + 30) = 1030.
                int itemsBefore = Math.round((float) firstVisibleChildPosition * ((float) Math.abs(orientation.getDecoratedEnd(endItem) - orientation.getDecoratedStart(startItem)) / (float) (Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1)) + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startItem)));
                return itemsBefore;
            }
        } else {
            return 0;
        }
    }


    /**
     * Without rtlFlow this is the whole item count; with it, it is the average visible item size
     * times the item count.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startItem != null && endItem != null) {
            if (!rtlFlow) {
                return state.getItemCount();
            } else {
                int extend = orientation.getDecoratedEnd(endItem) - orientation.getDecoratedStart(startItem);
                // Example: a 500px span over 5 visible items across 100 items gives 100*100 =
                // 10000.
                return (int) ((float) extend / (float) (Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1) * (float) state.getItemCount());
            }
        } else {
            return 0;
        }
    }

    /**
     * Without rtlFlow this is the number of visible items, for example positions 10 and 14 give 5.
     */
    public static int computeItemCount(RecyclerView.State state, OrientationHelper orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startItem != null && endItem != null) {
            if (!rtlFlow) {
                return Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1;
            } else {
                int extend = orientation.getDecoratedEnd(endItem) - orientation.getDecoratedStart(startItem);
                // Caps the pixel span between the two items at the helper's total space.
                return Math.min(orientation.getTotalSpace(), extend);
            }
        } else {
            return 0;
        }
    }

}
