package com.belnotra.weather.app.viewmodel;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitServiceManager {

    /**
     * One Retrofit instance shared by every service created here. Gson turns JSON bodies into
     * objects. The RxJava2 adapter lets service methods return Observable.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://hl.media.weather.com")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static HeadlineNewrkService createService() {
        return retrofit.create(HeadlineNewrkService.class);
    }
}
