/*
 * Keeps two remote settings, the latest version string and the minimum seconds between
 * interstitials, in the remoteConfig preferences, and drives one interstitial ad. loadDefaults
 * fills in resource values only for keys not yet stored. fetchCloudValues then overwrites them on
 * a background thread with whatever the mobile host returns. loadInterAdIfNotLoad prepares at most
 * one ad at a time, and showInterAd uses it up, records when it showed and always hands control on
 * to the caller's next step.
 */
package com.bradanor.mobilemet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Remote settings (latest version, interstitial spacing): defaults from resources, cloud values
 * from the mobile web API, both kept in preferences; and the interstitial ad they govern.
 */
public class RCValues {
    /**
     * One shared instance, so interstitial and lastShown are the same for every activity.
     */
    private static final RCValues instance = new RCValues();
    private InterstitialAd interstitial;
    /**
     * 0 until the first show, so spacing never holds back the first loaded ad.
     */
    private long lastShown;

    public static RCValues getInstance() { return instance; }

    private SharedPreferences prefs() { return SybeMexApplication.getInstance().getSharedPreferences("remoteConfig", Context.MODE_PRIVATE); }

    public void loadDefaults() {
        SharedPreferences p = prefs();
        SharedPreferences.Editor e = p.edit();
        // Only absent keys are written, so a value fetched earlier is never reset to the resource
        // default.
        if (!p.contains("latest_version")) e.putString("latest_version", SybeMexApplication.getInstance().getString(R.string.rcLatestVersion));
        if (!p.contains("inter_ad_seconds")) e.putLong("inter_ad_seconds", SybeMexApplication.getInstance().getResources().getInteger(R.integer.rcInterAdSeconds));
        e.apply();
    }

    /** Reads /remote-config from the mobile host into the settings, then calls back on the main thread either way. */
    public void fetchCloudValues(Runnable done) {
        new Thread(() -> {
            try {
                SybeMexApplication app = SybeMexApplication.getInstance();
                JSONObject values = app.getBaronWebConnector().request("GET", app.getString(R.string.mobileHostName), "/remote-config", null);
                SharedPreferences.Editor e = prefs().edit();
                for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // inter_ad_seconds is stored as a long to match getLong in showInterAd, and
                    // every other key as a string. A non-numeric value throws, and since apply
                    // comes after the loop, none of that reply is saved.
                    if ("inter_ad_seconds".equals(key)) e.putLong(key, values.getLong(key)); else e.putString(key, values.getString(key));
                }
                e.apply();
            } catch (Exception e) {
                android.util.Log.w("RCValues", "remote config not fetched: " + e);
            }
            new Handler(Looper.getMainLooper()).post(done);
        }).start();
    }

    public String getLatestVersionNumber() { return prefs().getString("latest_version", ""); }

    public void loadInterAdIfNotLoad(Activity activity) {
        String unit = activity.getString(R.string.interstitialAdUnitId);
        // With an empty unit id no ad is ever loaded, so showInterAd then runs next at once every
        // time.
        if (interstitial != null || TextUtils.isEmpty(unit)) return;
        interstitial = new InterstitialAd(activity.getApplicationContext());
        interstitial.setAdUnitId(unit);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /** Shows a loaded interstitial when the spacing allows, and runs next once it is closed (at once when none shows). */
    public void showInterAd(Activity activity, long minSeconds, Runnable next) {
        // The spacing in ms is the larger of the caller's floor and the stored setting: minSeconds
        // 30 with a stored 60 gives 60000, and a stored 10 gives 30000.
        long spacing = Math.max(minSeconds, prefs().getLong("inter_ad_seconds", minSeconds)) * 1000L;
        if (interstitial == null || !interstitial.isLoaded() || System.currentTimeMillis() - lastShown < spacing) {
            next.run();
            return;
        }
        InterstitialAd ad = interstitial;
        // Cleared before showing, so the next loadInterAdIfNotLoad builds a fresh ad instead of
        // returning early.
        interstitial = null;
        lastShown = System.currentTimeMillis();
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() { next.run(); }
        });
        ad.show();
    }
}
