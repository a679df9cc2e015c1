/*
 * Checks, under Robolectric with the application context, that the temperature and speed
 * conversions in WeatherUtility hand back the "NA" placeholder unchanged instead of converting it.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversion itself is covered by the widget's unit-change test; this is its "NA" branch. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUtilityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void unitConversionLeavesNAAlone() {
        assertEquals("NA", WeatherUtility.getConvertedTemperature("NA", context));
        assertEquals("NA", WeatherUtility.getConvertedSpeed("NA", context));
    }
}
