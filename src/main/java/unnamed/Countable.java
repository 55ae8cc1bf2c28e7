/*
 * Extends Stats with an int item count and a long total size.
 */
package unnamed;

public interface Countable extends Stats {
    int getCount();
    long getSize();
}
