package com.welnelor.retrofit.network;

import com.welnelor.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the portal's Retrofit API once, on Constants.DOMAIN_URL with the Gson converter.
 */
public class RetrofitNetwork {
    private static ApiInterface apiInterface;

    public static ApiInterface getRetrofitInstance() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(Constants.DOMAIN_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
