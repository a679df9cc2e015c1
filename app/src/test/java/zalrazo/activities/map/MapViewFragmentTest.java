/*
 * Tests the storm pins tab and the channel filter adapter against the stub pins and weather
 * servers, and exports the helpers hail, dropPins and tap used by the drop-pin test. hail creates
 * one application channel per process and caches its category id in a static, so every test shares
 * that category. Tests seed pins through the app's own upload and drop adapters, then start
 * MainActivity as a guest and find the MapViewFragment inside StormPinsFragment. Markers are
 * checked through Robolectric's description of what the map's surface draws, and taps through the
 * activity each tap starts. setUp resets the login, the cached channels and the filter's category
 * state; tearDown destroys the main screen.
 */
package zalrazo.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belnotra.weather.app.host.Screens.settle;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.host.Screens;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.UUID;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.category.AddCategoryAdapter;
import zalrazo.adapters.channel.AddChannelAdapter;
import zalrazo.adapters.channel.ChannelExpandableListAdapter;
import zalrazo.adapters.pins.DropPinAdapter;
import zalrazo.aws.LocalAWSUtil;
import zalrazo.aws.S3MediaInfo;
import zalrazo.media.MediaInfo;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.channels.UserChannel;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.util.ImageUtil;
import zalrazo.util.KnownCategoryUtil;
import zalrazo.util.SelectedCategoryUtil;

/** The storm pins tab of the main screen: the map's pins, its time filter and the feed. */
@RunWith(RobolectricTestRunner.class)
public class MapViewFragmentTest {
    /**
     * Cached for the whole process, so the channel is created once however many tests call hail().
     */
    private static String hail;
    private WeatherServer weather;
    private ActivityController<MainActivity> mainScreen;

    /** The category of the application's channel that a guest sees first. */
    public static synchronized String hail() throws Exception {
        // Synchronized with a null check: the first call starts the server if needed, adds the
        // channel and keeps its first category id; later calls only return the cached id.
        if (hail == null) hail = categoryOf(PinsServer.start().addApplicationChannel("Area reports", "Hail"));
        return hail;
    }

    @Before
    public void setUp() throws Exception {
        // Runs before any test body so the shared category exists on the server.
        hail();
        weather = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        startAsGuest();
        // a fresh start of the app: no channels fetched yet, nothing chosen in the filter
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
        // Cleared so no category chosen or seen in an earlier test carries into this one.
        SelectedCategoryUtil.clear();
        KnownCategoryUtil.clear();
    }

    @After
    public void tearDown() {
        // closed, so its map's handlers don't answer the events of later tests
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        weather.stop();
    }

