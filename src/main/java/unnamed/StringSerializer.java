/*
 * Serializer that writes a value's toString() through the JSONSerializer, and handles null through
 * the writer's null-string rule.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringSerializer implements ObjectSerializer {

    public static final StringSerializer INSTANCE = new StringSerializer();

    public StringSerializer() {
        super();
    }

    @Override
    public void write(final JSONSerializer serializer, final Object object, final Object fieldName,
                      final Type fieldType, final int features) throws IOException {
        if (object == null) {
            // With WriteNullStringAsEmpty enabled, the writer emits an empty string instead of
            // null.
            serializer.out.writeNull(SerializerFeature.WriteNullStringAsEmpty);
            return;
        }

        String string = object.toString();
        // Goes through serializer.write rather than the raw writer, so the serializer's own string
        // handling applies.
        serializer.write(string);
    }
}
