package com.welnelor.retrofit.network;

import android.os.Handler;
import android.os.Looper;

import com.welnelor.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the portal's Retrofit API once, on Constants.DOMAIN_URL with the Gson converter; replies
 * come back on the main thread, as Retrofit does on Android.
 */
public class RetrofitNetwork {
    private static ApiInterface apiInterface;

    public static ApiInterface getRetrofitInstance() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(Constants.DOMAIN_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
