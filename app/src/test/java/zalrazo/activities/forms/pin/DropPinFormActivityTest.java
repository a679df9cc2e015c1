/*
 * Drives one whole pin drop through the app's real screens under Robolectric. The map tab's
 * gallery drop opens the media picker, and the picker's result opens the drop form. The form then
 * opens the category list and the location screen in turn and finally posts the pin. Setup starts
 * the stub pins and weather servers, makes sure the shared Hail category exists, and clears the
 * saved login and the cached channels. The test then reads the stored pin back over the stub
 * server's HTTP API and taps the map to find it there, with next, get and status linking screens
 * and queries together.
 */
package zalrazo.activities.forms.pin;

import static com.belnotra.weather.app.host.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;
import static zalrazo.activities.map.MapViewFragmentTest.hail;
import static zalrazo.activities.map.MapViewFragmentTest.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.StormPinsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.pins.PinsServer;
import stubs.weather.WeatherServer;
import zalrazo.activities.map.MapViewFragment;
import zalrazo.managers.UserManager;
import zalrazo.media.MediaPickerActivity;
import zalrazo.pha.model.channels.UserChannel;

/** A pin dropped from the map with a photo of the gallery, a category and a moved place. */
@RunWith(RobolectricTestRunner.class)
public class DropPinFormActivityTest {
    /**
     * The test's application context, used for the photo's directory, the mime-type mapping and
     * the granted permission.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private WeatherServer weather;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        // Started before hail(), which looks up its category id on this server over HTTP the first
        // time it runs.
        PinsServer.start();
        hail();
        // A weather server of its own for each test; tearDown stops it.
        weather = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        // Clears any login a previous test left in the process-wide UserManager.
        startAsGuest();
        // a fresh start of the app: no channels fetched yet
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
    }

    @After
    public void tearDown() {
        // closed, so its map's handlers don't answer the events of later tests
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        // Runs even when the test failed before the main screen was built, unlike the null-checked
        // line above.
        weather.stop();
    }

    /**
     * Takes the next activity start Robolectric recorded for from, checks that it targets the
     * expected class, and builds that class from the very same intent so its extras reach it; the
     * screen is returned already through its full setup lifecycle.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Queries the stub pins server on loopback and parses the body as one JSON object; any failure
     * is rethrown unchecked as an AssertionError so this can be called inside the BooleanSupplier
     * lambdas given to waitFor.
     */
    private static JSONObject get(String path) {
        try (InputStream in = new URL("http://127.0.0.1:" + PinsServer.PORT + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aGalleryPhotoDroppedInACategoryIsOnTheServerAndTheMap() throws Exception {
        // A freshly signed-up user owns no pins, so the user's pin list later holds exactly the
        // one dropped here.
        signUp("dee_drops", "dee@example.org", "secret10");
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Opens the storm pins tab; the settle gives the tab and its child map fragment time to
        // come up before they are looked up.
        main.findViewById(R.id.action_stormpins).performClick();
        settle(1000);
        StormPinsFragment tab = (StormPinsFragment) main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        // The map fragment is expected to be the tab's first child fragment.
        MapViewFragment map = (MapViewFragment) tab.getChildFragmentManager().getFragments().get(0);

        // the gallery picker, as the map's drop button starts it; the gallery hands back a photo
        File photo = new File(app.getExternalFilesDir(null), "funnel.jpg");
        // A real 400 by 300 image compressed to JPEG at quality 90, so the file the gallery hands
        // back holds decodable image data.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric's mime map has to be told that jpg means image/jpeg before the photo's type
        // can be resolved from its file name.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // Granted up front so the picker does not stop to ask for storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empties the record of started activities, so the next one read is surely the picker
        // started below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the drop button opens
        }
        // Calls the drop handler directly rather than pressing the button on screen.
        map.didSelectExistingMediaPin();
        Intent pickerIntent = shadowOf(main).getNextStartedActivity();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerIntent).setup().get();
        // The picker in turn asks for content from the gallery with a start-for-result.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answers as the gallery would: RESULT_OK with the photo's file Uri as data.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker reports back with its own result code rather than RESULT_OK.
        assertEquals(MediaPickerActivity.MEDIA_PICKER_RESULT_CODE, shadowOf(picker).getResultCode());
        // Hands the picker's result to the main screen as Android would; that result is what
        // starts the drop form.
        shadowOf(main).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        DropPinFormActivity form = next(main, DropPinFormActivity.class);

        // the category: the application's "Hail"
        form.findViewById(R.id.selectChannelButton).performClick();
        // The category list is started by the form and built from that same intent.
        DropPinSelectCategoryList categories = next(form, DropPinSelectCategoryList.class);
        ExpandableListView list = categories.findViewById(R.id.categoryListView);
        // The list's adapter fills in asynchronously, so this waits for at least one group.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // Walks the groups until one's first category id is the Hail id; if none matches, getGroup
        // runs past the end and the test fails there.
        int group = 0;
        while (!((UserChannel) list.getExpandableListAdapter().getGroup(group)).getCategories().get(0).getId().toString().equals(hail())) group++;
        list.expandGroup(group);
        settle(100);
        // Converts the group and child into a flat row index; getChildAt counts only on-screen
        // rows, so the first visible row is subtracted, e.g. flat row 3 with row 0 first visible
        // is child view 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        // Choosing a category closes the list and returns the choice to the form.
        assertTrue(categories.isFinishing());

        // the place: moved by a long press on the location map, then saved
        form.findViewById(R.id.editLocationButton).performClick();
        // The location picker started by the form.
        DropPinSelectLocation location = next(form, DropPinSelectLocation.class);
        settle(300);
        SupportMapFragment locationMap = (SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.selectLocationMap);
        // A one-element array carries the map out of the async callback.
        GoogleMap[] shown = new GoogleMap[1];
        locationMap.getMapAsync(m -> shown[0] = m);
        settle(100);
        // The expected place is computed from the same pixel the press uses, so it can be compared
        // exactly with what the server stores.
        LatLng place = shown[0].getProjection().fromScreenLocation(new Point(40, 60));
        View surface = locationMap.getView();
        long now = SystemClock.uptimeMillis();
        // Down, 700 ms of settling, then up at the same point makes a long press; both events
        // share the down time.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        settle(700);
        surface.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 60, 0));
        // The floating button saves the moved place and closes the location screen.
        location.findViewById(R.id.fab).performClick();
        assertTrue(location.isFinishing());

