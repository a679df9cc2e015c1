package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** W9: More → the met updates screen plays the met-video feed's clip once the ad step ends with no ad. */
@RunWith(ServersRunner.class)
public class MetVideoFragmentTest {

    @Test
    public void metUpdatesPlayTheFeedsClipAfterTheNoAdAnswer() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherAppApplication weatherApp = WeatherAppApplication.getInstance();
        waitFor(() -> weatherApp.getHls() != null);
        assertEquals("http://127.0.0.1:8092/video/clip.m3u8", weatherApp.getHls());

        MENUNEW updates = new MENUNEW();
        updates.setTitle("Updates");
        updates.setScreen(main.getString(R.string.drawer_met_updates));
        main.onMenuItemClick(null, updates);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment metVideos = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.drawer_met_updates));
        metVideos.getView().findViewById(R.id.imageViewPlayIcon).performClick();
        metVideos.getChildFragmentManager().executePendingTransactions();

        Fragment playerFragment = metVideos.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        Player player = ((PlayerView) playerFragment.getView().findViewById(R.id.videoView)).getPlayer();
        assertNull(player.getCurrentMediaItem());
        waitFor(() -> player.getCurrentMediaItem() != null && player.getDuration() > 0);
        assertEquals(weatherApp.getHls(), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(2000, player.getDuration());
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
