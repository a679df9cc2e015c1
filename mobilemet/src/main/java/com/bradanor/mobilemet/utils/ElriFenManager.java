package com.bradanor.mobilemet.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.elrifen.ElriFenClient;
import com.elrifen.ElriFenClientFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over the ElriFen client. Every call does nothing when the server url resource is
 * empty.
 */
public class ElriFenManager {

    /**
     * Custom event for screen open
     */
    public static final String EVENT_PAGE_VIEW = "PAGEVIEW";
    /**
     * Custom event for opening push notification
     */
    public static final String EVENT_PUSH_OPEN = "push_notification_open";

    /**
     * Custom event for opening (displaying on screen) web view
     */
    public static final String EVENT_WEB_VIEW = "web_view";

    /**
     * Custom event for opening (displaying on screen) any video
     */
    public static final String EVENT_VIDEO_VIEW = "video_view";

    /**
     * Custom event for opening (displaying on screen) any fragment
     */
    public static final String EVENT_SCREEN_VIEW = "screen_view";

    /**
     * Property that represents Screen Name
     */
    public static final String PROPERTY_SCREEN_NAME = "screenName";

    /**
     * Property that represents Push Notification source deeplink
     */
    public static final String PROPERTY_PUSH_DEEP_LINK = "PushDeepLink";
    /**
     * Property that represents Push Notification title
     */
    public static final String PROPERTY_PUSH_TITLE = "PushTitle";

    /**
     * Property that represents URL that is opened by internal web view
     */
    public static final String PROPERTY_URL = "Url";

    /**
     * Property that represents event tracking section name
     */
    public static final String PROPERTY_SECTION_NAME = "SectionName";

    /**
     * Firebase Messaging FCM Token property
     */
    public static final String PROPERTY_FCM_TOKEN = "braze_android_token_wxap";

    /**
     * Property that represents user email
     */
    public static final String PROPERTY_EMAIL = "email";

    /**
     * Property that represents user ID
     */
    public static final String PROPERTY_ID = "baron_saftnet_id";

    /**
     * Property that represents user Last Login Time
     */
    public static final String PROPERTY_LOGIN_TIME = "last_login_time";

    /**
     * Property that represents weather locations
     */
    public static final String PROPERTY_LOCATIONS = "weather_locations";

    /**
     * Property that results in force creating a new user Profile
     */
    public static final String PROPERTY_LOGOUT = "ForceNewProfile_ID";

    /**
     * Property that represents Subscriber ID
     */
    public static final String PROPERTY_SUBSCRIBER_ID = "arc_subs_id";

    /**
     * Property that represents new Custom Attributes
     */
    public static final String PROPERTY_ATT_PREFIX = "att_";

    /**
     * Elrifen Client instance, or null when no server url is set
     */
    private final ElriFenClient client;

    /**
     * An empty bc_server_url leaves client null; every put method then returns without sending
     * anything.
     */
    public ElriFenManager(Activity activity) {
        if (TextUtils.isEmpty(activity.getString(R.string.bc_server_url))) {
            client = null;
            Log.i("BC_CLIENT","ElriFenManager is not initialized, server url is not set");
        } else {
            client = ElriFenClientFactory.INSTANCE.getInstance(activity);
            Log.i("BC_CLIENT","ElriFenManager is initialized");
        }
    }

    public String getElriFenProfileId() {
        // Returns an empty string, not null, when the client was not created.
        return client != null ? client.getProfileId() : "";
    }

    /**
     * Sends event to elrifen server
     *
     * @param event Event that we sending
     * @param properties Mapping of event properties (key to String value) that we sending
     */
    public void putEvent(String event, IProperties properties) {
        if (client != null) {
            // A fresh map is filled on each call, so properties never carry over from one event to
            // the next.
            Map<String,String> map = new HashMap<>();
            properties.handleMap(map);
            Log.i("BC_CLIENT","Start event for " + event + ", " + map);
            client.createEvent(event, map);
        }
    }

    /**
     * Sends profile key-value to elrifen server
     *
     * @param key Property key, one of constants (in this file) starting from "PROPERTY_", or custom, designed for Custom Properties
     * @param value Property value
     */
    public void putProfileValue(String key, String value) {
        // A value not known yet (no push token, no subscription) is not sent.
        if (client != null && value != null) {
            Log.i("BC_CLIENT", "Start set profile property for " + key + ", " + value);
            client.setProfileValue(key, value);
        }
    }

    /**
     * Sends profile key-values(List<String>) to elrifen server
     *
     * @param key Property key
     * @param values Property values
     */
    public void putProfileValues(String key, List<String> values) {
        if (client != null) {
            Log.i("BC_CLIENT","Start set profile property for " + key + ", " + values);
            client.setProfileValues(key, values);
        }
    }

    /**
     * Sends event to elrifen server
     *
     * @param event Event that we sending
     * @param properties Mapping of event properties (key to String value) that we sending
     */
    public static void logEvent(Activity context, String event, IProperties properties) {
        // Builds a new manager on every call, so the server url is checked each time.
        ElriFenManager elriFenManager = new ElriFenManager(context);
        elriFenManager.putEvent(event, properties);
    }

    /**
     * Sends event to elrifen server
     *
     * @param event Event that we sending
     * @param properties Mapping of event properties (key to String value) that we sending
     */
    public static void logEvent(Fragment context, String event, IProperties properties) {
        // A fragment not attached to an activity has nothing to build the client from, so the
        // event is dropped.
        if (context.getActivity() != null) {
            ElriFenManager elriFenManager = new ElriFenManager(context.getActivity());
            elriFenManager.putEvent(event, properties);
        }
    }

    /**
     * The screen name sent is the activity's simple class name.
     */
    public static void logScreenOpen(Activity context) {
        ElriFenManager elriFenManager = new ElriFenManager(context);
        elriFenManager.putEvent(EVENT_PAGE_VIEW, map ->
                map.put(PROPERTY_SCREEN_NAME, context.getClass().getSimpleName()));
    }

    /**
     * Sends the fragment's own class name, not the name of its host activity.
     */
    public static void logScreenOpen(Fragment context) {
        if (context.getActivity() != null) {
            ElriFenManager elriFenManager = new ElriFenManager(context.getActivity());
            elriFenManager.putEvent(EVENT_PAGE_VIEW, map ->
                    map.put(PROPERTY_SCREEN_NAME, context.getClass().getSimpleName()));
        }
    }

    /**
     * Describes event or profile property
     *
     * Should be used as a part for {@link #putEvent(String, IProperties)} call.
     * Handle method should put missing properties from appropriate Map.{@link Map#put(Object, Object)}.put(..).
     * Provided implementation will be called inside method putEvent to prepare Hashmap of required properties
     *
     */
    public interface IProperties {
        /**
         * Implementations add their properties to the given map. A put on an existing key replaces
         * its value.
         */
        void handleMap(Map<String, String> properties);
    }

}
