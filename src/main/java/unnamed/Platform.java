/*
 * Picks a runtime flavour once, at class load, and that flavour decides which default callback
 * executor, call adapter factories and converter factories the HTTP layer gets, and how interface
 * default methods are invoked. detect tries Android first, then a Java 8 runtime, and falls back
 * to a base Platform with no executor, no converters and no default-method support. The Android
 * variant posts callbacks to the main thread and turns the Java 8 features on only at SDK level 24
 * or higher.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Platform {
    public static final Platform current = detect();

    public static Platform getCurrent() {
        return current;
    }

    public static Platform detect() {
        try {
            // Loading android.os.Build succeeds only when that class is on the classpath; a zero
            // SDK_INT is treated as not Android and falls through to the next check.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidPlatform();
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            // The presence of java.util.Optional is the test for a Java 8 runtime.
            Class.forName("java.util.Optional");
            return new Java8Platform();
        } catch (ClassNotFoundException ignored) {
        }

        return new Platform();
    }

    public Executor defaultCallbackExecutor() {
        // Returning null means no callback executor is supplied.
        return null;
    }

    public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(Executor callbackExecutor) {
        return Collections.singletonList(new le1(callbackExecutor));
    }

    public List<? extends Converter.Factory> defaultConverterFactories() {
        return Collections.emptyList();
    }

    public int getSupportLevel() {
        return 0;
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object, Object... args)
            throws Throwable {
        // The base platform reports no default methods through isDefaultMethod and refuses to
        // invoke one.
        throw new UnsupportedOperationException();
    }

    public static class Java8Platform extends Platform {
        @Override
        public int getSupportLevel() {
            return 1;
        }

        @Override
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
                                          Object... args) throws Throwable {
            // a lookup created with every access mode for the declaring class
            Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
            constructor.setAccessible(true);
            // unreflectSpecial resolves the interface's own implementation instead of dispatching
            // virtually, and bindTo fixes the given object as receiver before the arguments are
            // applied.
            return constructor.newInstance(declaringClass, -1)
                    .unreflectSpecial(method, declaringClass)
                    .bindTo(object)
                    .invokeWithArguments(args);
        }

        @Override
        public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }

        @Override
        public List<? extends Converter.Factory> defaultConverterFactories() {
            return Collections.singletonList(OptionalConverterFactory.INSTANCE);
        }

        @Override
        public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(Executor callbackExecutor) {
            // CompletableFutureCallAdapterFactory comes before le1 in the returned read-only list.
            List<CallAdapter.Factory> result = new ArrayList<>(2);
            result.add(CompletableFutureCallAdapterFactory.INSTANCE);
            result.add(new le1(callbackExecutor));
            return Collections.unmodifiableList(result);
        }
    }

    public static class AndroidPlatform extends Platform {
        public static class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so posted runnables run on the main thread whatever thread
             * calls execute.
             */
            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }

        @Override
        public Executor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        @Override
        public List<? extends CallAdapter.Factory> defaultCallAdapterFactories(Executor callbackExecutor) {
            // Requires a non-null executor, such as the one from defaultCallbackExecutor.
            if (callbackExecutor == null) throw new AssertionError();
            le1 executorFactory = new le1(
                    callbackExecutor);
            // SDK 24 and higher get the CompletableFuture adapter ahead of le1, the same order as
            // the Java 8 platform.
            return Build.VERSION.SDK_INT >= 24
                    ? Arrays.asList(CompletableFutureCallAdapterFactory.INSTANCE, executorFactory)
                    : Collections.singletonList(executorFactory);
        }

        @Override
        public List<? extends Converter.Factory> defaultConverterFactories() {
            return Build.VERSION.SDK_INT >= 24
                    ? Collections.singletonList(OptionalConverterFactory.INSTANCE)
                    : Collections.emptyList();
        }

        @Override
        public int getSupportLevel() {
            return Build.VERSION.SDK_INT >= 24 ? 1 : 0;
        }

        @Override
        public boolean isDefaultMethod(Method method) {
            // Below SDK 24 no method is treated as a default method.
            return Build.VERSION.SDK_INT >= 24 && method.isDefault();
        }
    }
}
