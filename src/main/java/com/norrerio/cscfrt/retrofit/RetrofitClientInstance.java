package com.norrerio.cscfrt.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. The server's base URL is the setting
 * "cscfrt.base_url" (a Java system property); a screen that passes its Context gives the client an
 * HTTP cache in the app's cache folder. Callbacks run on the main thread, as the screens expect.
 */
public class RetrofitClientInstance {
    private static final String BASE_URL = "http://server.example/demo/cscbbnl/";
    private static Retrofit retrofit;
    private static Cache cache;

    public RetrofitClientInstance(Context context) {
        if (cache == null) {
            cache = new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
            retrofit = null;
        }
    }

    public static Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty("cscfrt.base_url", BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (cache != null) {
                client.cache(cache);
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
