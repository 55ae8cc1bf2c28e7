/*
 * Listener that computes a result from a target, value, data string and format.
 */
package unnamed;

public interface Invoker extends Listener {

    public Object invoke(Target2 target, Object value, String dataStr, Object format);

}
