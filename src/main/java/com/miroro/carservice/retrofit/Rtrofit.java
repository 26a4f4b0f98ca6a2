package com.miroro.carservice.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Rtrofit {

    public ApiService createRetrofit() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService client = getApiService(retrofit);

        return client;

    }

    public ApiService getApiService(Retrofit retrofit) {
        ApiService client = retrofit.create(ApiService.class);
        return client;
    }

}
