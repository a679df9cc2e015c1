/*
 * Exercises both home-screen widget providers end to end, in a process the landing page never
 * started. A widget is created through the shadow AppWidgetManager, and its configuration activity
 * is found from the provider info XML. The place chooser, place search and colour picker are
 * driven, and their results are fed back. The add button then finishes the activity. Temperatures
 * come from StartFlow.SERVER, started in setUp, and are polled for because the widget update
 * completes asynchronously. BergenGeocoder replaces the platform geocoder for the whole class.
 */
package com.bradanor.mobilemet.views.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.activities.ColorPickerActivity;
import com.bradanor.mobilemet.activities.FindPlaceActivity;
import com.bradanor.mobilemet.activities.SmallWidgetConfigActivity;
import com.bradanor.mobilemet.activities.UserContentSubmissionActivity;
import com.bradanor.mobilemet.activities.WidgetConfigActivity;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.utils.WeatherWidgetJobService;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The two home-screen widgets as the host adds them, in a process the landing page never started:
 * their configuration, the place and colour chosen, the conditions shown, the tap and the refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherWidgetTest.BergenGeocoder.class)
public class WeatherWidgetTest {

    /** The device's geocoder: a search finds Bergen. */
    @Implements(Geocoder.class)
    public static class BergenGeocoder {
        /**
         * Ignores the name and the limit and always returns one address. Its country code NO later
         * comes back as the configuration intent's country extra.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLocality("Bergen");
            address.setCountryCode("NO");
            address.setLatitude(60.39);
            address.setLongitude(5.32);
            return Collections.singletonList(address);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    private AppWidgetManager manager;

    @Before
    public void setUp() throws Exception {
        StartFlow.SERVER.start();
        // A fresh manager for each test, whose shadow creates widgets and renders their views.
        manager = AppWidgetManager.getInstance(app);
    }

    @Test
    public void widgetsShowTheChosenPlacesAndReopenTheirOwnConfiguration() throws Exception {
        // createWidget returns the new widget's id; its view is inflated from the given layout.
        int big = shadowOf(manager).createWidget(WeatherWidget.class, R.layout.widget_weather);
        ActivityController<? extends WidgetConfigActivity> config = configure(R.xml.weather_widget_info, big);
        assertEquals(WidgetConfigActivity.class, config.get().getClass());
        choosePlace(config.get(), R.id.enterNewLocation);
        // Picks the transparent swatch, so the background check below can tell a chosen colour
        // from the default.
        chooseColor(config.get(), Color.TRANSPARENT);
        add(config);
        // awaitTemperature returns whatever is shown, so a timeout fails here with the actual
        // text.
        assertEquals("45°", awaitTemperature(big, "45°"));
        assertEquals("Bergen", text(big, R.id.widget_name));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(big).getBackground()).getColor());

        // The device's place (its fix in Oslo) for the small widget, with its own configuration.
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        // The device keeps reporting its fix: the device manager drops fixes while it loads its stored place.
        for (int i = 0; i < 100; i++) {
            // Up to 100 rounds, 20 ms apart, re-reporting the fix until the manager's device
            // location has the Oslo latitude.
            BSDeviceManager.getInstance().locationUpdatedWith(oslo);
            if (BSDeviceManager.getInstance().getDeviceLocation(false, false, false).getLatitude() == 59.91) break;
            Thread.sleep(20);
        }
        int small = shadowOf(manager).createWidget(SmallWeatherWidget.class, R.layout.widget_weather_small);
        ActivityController<? extends WidgetConfigActivity> smallConfig = configure(R.xml.small_weather_widget_info, small);
        assertEquals(SmallWidgetConfigActivity.class, smallConfig.get().getClass());
        // The small widget takes the device's place instead of a searched one.
        choosePlace(smallConfig.get(), R.id.useCurrent);
        add(smallConfig);
        assertEquals("39°", awaitTemperature(small, "39°"));
        // No colour was chosen here, so the background must not be the transparent one picked for
        // the big widget.
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) view(small).getBackground()).getColor());

        // The tap reopens the configuration of the widget's kind, with the place it shows.
        view(big).performClick();
        // The big widget's tap starts its configuration again with the shown place, latitude 60.39
        // within 0.001, and the country NO.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetConfigActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(60.39, again.getDoubleExtra("widgetLocationLatitude", 0), 0.001);
        assertEquals("NO", again.getStringExtra("country"));
        view(small).performClick();
        // The small widget's tap opens the small configuration activity, not the big one.
        assertEquals(SmallWidgetConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The periodic job's refresh reaches both kinds.
        ((TextView) view(small).findViewById(R.id.widget_temp)).setText("");
        ((TextView) view(big).findViewById(R.id.widget_temp)).setText("");
        // The job runs with no JobParameters. The temperatures were cleared first, so only a fresh
        // update can make both reappear.
        Robolectric.buildService(WeatherWidgetJobService.class).create().get().onStartJob(null);
        assertEquals("39°", awaitTemperature(small, "39°"));
        assertEquals("45°", awaitTemperature(big, "45°"));
    }

    @Test
    public void reconfiguringWithoutChoosingKeepsThePlaceAndColourAndOtherScreensStayOpen() throws Exception {
        int big = shadowOf(manager).createWidget(WeatherWidget.class, R.layout.widget_weather);
        ActivityController<? extends WidgetConfigActivity> config = configure(R.xml.weather_widget_info, big);
        choosePlace(config.get(), R.id.enterNewLocation);
        chooseColor(config.get(), Color.TRANSPARENT);
        add(config);
        awaitTemperature(big, "45°");

        view(big).performClick();
        // Opens the configuration a second time from the widget's own tap intent.
        ActivityController<WidgetConfigActivity> update = Robolectric.buildActivity(WidgetConfigActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The place passed in the tap intent is shown before anything is chosen.
        assertEquals("Bergen", ((TextView) update.get().findViewById(R.id.location_text_view)).getText().toString());
        // Pressing update with no new choices must keep both place and colour.
        add(update);
        ((TextView) view(big).findViewById(R.id.widget_temp)).setText("");
        assertEquals("45°", awaitTemperature(big, "45°"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(big).getBackground()).getColor());

        // Configuration over, another screen of the app (the share form) is not closed.
        Activity other = Robolectric.buildActivity(UserContentSubmissionActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///none.jpg"))).setup().get();
        // Finishing the configuration must not close an unrelated activity of the app.
        assertFalse(other.isFinishing());
    }

    /** Presses the add (or update) button; the finished screen is then destroyed, as on a device. */
    private void add(ActivityController<? extends WidgetConfigActivity> config) {
        config.get().findViewById(R.id.add_widget_button).performClick();
        assertTrue(config.get().isFinishing());
        // Destroying after finish follows the device's lifecycle, so any teardown the activity
        // does also runs before the next step.
        config.pause().stop().destroy();
    }

