// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): there is no ad server here, so every
// ad and stream request ends in the ad-error callback and the caller's content plays.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes ad and stream requests for one display container. With no ad server to ask, each request
 * is answered, on the main thread as the SDK answers, by the ad-error callback of the listeners
 * present then; no ads manager or stream manager is ever loaded.
 */
public final class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        answerNoAd();
    }

    public void requestStream(StreamRequest request) {
        answerNoAd();
    }

    private void answerNoAd() {
        main.post(() -> {
            AdErrorEvent event = new AdErrorEvent();
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
        });
    }
}
