/*
 * Receives position-based change events: insertions, removals and changes with counts, and moves
 * between two positions.
 */
package unnamed;

public interface ListUpdateCallback {
    void onInserted(int position, int count);
    void onRemoved(int position, int count);
    void onMoved(int fromPosition, int toPosition);
    void onChanged(int position, int count, Object payload);
}
