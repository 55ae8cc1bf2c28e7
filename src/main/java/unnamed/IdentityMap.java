/*
 * Fixed-size hash table of chained buckets that matches keys by reference identity, not equals. A
 * bucket is chosen by masking System.identityHashCode. get and put walk that bucket's chain
 * comparing with ==, and put prepends new entries. findClassByName scans every bucket for a Class
 * key with a given name. The table never grows and has no removal.
 */
package unnamed;

public class IdentityMap<K, V> {
    public final Entry<K, V>[] buckets;
    public final int mask;

    public IdentityMap() {
        this(8192);
    }

    public final V get(K key) {
        int h = System.identityHashCode(key);
        int bucket = h & this.mask;

        Entry<K, V> entry;
        for (entry = this.buckets[bucket]; entry != null; entry = entry.next) {
            if (key == entry.key) {
                return entry.value;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public IdentityMap(int tableSize) {
        // The mask acts as a modulus only when tableSize is a power of two. With the default 8192
        // the mask is 8191, so a hash of 8200 lands in bucket 8.
        this.mask = tableSize - 1;
        this.buckets = new Entry[tableSize];
    }

    public Class findClassByName(String name) {
        for (int i = 0; i < this.buckets.length; ++i) {
            Entry<K, V> bucket = this.buckets[i];
            if (bucket != null) {
                Entry entry;
                for (entry = this.buckets[i]; entry != null; entry = entry.next) {
                    Object key = entry.key;
                    if (key instanceof Class) {
                        Class clazz = (Class) key;
                        if (clazz.getName().equals(name)) {
                            return clazz;
                        }
                    }
                }
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public boolean put(K key, V value) {
        int h = System.identityHashCode(key);
        int bucket = h & this.mask;

        Entry<K, V> entry;
        for (entry = this.buckets[bucket]; entry != null; entry = entry.next) {
            if (key == entry.key) {
                entry.value = value;
                return true;
            }
        }

        entry = new Entry(key, value, h, this.buckets[bucket]);
        this.buckets[bucket] = entry;
        return false;
    }

    public static final class Entry<K, V> {
        public final K key;
        public V value;
        /**
         * Because next is final, chains change only by prepending at the bucket head.
         */
        public final Entry<K, V> next;

        public Entry(K key, V value, int hash, Entry<K, V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }
}
