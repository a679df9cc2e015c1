/*
 * Small-widget variant of the widget configuration screen, giving WidgetConfigActivity the
 * SmallWeatherWidget intent and its add and update texts.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.views.weather.SmallWeatherWidget;

public class SmallWidgetConfigActivity extends WidgetConfigActivity {

    @Override
    protected Intent getWidgetIntent() {
        // The intent targets SmallWeatherWidget within this app's context.
        return new Intent(getApplicationContext(), SmallWeatherWidget.class);
    }

    @Override
    protected int getAddTextResource() {
        return R.string.addSmallWidget;
    }

    @Override
    protected int getUpdateTextResource() {
        return R.string.updateSmallWidget;
    }

}
