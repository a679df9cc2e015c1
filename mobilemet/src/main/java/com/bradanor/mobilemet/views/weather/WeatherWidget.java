/*
 * Keeps each widget's place in the weatherWidgets preferences under keys suffixed with its widget
 * id, written by the add and update-location broadcasts. Drawing happens in two steps: update
 * first shows the name and a tap target at once, then fetches current conditions on a background
 * thread and redraws with the temperature. The screen-on refresh action reaches this class and
 * redraws both this and the small widget kind, and other broadcasts go to the platform provider.
 */
package com.bradanor.mobilemet.views.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.WidgetConfigActivity;
import com.sybemex.forecastsdk.controllers.ServerApi;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Home-screen widget: one place per widget id (set by WidgetConfigActivity) with its temperature;
 * a tap opens the configuration to change the place.
 */
public class WeatherWidget extends AppWidgetProvider {
    protected int getLayout() { return R.layout.widget_weather; }

    protected Class<?> getConfigActivity() { return WidgetConfigActivity.class; }

    private static SharedPreferences prefs(Context context) { return context.getSharedPreferences("weatherWidgets", Context.MODE_PRIVATE); }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Adding and updating a location store the same fields, overwriting any earlier values for
        // that widget id.
        if ("WeatherWidgetAddLocation".equals(action) || "WeatherWidgetUpdateLocation".equals(action)) {
            int id = intent.getIntExtra("widgetID", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Coordinates are narrowed to float for storage; an intent without lat or lon stores
            // 0.
            SharedPreferences.Editor edit = prefs(context).edit().putString("name" + id, intent.getStringExtra("name")).putString("placeID" + id, intent.getStringExtra("placeID"))
                    .putFloat("lat" + id, (float) intent.getDoubleExtra("lat", 0)).putFloat("lon" + id, (float) intent.getDoubleExtra("lon", 0))
                    .putString("country" + id, intent.getStringExtra("country"));
            // No colour chosen keeps the one the widget has; transparent (0) is a colour.
            if (intent.hasExtra("widgetBackgroundColor")) edit.putInt("color" + id, intent.getIntExtra("widgetBackgroundColor", 0));
            edit.apply();
            // Only the widget named in the intent is redrawn.
            update(context, AppWidgetManager.getInstance(context), new int[]{id});
        } else if ("weatherWidgetUpdateForScreenOn".equals(action)) {
            // The refresh broadcasts name this class; they update both kinds of widget.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Fresh instances are used so each kind draws with its own getLayout and finds only
            // the ids registered for its own class.
            for (WeatherWidget kind : new WeatherWidget[]{new WeatherWidget(), new SmallWeatherWidget()})
                kind.update(context, manager, manager.getAppWidgetIds(new ComponentName(context, kind.getClass())));
        } else {
            // Standard widget broadcasts reach onUpdate through the base class.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) { update(context, manager, ids); }

    private void update(Context context, AppWidgetManager manager, int[] ids) {
        SharedPreferences p = prefs(context);
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
            // A widget with no stored place shows the current-location text.
            views.setTextViewText(R.id.widget_name, p.getString("name" + id, context.getString(R.string.currentLocation)));
            if (p.contains("color" + id)) views.setInt(R.id.widget_root, "setBackgroundColor", p.getInt("color" + id, 0));
            // These are the stored floats widened to double, so they compare exactly with a later
            // read of the same keys in the thread.
            final double lat = p.getFloat("lat" + id, 0), lon = p.getFloat("lon" + id, 0);
            Intent config = new Intent(context, getConfigActivity()).putExtra("isUpdate", true).putExtra("widgetID", id)
                    .putExtra("updatePlaceID", p.getString("placeID" + id, "")).putExtra("name", p.getString("name" + id, ""))
                    .putExtra("widgetLocationLatitude", lat).putExtra("widgetLocationLongitude", lon).putExtra("country", p.getString("country" + id, ""));
            // The widget id is the request code, so each widget keeps its own pending intent;
            // FLAG_UPDATE_CURRENT puts the latest extras in it.
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, id, config, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            manager.updateAppWidget(id, views);
            // One thread per widget; any failure is ignored and the widget keeps what was drawn
            // above.
            new Thread(() -> {
                try {
                    JSONObject c = ServerApi.getInstance().getConditions(lat, lon);
                    // An answer for a place the widget no longer has (one asked before it was configured) is dropped.
                    if (lat != p.getFloat("lat" + id, 0) || lon != p.getFloat("lon" + id, 0)) return;
                    // Rounded to whole degrees with US formatting: 21.6 becomes 22° and 21.4
                    // becomes 21°.
                    views.setTextViewText(R.id.widget_temp, String.format(Locale.US, "%.0f°", c.getDouble("temperature")));
                    // The same views are sent again, so the name, colour and tap target go along
                    // with the temperature.
                    manager.updateAppWidget(id, views);
                } catch (Exception ignored) {
                }
            }).start();
        }
    }
}
