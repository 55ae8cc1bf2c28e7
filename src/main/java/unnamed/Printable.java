/*
 * Writes a text form of the object to any Appendable, passing IOException through.
 */
package unnamed;

import java.io.IOException;

public interface Printable {
    void printTo(Appendable accum) throws IOException;
}
