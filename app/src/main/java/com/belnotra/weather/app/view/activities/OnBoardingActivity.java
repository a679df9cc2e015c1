/*
 * Shows a two-slide intro, channels first and then location, with AppIntro's own progress and skip
 * buttons hidden. Each slide's fragment calls its interaction callback here to move the pager one
 * page forward. When the FirstRun preference is already false, onCreate sends the user straight to
 * MainActivity and finishes.
 */
package com.belnotra.weather.app.view.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.belnotra.weather.app.view.fragments.ChannelFragment;
import com.belnotra.weather.app.view.fragments.LocationFragment;

public class OnBoardingActivity extends AppIntro implements ChannelFragment.OnChannelsFragmentInteractionListener,
        LocationFragment.OnLocationFragmentInteractionListener {

    private LocationFragment locationFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelFragment channelFragment = ChannelFragment.newInstance();
        locationFragment = LocationFragment.newInstance();
        addSlide(channelFragment);
        addSlide(locationFragment);

        // A fully transparent separator (alpha 00) hides the line above the page indicator.
        setSeparatorColor(Color.parseColor("#00000000"));
        setIndicatorColor(Color.parseColor("#555B71"), Color.parseColor("#A9A9A9"));

        setProgressButtonEnabled(false);
        showSkipButton(false);

        // Onboarding already done: go straight to the home screen
        SharedPreferences shared = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (!shared.getBoolean("FirstRun", true)) {
            Intent homeScreen = new Intent(OnBoardingActivity.this, MainActivity.class);
            homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeScreen);
            finish();
            return;
        }

    }

    @Override
    public void onChannelsInteraction() {
        // Advancing from the current index follows the addSlide order, so the channel slide at
        // index 0 moves on to the location slide at 1.
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    @Override
    public void onLocationInteraction() {
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are delivered to the activity, so they are handed on to the location
        // slide, the only fragment that receives them.
        locationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
