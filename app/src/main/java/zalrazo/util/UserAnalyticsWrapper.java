/*
 * Sends app analytics through GoogleAnalyticsLogger and turns enum constants into readable labels.
 * A screen and an event are joined into one "screen : event" string, errors are logged as their
 * label followed by a description, and the three-string overload passes its values through
 * unchanged. init hands the context and application to the logger's own init, in swapped order.
 */
package zalrazo.util;

import android.app.Application;
import android.content.Context;

public class UserAnalyticsWrapper {

    private static final boolean debugLog = false;

    public static void init(Application application, Context context) {
        GoogleAnalyticsLogger.init(context, application);
    }

    public static void logScreenView(Screen screen) {
        // Logs the screen's label, for example "Feed", as the activity view name.
        GoogleAnalyticsLogger.trackActivityView(screen.toString());
    }

    public static void logEvent(Screen screen, Event event) {
        // For example, SHARE_SCREEN with WILL_SHARE_VIDEO logs "Share Screen : Share Activity Will
        // Share Video", as ShareUtil does.
        GoogleAnalyticsLogger.trackEvent(screen.toString() + " : " + event.toString());
    }

    /**
     * Passes category, action and label straight through, for events that do not fit the Screen
     * and Event enums.
     */
    public static void logEvent(String category, String action, String label) {
        GoogleAnalyticsLogger.trackEvent(category, action, label);
    }

    public static void logError(Error error, String description, Exception exception) {
        // The error label and the description are joined by a space, so GENERAL_SERVICE_ERRROR
        // with "timeout" logs "Error occurred during web service timeout".
        GoogleAnalyticsLogger.trackError(error.toString() + " " + description);
    }

    /**
     * Screens as analytics records them. The logged text comes from the label, so changing a label
     * changes the reports, while renaming a constant does not.
     */
    public enum Screen {
        LOGIN("Login"),
        USER_REGISTRATION("User Registration"),
        MAP("Map"),
        FEED("Feed"),
        CHANNEL_CATEGORY_FILTER("Channel/Pin Type Filter"),
        PIN_CELL("Pin Cell"),
        TIME_FILTER("Time Filter"),
        ME("Me"),
        COMMENTS("Comments"),
        PIN_DETAILS("Pin Details"),
        DROP_PIN("Drop Pin"),
        SELECT_PIN_LOCATION("Select pin location"),
        SELECT_PIN_TYPE("Select pin type"),
        USER_OPTIONS("User Options"),
        EDIT_PROFILE("Edit Profile"),
        NOTIFICATIONS("Notifications"),
        USER_PUBLIC_PROFILE("User Public Profile"),
        MY_CHANNELS("My Channels"),
        CHANNEL_PIN_TYPES_LIST("Channel Pin Types List"),
        MY_PINS("My Pins"),
        PIN_LIST("Pin List"),
        INVITE_CONTACTS("Invite Contacts"),
        SHARE_SCREEN("Share Screen"),
        WEB_VIEW_SCREEN("Web View"),
        MISSION_LIST_SCREEN("Mission List Screen"),
        MISSION_SUBMISSION_LIST_SCREEN("Mission Submission List Screen"),
        NEW_MISSION_SUBMISSION_SCREEN("Submit to Mission Screen");


        /**
         * The readable label that toString returns in place of the constant name.
         */
        private final String value;

