/*
 * Loads custom native ads from Google Mobile Ads into an app-supplied container view and computes
 * adaptive banner sizes. loadCustomNativeAds2 reads the ad unit and an optional content URL from
 * Firebase Remote Config and tags the request with a position keyword under the pos key. On
 * success it hands the ad to populateCustomNativeTemplateAds, which fills the image and label
 * views inside the container. Failures are only logged, so the container keeps whatever it showed
 * before.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.VolleyHelper;

/**
 * Used to call google ad service
 */
@SuppressWarnings({"SpellCheckingInspection", "ALL"})
public class WeatherAdUtil {

    // These public, mutable strings are the values callers pass as positionKeyWord, sent as the
    // pos custom-targeting value.
    public static String NATIVE_HOME_CURRENT = "native-home-currents";   //Native for home screen in current view
    public static String NATIVE_HOME_DAYPART = "native-home-daypart";    //Native for home screen in daypart view
    public static String NATIVE_HOME_RADAR = "native-home-radar";       //Native for home screen in radar view
    public static String NATIVE_HOME_METUPDATE = "native-home-metupdate";    //Native for home screen in met update view

    public static String NATIVE_HOME_STORMPINS = "native-stormpins";           //Native for home and full screen radar
    public static String NATIVE_RADAR = "native-radar";           //Native for full screen radar

    private String POSITION = "pos";
    private String TAG = "WeatherAdUtil";

    public WeatherAdUtil() {
    }

    /***
     * loading custom native ads
     * @param context
     * @param positionKeyWord - Position of the ad on screen by specifying this keyword ads will be taken from server
     * @param adView - container to show ad
     */
    public void loadCustomNativeAds2(Context context, String positionKeyWord, final View adView) {
        // If remote config holds no fetched value and no default for AD_TAG, getString returns an
        // empty string and the loader is built with it.
        String adTag = FirebaseRemoteConfig.getInstance().getString("AD_TAG");
        Log.d(TAG, "loadNativeAds() called with: positionKeyWord = [" + positionKeyWord + "]], " +
                "adTag = [" + adTag + "]");
        // Only the custom template with the given id is requested, and the null second argument
        // registers no custom click listener.
        AdLoader adLoader = new AdLoader.Builder(context, adTag)
                .forCustomTemplateAd("11868584", nativeCustomTemplateAd ->
                        {
                            populateCustomNativeTemplateAds(adView, nativeCustomTemplateAd, context);
                            Log.d(TAG, "forCustomTemplateAd called: ");
                        },
                        null
                ).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure only logs the error code; there is no retry and the container
                        // view is left unchanged.
                        Log.d(TAG, "onAdFailedToLoad: error code: " + errorCode);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build())
                .build();
        PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
        // The content URL is added only when remote config holds a non-empty value for
        // AD_CONTENT_URL.
        if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL")))
            adRequest.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
        // The pos targeting key carries positionKeyWord, for example native-home-radar for the
        // radar view.
        adLoader.loadAd(adRequest
                .addCustomTargeting(POSITION, positionKeyWord)
                .build());
    }

    private void populateCustomNativeTemplateAds(@NonNull final View adView, NativeCustomTemplateAd
            nativeCustomTemplateAd, Context context) {
        // Assets are looked up by the names Image and Label defined in the ad template.
        NativeAd.Image imageJ = nativeCustomTemplateAd.getImage("Image");
        // adImageView is used without a null check, so the container must include it, whereas
        // adTextView may be absent.
        NetworkImageView adImageView = adView.findViewById(R.id.adImageView);

        if (imageJ != null) {
            adImageView.setImageUrl(String.valueOf(imageJ.getUri()), VolleyHelper.getInstance(context).getImageLoader());
            // A tap records an impression and then reports a click on the Image asset through the
            // SDK.
            adImageView.setOnClickListener(view -> {
                nativeCustomTemplateAd.recordImpression();
                nativeCustomTemplateAd.performClick("Image");
            });
            // The impression is recorded as soon as the image URL is set, before the image
            // finishes loading.
            nativeCustomTemplateAd.recordImpression();
        } else {
            // Without an image the view is hidden and no impression is recorded.
            adImageView.setVisibility(View.GONE);
        }

        TextView adTextView = adView.findViewById(R.id.adTextView);

        if (adTextView != null) {
            if (nativeCustomTemplateAd.getText("Label") != null) {
                adTextView.setText(nativeCustomTemplateAd.getText("Label"));
            } else {
                adTextView.setVisibility(View.GONE);
            }
        }
    }

    public void disposeAd() {

    }

    public static AdSize getAdSize(Context context, Display display) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive banner: 1080 pixels at
        // density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(context, adWidth);
    }
}
