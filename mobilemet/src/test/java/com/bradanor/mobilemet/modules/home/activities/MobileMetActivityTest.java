/*
 * Checks the dialogs the host screen shows around a start. Each test calls StartFlow.prepare,
 * launches the host and drives the dialogs with press, which clicks a button and then settles the
 * app. The next dialog is therefore showing before the test reads it through ShadowDialog. The
 * version test changes the shared server's remote config and restores it in a finally block.
 */
package com.bradanor.mobilemet.modules.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host screen's prompts: terms, consent and the sidebar's storage preferences, the version prompt. */
@RunWith(RobolectricTestRunner.class)
public class MobileMetActivityTest {
    /**
     * Title of the version prompt; versionPrompts counts dialogs by this exact text.
     */
    private static final String NEW_VERSION = "NEW VERSION AVAILABLE";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StartFlow.prepare();
    }

    @Test
    public void firstStartAsksTermsThenConsentAndTheSidebarReopensStoragePreferences() throws Exception {
        // Permissions are granted but terms are not accepted, so the terms dialog shows and no
        // permission prompt comes between it and consent.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        MobileMetActivity host = StartFlow.launch().get();
        AcceptTermsPopupDialog terms = (AcceptTermsPopupDialog) host.getSupportFragmentManager().findFragmentByTag("accept_terms");
        press(terms.getDialog(), DialogInterface.BUTTON_POSITIVE);

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.privacyPolicy), shadowOf(consent).getMessage().toString());
        press(consent, DialogInterface.BUTTON_POSITIVE);
        // getLatestDialog gives the dialog shown last, and assertNotSame proves that accepting
        // consent opened a new dialog rather than leaving the consent dialog as the latest.
        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, storage);
        press(storage, DialogInterface.BUTTON_POSITIVE);

        ListView sidebar = host.findViewById(android.R.id.list);
        // The storage-preferences entry is the list's only footer, so it sits at the last adapter
        // position.
        assertEquals(1, sidebar.getFooterViewsCount());
        // For a footer position the adapter's getView returns the footer view itself; clicking it
        // and idling the looper shows the prompt.
        sidebar.getAdapter().getView(sidebar.getAdapter().getCount() - 1, null, sidebar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(storage, again);
        // A non-null list view shows the reopened prompt is a list dialog, unlike the message
        // dialogs before it.
        assertNotNull(again.getListView());
    }

    @Test
    public void versionPromptWhenTheServersLatestVersionDiffersAndThenNotAgainThatWeek() throws Exception {
        StartFlow.acceptedEarlier();
        StartFlow.launch();
        // The server still holds the latest version it started with, so this launch shows no
        // prompt.
        assertEquals(0, versionPrompts());

        StartFlow.SERVER.remoteConfig.setProperty("latest_version", "2.0");
        try {
            StartFlow.launch();
            // getShownDialogs keeps every dialog shown in this test, so counts are cumulative:
            // staying at 1 after the third launch means that launch showed no new prompt.
            assertEquals(1, versionPrompts());
            StartFlow.launch();
            assertEquals(1, versionPrompts());
        } finally {
            // SERVER is static, so without this reset the changed value would reach later tests.
            StartFlow.SERVER.remoteConfig.setProperty("latest_version", "1.0");
        }
    }

    private static int versionPrompts() {
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && NEW_VERSION.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) count++;
        return count;
    }

    private static void press(Dialog dialog, int button) throws InterruptedException {
        // Platform dialogs and the terms fragment's AndroidX dialog are different classes with the
        // same getButton, so both are handled; any other Dialog fails the cast.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(button).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        // Idling runs the click's posted work; settle then lets the web calls and feed refreshes
        // it started finish.
        shadowOf(Looper.getMainLooper()).idle();
        StartFlow.settle();
    }
}
