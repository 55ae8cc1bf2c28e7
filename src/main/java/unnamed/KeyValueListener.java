/*
 * Callback that receives one key together with its value.
 */
package unnamed;

public interface KeyValueListener {

    void accept(String key, Object value);
}
