/*
 * Shows the splash layout, then decides where to go half a second after each resume.
 * launchHomeScreen resets the pre-roll count, flags the location dialog to be shown and sends the
 * current location to the push manager before routing. With network, a first run (FirstRun missing
 * or true) goes to onboarding, and later runs go to MainActivity. Without network it opens the
 * network-error soft landing with navigationSource set to true. Every branch finishes the splash.
 */
package com.belnotra.weather.app.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

public class SplashActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
  }

  private void launchHomeScreen() {
    new SharedPrefUtils(this).putInt(WeatherAppConstants.PRE_ROLL_COUNT, 0);
    SharedResources.newInstance().setLocationDialogToBeShown(true);
    CarnivalPushManager.sendLocationToCarnival(
        CustomLocationManager.getInstance().getCurrentLocation());
    SharedPreferences shared = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    if (WeatherUtility.isNetworkAvailable()) {
      // First run goes through onboarding
      if (shared.getBoolean("FirstRun", true)) {
        startActivity(new Intent(this, OnBoardingActivity.class));
        finish();
      } else {
        Intent homeScreen = new Intent(this, MainActivity.class);
        // If a MainActivity instance already exists in the task, CLEAR_TOP removes the activities
        // above it instead of stacking a second instance.
        homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeScreen);
        finish();
      }
    } else {
        Intent mainIntent = new Intent(this, SoftLandingActivity.class);
        mainIntent.putExtra("SoftLandingMode", WeatherAppConstants.SOFT_LANDING_MODE_NETWORK);
        // true makes SoftLandingActivity open MainActivity itself once the network returns, rather
        // than only refetching data.
        mainIntent.putExtra("navigationSource", true);
        startActivityForResult(mainIntent, WeatherAppConstants.ACTIVITY_REQ_CODE_FOR_SOFT_LANDING);
        finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    SplashActivity activity = this;
    // The launch is posted to the main thread 500 ms later; each resume posts another one.
    new Handler().postDelayed(activity::launchHomeScreen, 500);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
