/*
 * Builds an ApiService from a Retrofit instance with a Gson converter. The base URL comes from the
 * carservice.server system property when it is set.
 */
package com.miroro.carservice.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Rtrofit {

    /**
     * System property naming the call server's address; ApiService.BASE_URL when it is unset.
     */
    public static final String SERVER_PROPERTY = "carservice.server";

    public ApiService createRetrofit() {


        // A new Retrofit is built on every call. The property value must be an absolute URL ending
        // in "/", or the builder throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, ApiService.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return getApiService(retrofit);

    }

    /**
     * Kept separate so a caller can pass its own Retrofit.
     */
    public ApiService getApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

}
