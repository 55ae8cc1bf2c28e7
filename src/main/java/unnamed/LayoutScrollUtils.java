package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/*
    计算scrollOffset ,scrollExtent ,scrollItemCount
 */
public class LayoutScrollUtils {
    public static int computeScrollOffset(RecyclerView.z state, vg orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow, boolean isReverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.a() != 0 && startItem != null && endItem != null) {
            int minPosition = Math.min(layoutManager.getPosition(startItem), layoutManager.getPosition(endItem));
            int maxPosition = Math.max(layoutManager.getPosition(startItem), layoutManager.getPosition(endItem));
            int firstVisibleChildPosition;
            if (isReverseLayout) {
                firstVisibleChildPosition = Math.max(0, state.a() - maxPosition - 1);
            } else {
                firstVisibleChildPosition = Math.max(0, minPosition);
            }

            if (!rtlFlow) {
                return firstVisibleChildPosition;
            } else {
                int itemsBefore = Math.round((float) firstVisibleChildPosition * ((float) Math.abs(orientation.a(endItem) - orientation.d(startItem)) / (float) (Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1)) + (orientation.f() - orientation.d(startItem)));
                return itemsBefore;
            }
        } else {
            return 0;
        }
    }


    public static int computeScrollExtent(RecyclerView.z state, vg orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow) {
        if (layoutManager.getChildCount() != 0 && state.a() != 0 && startItem != null && endItem != null) {
            if (!rtlFlow) {
                return state.a();
            } else {
                int extend = orientation.a(endItem) - orientation.d(startItem);
                return (int) ((float) extend / (float) (Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1) * (float) state.a());
            }
        } else {
            return 0;
        }
    }

    public static int computeItemCount(RecyclerView.z state, vg orientation, View startItem, View endItem, RecyclerView.LayoutManager layoutManager, boolean rtlFlow) {
        if (layoutManager.getChildCount() != 0 && state.a() != 0 && startItem != null && endItem != null) {
            if (!rtlFlow) {
                return Math.abs(layoutManager.getPosition(startItem) - layoutManager.getPosition(endItem)) + 1;
            } else {
                int extend = orientation.a(endItem) - orientation.d(startItem);
                return Math.min(orientation.g(), extend);
            }
        } else {
            return 0;
        }
    }

}
