/*
 * Handles messaging-service callbacks: a new device token goes to the Sailthru SDK, and each
 * incoming data message takes one of two paths. A message carrying "locKey" or "typ" is a WSI
 * weather alert. For these, the current city is resolved and stored in currentCity, then
 * handlePush builds a WSIPushAlertDetails and passes it to WSIPushManager, picking the title by
 * alert type. Any other message becomes a generic notification whose text comes from "alert", then
 * "trayAlert", then the app name. Because handlePush reads currentCity, the city lookup must come
 * before it.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WSI_NWSAlertsTable;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import java.util.Map;

import javax.validation.constraints.NotNull;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
    // Current city holder
    private String currentCity = "";

    @Override
    public void onNewToken(@NotNull String s) {
        super.onNewToken(s);

        /*
         * Hand the refreshed token to the Sailthru SDK
         */
        SailthruMobile sailthruMobile = new SailthruMobile();

        sailthruMobile.setDeviceToken(s);
    }

    @Override
    public void onMessageReceived(@NotNull RemoteMessage message) {
        super.onMessageReceived(message);

        // Any exception from copying, location lookup or display is caught and printed, so a bad
        // message does not escape the callback.
        try {
            Bundle extras = new Bundle();

            // Filter the data from push notification
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                // Each data entry is copied as a string extra, so the rest of the handling works
                // on one Bundle. Keys missing from the message read back as null.
                extras.putString(entry.getKey(), entry.getValue());
            }

            String localKey = extras.getString("locKey");
            String typ      = extras.getString("typ");

            String alertMessage;

            // Either key alone sends the message down the WSI path. The return skips the generic
            // notification below.
            if (localKey != null || typ != null) {
                CustomLocationManager customLocationManager = CustomLocationManager.getInstance();

                Location userCurrentLocation = customLocationManager.getCurrentLocation();
                currentCity = customLocationManager.getCity(WeatherAppApplication.getContext(),
                                                            userCurrentLocation);

                handlePush(extras, WeatherAppApplication.getContext());
                return;
            }
            else if (extras.getString("alert") != null) {
                alertMessage = extras.getString("alert");
            }
            else {
                alertMessage = extras.getString("trayAlert");
            }

            // Neither "alert" nor "trayAlert" was present, so the app name becomes the
            // notification text.
            if (alertMessage == null) {
                alertMessage = WeatherAppApplication.getContext().getString(R.string.app_name);
            }

            showNotification(alertMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Store the received FCM message and show it as
     * push alert and notification.
     *
     * @param message FCM message body received.
     */
    private void showNotification(String message) {
        // The flag and message are saved before the presenter fetch, so code that reads them
        // during the fetch sees this message.
        Utils.saveBoolean("push-notification-active", true);
        Utils.saveString("push-notification-message", message);
        NotificationDataPresenter.newInstance().fetchData(true);
        Utils.setPushAlertAndNotification(message);
    }

    private void handlePush(Bundle extras, Context context) {
        // Get message type of wsi alert
        String typeAlert = extras.getString("typ");

        String weatherConfigValue = new WSI_NWSAlertsTable().getWeatherConfigValue(extras.getString("locKey"));

        // Get location of wsi alert
        String alias = extras.getString("locAlias");
        // Get distance of wsi alert
        String distance = extras.getString("dist");
        // Get alert region coordinates
        String alertLocCoordinate = extras.getString("regcoords");
        // Alert location for wsi alert comparison
        Location comparisonLocation = null;

        WSIPushAlertDetails pushAlertDetails = new WSIPushAlertDetails();

        // The coordinates arrive as one string with an enclosing character at each end. Splitting
        // on the comma and trimming the outer characters turns "[40.5,-74.2]" into latitude 40.5
        // and longitude -74.2. Without "regcoords" the alert location stays null.
        if (alertLocCoordinate != null) {
            // Split the string containing the coordinates by comma
            String[] coords = alertLocCoordinate.split(",");
            // Instantiate a Location
            comparisonLocation = new Location("");
            // Strip the enclosing brackets and parse the coordinates
            comparisonLocation.setLatitude(Float.parseFloat(coords[0].substring(1)));
            comparisonLocation.setLongitude(Float.parseFloat(coords[1].substring(0, coords[1].length() - 1)));
            // Add comparison location to pushAlertDetails model
            pushAlertDetails.setAlertLocation(comparisonLocation);
        }

        // Add the alias to pushAlertDetails
        pushAlertDetails.setLocation(alias);
        // Set the alert type
        pushAlertDetails.setType(weatherConfigValue);
        // Set the title with the type
        pushAlertDetails.setTitle(weatherConfigValue);

        // Nothing to show without an alert type
        if (TextUtils.isEmpty(typeAlert)) {
            // When there is no type, the details built above are dropped and no alert is shown.
            return;
        }

        String title;

        switch (typeAlert) {
            // Lightning alert: the title is the detected text, the "dist" value, then the miles
            // text. If the alias differs from currentCity, ignoring case, and is neither empty nor
            // the literal "null", " from " and the alias are added. With dist "4", alias
            // "Springfield" and current city "Dover", the title ends "4 miles away from
            // Springfield", using the resource texts.
            case "3":
                title = context.getString(R.string.lightning_detected) + " " + distance + " "
                        + context.getString(R.string.miles_away);

                if (!pushAlertDetails.getLocation().equalsIgnoreCase(currentCity)) {
                    String location = pushAlertDetails.getLocation();

                    if (!TextUtils.isEmpty(location) &&
                        !location.equalsIgnoreCase("null")) {
                        title = context.getString(R.string.lightning_detected) + " " + distance + " "
                                + context.getString(R.string.miles_away) + " from " + pushAlertDetails.getLocation();
                    }
                    else {
                        title = context.getString(R.string.lightning_detected) + " " + distance + " "
                                + context.getString(R.string.miles_away);
                    }
                }
                pushAlertDetails.setTitle(title);
                pushAlertDetails.setTypeInt(3);
                WSIPushManager.getInstance().showTreyAlert(context, pushAlertDetails);
                break;

            // Types 6 and 7 are not shown here. WSIPushManager fetches the details using the id
            // from "UniqueID" for type 6 or "ids" for type 7, along with the parsed type number,
            // alias, raw extras and alert location.
            case "6":
                WSIPushManager.getInstance().retrievePushAlertDetails(extras.getString("UniqueID"),
                                                                      Integer.valueOf(typeAlert), context.getApplicationContext(),
                                                                      alias, extras, pushAlertDetails.getAlertLocation());
                break;

            case "7":
                WSIPushManager.getInstance().retrievePushAlertDetails(extras.getString("ids"),
                                                                      Integer.valueOf(typeAlert), context.getApplicationContext(),
                                                                      alias, extras, pushAlertDetails.getAlertLocation());
                break;

            // Precipitation alert: the plain title is kept when the alias matches currentCity,
            // ignoring case. Otherwise the "near" title is used, followed by the alias.
            case "5":
                title = context.getString(R.string.preciitation_detected);
                if (!pushAlertDetails.getLocation().equalsIgnoreCase(currentCity)) {
                    title = context.getString(R.string.preciitation_detected_near) + " " + pushAlertDetails.getLocation();
                }
                pushAlertDetails.setTypeInt(5);
                pushAlertDetails.setTitle(title);
                WSIPushManager.getInstance().showTreyAlert(context, pushAlertDetails);
                break;

            // Any other type is shown with both title and type set to the configuration value
            // looked up for "locKey".
            default:
                WSIPushManager.getInstance().showTreyAlert(context, pushAlertDetails);
                break;
        }
    }
}
