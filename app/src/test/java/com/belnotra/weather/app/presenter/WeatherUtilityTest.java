package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void unitConversionFollowsTheChosenUnitAndLeavesNAAlone() {
        assertEquals("50", WeatherUtility.getConvertedTemperature("50", context));
        assertEquals("12 mph", WeatherUtility.getConvertedSpeed("12", context));

        new SharedPrefUtils(context).putInt("unit_type", 1);
        assertEquals("10", WeatherUtility.getConvertedTemperature("50", context));
        assertEquals("-40", WeatherUtility.getConvertedTemperature("-40", context));
        assertEquals("1", WeatherUtility.getConvertedTemperature("33", context));
        assertEquals("19 kph", WeatherUtility.getConvertedSpeed("12", context));
        assertEquals("NA", WeatherUtility.getConvertedTemperature("NA", context));
        assertEquals("NA", WeatherUtility.getConvertedSpeed("NA", context));
    }
}
