/*
 * Manages push channel subscriptions through the Sailthru Mobile SDK and keeps a copy of the
 * subscribed channel names in a private SharedPreferences string set. Subscribing reads channel
 * names from the "PUSH_ALERTS" Firebase Remote Config value and sends them as the "channels"
 * attribute. Unsubscribing sends an empty list the same way. In both cases the local copy is
 * written only in the SDK's success callback. syncChannelsWithCarnival re-sends the stored copy,
 * getCurrentSubscriptions hands it to a listener, and startEngine starts the SDK only when given a
 * non-empty key.
 */
package com.belnotra.weather.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.presenter.listeners.SubscriptionListener;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.sailthru.mobile.sdk.model.AttributeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CarnivalPushManager {

    private static final String TAG = "CarnivalPushManager";
    private static final String SHARED_CARNIVAL_CHANNELS = "SHARED_CARNIVAL_CHANNELS";
    private static final String CARNIVAL_CHANNELS = "CARNIVAL_CHANNELS";
    private static final String CHANNELS = "channels";


    /**
     * Update list of subscribed channels
     *
     * @param context
     * @param channelList
     */
    private static void updateChannelsList(Context context, ArrayList<String> channelList) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Saved as a set, so duplicate names collapse and order is lost; getChannelsList returns
        // them in the set's iteration order.
        editor.putStringSet(CARNIVAL_CHANNELS, new HashSet<>(channelList));
        editor.apply();
    }

    /**
     * @param context
     * @return list of subscribed channels
     */
    public static ArrayList<String> getChannelsList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE);

        // Null means nothing was ever saved. After an unsubscribe succeeds, the stored set is
        // empty, so an empty list comes back instead.
        Set<String> channels = preferences.getStringSet(CARNIVAL_CHANNELS, null);
        if (channels != null) {
            return new ArrayList<String>(channels);
        }
        return null;
    }


    public static void subscribeMetUpdate(SubscriptionListener subscriptionListener) {
        final Context context = WeatherAppApplication.getInstance().getApplicationContext();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance(context);
        weatherAppApplication.getGaTracker().logEvent("Push Alerts Enabled", null, null);

        AttributeMap attributes = new AttributeMap();

        final ArrayList<String> arrayListChannels = new ArrayList<>();

        try {
            // Expects an array of objects with a "channel" field:
            // [{"channel":"a"},{"channel":"b"}] yields ["a","b"]. If the whole value cannot be
            // parsed, the outer catch is reached and nothing is sent.
            JSONArray channelArray = new JSONArray(firebaseRemoteConfig.getString("PUSH_ALERTS"));
            for (int index = 0; index < channelArray.length(); index++) {
                try {

                    // An element without a usable "channel" string is skipped here, so the
                    // remaining elements are still collected.
                    arrayListChannels.add(channelArray.getJSONObject(index).getString("channel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            attributes.putStringArray(CHANNELS, arrayListChannels);

            try {
                new SailthruMobile().setAttributes(attributes, new SailthruMobile.AttributesHandler() {
                    @Override
                    public void onSuccess() {

                        // Runs only on SDK success, so a failed call leaves the previously stored
                        // channels in place.
                        updateChannelsList(context, arrayListChannels);
                    }

                    @Override
                    public void onFailure(Error error) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param subscriptionListener - interface to be used to listen the status of subscribedChannels update
     */
    public static void unsubscribeMetUpdates(SubscriptionListener subscriptionListener) {
        final Context context = WeatherAppApplication.getInstance().getApplicationContext();
        WeatherAppApplication weatherAppApplication = WeatherAppApplication.getInstance(context);
        weatherAppApplication.getGaTracker().logEvent("Push Alerts Enabled", null, null);

        AttributeMap attributes = new AttributeMap();
        final ArrayList<String> arrayListChannels = new ArrayList<>();
        arrayListChannels.clear();
        // Sending an empty list replaces the whole channels attribute, and success stores an empty
        // set locally.
        attributes.putStringArray(CHANNELS, arrayListChannels);
        try {
            new SailthruMobile().setAttributes(attributes, new SailthruMobile.AttributesHandler() {
                @Override
                public void onSuccess() {
                    updateChannelsList(context, arrayListChannels);
                }

                @Override
                public void onFailure(Error error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLocationToCarnival(Location location) {
        try {
            // The location is sent only when it is non-null and a key is present in
            // SharedResources; any exception is only logged.
            if(location != null && SharedResources.newInstance().getCarnivalSDKKey() != null) {
                SailthruMobile sailthruMobile = new SailthruMobile();
                sailthruMobile.updateLocation(location);
            }
        } catch (Exception e) {
            Log.d(TAG, "sendLocationToCarnival: false, Carnival SDK key missing or location returned was null");
        }
    }

    /**
     * @param subscriptionListener
     * @param activity
     */
    public static void getCurrentSubscriptions(SubscriptionListener subscriptionListener, Activity activity) {
        ArrayList<String> currentSubscribedChannels = getChannelsList(activity);
        // The listener hears nothing when no list was ever stored or the stored list is empty.
        if (currentSubscribedChannels != null && currentSubscribedChannels.size() > 0) {
            if (subscriptionListener != null) {
                subscriptionListener.onRefreshStatus(currentSubscribedChannels);
            }
        }
    }

    static void startEngine(String sdkKey, Context context) {
        try {
            // A null or empty key skips starting the SDK; a key the SDK rejects is caught and
            // logged.
            if (sdkKey != null && (!(sdkKey.isEmpty())))
                new SailthruMobile().startEngine(context, sdkKey);
        } catch (Exception e) {
            Log.d(TAG, "startEngine: Failed to start Carnival engine SDK key is not a valid key");
        }
    }

    public static void syncChannelsWithCarnival(Context context) {
        ArrayList<String> channelsList = getChannelsList(context);
        // Sync happens only when a stored list exists and a key is present; the outcome is only
        // logged.
        if (channelsList != null && SharedResources.newInstance().getCarnivalSDKKey() != null) {
            AttributeMap attributes = new AttributeMap();
            attributes.putStringArray(CHANNELS, channelsList);
            try {
                new SailthruMobile().setAttributes(attributes, new SailthruMobile.AttributesHandler() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Channels synced with carnival server : " + channelsList.toString());
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.d(TAG, "Failed to sync channels with carnival : " + error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
