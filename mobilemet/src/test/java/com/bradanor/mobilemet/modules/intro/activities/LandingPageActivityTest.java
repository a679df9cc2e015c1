/*
 * Drives first and later starts from the landing page and checks what the user sees and what the
 * web API receives. prepare runs before each test; tests that call acceptedEarlier model a later
 * start, and the rest model a first one. allow answers one permission request the way the system
 * would, by granting it and delivering the result to the host. It then settles, so the next prompt
 * appears before the test reads it.
 */
package com.bradanor.mobilemet.modules.intro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The start as launched: landing page, host screen, its prompts, the home page and the sidebar. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StartFlow.prepare();
    }

    private static Fragment page(MobileMetActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.view_frame);
    }

    /** The host shows one prompt, asking first for permission: the user allows it, the device answers. */
    private void allow(MobileMetActivity host, String permission) throws InterruptedException {
        // Robolectric records a permission request as a started activity; taking one and finding
        // the queue empty afterwards shows exactly one prompt is open.
        Intent prompt = shadowOf(host).getNextStartedActivity();
        assertNull(shadowOf(host).getNextStartedActivity());
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Only the first name asked is checked, so a request may name more permissions after it.
        assertEquals(permission, asked[0]);
        shadowOf(app).grantPermissions(asked);
        // The result array is all zeros, which is PERMISSION_GRANTED, one entry per name;
        // receiveResult delivers it to the host as the system's answer.
        shadowOf(host).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        StartFlow.settle();
    }

    @Test
    public void firstStartShowsTermsThenThePromptsOneAtATimeAndShowsTheHomePage() throws Exception {
        MobileMetActivity host = StartFlow.launch().get();

        // The home page shows under the terms dialog, and no permission is asked for before the
        // terms are accepted.
        assertTrue(page(host) instanceof TiledHomeFragment);
        AcceptTermsPopupDialog terms = (AcceptTermsPopupDialog) host.getSupportFragmentManager().findFragmentByTag("accept_terms");
        assertNotNull(terms);
        assertNull(shadowOf(host).getLastRequestedPermission());

        // Location, background location, notifications, then consent.
        ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartFlow.settle();
        // Each allow fails unless its permission is the only prompt open, so this order is
        // enforced.
        allow(host, Manifest.permission.ACCESS_FINE_LOCATION);
        allow(host, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        allow(host, Manifest.permission.POST_NOTIFICATIONS);
        // Consent follows the last permission as a platform dialog with the privacy text.
        assertEquals(app.getString(R.string.privacyPolicy), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The device is registered with the web API and its place (the simulated fix) sent there.
        String device = BaronForecast.getInstance().getSubscriptionID();
        // The stub server files devices under the subscription id; one entry means one location
        // was sent for this device.
        assertNotNull(device);
        assertEquals(1, StartFlow.SERVER.devices.get(device).size());
    }

    @Test
    public void laterStartShowsTheSecondarySplashThenGoesStraightToTheHomePage() throws Exception {
        StartFlow.acceptedEarlier();
        // The first start fetches the secondary splash images; a later one shows one of them.
        StartFlow.launch();
        // A background download saves the splash images under the app's files directory, so the
        // test polls in real time, up to 100 × 30 ms, until two files exist; list returns null
        // while the folder is missing.
        File splashes = new File(app.getFilesDir(), "splash");
        for (int i = 0; i < 100 && (splashes.list() == null || splashes.list().length < 2); i++) Thread.sleep(30);
        assertEquals(2, splashes.list().length);

        // A second landing page, as at a later start, now with the images saved.
        LandingPageActivity landing = StartFlow.landing().get();
        ImageView splash = landing.findViewById(R.id.splash_image);
        // Advances 1.4 s of virtual time; the drawable may still come from background work, so the
        // loop idles and sleeps until it is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        for (int i = 0; i < 100 && splash.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertNotNull(splash.getDrawable());
        // The host is built from the intent the landing page starts, as launch does.
        MobileMetActivity host = Robolectric.buildActivity(MobileMetActivity.class, StartFlow.awaitNextActivity(landing)).setup().get();

        assertTrue(page(host) instanceof TiledHomeFragment);
        // With terms accepted earlier there is no terms dialog, and with permissions granted there
        // is no permission request.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("accept_terms"));
        assertNull(shadowOf(host).getLastRequestedPermission());
        assertTrue(SybeMexApplication.getInstance().isLandingPageLaunched);
    }

    @Test
    public void aStartLeftDuringTheSplashGoesOnToTheHostScreenWhenTheUserComesBack() throws Exception {
        ActivityController<LandingPageActivity> landing = StartFlow.landing();
        // The user switches to another app while the splash shows, then back to this one.
        landing.pause().stop();
        landing.restart().start().resume();

        // The landing page must still start the host after the return; awaitNextActivity fails if
        // it never does.
        Intent next = StartFlow.awaitNextActivity(landing.get());
        assertEquals(MobileMetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sidebarListsTheConfigPagesAndOpensTheChosenOne() throws Exception {
        StartFlow.acceptedEarlier();
        MobileMetActivity host = StartFlow.launch().get();
        ListView sidebar = host.findViewById(android.R.id.list);

        // Every config page has a row; footers are left out of the count.
        assertEquals(SybeMexApplication.getInstance().config.pages.size(), sidebar.getAdapter().getCount() - sidebar.getFooterViewsCount());
        sidebar.performItemClick(sidebar.getChildAt(2), 2, 2);
        StartFlow.settle();
        assertTrue(page(host) instanceof TabletCategories);
        // The router's current view records the class name of the page shown.
        assertEquals(TabletCategories.class.getName(), host.getAppRouter().getCurrentView().className);
    }
}
