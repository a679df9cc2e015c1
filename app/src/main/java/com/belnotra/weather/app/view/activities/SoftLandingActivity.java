/*
 * Shows an error screen chosen by the SoftLandingMode extra and leaves it once the network comes
 * back. The connectivity receiver registered in onCreate, the back key and the try-again fade each
 * check WeatherUtility.isNetworkAvailable. When the network is up they either open MainActivity or
 * call WeatherDataPresenter fetchData, depending on navigationSource. navigationSource is read in
 * onStart and is true only when the launcher passes it, as SplashActivity does. Back presses are
 * counted per resumed period: the first two replay the fade, and later ones leave the screen or
 * refetch.
 */
package com.belnotra.weather.app.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class SoftLandingActivity extends AppCompatActivity {

    private boolean navigationSource = false;
    private IntentFilter filters;
    private ImageView imageViewIcon;
    private TextView mHeaderText, mbodyText;
    private Button mTryAgainButton;
    private BroadcastReceiver networkReceiver;
    private boolean receiverRegistered = false;
    /**
     * Back presses since the last onPause, which resets it.
     */
    private long counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_landing);

        WeatherAppApplication.getInstance(getApplicationContext())
                .getGaTracker()
                .logScreen("Network Error");


        Bundle bundle = getIntent().getExtras();
        // -1 marks a missing bundle. A bundle without the key gives 0, which matches neither mode,
        // so both texts stay empty.
        int mode = -1;
        if (bundle != null) {
            mode = bundle.getInt("SoftLandingMode");
        }

        String headerText = "";
        String bodyText = "";
        mHeaderText = findViewById(R.id.header_text);
        mbodyText = findViewById(R.id.body_text);

        imageViewIcon = findViewById(R.id.imageViewIcon);
        if (mode != -1) {
            // 2 = network error, 1 = notification
            if (mode == WeatherAppConstants.SOFT_LANDING_MODE_NETWORK) {
                headerText = getString(R.string.soft_landing_header_text_network);
                bodyText = getString(R.string.soft_landing_body_text_network);
            } else if (mode == WeatherAppConstants.SOFT_LANDING_MODE_NOTIFICATION) {
                headerText = getString(R.string.soft_landing_header_text_notification);
                bodyText = getString(R.string.soft_landing_body_text_notification);
            }
        }
        mHeaderText.setText(headerText);
        mbodyText.setText(bodyText);
        mTryAgainButton = findViewById(R.id.refresh_button);
        mTryAgainButton.setOnTouchListener(mOnTouchListener);

        filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkIntentReceiver();
        // receiverRegistered lets onResume skip registering this receiver a second time in the
        // same instance.
        registerReceiver(networkReceiver, filters);
        receiverRegistered = true;

    }


    @Override
    public void onStart() {
        super.onStart();

        if(getIntent().getExtras()!=null)
            navigationSource = getIntent().getExtras().getBoolean("navigationSource",false);

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        // NetworkIntentReceiver reads this flag, so its MainActivity-launching branch does not
        // fire while the activity is paused.
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        if (!receiverRegistered) {
            registerReceiver(networkReceiver, filters);
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed(){
        counter++;
        // Example: three presses without a pause give counter 1 and then 2, each replaying the
        // fade. The third press, counter 3, opens MainActivity, refetches or finishes according to
        // navigationSource and network state.
        if(counter <=2)
           startFadeInAnimation();
        else if(navigationSource && WeatherUtility.isNetworkAvailable())
            CallRadar();
        else if(navigationSource && !WeatherUtility.isNetworkAvailable())
            finish();
        else if(!navigationSource && WeatherUtility.isNetworkAvailable())
            RecallRadar();
        else if(!navigationSource && !WeatherUtility.isNetworkAvailable())
            finish();
    }

    private void CallRadar(){
        // MainActivity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // because that context is not an activity.
        finish();
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplicationContext().startActivity(intent);
    }

    private void RecallRadar(){
        WeatherDataPresenter.newInstance().fetchData();
    }


    @Override
    protected void onPause() {
        WeatherAppApplication.getInstance().setApplicationInForeground(false);
        super.onPause();
        // Resetting here makes the back-press count start over each time the screen comes back.
        counter = 0;
    }

    @Override
    protected void onDestroy() {
        if(networkReceiver!=null)
           unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    private void startFadeInAnimation(){
        // The same fade-out object is started on all three views, so they fade together over 500
        // ms.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (WeatherUtility.isNetworkAvailable()) {
                    // With network and navigationSource true, both CallRadar and the fetch run;
                    // with navigationSource false, only the fetch runs.
                    if(navigationSource && WeatherUtility.isNetworkAvailable())
                        CallRadar();
                    if(WeatherUtility.isNetworkAvailable())
                        RecallRadar();
                }else{

                    try {
                        // This runs on the main thread, so the UI is held for 250 ms before the
                        // fade-in.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(2000);
                    // setAnimation attaches the same 2000 ms fade-in to each view, slowing as it
                    // nears full opacity.
                    imageViewIcon.setAnimation(fadeIn);
                    mHeaderText.setAnimation(fadeIn);
                    mbodyText.setAnimation(fadeIn);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageViewIcon.startAnimation(fadeOut);
        mHeaderText.startAnimation(fadeOut);
        mbodyText.startAnimation(fadeOut);
    }

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mTryAgainButton.setBackground(ContextCompat.getDrawable(SoftLandingActivity.this, R.drawable.round_corners_try_again_pressed));
                startFadeInAnimation();

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mTryAgainButton.setBackground(ContextCompat.getDrawable(SoftLandingActivity.this, R.drawable.round_corners_try_again));
            }
            // Returning true consumes every touch, so the button reacts only through this listener
            // and gets no click events.
            return true;
        }
    };

    public class NetworkIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The relaunch path also requires the app to be marked as in the foreground; the
            // refetch path does not.
            if(navigationSource && WeatherUtility.isNetworkAvailable() && WeatherAppApplication.getInstance().isApplicationInForeground()) {
                finish();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(i);
            }else if(!navigationSource && WeatherUtility.isNetworkAvailable()){
                WeatherDataPresenter.newInstance().fetchData();
            }
        }
    }

}
