/*
 * Keeps key-value entries in a doubly linked list in insertion order, looks keys up by a linear
 * scan from head, and lets callers iterate forward, backward or along live links while entries are
 * removed. Every iterator handed out is registered in a weak-keyed map, and remove() notifies each
 * registered iterator before unlinking the entry, so iterators can step past it while its links
 * still point into the list. Ascending and descending iterators stop at the end entry they saw
 * when created, while ForwardIterator follows live links from head. equals, hashCode and toString
 * iterate too, so they register iterators as well.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Insertion-ordered linked map whose iterators stay valid while entries are removed.
 */
@SuppressWarnings("unchecked")
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Weak keys let an iterator that nothing references any more drop out without explicit
     * unregistration; the Boolean values are unused markers.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
    public Entry<K, V> tail;
    public Entry<K, V> head;
    /**
     * Counts linked entries; only addLast and remove change it.
     */
    public int size = 0;

    public static class Entry<K, V> implements Map.Entry<K, V> {
        public Entry<K, V> next;
        public Entry<K, V> prev;
        public final K key;
        public final V value;

        @Override
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            return this.key.equals(entry.key) && this.value.equals(entry.value);
        }

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        /**
         * Entries are immutable; a value changes only by removing the key and adding it again,
         * which moves it to the end.
         */
        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * Notified before an entry is unlinked so that live iterators can move past it.
     */
    public interface SupportRemove<K, V> {
        void onNodeRemoved(Entry<K, V> entry);
    }

    /**
     * Appends without checking for an existing key, so duplicates are possible; putIfAbsent is the
     * checked path. On an empty list the new entry becomes both head and tail.
     */
    public Entry<K, V> addLast(K key, V value) {
        Entry<K, V> newEntry = new Entry<>(key, value);
        this.size++;
        if (this.tail == null) {
            Entry<K, V> tail = newEntry;
            this.head = tail;
            this.tail = tail;
            return newEntry;
        }
        this.tail.next = newEntry;
        newEntry.prev = this.tail;
        this.tail = newEntry;
        return newEntry;
    }

    public V remove(K key) {
        Entry<K, V> toRemove = find(key);
        if (toRemove == null) {
            return null;
        }
        this.size--;
        // Notification runs before the links change, so an iterator whose cursor or end is this
        // entry can still read its next or prev.
        if (!this.iterators.isEmpty()) {
            Iterator<SupportRemove<K, V>> it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                it.next().onNodeRemoved(toRemove);
            }
        }
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            this.head = toRemove.next;
        }
        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            this.tail = toRemove.prev;
        }
        // Clearing the removed entry's links keeps a held reference to it from reaching back into
        // the list.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public V putIfAbsent(K key, V value) {
        Entry<K, V> current = find(key);
        if (current != null) {
            return current.value;
        }
        addLast(key, value);
        return null;
    }

    /**
     * Calls equals on each stored key from head onward, so lookup cost grows with size.
     */
    public Entry<K, V> find(K key) {
        for (Entry<K, V> current = this.head; current != null; current = current.next) {
            if (current.key.equals(key)) {
                return current;
            }
        }
        return null;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // End is the tail at this moment, so entries appended later are not visited; with an empty
        // map both are null and hasNext is false at once.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(this.head, this.tail);
        this.iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(this.tail, this.head);
        this.iterators.put(iterator, false);
        return iterator;
    }

    public ForwardIterator iteratorWithRemoval() {
        ForwardIterator iterator = new ForwardIterator();
        this.iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> eldest() {
        return this.head;
    }

    public int size() {
        return this.size;
    }

    public Map.Entry<K, V> newest() {
        return this.tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Order matters: maps holding the same entries in a different order are unequal, while
        // hashCode below sums entry hashes regardless of order, which still gives equal maps equal
        // hashes.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> thisIterator = iterator();
        Iterator otherIterator = map.iterator();
        while (thisIterator.hasNext() && otherIterator.hasNext()) {
            Map.Entry<K, V> current = thisIterator.next();
            Object other = otherIterator.next();
            if ((current == null && other != null) || (current != null && !current.equals(other))) {
                return false;
            }
        }
        return !thisIterator.hasNext() && !otherIterator.hasNext();
    }

    @Override
    public int hashCode() {
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public abstract static class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        public Entry<K, V> end;
        public Entry<K, V> cursor;

        public abstract Entry<K, V> prevNode(Entry<K, V> entry);

        public abstract Entry<K, V> nextNode(Entry<K, V> entry);

        public LinkedIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        @Override
        public boolean hasNext() {
            return this.cursor != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Entry<K, V> result = this.cursor;
            this.cursor = computeNext();
            return result;
        }

        public final Entry<K, V> computeNext() {
            // A null end marks an iterator that was empty from the start or whose cursor and end
            // were removed together.
            if (this.cursor == this.end || this.end == null) {
                return null;
            }
            return nextNode(this.cursor);
        }

        @Override
        public void onNodeRemoved(Entry<K, V> entry) {
            if (this.end == entry && entry == this.cursor) {
                this.cursor = null;
                this.end = null;
            }
            if (this.end == entry) {
                this.end = prevNode(this.end);
            }
            if (this.cursor == entry) {
                this.cursor = computeNext();
            }
        }
    }

    public static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        public AscendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        @Override
        public Entry<K, V> prevNode(Entry<K, V> entry) {
            return entry.prev;
        }

        @Override
        public Entry<K, V> nextNode(Entry<K, V> entry) {
            return entry.next;
        }
    }

    public static class DescendingIterator<K, V> extends LinkedIterator<K, V> {
        public DescendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        /**
         * Direction is reversed by swapping links, so the entry before this one in a descending
         * walk is its next entry.
         */
        @Override
        public Entry<K, V> prevNode(Entry<K, V> entry) {
            return entry.next;
        }

        @Override
        public Entry<K, V> nextNode(Entry<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * Reads head and next links live, so entries added during iteration are reached; next()
     * returns null instead of throwing once exhausted.
     */
    public class ForwardIterator implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        public Entry<K, V> current;
        public boolean notStarted;

        public ForwardIterator() {
            this.notStarted = true;
        }

        @Override
        public void onNodeRemoved(Entry<K, V> entry) {
            // Steps back to the predecessor so the following next() lands on the removed entry's
            // successor; if there is none, notStarted is reset and next() restarts from the
            // current head.
            if (entry == this.current) {
                this.current = this.current.prev;
                this.notStarted = this.current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (this.notStarted) {
                return SafeIterableMap.this.head != null;
            }
            return (this.current == null || this.current.next == null) ? false : true;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.notStarted) {
                this.notStarted = false;
                this.current = SafeIterableMap.this.head;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }
            return this.current;
        }
    }
}
