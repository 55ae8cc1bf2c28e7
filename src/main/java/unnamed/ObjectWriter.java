/*
 * Callback that writes one field value through a JSONSerializer, given its declared type and
 * feature bit flags.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

public interface ObjectWriter {
    void write(JSONSerializer serializer, Object fieldValue, Type fieldType,
                int features) throws IOException;
}
