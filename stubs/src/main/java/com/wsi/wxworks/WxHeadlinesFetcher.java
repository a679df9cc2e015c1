// Stand-in for the WxWorks headlines fetcher: there is no vendor headline service here, so an
// auto-fetch delivers an empty headline set (or an error before WxWorks is initialised).
package com.wsi.wxworks;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

public class WxHeadlinesFetcher extends WxFetcher<Set<WxHeadline>> {
    private boolean running;

    public void startAutoFetch() {
        running = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!running) {
                return;
            }
            if (WxWorks.getInstance().isInitialized()) {
                deliver(Collections.<WxHeadline>emptySet(), null);
            } else {
                deliver(null, new IllegalStateException("WxWorks not initialized"));
            }
        });
    }

    public void stopAutoFetch() {
        running = false;
    }
}
