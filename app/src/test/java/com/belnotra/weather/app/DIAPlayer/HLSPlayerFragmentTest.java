/*
 * Robolectric tests, run with the stub servers up, that open the app's video screens from the menu
 * and check that the player in each screen's child video fragment reaches the HLS clip the servers
 * serve. Each test waits on the application's loaded settings, opens a screen through open(), then
 * finds the ExoPlayer through playerIn(). The second test also reads the pre-roll counter in
 * shared preferences to see each play counted.
 */
package com.belnotra.weather.app.DIAPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.host.Wait;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** The video screens play their feed's clip through HLSPlayerFragment once the ad step ends with no ad. */
@RunWith(ServersRunner.class)
public class HLSPlayerFragmentTest {
    /**
     * The clip address the app's settings point at; both tests compare the player's media URI with
     * it.
     */
    private static final String CLIP = "http://127.0.0.1:8092/video/clip.m3u8";
    private MainActivity main;

    /**
     * Fine location is granted before MainActivity is built, so its set-up runs with location
     * already allowed.
     */
    @Before
    public void startMainScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void metUpdatesPlayTheFeedsClipAfterTheNoAdAnswer() {
        WeatherAppApplication weatherApp = WeatherAppApplication.getInstance();
        // The HLS address comes from the settings load on the application, which may still be
        // running when the test starts.
        Wait.until(() -> weatherApp.getHls() != null);
        assertEquals(CLIP, weatherApp.getHls());

        Fragment metVideos = open(R.string.drawer_met_updates);
        // Tapping play starts the video fragment; executing the pending child transactions
        // attaches it before playerIn looks it up.
        metVideos.getView().findViewById(R.id.imageViewPlayIcon).performClick();
        metVideos.getChildFragmentManager().executePendingTransactions();

        Player player = playerIn(metVideos);
        // Empty right after the tap, so the item seen below is set later, once the ad step has
        // answered.
        assertNull(player.getCurrentMediaItem());
        Wait.until(() -> player.getCurrentMediaItem() != null && player.getDuration() > 0);
        assertEquals(CLIP, player.getCurrentMediaItem().playbackProperties.uri.toString());
        // 2000 ms is the clip length the player reports once it is prepared.
        assertEquals(2000, player.getDuration());
    }

    /** Engaged plays (the notifications screen's livestream) count towards the ad frequency; with an ad tag or without, content plays. */
    @Test
    public void eachEngagedPlayIsCountedAndPlaysTheLivestream() {
        Wait.until(() -> SharedResources.newInstance().getwLivestream() != null);
        SharedPrefUtils prefs = new SharedPrefUtils(main);
        // The counter starts at 0 on a fresh install, so the later assertions count only the plays
        // from this screen.
        assertEquals(0, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));

        Fragment notifications = open(R.string.drawer_notification_option);
        notifications.getChildFragmentManager().executePendingTransactions();
        // Opening the notifications screen plays the livestream at once, which counts as the first
        // play.
        Player first = playerIn(notifications);
        Wait.until(() -> first.getCurrentMediaItem() != null);
        assertEquals(1, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));

        // A tap on the play icon starts a new player, counted as the second play.
        notifications.getView().findViewById(R.id.playIconImageView).performClick();
        notifications.getChildFragmentManager().executePendingTransactions();
        Player second = playerIn(notifications);
        Wait.until(() -> second.getCurrentMediaItem() != null);
        assertEquals(CLIP, second.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(2, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));
    }

    /**
     * Opens a screen as a menu tap would: the menu item's title and screen are both the screen's
     * name, the clicked view is null, and the main looper is run so the fragment transaction
     * commits. The fragment is then found by that same name as its tag.
     */
    private Fragment open(int screen) {
        MENUNEW menu = new MENUNEW();
        menu.setTitle(main.getString(screen));
        menu.setScreen(main.getString(screen));
        main.onMenuItemClick(null, menu);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(screen));
    }

    /**
     * The ExoPlayer inside the screen's child fragment tagged VIDEO_FRAGMENT, read from that
     * fragment's PlayerView.
     */
    private static Player playerIn(Fragment screen) {
        Fragment player = screen.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        return ((PlayerView) player.getView().findViewById(R.id.videoView)).getPlayer();
    }
}
