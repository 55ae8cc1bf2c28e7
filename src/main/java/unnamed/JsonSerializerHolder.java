package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonSerializerHolder implements Provider {

    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static JsonSerializerHolder INSTANCE = new JsonSerializerHolder();

    public void write(Query2 serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException  {
        // A non-null value must implement ObjectWriter and write itself, or this cast throws
        // ClassCastException.
        ObjectWriter jsonSerializable = (ObjectWriter)object;
        if (jsonSerializable == null) {
            serializer.writeNull();
        } else {
            jsonSerializable.write(serializer, fieldName, fieldType, features);
        }
    }
}
