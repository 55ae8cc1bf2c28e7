package unnamed;

/**
 * Takes a target object, a method name and params, and returns an Object.
 */
public interface ObjectInvoker extends Listener {

    Object invoke(Object activity, String methodName, Object params);
}
