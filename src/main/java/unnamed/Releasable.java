/*
 * Single-method contract that takes no arguments and returns nothing on release.
 */
package unnamed;

public interface Releasable {

    void release();

}
