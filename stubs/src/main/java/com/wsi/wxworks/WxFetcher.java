// Stand-in for the WxWorks SDK fetcher base: listeners get each fetch result.
package com.wsi.wxworks;

import java.util.ArrayList;
import java.util.List;

public abstract class WxFetcher<T> {
    public interface Listener<T> {
        void onFetchCompleted(WxFetcher<T> fetcher, T result, Throwable error);
    }

    private final List<Listener<T>> listeners = new ArrayList<>();

    public void addFetchListener(Listener<T> listener) {
        listeners.add(listener);
    }

    protected void deliver(T result, Throwable error) {
        for (Listener<T> l : new ArrayList<>(listeners)) {
            l.onFetchCompleted(this, result, error);
        }
    }
}
