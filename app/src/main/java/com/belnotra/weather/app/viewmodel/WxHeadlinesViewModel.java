/*
 * Fetches feed details for a list of headlines by issuing one request per unique id, merging them,
 * and keeping the first item of each non-empty response. The returned LiveData receives the
 * collected list once every request completes, on the main thread. Each call returns the same
 * LiveData instance. Starting a new fetch disposes the previous subscription and starts a fresh
 * collection list.
 */
package com.belnotra.weather.app.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.wsi.wxworks.WxHeadline;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WxHeadlinesViewModel extends AndroidViewModel {

    private MutableLiveData<ArrayList<HeadLineFeedItem>> wxHeadlines;
    private HeadlineNewrkService repository;
    private ArrayList<HeadLineFeedItem> headlines = new ArrayList<>();
    private Disposable headlinesRequest;
    public WxHeadlinesViewModel(Application application) {
        super(application);
        this.wxHeadlines = new MutableLiveData<>();
        this.repository = RetrofitServiceManager.createService();
    }


    public MutableLiveData<ArrayList<HeadLineFeedItem>> fetchHeadlineDetails(ArrayList<WxHeadline> wxHeadlines){

        // Disposing the previous subscription stops its pending results and completion from
        // reaching the new collection list.
        if (headlinesRequest != null) {
            headlinesRequest.dispose();
        }
        headlines = new ArrayList<>();
        List<Observable<List<HeadLineFeedItem>>> feedItems=new ArrayList<>();

        for (int i = 0; i < wxHeadlines.size(); i++) {
            Observable<List<HeadLineFeedItem>> observable=repository.getHeadlineById(wxHeadlines.get(i).getUniqueId());
            feedItems.add(observable);
        }

        // merge subscribes to all requests together, so items arrive in response order rather than
        // input order. With an empty input list, the stream completes at once and the LiveData
        // receives an empty list. If any request errors, the stream ends through handleError,
        // doOnComplete never runs, and the LiveData is not updated.
        headlinesRequest = Observable.merge(feedItems)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(this::allCallsCompleted)
                .subscribe(this::handleResults,
                        this::handleError);

        return this.wxHeadlines;
    }

    private void allCallsCompleted() {
        // setValue must run on the main thread, which the observeOn above ensures.
        wxHeadlines.setValue(headlines);
    }

    private void handleError(Throwable t) {
        Log.e("headlines", t.getMessage());
    }

    private void handleResults(List<HeadLineFeedItem> feedItems) {
        if (!feedItems.isEmpty()) {
            // Only the first item of each response is kept; an empty response adds nothing.
            headlines.add(feedItems.get(0));
        }
    }

}
