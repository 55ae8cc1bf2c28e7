/*
 * Declares one callback that builds a single string from two input strings.
 */
package unnamed;

public interface KeyFormatter {
    String format(String first, String second);
}