    /** As the host does: the configuration activity the widget's provider info names, for the new widget. */
    private ActivityController<? extends WidgetConfigActivity> configure(int providerInfo, int widgetId) throws Exception {
        // Moves to the root element of the provider info and reads its android:configure
        // attribute, the configuration activity's class name.
        XmlResourceParser parser = app.getResources().getXml(providerInfo);
        while (parser.getEventType() != XmlResourceParser.START_TAG) parser.next();
        String activity = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // asSubclass fails fast if the named activity is not a WidgetConfigActivity.
        return Robolectric.buildActivity(Class.forName(activity).asSubclass(WidgetConfigActivity.class), intent).setup();
    }

    /** The place chooser: the device's place, or a new place searched by name. */
    private void choosePlace(WidgetConfigActivity config, int button) {
        config.findViewById(R.id.choose_location_button).performClick();
        // The chooser is started for a result; its intent is kept so the result can be delivered
        // against it.
        Intent chooserIntent = shadowOf(config).getNextStartedActivityForResult().intent;
        PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class, chooserIntent).setup().get();
        chooser.findViewById(button).performClick();
        if (button == R.id.enterNewLocation) {
            Intent findIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
            FindPlaceActivity find = Robolectric.buildActivity(FindPlaceActivity.class, findIntent).setup().get();
            // The search field is the first child of the find screen's content view.
            EditText search = (EditText) ((ViewGroup) find.findViewById(android.R.id.content)).getChildAt(0);
            search.setText("Bergen");
            // The done action runs the search, which BergenGeocoder answers with Bergen.
            search.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // The find screen's result goes back to the chooser, which then sets its own result.
            shadowOf(chooser).receiveResult(findIntent, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser's result code and intent are relayed to the configuration screen, as the
        // platform would deliver them.
        shadowOf(config).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private void chooseColor(WidgetConfigActivity config, int color) {
        config.findViewById(R.id.select_color_button).performClick();
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
        // The swatches are the children of the first view in the picker's content. Every child
        // whose background equals the colour is clicked.
        LinearLayout colors = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < colors.getChildCount(); i++)
            if (((ColorDrawable) colors.getChildAt(i).getBackground()).getColor() == color) colors.getChildAt(i).performClick();
    }

    private View view(int widgetId) {
        // The view the shadow manager rendered for the widget's latest update.
        return shadowOf(manager).getViewFor(widgetId);
    }

    private String text(int widgetId, int id) {
        return ((TextView) view(widgetId).findViewById(id)).getText().toString();
    }

    /**
     * Up to 100 rounds of idling and sleeping 50 ms, about 5 s, until the temperature text equals
     * the expected one.
     */
    private String awaitTemperature(int widgetId, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(text(widgetId, R.id.widget_temp)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return text(widgetId, R.id.widget_temp);
    }
}
