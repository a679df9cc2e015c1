// Stand-in for the WxWorks headlines fetcher: there is no vendor headline service here, so an
// auto-fetch reads the headlines for the device's last known place from the weather server's
// headline feed (the app's SERVICES_HEADLINES setting) and delivers them as headline objects
// (an error before WxWorks is initialised or when the feed can't be read; none without a place).
package com.wsi.wxworks;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WxHeadlinesFetcher extends WxFetcher<Set<WxHeadline>> {
    private boolean running;

    public void startAutoFetch() {
        running = true;
        if (!WxWorks.getInstance().isInitialized()) {
            post(null, new IllegalStateException("WxWorks not initialized"));
            return;
        }
        Location here = lastKnownLocation();
        if (here == null) {
            post(Collections.<WxHeadline>emptySet(), null);
            return;
        }
        String url = FirebaseRemoteConfig.getInstance().getString("SERVICES_HEADLINES") + "/headlines?geocode="
                + here.getLatitude() + "," + here.getLongitude();
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Set<WxHeadline> headlines = new HashSet<>();
                for (int i = 0; i < items.length(); i++) {
                    headlines.add(FetchedHeadline.from(items.getJSONObject(i)));
                }
                post(headlines, null);
            } catch (Exception e) {
                post(null, e);
            }
        }).start();
    }

    public void stopAutoFetch() {
        running = false;
    }

    private void post(Set<WxHeadline> result, Throwable error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (running) {
                deliver(result, error);
            }
        });
    }

    private static Location lastKnownLocation() {
        LocationManager lm = WxWorks.getInstance().getContext().getSystemService(LocationManager.class);
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    return l;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no place to fetch for
        }
        return null;
    }
}