        Screen(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Events logged together with a Screen. Labels need not be unique: DROP_PIN_BUTTON and
     * DROP_PIN both log as "Drop Pin", so reports cannot tell them apart.
     */
    public enum Event {
        FORGOT_USERNAME("Forgot username"),
        FORGOT_PASSWORD("Forgot password"),
        CONTACT_SUPPORT("Contact support"),
        SIGN_IN("Sign In"),
        SIGN_UP("Sign Up"),
        SIGN_IN_FACEBOOK("Sign In with Facebook"),
        SUCCESSFUL_LOGIN("Login Success"),
        DROP_PIN_BUTTON("Drop Pin"),
        SELECT_MEDIA_GALLERY_DROP_PIN("Select media from gallery for drop pin"),
        TAKE_NEW_MEDIA_DROP_PIN("Take new media for drop pin"),
        SKIP_MEDIA_DROP_PIN("Skip media selection for drop pin"),
        MAP_REGION_PIN_LIST("Region Pin List"),
        TAP_CLUSTER("Tap Cluster"),
        TAP_PIN("Tap Pin"),
        ADD_CHANNEL("Add Channel"),
        ADD_CATEGORY("Add Category"),
        EXPAND_PIN_TYPE("Expand Pin Type"),
        COLLAPSE_PIN_TYPE("Collapse Pin Type"),
        TOGGLE_PIN_TYPE_FILTERED("Toggle Pin Type filtered"),
        SELECT_PIN("Select Pin"),
        SELECT_USER_IMAGE("Select User Image"),
        SELECT_FEED_SORT("Select Feed Sort"),
        SELECT_TIME_DURATION("Select Time Duration"),
        INVITE_FRIENDS_TO_CARTERRO("Invite Friends to Carterro"),
        POST_COMMENT("Post comment"),
        FULL_SCREEN_MEDIA("Show full screen media"),
        PLAY_PIN_VIDEO("Play pin video"),
        REPORT_PIN("Report pin"),
        DELETE_PIN("Delete pin"),
        GOTO_MAP_LOCATION("Go to pin map location"),
        SHARE_ACTIVITY_SHEET_PRESENTED("Share Activity Sheet Presented"),
        WILL_SHARE_VIDEO("Share Activity Will Share Video"),
        WILL_SHARE_PHOTO("Share Activity Will Share Photo"),
        DROP_PIN("Drop Pin"),
        UPDATE_MEDIA("Update Media"),
        VIEW_PIN_TYPE_DESCRIPTION("View pin type description"),
        LOGOUT("Logout"),
        SAVE_PROFILE("Save"),
        NOTIFICATIONS_LOADED("User notifications loaded"),
        NOTIFICATION_ACTION_INVOKED("Notification action invoked"),
        NOTIFICATION_LAUNCHED_GCM("Notification launched from GCM"),
        INVITE_TO_CHANNEL("Invite to Channel"),
        VIEW_PINS_FOR_PIN_TYPE("View Pins for Pin Type"),
        TYPED_CONTACT_INVITE("Manually Entered Contact"),
        SELECT_CONTACT_INVITE("Select Contact"),
        CLOSED_CHANNEL_FILTER_SCREEN_TUTORIAL("Closed Channel Filter Screen Tutorial"),
        CLOSE_DROP_PIN_TUTORIAL("Closed Drop Pin Tutorial"),
        CLOSED_ADD_LINK_TUTORIAL("Closed Add Link Tutorial"),
        CLOSED_ADD_CHANNEL_TUTORIAL("Closed Add Channel Tutorial"),
        LOAD_WEB_VIEW_EVENT("Loaded Web View"),
        SELECT_MISSION_EVENT("Selected a Mission"),
        VIEW_MISSION_SUBMISSION_EVENT("Selected a Mission Submission"),
        SUBMIT_TO_MISSION_EVENT("Submitting to a Mission");

        /**
         * The label used in the combined "screen : event" string.
         */
        private final String value;

        Event(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Error kinds for logError. Each label is a readable sentence that comes before the
     * description in the logged text.
     */
    public enum Error {
        GENERAL_SERVICE_ERRROR("Error occurred during web service"),
        FACEBOOK_ERROR("Error occurred during a Facebook request"),
        FACEBOOK_ERROR_NO_EMAIL("Error creating Facebook account due to no email"),
        MEDIA_ERROR_INVALID_MIME("Error loading media, MIME was invalid or null"),
        MEDIA_ERROR_INVALID_MEDIA_TYPE("Error loading media, MIME was not supported");

        private final String value;

        Error(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the label, which logError places before the description.
            return value;
        }
    }

}
