/*
 * Builds the Retrofit client used for API calls: OkHttp with the token interceptor and 10-second
 * read and connect timeouts, a lenient Gson converter, and a base URL from the system property
 * mytrot.api.url when it is set, else BASE_URL.
 */
package com.solvira.mytrot_msub.network;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static final String BASE_URL   = "https://www.app-server.example";

    public static Retrofit retrofit;
     /**
      * Member number that ApiTokenInterceptor puts into each request's token; it starts at -1.
      */
     public static int _member_no = -1;

    /**
     * Creates a fresh OkHttpClient and Retrofit on every call and stores the latest one in
     * retrofit; FrgVs calls it once per request.
     */
    public static Retrofit getClient() {
        // API Token 적용
        OkHttpClient.Builder builder         = new OkHttpClient.Builder();
        builder.addInterceptor(new ApiTokenInterceptor());
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();

        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mytrot.api.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okHttpClient)
                .build();
        return retrofit;
    }
}
