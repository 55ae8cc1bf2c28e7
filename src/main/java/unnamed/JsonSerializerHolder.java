/*
 * Fastjson serializer that leaves writing to the value itself. A null value is written as JSON
 * null; otherwise the value is cast to ObjectWriter and writes itself with the same field name,
 * type and features.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonSerializerHolder implements ObjectSerializer {

    public static JsonSerializerHolder INSTANCE = new JsonSerializerHolder();

    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException  {
        ObjectWriter jsonSerializable = (ObjectWriter)object;
        if (jsonSerializable == null) {
            serializer.writeNull();
        } else {
            jsonSerializable.write(serializer, fieldName, fieldType, features);
        }
    }
}
