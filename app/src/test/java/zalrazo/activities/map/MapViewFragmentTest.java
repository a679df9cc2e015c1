package zalrazo.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.StormPinsFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;
import zalrazo.adapters.pins.DropPinAdapter;
import zalrazo.aws.LocalAWSUtil;
import zalrazo.aws.S3MediaInfo;
import zalrazo.media.MediaInfo;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.util.KnownCategoryUtil;
import zalrazo.util.SelectedCategoryUtil;

/** W14: the storm pins tab of the main screen: the map's pins, its time filter and the feed. */
@RunWith(RobolectricTestRunner.class)
public class MapViewFragmentTest {
    private static String hail;
    private WeatherServer weather;

    /** The category of the application's channel that a guest sees first. */
    public static synchronized String hail() throws Exception {
        if (hail == null) hail = categoryOf(PinsServer.start().addApplicationChannel("Area reports", "Hail"));
        return hail;
    }

    @Before
    public void setUp() throws Exception {
        hail();
        weather = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        startAsGuest();
        // a fresh start of the app: no channels fetched yet, nothing chosen in the filter
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
        SelectedCategoryUtil.clear();
        KnownCategoryUtil.clear();
    }

    @After
    public void tearDown() {
        weather.stop();
    }

    /** The first category of an application channel, as the server lists it. */
    static String categoryOf(String channelId) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + PinsServer.PORT + "/api/applications/"
                + PinsServer.APPLICATION_ID + "/channels?size=1000").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("applicationChannels");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("channelId").equals(channelId)) {
                    return list.getJSONObject(i).getJSONArray("categories").getJSONObject(0).getString("id");
                }
            }
        }
        throw new AssertionError("no channel " + channelId);
    }

    /** Signs a user up, uploads a photo and drops a pin of it at each place; returns the pins' ids. */
    public static List<String> dropPins(String login, String category, LatLng... places) throws Exception {
        signUp(login, login + "@example.org", "secret9");
        File photo = new File(WeatherAppApplication.getContext().getCacheDir(), "storm.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        S3MediaInfo[] uploaded = new S3MediaInfo[1];
        new LocalAWSUtil().uploadMediaOnS3(new MediaInfo(photo.getPath(), MediaType.JPG, null, "image/jpeg", "storm.jpg"),
                new LocalAWSUtil.s3UploadListener() {
                    public void onMediaUploadComplete(S3MediaInfo mediaInfo) { uploaded[0] = mediaInfo; }
                    public void onMediaUploadCancelled() {}
                    public void onMediaUploadFailed() {}
                });
        waitFor(() -> uploaded[0] != null);
        List<String> ids = new ArrayList<>();
        for (LatLng place : places) {
            int before = ids.size();
            new DropPinAdapter(UUID.fromString(category), place, "storm", null, uploaded[0],
                    (response, error) -> ids.add(error ? null : response.getStatus().getEntityId()));
            waitFor(() -> ids.size() > before);
        }
        return ids;
    }

    /** Lets the servers answer and the map's clustering and drawing run. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Taps the map just above a place (a marker stands on its place) and returns the screen it opens. */
    static Intent tap(MainActivity main, MapViewFragment map, LatLng place) throws InterruptedException {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tap opens
        }
        Point p = map.map.getProjection().toScreenLocation(place);
        View surface = ((ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.mapContainer).getView()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        settle(300);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aGuestSeesTheRegionsPinsAndTheTimeFilterChangesThem() throws Exception {
        // with no fix from the device, the app starts at its default place
        LatLng here = new LatLng(WeatherAppApplication.getInstance().getDefaultLat(), WeatherAppApplication.getInstance().getDefaultLon());
        LatLng east = new LatLng(here.latitude, here.longitude + 0.18);
        dropPins("gus_map", hail, here, here, east);
        startAsGuest();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.action_stormpins).performClick();
        settle(1500);
        StormPinsFragment tab = (StormPinsFragment) main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        MapViewFragment map = (MapViewFragment) tab.getChildFragmentManager().getFragments().get(0);
        assertEquals(here, map.map.getCameraPosition().target);

        // the two pins in one place are a cluster: its list opens with both; the other opens itself
        Intent cluster = tap(main, map, here);
        assertEquals(2, cluster.getStringArrayListExtra("ids").size());
        Intent single = tap(main, map, east);
        String eastPin = single.getStringExtra("pinId");
        assertEquals(36, eastPin.length());

        // the feed lists the pins of the region the map showed, newest first; a tap opens one
        ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle(1000);
        ListView feed = (ListView) tab.getChildFragmentManager().findFragmentByTag(main.getString(R.string.FEED)).getView();
        assertEquals(3, feed.getAdapter().getCount());
        feed.performItemClick(null, 0, 0);
        assertEquals(eastPin, shadowOf(main).getNextStartedActivity().getStringExtra("pinId"));
        ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        settle(500);

        // "all time" loads pins only for a region up to 20 km across: this one is wider
        map.getView().findViewById(R.id.fabTimeFilter).performClick();
        settle(300);
        ListView times = findList(main.getWindow().getDecorView());
        times.performItemClick(null, times.getHeaderViewsCount() + 7, 0);
        settle(1000);
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.overZoomLayout).getVisibility());
        assertNull(tap(main, map, east));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
