package unnamed;

import java.lang.reflect.Type;

/**
 * Chooses a Type for a holder under a context key.
 */
public interface TypeResolver extends Resolver {

    Type resolveType(Object holder,String contextKey);

}
