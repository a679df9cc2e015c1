/*
 * Inflates the force-update layout and wires its button to open the store listing. It passes this
 * app's own package name, so the listing shown is always the one for the installed app.
 */
package com.belnotra.weather.app.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

/**
 * Shown alone when the installed version is below APP_FORCE_VERSION: the only way on is the
 * store page of the app.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        findViewById(R.id.force_update_button).setOnClickListener(v ->
                WeatherUtility.navigateToPlayStore(this, getPackageName()));
    }
}
