/*
 * Parse hook returning the Type to deserialize for a holder and key.
 */
package unnamed;

import com.alibaba.fastjson.parser.deserializer.ParseProcess;

import java.lang.reflect.Type;

public interface TypeResolver extends ParseProcess {

    Type resolveType(Object holder,String contextKey);

}
