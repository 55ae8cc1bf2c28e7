package unnamed;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * Supplies the set of types handled.
 */
public interface TypeSetProvider extends Provider {

    Set<Type> getTypes();

}
