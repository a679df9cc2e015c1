/*
 * The launcher activity: it runs the splash screen controller and the startup controller side by
 * side and opens MobileMetActivity once both report done. Launch extras set the push and widget
 * flags on the application. Each lifecycle callback is passed on to both controllers.
 * launchIfReady is the single gate, reached from every completion callback. The launched flag
 * makes sure MobileMetActivity is started only once.
 */
package com.bradanor.mobilemet.modules.intro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.controllers.SplashScreenController;
import com.bradanor.mobilemet.modules.intro.controllers.SplashScreenControllerListener;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;

/**
 * Launcher: shows the splash while the forecast SDK starts, and once both are done opens
 * MobileMetActivity with the push or widget extras it was started with.
 */
public class LandingPageActivity extends AppCompatActivity implements SplashScreenControllerListener, StartupControllerListener {
    private SplashScreenController splashController;
    private StartupController startupController;
    private boolean splashDone;
    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);
        SybeMexApplication app = SybeMexApplication.getInstance();
        // Set before startup begins, from the openedFromPush extra and from whether any widgetID
        // extra is present.
        app.startingFromPush = getIntent().getBooleanExtra("openedFromPush", false);
        app.startingFromWidget = getIntent().hasExtra("widgetID");
        // The saved state goes to the splash controller so it can pick up where it was after
        // recreation.
        splashController = new SplashScreenController(savedInstanceState, this, (ImageView) findViewById(R.id.splash_image));
        splashController.delegate = this;
        startupController = new StartupController(this);
        startupController.delegate = this;
        // Startup begins only after both delegates are set, so neither controller can report done
        // to a null delegate.
        startupController.beginStartup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        splashController.saveInstance(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashController.onResume();
        startupController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashController.onPause();
        startupController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        splashController.onStop();
        startupController.onStop();
    }

    @Override
    public void splashScreensDisplayed() {
        splashDone = true;
        launchIfReady();
    }

    @Override
    public void startupCompleted() { launchIfReady(); }

    /** Without internet the app still opens, on what it has stored. */
    @Override
    public void noInternetFoundOnStartup() {
        startupController.cancelStartup();
        launchIfReady();
    }

    private void launchIfReady() {
        // The splash must be finished and startup complete; whichever callback comes later passes
        // this check. launched blocks a second start when callbacks repeat.
        if (launched || !splashDone || !startupController.isStartupComplete()) return;
        launched = true;
        SybeMexApplication.getInstance().isLandingPageLaunched = true;
        Intent intent = new Intent(this, MobileMetActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The restart-point extra is dropped before forwarding, so MobileMetActivity gets only
            // the other launch extras.
            extras.remove(SybeMexApplication.RESTART_POINT_ACTIVITY_EXTRA);
            intent.putExtras(extras);
        }
        startActivity(intent);
        // finish removes the landing page, so Back does not return to it.
        finish();
    }
}
