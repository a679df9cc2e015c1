/*
 * Drives MainActivity under Robolectric, with the stub servers' runner, through its radar and
 * location tabs, settings, web pages and version checks. setUp marks the first run as done, grants
 * location and puts the device in Miami before any test calls open. open builds the activity and
 * waits until the home tab shows Miami's data. Tests then move between screens with tab, menu and
 * pick, read the current screen with shown, and wait for server answers with await or a fixed
 * settle. Lists are measured and laid out by hand so their child rows exist before they are read.
 */
package com.belnotra.weather.app.view.activities;

import static com.belnotra.weather.app.host.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.host.Device;
import com.belnotra.weather.app.host.DevicePlace;
import com.belnotra.weather.app.host.Screens;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.fragments.AppLinkFragment;
import com.belnotra.weather.app.view.fragments.BottomSheetFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.SettingsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;
import zalrazo.activities.VersionCheckWebView;
import zalrazo.managers.UserManager;

/** The radar and location tabs, settings and the force update, as MainActivity opens them. */
@RunWith(ServersRunner.class)
public class MainActivityTabsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The weather stub, whose registrations list records the alert registrations the app sends.
     */
    private WeatherServer weather;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        weather = Device.weather;
        // FirstRun is stored as false before any activity is built, so each test starts as a later
        // launch.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
        // Location is granted so the device place set below can reach the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // not the app's default place (Boston), so the tabs show the device's place only if its fix reaches the app
        DevicePlace.set(app, 25.77, -80.19, "Miami");
    }

    private MainActivity open() throws InterruptedException {
        // The controller is kept so that a test can recreate the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the home tab with the weather server's data for here (Miami's humidity)
        await(() -> shows(main.getWindow().getDecorView(), R.id.humidity_text, "78%"::equals));
        return main;
    }

    /** Runs the main looper until the condition holds: server answers come on their own threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each settle of 100 ms and gives up after 10 s; a condition
        // already true returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); settle(100)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    private void tab(int id) throws InterruptedException {
        // Selects the tab as the bottom bar would, then settles a fixed second for the screen and
        // its data.
        main.updateSelectedTab(id);
        settle(1000);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown() {
        // Every screen here sits in the radar_left_drawer_wrapper container; the unchecked cast
        // means a wrong type fails at the caller's assignment.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    private void menu(String screen) throws InterruptedException {
        // Finds the menu item whose screen string matches and clicks it; an unknown screen fails
        // instead of doing nothing.
        for (MENUNEW item : WeatherAppApplication.getInstance().getMenuNew()) {
            if (screen.equals(item.getScreen())) {
                main.onMenuItemClick(null, item);
                settle(1000);
                return;
            }
        }
        throw new AssertionError("no MENU item for " + screen);
    }

    /** Taps row `row` of the DialogPlus list on screen; -1 taps its header. */
    private void pick(int row) throws InterruptedException {
        ListView list = main.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // Rows count from the first data row, so the header count is added; -1 then lands on the
        // header itself.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle(500);
    }

    /** The text of the view, or null while there is none. */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Whether a view with that id under root, lists scrolled to it, shows a text that matches. */
    private static boolean shows(View root, int id, Predicate<String> text) {
        // Screens.walk gives the first matching view or null; the cast assumes the id belongs to a
        // TextView.
        return Screens.walk(root, v -> v.getId() == id && text.test(((TextView) v).getText().toString())) != null;
    }

    private static int resourceOf(View view) {
        // The drawable's source resource id, read through its shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void radarTabShowsTheLayerWithItsLegendLoopsAndSwitchesLayerFromThePicker() throws Exception {
        open();
        tab(R.id.action_radar);
        FDMapFragment radar = shown();
        View view = radar.requireView();
        assertEquals("Precipitation", text(view, R.id.header_title));
        assertEquals(R.drawable.legend_radar, resourceOf(view.findViewById(R.id.legend_image)));
        assertEquals(25.77, ((WSIMapView) view.findViewById(R.id.map_view)).getWSIMap().getCameraPosition().getTarget().getLatitude(), 0.01);
        // looping: each step of the map's timer shows the next frame's time
        settle(500);
        String frame = text(view, R.id.current_layer_time);
        settle(500);
        // Two readings 500 ms apart differ only while the map is looping.
        assertNotEquals(frame, text(view, R.id.current_layer_time));

        view.findViewById(R.id.floatingActionButton).performClick();
        settle(300);
        // The floating button opens the layer picker; row 3 is the temperature layer.
        pick(3);
        assertEquals("Temperatures", text(view, R.id.header_title));
        assertEquals(R.drawable.legend_temperature, resourceOf(view.findViewById(R.id.legend_image)));
        // The loop controls are hidden on the temperature layer.
        assertEquals(View.GONE, view.findViewById(R.id.map_loop_layout).getVisibility());
        // the home tab's radar thumbnail opens the tab again, on the chosen layer
        tab(R.id.action_home);
        RecyclerView home = main.findViewById(R.id.forecast_recycler_view);
        View thumbnail = null;
        // RecyclerView binds only rows on screen, so each row is scrolled to until the thumbnail
        // exists; if none is found, thumbnail stays null and the click throws.
        for (int row = 0; thumbnail == null && row < home.getAdapter().getItemCount(); row++) {
            home.scrollToPosition(row);
            settle(100);
            thumbnail = home.findViewById(R.id.map_image_view);
        }
        thumbnail.performClick();
        settle(1000);
        // The layer chosen in the picker is still selected when the tab is opened again.
        assertEquals("Temperatures", text(((FDMapFragment) shown()).requireView(), R.id.header_title));
    }

    /** Opens a settings picker, taps its header (nothing stored), then row `row` (its value stored). */
    private void pickInSettings(int opener, String key, int row) throws InterruptedException {
        menu("settings");
        ((SettingsFragment) shown()).requireView().findViewById(opener).performClick();
        settle(300);
        // The header tap must leave the key unset, read back as 0.
        pick(-1);
        assertEquals(0, new SharedPrefUtils(main).getInt(key));
        pick(row);
        // Each row stores its own index as the value.
        assertEquals(row, new SharedPrefUtils(main).getInt(key));
    }

    @Test
    public void settingsPickersStoreEachRowsOwnValueAndNothingForTheirHeaderAndTheAppUsesIt() throws Exception {
        open();
        // row 1 is "Satellite (Dark)"; the pick opens the radar tab, whose map takes it
        pickInSettings(R.id.map_type_container, "map_type", 1);
        WSIMapView map = ((FDMapFragment) shown()).requireView().findViewById(R.id.map_view);
        assertEquals(WSIMapType.SATELLITE_DARK, map.getWSIMap().getMapType());

        pickInSettings(R.id.view_settings_push_alerts_parent, "unit_type", 1);
        // The unit row now shows the metric label.
        assertEquals("Unit (°C, kph, cm)", text(((SettingsFragment) shown()).requireView(), R.id.view_settings_push_alerts_checkbox_text));
        // Miami's dew point, 72 °F, shows as 22 °C on the home tab's next data
        tab(R.id.action_home);
        // The dew point converts as (72 − 32) × 5 / 9 ≈ 22.2, shown as 22.
        await(() -> shows(main.getWindow().getDecorView(), R.id.dew_text, "22°"::equals));
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Measures to 1080 px wide and at most 4000 px tall, then lays out, so the RecyclerView
        // creates its child views; without this getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private View searchFor(String query) throws InterruptedException {
        tab(R.id.action_location);
        View view = ((LocationSearchFragment) shown()).requireView();
        ((EditText) view.findViewById(R.id.inputSearch)).setText(query);
        settle(300);
        return view;
    }

    @Test
    public void locationTabFindsAPlaceShowsItAtHomeAndMarksItAsFavouriteWithAlerts() throws Exception {
        open();
        View view = searchFor("denv");
        RecyclerView found = list(view, R.id.list_view_city);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Denver, CO", text(found.getChildAt(0), R.id.text_location));
        found.getChildAt(0).findViewById(R.id.text_location).performClick();
        // the home tab shows Denver's weather (its humidity is 30 %, Miami's 78 %)
        await(() -> shown() instanceof HomeFragment && shows(shown().requireView(), R.id.humidity_text, "30%"::equals));

        tab(R.id.action_location);
        view = ((LocationSearchFragment) shown()).requireView();
        RecyclerView recents = list(view, R.id.recent_search_city_list);
        assertEquals("Denver, CO", text(recents.getChildAt(0), R.id.city_name));
        // Cleared so that the check below sees only the registration this tap causes.
        weather.registrations.clear();
        recents.getChildAt(0).findViewById(R.id.fav_imageview).performClick();
        settle(300);
        BottomSheetFragment sheet = null;
        // Picks the open bottom sheet from the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetFragment) sheet = (BottomSheetFragment) f;
        }
        sheet.requireView().findViewById(R.id.send_wsi_alerts).performClick();
        // Denver's registration is recognised by its latitude to four decimals.
        await(() -> weather.registrations.stream().anyMatch(r -> r.contains("39.7392")));
        // view was reassigned above, so the lambdas need this final copy.
        final View tabView = view;
        // the row shown: the app adds the city to the adapter's list on a background thread before it shows it
        await(() -> list(tabView, R.id.added_city_list).getChildCount() == 2
                && "Denver, CO".equals(text(list(tabView, R.id.added_city_list).getChildAt(1), R.id.city_name)));
        RecyclerView favourites = list(view, R.id.added_city_list);

        // the current-location row comes first, its bell on; a tap turns its alerts off
        View current = favourites.getChildAt(0);
        // The current-location row's bell starts with the alert_on drawable.
        assertEquals(R.drawable.alert_on, shadowOf(((ImageView) current.findViewById(R.id.alert_button)).getDrawable()).getCreatedFromResId());
        current.findViewById(R.id.alert_button).performClick();
        settle(300);
        // loadBoolean defaults to true, so false means the off state was stored.
        assertFalse(Utils.loadBoolean("is_current_location_alerts_enabled", true));

        // unmarked from the recents, it leaves the favourites
        list(view, R.id.recent_search_city_list).getChildAt(0).findViewById(R.id.fav_imageview).performClick();
        // A second star tap unmarks the city, leaving only the current-location row.
        await(() -> list(tabView, R.id.added_city_list).getAdapter().getItemCount() == 1);
        // and deleted in edit mode, it leaves the recents
        view.findViewById(R.id.edit_title).performClick();
        settle(100);
        RecyclerView recent = list(view, R.id.recent_search_city_list);
        assertEquals(View.VISIBLE, recent.getChildAt(0).findViewById(R.id.delete_button).getVisibility());
        // Deleting takes two taps: the row's delete button, then button_delete.
        recent.getChildAt(0).findViewById(R.id.delete_button).performClick();
        recent.getChildAt(0).findViewById(R.id.button_delete).performClick();
        await(() -> list(tabView, R.id.recent_search_city_list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void turningTheDeviceWithTheRecentCitySheetOpenReopensTheScreenWithoutTheSheet() throws Exception {
        open();
        View view = searchFor("denv");
        list(view, R.id.list_view_city).getChildAt(0).findViewById(R.id.text_location).performClick();
        await(() -> shown() instanceof HomeFragment);
        tab(R.id.action_location);
        list(((LocationSearchFragment) shown()).requireView(), R.id.recent_search_city_list).getChildAt(0).findViewById(R.id.fav_imageview).performClick();
        settle(300);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetFragment));

        // Recreating stands in for turning the device; controller.get then returns the new
        // activity, so main must be read again.
        controller.recreate();
        main = controller.get();
        settle(300);
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BottomSheetFragment));
    }

    @Test
    public void searchShowsNothingForEmptyTextAndSaysSoForNoMatch() throws Exception {
        open();
        // An unmatched query shows the no-data text and sets no adapter, rather than an empty one.
        View view = searchFor("zzz");
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_no_data).getVisibility());
        assertNull(((RecyclerView) view.findViewById(R.id.list_view_city)).getAdapter());
        ((EditText) view.findViewById(R.id.inputSearch)).setText("");
        settle(300);
        assertEquals(View.GONE, view.findViewById(R.id.text_no_data).getVisibility());
        assertNull(((RecyclerView) view.findViewById(R.id.list_view_city)).getAdapter());
    }

    /** The web page on screen is one the weather server serves, with this heading. */
    private void assertPageShown(String heading) throws Exception {
        InternalWebViewFragment page = shown();
        // The URL the WebView last loaded is fetched directly to check what the weather server
        // serves there.
        String url = shadowOf((WebView) page.requireView().findViewById(R.id.webTraffic)).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(new String(connection.getInputStream().readAllBytes()).contains("<h1>" + heading + "</h1>"));
    }

    @Test
    public void settingsAskForLocationAndOpenThePagesOfTheWeatherServerTheAppLinkAndTheSupportMail() throws Exception {
        open();
        // Denied after open, so the settings screen shows its location-sharing prompt.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu("settings");
        SettingsFragment settings = shown();
        View view = settings.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.containerLocShare).getVisibility());
        view.findViewById(R.id.buttonLocationSharing).performClick();
        // The request is made through the activity, as its shadow records.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the grant is made on the shadow and the
        // result delivered to the fragment by hand.
        settings.onRequestPermissionsResult(2452, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.containerLocShare).getVisibility());

        view.findViewById(R.id.container_privacy_policy).performClick();
        settle(500);
        assertPageShown("Privacy Policy");
        menu("webview");
        assertPageShown("Weather News");

        menu("applink");
        AppLinkFragment appLink = shown();
        assertTrue(text(appLink.requireView(), R.id.data_text).contains("Hurricane Tracker"));
        appLink.requireView().findViewById(R.id.btn_download).performClick();
        // The download tap opens a link that carries the linked app's package name.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("com.example.hurricanetracker"));

        menu("settings");
        ((SettingsFragment) shown()).requireView().findViewById(R.id.container_contact).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The contact tap starts a chooser that wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        // The mail body carries the local server's subscriptions address.
        assertTrue(body.contains("http://127.0.0.1:8092/v2/subscriptions?sc=local"));
    }

    @Test
    public void forceUpdateShowsWhenTheConfigsVersionIsAboveTheAppsAndOpensTheStore() throws Exception {
        // Set as a default before open, so the activity reads this value; "41.7" reads as 417,
        // above the app's 416.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("APP_FORCE_VERSION", "41.7"));
        open();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        screen.findViewById(R.id.force_update_button).performClick();
        // The store link carries the app's own package name.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains(app.getPackageName()));
    }

    @Test
    public void forceVersionAtOrBelowTheAppsVersionLetsTheAppRun() throws Exception {
        // the app is versionCode 416, and "41.6" reads as 416
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("APP_FORCE_VERSION", "41.6"));
        open();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passes when no activity was started or another one was.
        assertTrue(next == null || !ForceUpdateActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void pinsServersVersionRuleRefusingTheAppShowsTheVersionCheckPage() throws Exception {
        PinsServer pins = PinsServer.start();
        // The stub's minimum version is set above the app's, so it refuses the app.
        pins.minimumVersion = "7.0";
        try {
            // the storm pins' log in asks the pins server first
            UserManager.getInstance().login("vera", "secret", (success, user) -> { });
            Intent[] page = new Intent[1];
            // The assignment inside the lambda keeps the intent once one has been started.
            await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(VersionCheckWebView.class.getName(), page[0].getComponent().getClassName());
            assertEquals("http://127.0.0.1:8091/update", page[0].getStringExtra("url"));
            // The page address is fetched to check the stub serves HTML that points to the store.
            HttpURLConnection update = (HttpURLConnection) new URL(page[0].getStringExtra("url")).openConnection();
            assertEquals(200, update.getResponseCode());
            assertTrue(update.getContentType().startsWith("text/html"));
            String html = new String(update.getInputStream().readAllBytes());
            assertTrue(html, html.contains("update to 7.0 or later") && html.contains("play.google.com/store/apps/details?id=" + app.getPackageName()));
        } finally {
            // Restored in finally so the refusing rule does not reach other tests that use the
            // pins server.
            pins.minimumVersion = "0";
        }
    }
}
