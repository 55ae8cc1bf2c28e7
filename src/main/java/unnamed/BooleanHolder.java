/*
 * Class whose constructor takes a boolean but declares no fields.
 */
package unnamed;

public class BooleanHolder {
    public BooleanHolder(boolean value) {
    }
}