        ((EditText) form.findViewById(R.id.pinDescriptionEditText)).setText("Funnel cloud over the harbour");
        // The drop menu item posts the pin; the form closes once the post is done.
        shadowOf(form).clickMenuItem(R.id.dropPinMenuItem);
        waitFor(form::isFinishing);

        // the server holds the pin with its photo and its thumbnail
        String user = UserManager.getInstance().getLoggedInUserId().toString();
        // Polls until the user's pin list holds exactly one pin, since the upload and the drop are
        // asynchronous.
        waitFor(() -> get("/api/users/" + user + "/pins").optJSONArray("pins").length() == 1);
        JSONObject pin = get("/api/users/" + user + "/pins").getJSONArray("pins").getJSONObject(0);
        assertEquals(hail(), pin.getJSONObject("category").getString("id"));
        assertEquals("Funnel cloud over the harbour", pin.getString("description"));
        // Exact equality, so the coordinates must come back from the server unchanged.
        assertEquals(place, new LatLng(pin.getDouble("latitude"), pin.getDouble("longitude")));
        // A 200 for both the media and the thumbnail shows both files were uploaded and are
        // served.
        assertEquals(200, status("/media/" + pin.getString("mediaFileName")));
        assertTrue(pin.getString("thumbnailFileName").endsWith("_thumb.jpg"));
        assertEquals(200, status("/media/" + pin.getString("thumbnailFileName")));

        // the map went to the new pin and shows it
        waitFor(() -> place.equals(map.map.getCameraPosition().target));
        settle(1000);
        // The tap opens either a cluster's list, with an ids extra, or a single pin, with a pinId
        // extra; both are accepted.
        Intent opened = tap(main, map, place);
        List<String> pins = opened.hasExtra("ids") ? opened.getStringArrayListExtra("ids") : List.of(opened.getStringExtra("pinId"));
        assertTrue(pins.contains(pin.getString("id")));
    }

    /**
     * Returns only the HTTP status of a GET on the stub server; the body is never read.
     */
    private static int status(String path) throws Exception {
        return ((HttpURLConnection) new URL("http://127.0.0.1:" + PinsServer.PORT + path).openConnection()).getResponseCode();
    }
}
