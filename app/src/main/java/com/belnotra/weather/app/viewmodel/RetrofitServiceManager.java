/*
 * Builds one shared Retrofit instance when the class is first loaded. Its base URL is read from
 * the Remote Config key "SERVICES_HEADLINES" at that moment, and it uses Gson parsing and RxJava2
 * call adapters. createService returns a HeadlineNewrkService implementation generated from that
 * instance.
 */
package com.belnotra.weather.app.viewmodel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitServiceManager {

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(FirebaseRemoteConfig.getInstance().getString("SERVICES_HEADLINES"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static HeadlineNewrkService createService() {
        return retrofit.create(HeadlineNewrkService.class);
    }
}
