/*
 * Checks, for day "D" and night "N" and six sky groups with one sample icon code each, that
 * Utils.getWeatherVideoUri names the matching raw clip. The result's last path segment is parsed
 * as a resource id, mapped back to its entry name and compared with header_day_ or header_night_
 * plus the group. The clip is then opened and one byte read to show it has content.
 */
package com.belnotra.weather.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** The home header's background clip is the raw clip of the current sky's group. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void headerClipOfEachSkyGroupIsItsRawClip() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        String base = "android.resource://" + app.getPackageName() + "/";
        String[] groups = {"clear", "cloudy", "partly_cloudy", "thunder", "rain", "snow"};
        // Parallel to groups: iconCodes[i] is a sample icon code for groups[i].
        String[] iconCodes = {"32", "26", "30", "4", "12", "16"};
        for (String dayOrNight : new String[]{"D", "N"}) {
            for (int i = 0; i < groups.length; i++) {
                Uri clip = Uri.parse(Utils.getWeatherVideoUri(base, iconCodes[i], dayOrNight));
                // parseInt throws if the last segment is a resource name rather than a numeric id.
                String name = app.getResources().getResourceEntryName(Integer.parseInt(clip.getLastPathSegment()));
                assertEquals("header_" + (dayOrNight.equals("D") ? "day_" : "night_") + groups[i], name);
                try (InputStream in = app.getContentResolver().openInputStream(clip)) {
                    // read returns -1 on an empty stream, so this requires at least one byte.
                    assertTrue(in.read() >= 0);
                }
            }
        }
    }
}
