/*
 * Callbacks the presenter uses to tell UI code which kind of notification response arrived.
 */
package com.belnotra.weather.app.presenter;

public interface NotificationDataRequesters {
    void onNotificationDataReceived();
    void onPushNotificationArrived(String bannerUrl, boolean pushNotificationReceived);
    void onTrayNotificationArrived();
}
