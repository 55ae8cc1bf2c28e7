package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Unlike Provider.write, this takes no fieldName argument.
 */
public interface ObjectWriter {
    void write(Query2 serializer, Object fieldValue, Type fieldType,
                int features) throws IOException;
}
