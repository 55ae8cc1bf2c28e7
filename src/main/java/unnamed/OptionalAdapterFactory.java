/*
 * Lets Retrofit service methods return Optional response bodies by wrapping the converter
 * registered for the inner type, turning a null conversion result into an empty Optional.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalAdapterFactory extends Converter.Factory {

    public static final Converter.Factory INSTANCE = new OptionalAdapterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit restClient) {
        // Returning null makes Retrofit try the next converter factory for any non-Optional type.
        if (getRawType(type) != Optional.class) return null;

        java.lang.reflect.ParameterizedType parameterizedType = (java.lang.reflect.ParameterizedType) type;

        // For Optional<? extends String> this yields String, whose converter is then looked up
        // among the registered factories.
        Type passedType = getParameterUpperBound(0, parameterizedType);
        Converter<ResponseBody, ?> delegate = restClient.responseBodyConverter(passedType, annotations);

        return new Adapter<>(delegate);
    }

    public static final class Adapter<T> implements Converter<ResponseBody, Optional<T>> {

        public final Converter<ResponseBody, T> delegate;

        public Adapter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(ResponseBody responseBody) throws IOException {
            return Optional.ofNullable(delegate.convert(responseBody));
        }
    }
}
