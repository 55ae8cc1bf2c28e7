/*
 * Serializer that writes any value as a JSON string taken from its toString(), and a null value as
 * JSON null.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringFieldSerializer implements ObjectSerializer {

    public static final StringFieldSerializer INSTANCE = new StringFieldSerializer();

    public StringFieldSerializer() {
        super();
    }

    @Override
    public void write(final JSONSerializer serializer, final Object object, final Object fieldName,
                      final Type fieldType, int features) throws IOException {
        final SerializeWriter out = serializer.out;

        if (object == null) {
            out.writeNull();
            return;
        }

        // Non-strings are quoted too, so an Integer 5 is written as the string 5 rather than a
        // number.
        out.writeString(object.toString());
    }
}
