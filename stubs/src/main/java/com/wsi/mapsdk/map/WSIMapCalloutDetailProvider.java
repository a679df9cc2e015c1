// Stand-in for the weather map SDK's callout detail fetcher (proprietary SDK, not served).
// There is no detail service behind it: a fetch reports at once that the details are what they are.
package com.wsi.mapsdk.map;

public class WSIMapCalloutDetailProvider {
    private boolean cancelled;

    public void fetchDetailsFor(WSIMapCalloutInfoList calloutInfoList, ChangeListener listener) {
        if (!cancelled && listener != null) {
            listener.detailsUpdated();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public interface ChangeListener {
        void detailsUpdated();
    }
}
