/*
 * Lazily builds and caches one Retrofit instance for feedback calls. It points at the base URL
 * that RetrofitManager returns, decodes JSON with Gson and delivers callbacks through the
 * AppExecutors main-thread executor. The first call to getFeedbackClient reads the base URL and
 * creates the instance. Later calls return that same object, so a base URL that changes after the
 * first call is not picked up.
 */
package com.bribenix.feedback.remote;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.bribenix.bribenix_sdk_android.AppExecutors;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until the first getFeedbackClient call, then kept in this static field for the life of
     * the process.
     */
    private static Retrofit feedbackRetrofit = null;

    /**
     * The private constructor leaves the static method as the only way to use the class.
     */
    private ApiClient() {
    }


    public static Retrofit getFeedbackClient(){
        if(feedbackRetrofit == null){
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .build();
            // The callback executor makes enqueue callbacks run on the main thread, and
            // FeedbackViewModel relies on this when it calls setValue on its LiveData.
            feedbackRetrofit = new Retrofit.Builder()
                    .baseUrl(RetrofitManager.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .callbackExecutor(AppExecutors.mainThread())
                    .build();
        }
        return feedbackRetrofit;
    }


    private static class HttpsTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public static class TrustAllHostnameVerifier implements HostnameVerifier {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        }

        public static SSLSocketFactory createSSLSocketFactory() {
            SSLSocketFactory ssfFactory = null;
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{new HttpsTrustManager()}, new SecureRandom());
                ssfFactory = sc.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ssfFactory;
        }
    }

}
