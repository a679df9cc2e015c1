/*
 * Drives the main activity under Robolectric at a fixed phone screen size and judges each screen
 * by the texts it holds, using the Screens helpers to open, settle, collect texts and tap. Each
 * test starts from a newly opened activity. screen() reads the view tree of the main container,
 * and shown() names the fragment placed in that same container, so a tap is judged by which
 * fragment class now occupies it. The Today, Tomorrow, alert and notification screens are reached
 * through more(), which opens the More list first.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.host.Screens;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.host.Wait;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The weather app's tabs and More screens as the app opens them, against the weather server (device in Boston). */
@RunWith(ServersRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
    /**
     * Reassigned before every test, so taps made in one test do not carry over to the next.
     */
    private MainActivity main;

    @Before
    public void open() throws Exception {
        main = Screens.openMain();
    }

    private View screen() {
        return main.findViewById(R.id.radar_left_drawer_wrapper);
    }

    /**
     * Asks the fragment manager what occupies the container that screen() reads, which is how each
     * test tells which screen a tap opened.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    /**
     * Clicks the More action and waits half a second before reading, so the list has been drawn;
     * several callers ignore the returned texts and use it only to reach the More list.
     */
    private List<String> more() throws InterruptedException {
        main.findViewById(R.id.action_more).performClick();
        Screens.settle(500);
        return Screens.texts(screen());
    }

    /**
     * Matches on prefix, for texts such as alert bodies that run on past the part asserted; an
     * empty list gives false.
     */
    private static boolean has(List<String> texts, String start) {
        return texts.stream().anyMatch(t -> t.startsWith(start));
    }

    @Test
    public void homeTabShowsThePlacesForecastFeedsHeadlinesAndAlertBanner() throws Exception {
        List<String> home = Screens.texts(screen());
        // The whole text list is the failure message, so a missing entry shows what the home
        // screen did hold.
        assertTrue(home.toString(), home.containsAll(List.of("Boston", "64%", "Live: Weather Center", "Live: Tower Cam",
                "Next 48 Hours", "Storms later today", "Next 5 Days", "Rain", "Wind gusts to 50 mph this evening",
                "Rain returns tomorrow", "Storm preparedness guide")));
        assertFalse(home.contains("Frost advisory overnight"));
        View metCard = Screens.find(screen(), "Meteorologist Update");
        // Climbs from the matched label to the item view the RecyclerView holds, so the play icon
        // is looked up in that one card and not the first in the list; the label must sit inside a
        // RecyclerView for the loop to end.
        while (!(metCard.getParent() instanceof RecyclerView)) {
            metCard = (View) metCard.getParent();
        }
        assertEquals(View.VISIBLE, metCard.findViewById(R.id.imageViewPlayIcon).getVisibility());
        // The icon code maps to a drawable whose entry name is the code with the wxworks_ prefix.
        assertEquals("wxworks_headlinefrostthumb", main.getResources().getResourceEntryName(WeatherAppConstants.getWXWorksIconFromCode("headlinefrostthumb")));

        Screens.tap(screen(), "Wind Advisory until 8 PM");
        assertTrue(shown() instanceof AlertFragment);
        assertTrue(has(Screens.texts(screen()), "West winds 20 to 30 mph"));
    }

    /** The home data is fetched again every 15 minutes while the app shows. */
    @Test
    public void homeDataRefreshesEveryFifteenMinutes() throws Exception {
        // Identity, not equality, is compared: after 14 minutes of main-looper time the same
        // object must still be held, and one more minute, reaching 15, must bring a different one
        // even if its values are equal.
        Current shown = WeatherDataPresenter.newInstance().getCurrent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        Screens.settle(1000);
        assertSame(shown, WeatherDataPresenter.newInstance().getCurrent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Wait.until(() -> WeatherDataPresenter.newInstance().getCurrent() != shown);
    }

    @Test
    public void todayTomorrowAndWeekOpenFromMoreAndFromHomeAndBackGoesHome() throws Exception {
        assertTrue(more().contains("Boston Weather"));
        Screens.tap(screen(), "Today");
        assertTrue(shown() instanceof NewTodayFragment);
        List<String> today = Screens.texts(screen());
        // containsAll compares whole strings, so the double spaces in the sunrise line must match
        // exactly.
        assertTrue(today.toString(), today.containsAll(List.of("Boston", "Humidity: 64%", "Sunrise  06:05 AM  Sunset 06:10 PM")));
        main.onBackPressed();
        Screens.settle(300);
        assertTrue(shown() instanceof HomeFragment);

        more();
        Screens.tap(screen(), "Tomorrow");
        assertTrue(shown() instanceof TomorrowFragment);
        List<String> tomorrow = Screens.texts(screen());
        assertTrue(tomorrow.toString(), tomorrow.contains("Hour-by-Hour: Boston"));
        main.onBackPressed();
        Screens.settle(300);

        // Back from Tomorrow lands on home, where Next 10 Days is tapped, so the week screen is
        // reached from home and not from More.
        Screens.tap(screen(), "Next 10 Days");
        assertTrue(shown() instanceof WeekFragment);
        List<String> week = Screens.texts(screen());
        assertTrue(week.toString(), week.contains("Next 10 Days: Boston") && has(week, "Rain. High 62F."));
        main.onBackPressed();
        Screens.settle(300);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void watchesAndWarningsListTheAlertsWithTheirBody() throws Exception {
        more();
        Screens.tap(screen(), "Watches & Warnings");
        assertTrue(shown() instanceof AlertFragment);
        List<String> alerts = Screens.texts(screen());
        assertTrue(alerts.toString(), alerts.contains("Wind Advisory until 8 PM"));
        assertTrue(has(alerts, "West winds 20 to 30 mph with gusts up to 50 mph."));
        assertFalse(has(alerts, "WIND ADVISORY"));
    }

    @Test
    public void metNotificationOpensFromMoreAndSharesItsImage() throws Exception {
        more();
        Screens.tap(screen(), "Storms later today");
        assertTrue(shown() instanceof NotificationFragment);
        assertTrue(has(Screens.texts(screen()), "Thunderstorms move in after 4 PM"));

        main.findViewById(R.id.header_title).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check at the end sees
        // only activities started after this share.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must come from the app's file provider, whose authority is the
        // file_provider_dns string, and the PNG must have been written with some content under the
        // cache's images folder.
        assertEquals(main.getString(R.string.file_provider_dns), image.getAuthority());
        assertTrue(new File(main.getCacheDir(), "images/shared_image.png").length() > 0);

        // opened with no notification stored, the header shares nothing (and does not crash)
        main.findViewById(R.id.action_home).performClick();
        // The home click has left the notification screen, so the tray callback must open it
        // again; clearing the stored notification first means that screen opens with nothing to
        // share.
        SharedResources.newInstance().setNotification(null);
        main.onTrayNotificationArrived();
        Screens.settle(500);
        assertTrue(shown() instanceof NotificationFragment);
        main.findViewById(R.id.header_title).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
