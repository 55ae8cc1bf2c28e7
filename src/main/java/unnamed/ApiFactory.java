/*
 * Builds one shared HTTP client and Retrofit builder and hands out Retrofit service
 * implementations from it. The lazily created singleton's constructor configures an
 * OkHttpClient.Builder in a fixed sequence (timeouts, interceptors, TLS), builds the client, and
 * stores a Retrofit builder carrying that client and the ApiConverterFactory converter.
 * createService then sets the base URL on that shared builder and builds a Retrofit for each
 * requested interface. Certificate checks go through SystemTrustManager, which passes them to the
 * platform's default trust manager.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiFactory {
    /**
     * Used by getInstance with double-checked locking; volatile makes a fully constructed instance
     * visible to threads that read it without taking the lock.
     */
    public volatile static ApiFactory instance;
    /**
     * Shared by every createService call, which sets the base URL on it before each build.
     */
    public final Retrofit.Builder retrofitBuilder;

    /**
     * Gives three builder settings the same 10-second value and returns the same builder.
     */
    public final OkHttpClient.Builder configureTimeouts(OkHttpClient.Builder builder) {
        builder.b(10, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        builder.a(10, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Adds HeaderInterceptor before a logging interceptor whose level is NONE, so the logging
     * interceptor records nothing while installed.
     */
    public final OkHttpClient.Builder configureLogging(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.a(new HeaderInterceptor());
        builder.a(httpLoggingInterceptor);
        return builder;
    }

    /**
     * Installs a socket factory and a trust manager, both backed by SystemTrustManager; if
     * createSocketFactory failed, the factory passed here is null.
     */
    public final OkHttpClient.Builder configureSsl(OkHttpClient.Builder builder) {
        builder.sslSocketFactory(SystemTrustManager.createSocketFactory(), new SystemTrustManager());
        return builder;
    }

    /**
     * All configuration must finish before httpClient.build(), because the built client is what
     * the Retrofit builder receives.
     */
    public ApiFactory() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.a(true);
        configureTimeouts(httpClient);
        configureLogging(httpClient);
        configureSsl(httpClient);
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.a(httpClient.build());
        retrofitBuilder.a(ApiConverterFactory.create());
    }

    public static ApiFactory getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ApiFactory.class) {
                if (instance == null) {
                    instance = new ApiFactory();
                }
            }
        }
        return instance;
    }

    public static <T> T createService(Class<T> clazz) {
        // Each call builds a new Retrofit from the shared builder and returns a proxy implementing
        // the given interface.
        Retrofit.Builder builder = getInstance().retrofitBuilder;
        builder.baseUrl("https://chat-api.example");
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * Wraps the default X509 trust manager; when none is found, delegate is null and both check
     * methods reject every chain with CertificateException.
     */
    public static class SystemTrustManager implements X509TrustManager {
        // checks are left to the platform's default trust manager
        public final X509TrustManager delegate = findDefaultTrustManager();

        /**
         * Returns a TLS socket factory whose context uses a fresh SystemTrustManager; on any
         * exception the stack trace is printed and null is returned.
         */
        public static SSLSocketFactory createSocketFactory() {
            SSLSocketFactory ssfFactory = null;
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
                ssfFactory = sc.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ssfFactory;
        }

        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                trustManagerFactory.init((KeyStore) null);
                // Returns the first X509 manager in the factory's list, or null if there is none
                // or the lookup threw.
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No default trust manager");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array instead of null when there is no delegate, so callers can
            // iterate the result.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }
}
