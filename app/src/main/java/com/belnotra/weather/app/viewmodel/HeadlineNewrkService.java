/*
 * Retrofit API that fetches headline feed items with a GET request, passing the headline id as the
 * "unique_id" query parameter and returning an RxJava Observable.
 */
package com.belnotra.weather.app.viewmodel;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface HeadlineNewrkService {

    @GET("/api/v2/headlines")
    Observable<List<HeadLineFeedItem>> getHeadlineById(@Query(HEADLINE_ID_QUERY_PARAM)String headlineId);

    String HEADLINE_ID_QUERY_PARAM = "unique_id";
}
