/*
 * Generic factory interface that builds a Loader for a given Source2.
 */
package unnamed;

public interface ModelLoader<T, Y> {

    Loader<T, Y> buildLoader(Source2 source);

}
