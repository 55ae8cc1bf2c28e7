/*
 * Serializes a java List into a JSON array. A null list goes through WriteNullListAsEmpty, and an
 * empty list is written as []. A non-empty list is set as the serializer context. Its elements are
 * then written either by a pretty-printed loop over an iterator, or by a compact indexed loop with
 * fast paths for Integer and Long. Other elements go through the serializer's reference tracking
 * or their own ObjectSerializer. The saved context is restored in a finally block, so later writes
 * see the outer context even when an element throws.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.JavaBeanSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerialContext;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public final class ListCodec implements ObjectSerializer {
    public static final ListCodec INSTANCE = new ListCodec();

    @Override
    public final void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // WriteClassName counts if it is on in the writer or in this call's features. Only then is
        // the element type derived from the declared field type; otherwise every element writer
        // receives a null elementType.
        boolean writeClassName = serializer.out.isEnabled(SerializerFeature.WriteClassName) || SerializerFeature.isEnabled(features, SerializerFeature.WriteClassName);
        SerializeWriter out = serializer.out;
        Type elementType = null;
        if (writeClassName) {
            elementType = TypeUtils.getCollectionItemType(fieldType);
        }

        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullListAsEmpty);
        } else {
            List<?> list = (List) object;
            if (list.size() == 0) {
                out.append("[]");
            } else {
                SerialContext context = serializer.getContext();
                // Makes the list the current context while its elements are written, so references
                // to it can be detected.
                serializer.setContext(context, object, fieldName, 0);
                try {
                    if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                        out.append('[');
                        serializer.incrementIndent();
                        int index = 0;
                        Iterator it = list.iterator();

                        while (it.hasNext()) {
                            Object item = it.next();
                            // A comma is written before every element except the first.
                            if (index != 0) {
                                out.append(',');
                            }

                            serializer.println();
                            if (item == null) {
                                serializer.out.writeNull();
                            } else if (serializer.containsReference(item)) {
                                serializer.writeReference(item);
                            } else {
                                ObjectSerializer itemWriter = serializer.getObjectWriter(item.getClass());
                                // Each element gets a fresh context that names the list and
                                // fieldName, with the saved outer context as its parent.
                                serializer.setContext(new SerialContext(context, object, fieldName, 0, 0));
                                itemWriter.write(serializer, item, index, elementType, features);
                            }

                            index++;
                        }

                        // The indent is undone before the final newline, so the closing bracket
                        // sits at the list's own level.
                        serializer.decrementIdent();
                        serializer.println();
                        out.append(']');
                    } else {
                        out.append('[');
                        int i = 0;

                        // The size is read once. Each element's index i is passed to its writer as
                        // the field name.
                        for (int size = list.size(); i < size; ++i) {
                            Object item = list.get(i);
                            if (i != 0) {
                                out.append(',');
                            }

                            if (item == null) {
                                out.append("null");
                            } else {
                                Class<?> clazz = item.getClass();
                                if (clazz == Integer.class) {
                                    out.writeInt((Integer) item);
                                } else {
                                    long value;
                                    if (clazz == Long.class) {
                                        value = (Long) item;
                                        // With class names on, a Long's digits are followed by the
                                        // character with code 76. Integer elements get no such
                                        // suffix.
                                        if (writeClassName) {
                                            out.writeLong(value);
                                            out.write(76);
                                        } else {
                                            out.writeLong(value);
                                        }
                                    } else if ((SerializerFeature.DisableCircularReferenceDetect.mask & features) != 0) {
                                        serializer.getObjectWriter(item.getClass()).write(serializer, item, i, elementType, features);
                                    } else {
                                        // The child context is set only when the writer itself
                                        // does not disable reference detection.
                                        if (!out.isEnabled(SerializerFeature.DisableCircularReferenceDetect)) {
                                            serializer.setContext(new SerialContext(context, object, fieldName, 0, 0));
                                        }

                                        if (serializer.containsReference(item)) {
                                            serializer.writeReference(item);
                                        } else {
                                            ObjectSerializer itemWriter = serializer.getObjectWriter(item.getClass());
                                            // When WriteClassName is in this call's features and
                                            // the element uses a JavaBeanSerializer, writeNoneASM
                                            // is called instead of write, with the index boxed as
                                            // the field name.
                                            if ((SerializerFeature.WriteClassName.mask & features) != 0 && itemWriter instanceof JavaBeanSerializer) {
                                                JavaBeanSerializer beanSerializer = (JavaBeanSerializer) itemWriter;
                                                beanSerializer.writeNoneASM(serializer, item, Integer.valueOf(i), elementType, features);
                                            } else {
                                                itemWriter.write(serializer, item, i, elementType, features);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        out.append(']');
                    }
                } finally {
                    // Runs even if an element writer throws, so the serializer never stays pointed
                    // at this list.
                    serializer.setContext(context);
                }

            }
        }
    }
}
