/*
 * Serializer that also reports the set of Types it handles.
 */
package unnamed;

import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;
import java.util.Set;

public interface TypeSetProvider extends ObjectSerializer {

    Set<Type> getTypes();

}
