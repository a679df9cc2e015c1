/*
 * Tests the push-message handler and the screens its notifications open, using Robolectric with
 * the stub servers' runner. deliver turns key/value pairs into a RemoteMessage and passes it to
 * the onMessageReceived of a newly created FirebaseInstanceIDService. The notification that
 * results is read from the shadow NotificationManager, leaving out group summaries. tap then
 * starts MainActivity with that notification's saved content intent and idles the main looper. The
 * "typ" value chooses the destination: 3 and 5 open the radar, 6 and 7 open the ad-hoc screen. A
 * message with no type fetches the notification feed instead. Tests that send more than one
 * message cancel the tray between messages, so awaitAlert's single-notification check holds for
 * each.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.host.Wait;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.RemoteMessage;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.mapsdk.map.WSIMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A push message, as the host delivers it, shows its notification; a tap opens what its type asks for. */
@RunWith(ServersRunner.class)
public class FirebaseInstanceIDServiceTest {
    /**
     * The application context whose NotificationManager holds the tray every helper reads.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void precipitationAlertTapOpensTheRadarWithTheAlertPlacesWeather() {
        // A precipitation message (type 5) carries only a place alias and its coordinates, as a
        // bracketed "lat,lon" string.
        deliver("typ", "5", "locAlias", "Miami", "regcoords", "[25.77,-80.19]");
        Notification alert = awaitAlert();
        // The text is the resource string, a space, then the alias from the message.
        assertEquals(app.getString(R.string.preciitation_detected_near) + " Miami",
                alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = tap(alert);

        Fragment radar = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.drawer_radar_option));
        assertTrue(radar instanceof FDMapFragment && radar.isVisible());
        // Presenter state is polled rather than asserted once, because the fetches started by the
        // tap answer on other threads.
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Miami's alerts come on their own request, beside the forecast's that sets current.
        Wait.until(() -> presenter.getCurrent() != null && !presenter.getSortedNotificationAlerts().isEmpty()
                && "Flood Watch through this evening".equals(presenter.getSortedNotificationAlerts().get(0).getName()));
    }

    @Test
    public void adHocAlertTapOpensTheAdHocScreenWithItsDetailAndVideo() {
        // The message holds no title; the title checked below must come from the ad-hoc item the
        // app looks up by this UniqueID.
        deliver("typ", "6", "UniqueID", "mia-adhoc-1", "locAlias", "Miami", "regcoords", "[25.77,-80.19]");
        Notification alert = awaitAlert();
        assertEquals("Coastal Flood Update", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Fragment screen = adHocScreen(tap(alert));
        View adHoc = screen.getView();

        assertEquals("Coastal Flood Update", ((TextView) adHoc.findViewById(R.id.notification_header)).getText().toString());
        assertTrue(((TextView) adHoc.findViewById(R.id.notification_text)).getText().toString().startsWith("Minor coastal flooding"));
        adHoc.findViewById(R.id.icon_play).performClick();
        // The play tap adds the video fragment as a pending child transaction; executing it now
        // makes it findable by tag on the next line.
        screen.getChildFragmentManager().executePendingTransactions();
        Player player = ((PlayerView) screen.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)
                .getView().findViewById(R.id.videoView)).getPlayer();
        // The player gets its media item later, so it is polled for before the clip address is
        // checked.
        Wait.until(() -> player.getCurrentMediaItem() != null);
        assertEquals("http://127.0.0.1:8092/video/clip.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void secondAlertTappedWhileTheScreenIsOpenIsTheOneHandled() {
        deliver("typ", "6", "UniqueID", "mia-adhoc-1", "locAlias", "Miami", "regcoords", "[25.77,-80.19]");
        Notification adHoc = awaitAlert();
        deliver("typ", "5", "locAlias", "Miami", "regcoords", "[25.77,-80.19]");
        // Two separate notifications must be in the tray, which shows the second message did not
        // replace the first.
        Wait.until(() -> notifications().size() == 2);
        // The precipitation notification is whichever one is not the ad-hoc instance, compared by
        // reference.
        Notification precipitation = notifications().stream().filter(n -> n != adHoc).findFirst().get();
        // The controller is kept, unlike in tap, so that the second tap can reach this same
        // activity through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(adHoc.contentIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        adHocScreen(main.get());

        // the precipitation alert's tap reaches the open screen: the radar, and its tray entries go
        main.newIntent(shadowOf(precipitation.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment radar = main.get().getSupportFragmentManager().findFragmentByTag(main.get().getString(R.string.drawer_radar_option));
        assertTrue(radar instanceof FDMapFragment && radar.isVisible());
        // Checked on the unfiltered list, so the group summary must be gone from the tray too.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void typeRouting() {
        // 7: the alert details by id, on the ad-hoc screen, with no video to play.
        deliver("typ", "7", "ids", "bos-wind-1", "locAlias", "Boston", "regcoords", "[42.36,-71.06]");
        // Type 7 names its alert by the "ids" key, not by UniqueID.
        Notification nws = awaitAlert();
        assertEquals("Wind Advisory until 8 PM", nws.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        View adHoc = adHocScreen(tap(nws)).getView();
        assertTrue(((TextView) adHoc.findViewById(R.id.notification_text)).getText().toString().contains("West winds"));
        // With no video for this alert, the play icon is hidden.
        assertEquals(View.GONE, adHoc.findViewById(R.id.icon_play).getVisibility());
        // The tray is emptied so the next awaitAlert finds exactly one notification again.
        cancelAll();

        // 3: lightning, on the radar.
        deliver("typ", "3", "dist", "4", "locAlias", "Miami", "regcoords", "[25.77,-80.19]");
        Notification lightning = awaitAlert();
        // The text is built from the lightning string, the "dist" value, the miles string, then
        // "from" and the alias.
        assertEquals(app.getString(R.string.lightning_detected) + " 4 " + app.getString(R.string.miles_away) + " from Miami",
                lightning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainActivity main = tap(lightning);
        Fragment radar = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.drawer_radar_option));
        assertTrue(radar.isVisible());
        WSIMap map = ((WSIMapView) radar.requireView().findViewById(R.id.map_view)).getWSIMap();
        // Waits until the radar has started looping its frames.
        Wait.until(() -> map.getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING);
        // The camera is centred on the message's coordinates, within 0.01 degrees.
        assertEquals(25.77, map.getCameraPosition().getTarget().getLatitude(), 0.01);
        assertEquals(-80.19, map.getCameraPosition().getTarget().getLongitude(), 0.01);
        cancelAll();

        // A plain met message fetches the notification feed and shows its notification.
        deliver("alert", "Storms later today");
        // This message has no "typ"; the text checked is the feed's, not the delivered "alert"
        // value.
        Wait.until(() -> !notifications().isEmpty());
        assertEquals("Thunderstorms move in after 4 PM; some may be strong.", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Takes alternating keys and values; an odd count throws on the missing value.
     */
    private void deliver(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // A new service is created for each message, so no state carries over from one delivery to
        // the next.
        FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("local@fcm.googleapis.com").setData(data).build());
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).collect(Collectors.toList());
    }

    private void cancelAll() {
        app.getSystemService(NotificationManager.class).cancelAll();
    }

    /** The one alert notification in the tray (besides its group summary). */
    private Notification awaitAlert() {
        Wait.until(() -> !notifications().isEmpty());
        // Fails if more than one non-summary notification was posted.
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    private static MainActivity tap(Notification notification) {
        // setup drives the activity through create, start and resume with the intent the
        // notification would send.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent())
                .setup().get();
        // Idling runs the fragment transactions the activity posted while handling the intent.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment adHocScreen(MainActivity main) {
        // The ad-hoc screen is found by the tag that is the met-updates drawer string.
        Fragment adHoc = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.drawer_met_updates));
        assertTrue(adHoc instanceof AdHocFragment && adHoc.isVisible());
        return adHoc;
    }
}
