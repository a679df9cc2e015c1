/*
 * Forwards any broadcast it receives, whatever its action, to WeatherWidget as the screen-on
 * refresh action, which redraws every regular and small widget.
 */
package com.bradanor.mobilemet.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradanor.mobilemet.views.weather.WeatherWidget;

/** Asks the weather widgets to refresh. */
public class WidgetUpdateTimer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(context, WeatherWidget.class).setAction("weatherWidgetUpdateForScreenOn"));
    }
}
