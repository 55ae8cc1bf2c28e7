/*
 * Converts a Call2 of response type R into some type T; Factory subclasses pick an adapter for a
 * method return type, and its static helpers delegate raw-type and bound lookups to Types.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    Type responseType();

    T adapt(Call2<R> call);


    abstract class Factory {
        public static Class<?> getRawType(Type type) {
            return Types.getRawType(type);
        }

        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Types.getParameterUpperBound(index, type);
        }

        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);
    }
}
