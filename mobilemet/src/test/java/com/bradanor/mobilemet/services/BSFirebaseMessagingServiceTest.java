/*
 * Drives the messaging service the way the host would. Each test builds a data-only message, hands
 * it to a newly set-up service, and polls for the notification under one fixed id. It then follows
 * that notification's content intent through the landing page into the host activity and reads the
 * fragment placed in the main frame. setUp has StartFlow prepare the app and record the terms as
 * accepted before any service or activity exists. The token case relies on StartFlow.SERVER
 * keeping one token per subscription ID. Services and activities post to the main looper, so the
 * helpers idle it while they wait.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

/** A push as the host delivers it to the messaging service, its notification, and the page its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class BSFirebaseMessagingServiceTest {
    /**
     * Application context shared by both helpers, for the preference file and the notification
     * manager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Runs before every test, in this order, so each test starts from a prepared app whose
        // terms were already accepted.
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
    }

    @Test
    public void forecastPushShowsANotificationThatOpensTheForecastAndNewTokensReachTheServer() throws Exception {
        assertNotNull(FirebaseApp.getInstance());
        // Quiet hours set to a ten-hour window of the same day that the present time is outside of.
        int quietFrom = LocalTime.now().getHour() < 12 ? 13 : 1;
        // Worked example: at 09:00 quietFrom is 13, giving a 13–23 window; at 15:00 it is 1,
        // giving 1–11. Either way the present hour is outside, so the push is expected to show.
        // commit writes synchronously, so the service sees the values at once.
        app.getSharedPreferences("BSAddLocationPrefs", Context.MODE_PRIVATE).edit()
                .putInt("silent_alerts_from", quietFrom).putInt("silent_alerts_to", quietFrom + 10).commit();
        // With null data the payload carries only type and message.
        Notification notification = push("std-forecast", "Frost tonight", null);
        assertEquals("Frost tonight", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up by the id the notification was posted with. It must already
        // exist with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals(BSForecastFragment.class, open(notification).getClass());

        // A fresh service instance, used only for the token callbacks.
        BSFirebaseMessagingService service = Robolectric.setupService(BSFirebaseMessagingService.class);
        service.onNewToken("token-1");
        StartFlow.settle();
        // The server keys tokens by this subscription ID, so the device's key is read from the SDK
        // rather than assumed.
        String device = BaronForecast.getInstance().getSubscriptionID();
        assertEquals("token-1", StartFlow.SERVER.tokens.get(device));
        // A second token must overwrite the first under the same key rather than add a second
        // entry for the device.
        service.onNewToken("token-2");
        StartFlow.settle();
        assertEquals("token-2", StartFlow.SERVER.tokens.get(device));
    }

    @Test
    public void eachPushTypeOpensItsDeepLinkedPage() throws Exception {
        // The app has run and knows the device's place, which a map push names by its uuid.
        StartFlow.launch();
        // The locations value is a JSON array holding one string, the uuid of the place the launch
        // stored, shaped like ["<uuid>"].
        String device = "[\"" + BSDeviceManager.getInstance().getValidDeviceLocation().getUuid() + "\"]";

        Fragment map = open(push("std-map", "Storm near you", device));
        assertEquals(MapboxViewFragment.class, map.getClass());
        // The map page receives the named place's latitude as an argument. A tolerance of 0.01
        // accepts anything from 59.90 to 59.92.
        assertEquals(59.91, map.getArguments().getDouble("pushLocationLat"), 0.01);

        // A web push passes its dataURL on as the page's url argument unchanged.
        Fragment web = open(push("std-ext-web", "Read more", "http://127.0.0.1:8093/web/about.html"));
        assertEquals(TabletWebView.class, web.getClass());
        assertEquals("http://127.0.0.1:8093/web/about.html", web.getArguments().getString("url"));

        // A tiles push needs no data and lands on the home page.
        assertEquals(TiledHomeFragment.class, open(push("std-tiles", "Your tiles", null)).getClass());

        Fragment article = open(push("std-rss-article", "News", "http://127.0.0.1:8093/web/about.html"));
        assertEquals(TabletArticlesViewPager.class, article.getClass());
        assertEquals("http://127.0.0.1:8093/web/about.html", article.getArguments().getString("dataURL"));
        // An article of a feed the config does not list opens the home page.
        assertEquals(TiledHomeFragment.class, open(push("std-rss-article", "Sports", "http://127.0.0.1:8093/web/about.html", "sports")).getClass());
    }

    /**
     * Most pushes name the feed "news"; only the article case that must fall back to home passes
     * another feed.
     */
    private Notification push(String type, String message, String data) throws InterruptedException {
        return push(type, message, data, "news");
    }

    /** Delivers a message of the type to the service and returns the notification it shows. */
    private Notification push(String type, String message, String data, String feed) throws InterruptedException {
        // Payload shape: std-map carries its data as locations. Other types carry it as dataID
        // plus dataURL, and only when data is non-null.
        Map<String, String> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("message", message);
        if ("std-map".equals(type)) payload.put("locations", data);
        else if (data != null) {
            payload.put("dataID", feed);
            payload.put("dataURL", data);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears old notifications first, so the poll cannot return one left under the same id by
        // the previous push.
        notifications.cancelAll();
        // The builder's argument fills the message's recipient; everything the service reads
        // travels in the data map.
        Robolectric.setupService(BSFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("mobilemet@fcm.googleapis.com").setData(payload).build());
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about 2 s. It stops as
        // soon as the id is posted. The sleep gives work running off the main thread time to post.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(28193) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null when nothing was posted in time; the callers then fail on the first field they
        // read.
        return shadowOf(notifications).getNotification(28193);
    }

    /** Taps the notification: the landing page it names, then the host screen and its page. */
    private Fragment open(Notification notification) throws InterruptedException {
        // The content intent is a PendingIntent; the intent it saved is what a tap would start,
        // and it must name the landing page.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingPageActivity.class.getName(), tap.getComponent().getClassName());
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class, tap).setup().get();
        // The landing page, built from the tap, starts the host. awaitNextActivity returns that
        // start intent, and the host is built from it.
        MobileMetActivity host = Robolectric.buildActivity(MobileMetActivity.class, StartFlow.awaitNextActivity(landing)).setup().get();
        StartFlow.settle();
        // The page the push routed to is whichever fragment holds view_frame once the host has
        // settled.
        return host.getSupportFragmentManager().findFragmentById(R.id.view_frame);
    }
}
