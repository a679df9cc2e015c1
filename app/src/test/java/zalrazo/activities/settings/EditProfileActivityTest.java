/*
 * Goes from the settings screen to the profile editor and back to the server. A signed-up user
 * opens the profile option, picks the first entry of its dialog and edits the profile, and the
 * values are then read back with UserByLoginAdapter. The fragment is hosted in a bare
 * AppCompatActivity, and the location manager it brings up is released before the final server
 * check.
 */
package zalrazo.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.host.Screens;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.view.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.pins.PinsServer;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.pha.model.user.PhaUser;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Test
    public void settingsProfileOptionEditsTheProfileOnTheServer() throws Exception {
        PinsServer.start();
        startAsGuest();
        signUp("eve_profile", "eve@example.org", "secret5");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("title", "Settings");
        settings.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists for the lookups right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // The lower container is expected to be visible for this signed-in user.
        assertEquals(android.view.View.VISIBLE, settings.getView().findViewById(R.id.lower_container).getVisibility());
        settings.getView().findViewById(R.id.container_stmp_profile).performClick();
        // The profile option opens a MaterialDialog of choices; its ListView is found by walking
        // the dialog's views, and its first entry is clicked.
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((ListView) Screens.walk(options.getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, 0, 0);
        // That click starts the profile editor; the intent is captured here and replayed into an
        // ActivityController below.
        Intent edit = shadowOf(host).getNextStartedActivity();

        try (ActivityController<EditProfileActivity> c = Robolectric.buildActivity(EditProfileActivity.class, edit).setup()) {
            EditProfileActivity activity = c.get();
            EditText userName = activity.findViewById(R.id.editUserName);
            // A filled user name shows that the profile has loaded; the expected email is the one
            // used at sign-up.
            waitFor(() -> userName.getText().length() > 0);
            assertEquals("eve@example.org", ((EditText) activity.findViewById(R.id.editEmail)).getText().toString());
            userName.setText("Eve Storm");
            ((EditText) activity.findViewById(R.id.editFirstName)).setText("Eve");
            ((EditText) activity.findViewById(R.id.editDescription)).setText("Chases hail.");
            activity.findViewById(R.id.saveProfileButton).performClick();
            // Saving finishes the activity, and waiting on isFinishing keeps the server check
            // below from running before the save.
            waitFor(activity::isFinishing);
        }

        // the settings screen made the location manager, a singleton that gives the selected place
        // only to the Application it first meets: release it as the app does, for the tests after
        CustomLocationManager.getInstance().removeUpdate(true);

        // Fetched anew from the server, so the assertions see the saved profile rather than the
        // editor's fields.
        PhaUser[] user = new PhaUser[1];
        new UserByLoginAdapter((success, u) -> user[0] = u);
        waitFor(() -> user[0] != null);
        assertEquals("Eve Storm", user[0].getUserName());
        assertEquals("Eve", user[0].getFirstName());
        assertEquals("Chases hail.", user[0].getDescription());
    }
}
