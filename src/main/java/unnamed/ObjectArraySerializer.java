/*
 * Fastjson serializer that writes object arrays as a JSON list. Items whose class exactly matches
 * the component type use the cached component serializer; any other item gets a per-item lookup.
 * The serialization context is switched to the array while items are written and restored
 * afterwards.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerialContext;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ObjectArraySerializer implements ObjectSerializer {

    public final Class<?> componentType;

    public final ObjectSerializer componentSerializer;

    public ObjectArraySerializer(Class<?> componentType, ObjectSerializer componentSerializer){
        super();
        this.componentType = componentType;
        this.componentSerializer = componentSerializer;
    }

    @Override
    public final void write(JSONSerializer provider, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = provider.out;
        Object[] array = (Object[])object;
        // A null array goes to writeNull with the WriteNullListAsEmpty feature instead of being
        // written as a list.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        final int size = array.length;
        int i = 0;

        SerialContext state = provider.getContext();
        // This is restored in the finally block, so an exception from an item serializer still
        // leaves the caller's context in place.
        provider.setContext(state, object, fieldName, 0);
        try {
            out.write('[');

            for (; i < size; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                Object item = array[i];
                if (item == null) {
                    // Only String arrays get the empty-string substitution. With the feature on,
                    // new String[]{"a", null} writes ["a",""], while an Object[] holding null
                    // writes null.
                    if (out.isEnabled(SerializerFeature.WriteNullStringAsEmpty) && object instanceof String[]) {
                        out.writeString("");
                    } else {
                        out.write("null");
                    }
                    continue;
                }

                Class<?> clazz = item.getClass();
                // Subclasses fail this exact check and use the serializer looked up for their own
                // class. The index is passed as the field name.
                if (clazz == componentType) {
                    componentSerializer.write(provider, item, i, null, 0);
                } else {
                    provider.getObjectWriter(clazz).write(provider, item, i, null, 0);
                }
            }

            out.write(']');
        } finally {
            provider.setContext(state);
        }

    }
}
