package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalAdapterFactory extends BodyConverter.Factory {

    public static final BodyConverter.Factory INSTANCE = new OptionalAdapterFactory();

    @Override
    public BodyConverter<HttpBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RestClient restClient) {
        // Returning null declines every type whose raw type is not Optional.
        if (getRawType(type) != Optional.class) return null;

        java.lang.reflect.ParameterizedType parameterizedType = (java.lang.reflect.ParameterizedType) type;

        // The converter for the element type of the Optional is looked up from the client and
        // wrapped.
        Type passedType = getParameterUpperBound(0, parameterizedType);
        BodyConverter<HttpBody, ?> delegate = restClient.responseBodyConverter(passedType, annotations);

        return new Adapter<>(delegate);
    }

    public static final class Adapter<T> implements BodyConverter<HttpBody, Optional<T>> {

        public final BodyConverter<HttpBody, T> delegate;

        public Adapter(BodyConverter<HttpBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(HttpBody responseBody) throws IOException {
            // A null from the delegate becomes Optional.empty() rather than a null Optional.
            return Optional.ofNullable(delegate.convert(responseBody));
        }
    }
}
