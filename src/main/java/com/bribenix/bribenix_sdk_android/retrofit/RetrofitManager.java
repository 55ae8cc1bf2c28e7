package com.bribenix.bribenix_sdk_android.retrofit;

import com.bribenix.bribenix_sdk_android.AppExecutors;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of every feature repository. All services share one HTTP client
 * and talk to one server: this machine by default, or the address in the system property
 * "bribenix.server".
 */
public class RetrofitManager {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";
    public static final String PROPERTY_BASE_URL = "bribenix.server";

    /**
     * Volatile so that a thread which sees a non-null client also sees it fully built.
     */
    private static volatile OkHttpClient client;

    private RetrofitManager() {
    }

    public static String getBaseUrl() {
        // The property is read on every call, so changing it affects only services created
        // afterwards. Services already created keep the old server.
        String url = System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL);
        // Retrofit only accepts a base URL that ends with a slash.
        return url.endsWith("/") ? url : url + "/";
    }

    private static OkHttpClient getClient() {
        // The unlocked check skips the lock once the client exists. The check inside the lock
        // stops two threads that both saw null from building two clients.
        if (client == null) {
            synchronized (RetrofitManager.class) {
                if (client == null) {
                    // All three timeouts are 10 seconds.
                    client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * A new Retrofit is built for each service with the base URL in force at that moment; the
     * endpoint paths are absolute, so only the scheme, host and port of the base URL count.
     * Callbacks of enqueued calls run on the main thread, as Retrofit does on Android by itself
     * (off a device it would run them on OkHttp's threads, where LiveData.setValue throws).
     */
    public static <T> T create(Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getClient())
                .callbackExecutor(AppExecutors.mainThread())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