    /** The first category of an application channel, as the server lists it. */
    static String categoryOf(String channelId) throws Exception {
        // size=1000 asks for all channels in one page, so the search below does not miss one on a
        // later page.
        try (InputStream in = new URL("http://127.0.0.1:" + PinsServer.PORT + "/api/applications/"
                + PinsServer.APPLICATION_ID + "/channels?size=1000").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("applicationChannels");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("channelId").equals(channelId)) {
                    return list.getJSONObject(i).getJSONArray("categories").getJSONObject(0).getString("id");
                }
            }
        }
        // Reached only when no listed channel has the given id.
        throw new AssertionError("no channel " + channelId);
    }

    /** Signs a user up, uploads a photo and drops a pin of it at each place; returns the pins' ids. */
    public static List<String> dropPins(String login, String category, LatLng... places) throws Exception {
        // Every seeding user gets the same password; only the login and the email derived from it
        // differ.
        signUp(login, login + "@example.org", "secret9");
        File photo = new File(WeatherAppApplication.getContext().getCacheDir(), "storm.jpg");
        // A small fixed byte sequence is written and uploaded once; every pin dropped below reuses
        // that one uploaded media record.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        S3MediaInfo[] uploaded = new S3MediaInfo[1];
        // Cancel and failure are ignored, so a failed upload shows up as a timeout in the wait
        // below.
        new LocalAWSUtil().uploadMediaOnS3(new MediaInfo(photo.getPath(), MediaType.JPG, null, "image/jpeg", "storm.jpg"),
                new LocalAWSUtil.s3UploadListener() {
                    public void onMediaUploadComplete(S3MediaInfo mediaInfo) { uploaded[0] = mediaInfo; }
                    public void onMediaUploadCancelled() {}
                    public void onMediaUploadFailed() {}
                });
        waitFor(() -> uploaded[0] != null);
        List<String> ids = new ArrayList<>();
        for (LatLng place : places) {
            // Each drop waits for its own callback before the next starts, so the ids keep the
            // order of places; a failed drop adds null, which still moves the count on.
            int before = ids.size();
            new DropPinAdapter(UUID.fromString(category), place, "storm", null, uploaded[0],
                    (response, error) -> ids.add(error ? null : response.getStatus().getEntityId()));
            waitFor(() -> ids.size() > before);
        }
        return ids;
    }

    /** Taps the map just above a place (a marker stands on its place) and returns the screen it opens. */
    public static Intent tap(MainActivity main, MapViewFragment map, LatLng place) throws InterruptedException {
        // Empties the record of started activities so only what the tap opens is returned.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tap opens
        }
        // Projects the place to a screen pixel and taps 4 pixels above it, where the marker
        // stands.
        Point p = map.map.getProjection().toScreenLocation(place);
        View surface = surface(map);
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a plain tap, not a long press.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        settle(300);
        // Null when the tap opened nothing, which the time filter check relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View surface(MapViewFragment map) {
        // The first child of the mapContainer fragment's root view is taken as the surface that
        // takes touches and draws the map.
        return ((ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.mapContainer).getView()).getChildAt(0);
    }

    /** What the map draws, as Robolectric's canvas describes it (its bitmaps, their sizes and places). */
    private static String drawn(MapViewFragment map) {
        View surface = surface(map);
        // Draws the surface into a bitmap of its own size; Robolectric's canvas records a text
        // description of each bitmap drawn instead of pixels.
        Bitmap drawn = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(drawn));
        return shadowOf(drawn).getDescription();
    }

    @Test
    public void aGuestSeesTheRegionsPinsAndTheTimeFilterChangesThem() throws Exception {
        // with no fix from the device, the app starts at its default place
        LatLng here = new LatLng(WeatherAppApplication.getInstance().getDefaultLat(), WeatherAppApplication.getInstance().getDefaultLon());
        // 0.18 degrees of longitude east of the default place, so this pin stands apart from the
        // two at here.
        LatLng east = new LatLng(here.latitude, here.longitude + 0.18);
        // Two pins at here and one at east; the returned ids follow that order.
        List<String> ids = dropPins("gus_map", hail, here, here, east);
        // Back to a guest, since the seeding signed a user up.
        startAsGuest();

        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.action_stormpins).performClick();
        settle(1500);
        StormPinsFragment tab = (StormPinsFragment) main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        MapViewFragment map = (MapViewFragment) tab.getChildFragmentManager().getFragments().get(0);
        // Exact equality with the app's default place, since no location fix is available in the
        // test.
        assertEquals(here, map.map.getCameraPosition().target);

        // the single pin's marker (the other two are a cluster, drawn as its count) shows its
        // category's icon as the server serves it
        String base = "http://127.0.0.1:" + PinsServer.PORT;
        String iconUrl;
        // Reads the east pin's category icon path from the server, decodes that icon and waits
        // until a bitmap of exactly its size appears in the map's drawing.
        try (InputStream in = new URL(base + "/api/pins/" + ids.get(2)).openStream()) {
            iconUrl = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("pin").getJSONObject("category").getString("iconUrl");
        }
        Bitmap icon = BitmapFactory.decodeStream(new URL(base + "/media/" + iconUrl).openStream());
        waitFor(() -> drawn(map).contains("Bitmap (" + icon.getWidth() + " x " + icon.getHeight() + ")"));

        // the two pins in one place are a cluster: its list opens with both; the other opens itself
        Intent cluster = tap(main, map, here);
        // Compared as sets, since the cluster's list order is not checked.
        assertEquals(Set.of(ids.get(0), ids.get(1)), Set.copyOf(cluster.getStringArrayListExtra("ids")));
        Intent single = tap(main, map, east);
        String eastPin = single.getStringExtra("pinId");
        assertEquals(ids.get(2), eastPin);

        // the feed lists the pins of the region the map showed, newest first; a tap opens one
        ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle(1000);
        ListView feed = (ListView) tab.getChildFragmentManager().findFragmentByTag(main.getString(R.string.FEED)).getView();
        assertEquals(3, feed.getAdapter().getCount());
        // Row 0 is the newest pin, the east one dropped last, so tapping it must open that pin.
        feed.performItemClick(null, 0, 0);
        assertEquals(eastPin, shadowOf(main).getNextStartedActivity().getStringExtra("pinId"));
        ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Back on the map tab before the time filter is opened from the map's button.
        settle(500);

        // "all time" loads pins only for a region up to 20 km across: this one is wider
        map.getView().findViewById(R.id.fabTimeFilter).performClick();
        settle(300);
        // Walks the window's views for the first ListView, which is the time filter's list.
        ListView times = (ListView) Screens.walk(main.getWindow().getDecorView(), v -> v instanceof ListView);
        // The header count is added so the index counts only the filter's own rows.
        times.performItemClick(null, times.getHeaderViewsCount() + 7, 0);
        settle(1000);
        // With the region too wide, the over-zoom notice shows and no pins are loaded.
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.overZoomLayout).getVisibility());
        // A tap where the east pin stood now opens nothing.
        assertNull(tap(main, map, east));
    }

    /** The entity id the server answers with. */
    private static String created(Consumer<RequestCallback<StatusResponse>> call) throws Exception {
        String[] id = new String[1];
        call.accept((response, error) -> id[0] = error ? "error" : response.getStatus().getEntityId());
        waitFor(() -> id[0] != null);
        return id[0];
    }

    private static String newChannel(String name, String category) throws Exception {
        // Creates the channel, then one category in it with a generated 64-pixel image lettered D,
        // and returns that category's id.
        UUID channel = UUID.fromString(created(cb -> new AddChannelAdapter(name, null, true, cb)));
        return created(cb -> new AddCategoryAdapter(channel, ImageUtil.imageWithRandomBackgroundColorAndText(64, "D"), category, category, cb));
    }

    @Test
    public void aUsersFilterListsTheChannelsTheyOwnAndFetchesThemAgainOnReload() throws Exception {
        signUp("una_owns", "una@example.org", "secret11");
        String dust = newChannel("Una's dust", "Dust");
        // The adapter starts loading the user's channels as it is built; the wait covers that
        // load.
        ChannelExpandableListAdapter filter = new ChannelExpandableListAdapter(WeatherAppApplication.getContext());
        waitFor(() -> filter.getGroupCount() > 0);
        assertTrue(channelNames(filter).containsAll(List.of("Area reports", "Una's dust")));
        // Categories of newly fetched channels, including the user's own, come back selected in
        // the filter.
        assertTrue(SelectedCategoryUtil.selectedCategories().containsAll(List.of(hail, dust)));

        String smoke = newChannel("Una's smoke", "Smoke");
        // Reloading must fetch the channel made after the adapter was built and select its
        // category as well.
        filter.loadChannelList(() -> { });
        waitFor(() -> channelNames(filter).contains("Una's smoke"));
        assertTrue(SelectedCategoryUtil.selectedCategories().contains(smoke));
    }

    private static List<String> channelNames(ChannelExpandableListAdapter filter) {
        List<String> names = new ArrayList<>();
        // Collects each group's channel name in group order.
        for (int i = 0; i < filter.getGroupCount(); i++) names.add(((UserChannel) filter.getGroup(i)).getChannel().getName());
        return names;
    }
}
