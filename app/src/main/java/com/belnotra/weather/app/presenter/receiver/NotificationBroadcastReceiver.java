/*
 * Clears the push manager's list of queued notifications when a broadcast with the
 * NOTIFICATION_CANCEL action arrives; every other action is ignored.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppConstants;

/**
 * Receives the dismissal of the alert notifications and forgets the queued alerts they showed.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so an intent with a null action gives false
        // instead of throwing.
        if (WeatherAppConstants.NOTIFICATION_CANCEL.equals(intent.getAction())) {
            WSIPushManager.getInstance().clearNotificationList();
        }
    }
}
