/*
 * Computes and reports list differences for paged storage whose content is surrounded by padding
 * at the front and at the end. calculateDiff compares only the content between the paddings and
 * shifts positions back into storage indices when it reads items. dispatchUpdates first reports
 * growth or shrinkage of the padding, then replays the content diff, shifted past the new front
 * padding, through OffsetListUpdateCallback. findMatchingPosition maps a storage position in the
 * old list to one in the new list by using the diff result.
 */
package unnamed;

public class ListDiffUtil {
    public static <T> void dispatchUpdates(
            ListUpdateCallback callback,
            PagedStorage<T> oldList,
            PagedStorage<T> newList,
            DiffUtil.DiffResult diffResult) {
        int oldTrailing = oldList.b();
        int newTrailing = newList.b();
        int oldLeading = oldList.a();
        int newLeading = newList.a();

        // With no padding on either side, diff positions already equal list positions, so the
        // result is sent unshifted.
        if (oldTrailing == 0 && newTrailing == 0 && oldLeading == 0 && newLeading == 0) {
            diffResult.dispatchUpdatesTo(callback);
            return;
        }

        // first report the changed null padding at the end and at the front
        if (oldTrailing > newTrailing) {
            // Example: old size 20, oldTrailing 3 and newTrailing 1 give count 2, a removal at
            // positions 18 and 19. The end is adjusted before the front so that oldList.size()
            // still marks the current end; changing the front first would shift that position.
            int count = oldTrailing - newTrailing;
            callback.onRemoved(oldList.size() - count, count);
        } else if (oldTrailing < newTrailing) {
            callback.onInserted(oldList.size(), newTrailing - oldTrailing);
        }

        // Front padding is added or removed at position 0, so the content still starts right after
        // it.
        if (oldLeading > newLeading) {
            callback.onRemoved(0, oldLeading - newLeading);
        } else if (oldLeading < newLeading) {
            callback.onInserted(0, newLeading - oldLeading);
        }

        // After the front padding is adjusted, the content starts at newLeading; with newLeading
        // 5, for example, a diff insert at 0 is reported at 5.
        if (newLeading != 0) {
            diffResult.dispatchUpdatesTo(new OffsetListUpdateCallback(newLeading, callback));
        } else {
            diffResult.dispatchUpdatesTo(callback);
        }
    }

    /**
     * Positions given to the callback are content positions; adding the offset turns them into
     * storage indices.
     */
    public static <T> DiffUtil.DiffResult calculateDiff(PagedStorage<T> oldList,
                                                        PagedStorage<T> newList,
                                                        DiffUtil.ItemCallback<T> diffCallback) {
        final int oldOffset = oldList.a();
        final int newOffset = newList.a();

        // Content size leaves out both paddings: size 20 with a() 5 and b() 3 leaves 12 items.
        final int oldSize = oldList.size() - oldOffset - oldList.b();
        final int newSize = newList.size() - newOffset - newList.b();

        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int a() {
                return newSize;
            }

            @Override
            public int b() {
                return oldSize;
            }

            @Override
            public boolean a(int oldItemPosition, int newItemPosition) {
                T oldItem = oldList.get(oldItemPosition + oldOffset);
                T newItem = newList.get(newItemPosition + newList.e());
                // The same reference, including two nulls, counts as a match; if only one side is
                // null the items differ, and diffCallback is asked only when both are non-null.
                if (oldItem == newItem) {
                    return true;
                }

                if (oldItem == null || newItem == null) {
                    return false;
                }

                return diffCallback.a(oldItem, newItem);
            }

            @Override
            public boolean b(int oldItemPosition, int newItemPosition) {
                T oldItem = oldList.get(oldItemPosition + oldOffset);
                T newItem = newList.get(newItemPosition + newList.e());
                if (oldItem == newItem) {
                    return true;
                }

                if (oldItem == null || newItem == null) {
                    return false;
                }

                return diffCallback.b(oldItem, newItem);
            }

            @Override
            public Object c(int oldItemPosition, int newItemPosition) {
                T oldItem = oldList.get(oldItemPosition + oldOffset);
                T newItem = newList.get(newItemPosition + newList.e());

                // No payload is produced when either item is null.
                if (oldItem == null || newItem == null) {
                    return null;
                }

                return diffCallback.c(oldItem, newItem);
            }
        }, true);
    }

    /**
     * position is in storage coordinates and is turned into a content position before the search.
     */
    public static int findMatchingPosition(DiffUtil.DiffResult diffResult,
                                           PagedStorage oldList,
                                           PagedStorage newList,
                                           int position) {
        final int offset = oldList.a();
        int position1 = position - offset;
        int oldSize = oldList.size() - offset - oldList.b();
        if (position1 >= 0 && position1 < oldSize) {
            // search outward from the old position for an item that is still present
            for (int i = 0; i < 30; i++) {
                // Across the 30 steps localPosition runs 0, 0, 1, -1, 2, -2 … 14, -14, probing
                // alternately after and before the old position, up to 14 places away.
                int localPosition = i / 2;
                int offset2 = position1;
                if (i % 2 == 1) {
                    localPosition *= -1;
                }

                offset2 += localPosition;

                // Probes below 0, or at or above oldList.k(), are skipped.
                if (offset2 < 0 || offset2 >= oldList.k()) {
                    // outside the loaded storage, skip
                    continue;
                }
                try {
                    int result = diffResult.a(offset2);
                    // A result of -1 means the probed old item has no counterpart; any other
                    // result is shifted by newList.e() into storage coordinates.
                    if (result != -1) {
                        return result + newList.e();
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An out-of-range lookup ends the search, and control falls through to the
                    // clamp.
                    break;
                }
            }
        }
        // The fallback keeps the original position clamped into the new list: position 50 with new
        // size 20 gives 19, and an empty new list gives 0.
        return Math.max(0, Math.min(position, newList.size() - 1));
    }

    /**
     * Forwards every event to the wrapped callback with positions shifted by offset; counts and
     * payloads pass through unchanged.
     */
    public static class OffsetListUpdateCallback implements ListUpdateCallback {
        public final int offset;
        public final ListUpdateCallback callback;

        public OffsetListUpdateCallback(int offset, ListUpdateCallback callback) {
            this.offset = offset;
            this.callback = callback;
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            callback.onMoved(fromPosition + offset, toPosition + offset);
        }

        @Override
        public void onInserted(int position, int count) {
            callback.onInserted(position + offset, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            callback.onRemoved(position + offset, count);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            callback.onChanged(position + offset, count, payload);
        }
    }
}
