/*
 * Drives the home-screen weather widget from values cached in shared preferences. onEnabled
 * schedules a repeating alarm that broadcasts ACTION_APPWIDGET_UPDATE back to this provider.
 * onReceive hands that action to WeatherWidgetService, which fetches weather, stores it and
 * replies with the "android.intent.action.WIDGETUPDATED" broadcast. onReceive then calls
 * setupWeather, which reads the stored values and pushes one RemoteViews to every instance of the
 * widget. Boot actions redraw from whatever was stored last, and onDisabled cancels the alarm.
 */
package com.belnotra.weather.app.view.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;

public class WeatherWidgetActivity extends AppWidgetProvider {

    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    private static final String ACTION_QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON";
    /**
     * Filled from preferences at the start of each setupWeather call and only read inside it.
     */
    private String city, maxTemp, minTemp, condition, temperature, windSpeed, windDirection, pop;
    /**
     * setupWeather takes no Context and reads this field instead, so each callback that can lead
     * to it assigns it first.
     */
    private Context mContext;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        mContext = context;
        startNextUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d("weatherUrl", "Weather Widget Removed");
        Intent intent = new Intent(context, WeatherWidgetActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The intent has the same component, action and request code 0 as the one built in
        // startNextUpdate, so the PendingIntents match and the cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions to onEnabled, onDisabled and
        // onUpdate before the checks below run.
        super.onReceive(context, intent);
        mContext = context;
        Log.e("widget ", "onreceive called" + intent.getAction());

        if (ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_REBOOT.equals(intent.getAction()) || ACTION_QUICKBOOT_POWERON.equals(intent.getAction())) {
            setupWeather();
        }

        // The alarm and the system both send this action. Fetching needs location and network
        // work, so it goes to the service rather than running in the receiver.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            WeatherWidgetService.enqueueWork(context, new Intent(context, WeatherWidgetService.class));
        }

        // The service sends this custom action after saving new values. Options-changed is the
        // resize case, which redraws from the stored values without fetching.
        if ("android.intent.action.WIDGETUPDATED".equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
            setupWeather();
        }
    }

    /**
     * Schedules the repeating widget update alarm.
     *
     * @param context Context
     */
    private void startNextUpdate(Context context) {
        try {
            // Runs inside the try, so any failure while scheduling is only printed and no alarm is
            // left set.
            Intent intent = new Intent(mContext, WeatherWidgetActivity.class);          // explicit broadcast to this widget provider
            intent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Fires every fifteen minutes, and each firing arrives in onReceive as the update
            // action.
            am.setRepeating(AlarmManager.RTC, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWeather() {
        // These keys must match the ones WeatherWidgetService.saveValues writes, or the widget
        // reads empty values.
        city = new SharedPrefUtils(mContext).getString("city");
        maxTemp = new SharedPrefUtils(mContext).getString("maxTemp");
        minTemp = new SharedPrefUtils(mContext).getString("minTemp");
        condition = new SharedPrefUtils(mContext).getString("condition");
        temperature = new SharedPrefUtils(mContext).getString("temperature");
        windSpeed = new SharedPrefUtils(mContext).getString("windSpeed");
        windDirection = new SharedPrefUtils(mContext).getString("windDirection");
        pop = new SharedPrefUtils(mContext).getString("pop");

        try {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_weather);

            //----set background color----
            remoteViews.setInt(R.id.weather_widget, "setBackgroundColor", Color.argb(new SharedPrefUtils(mContext).getInt("widget_transparency", 229), 10, 10, 10));

            // saveValues stores nothing without a city, so an empty city means no data has been
            // saved yet. In that case the visibility and text calls are skipped, and only the
            // background and click handlers are applied.
            if (!TextUtils.isEmpty(city)) {
                remoteViews.setViewVisibility(R.id.main_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.settings, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider_orrange, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.loadingProgressBar, View.GONE);
                remoteViews.setViewVisibility(R.id.loadingPBarMsg, View.GONE);

                remoteViews.setTextViewText(R.id.header_title, city);

                remoteViews.setTextViewText(R.id.current_temperature, String.format("%s%s",
                        WeatherUtility.getConvertedTemperature(temperature, mContext), mContext.getResources().getString(R.string.degree)));
                remoteViews.setTextViewText(R.id.current_weather_condition, condition);

                // The service stores "" when there is no hourly data, and then this line is left
                // unset; a stored "40" shows "This Hour: 40%".
                if (pop.length() > 0)
                    remoteViews.setTextViewText(R.id.feelsLike, String.format("This Hour: %s", (pop + "%")));

                String wind;
                // The test is on the raw stored string, so only exactly "0" shows "No wind"; "0.0"
                // goes down the speed branch.
                if (!windSpeed.equalsIgnoreCase("0")) {
                    if (TextUtils.isEmpty(windDirection)) {
                        wind = String.format("%s winds.", WeatherUtility.getConvertedSpeed(windSpeed, mContext));
                        remoteViews.setTextViewText(R.id.current_weather_description, wind);
                    } else {
                        wind = String.format("%s %s wind.", WeatherUtility.getConvertedSpeed(windSpeed, mContext), windDirection);
                        remoteViews.setTextViewText(R.id.current_weather_description, wind);
                    }
                } else {
                    remoteViews.setTextViewText(R.id.current_weather_description, "No wind");
                }

                // Both temperatures pass through WeatherUtility.getConvertedTemperature, the same
                // as the current temperature above.
                String max = mContext.getString(R.string.today_high) + " " +
                        WeatherUtility.getConvertedTemperature(maxTemp, mContext) + mContext.getResources().getString(R.string.degree);
                String min = mContext.getString(R.string.today_low) + " " +
                        WeatherUtility.getConvertedTemperature(minTemp, mContext) + mContext.getResources().getString(R.string.degree);

                // max fills [0, max.length), one space sits at max.length and min runs to the end.
                // With a 10-character max, red covers 0–9, index 10 is the space and blue starts
                // at 11.
                SpannableString ss1 = new SpannableString(max + " " + min);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.redColor, null)), 0, max.length(), 0);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mapbox_blue, null)), max.length() + 1, ss1.length(), 0);
                remoteViews.setTextViewText(R.id.max, ss1);
            }

            //----Upon Clicking on widget----
            Intent launchIntent = new Intent(mContext, SplashActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The launch and settings PendingIntents both use request code 0 but target different
            // activities, so neither replaces the other.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.weather_widget, pendingIntent);

            //----Handle clicks on buttons----
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(mContext, WeatherWidgetActivity.class));

            //----Settings button----
            Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the first widget id is passed; with no widgets placed, INVALID_APPWIDGET_ID is
            // sent instead.
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds.length > 0 ? appWidgetIds[0] : AppWidgetManager.INVALID_APPWIDGET_ID);
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(mContext, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.settings, settingsPendingIntent);

            // Updating by ComponentName gives every placed instance the same views.
            appWidgetManager.updateAppWidget(new ComponentName(mContext, WeatherWidgetActivity.class), remoteViews);
        } catch (Exception e) {
            // Any exception is logged and updateAppWidget is skipped, so the widget keeps its
            // previous content.
            e.printStackTrace();
            Log.e("widget setupWeather() ", e.getMessage());
        }
    }


}
