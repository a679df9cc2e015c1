/*
 * Drives the mission list screen against the local pins server as a guest. The first screen lists
 * missions, and a click on one starts a second instance of the same activity. That instance, built
 * from the captured intent, lists the mission's submissions, so one activity class serves both
 * lists depending on the intent it gets.
 */
package zalrazo.activities.missions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.pins.PinsServer;
import zalrazo.model.missions.MissionResponse;
import zalrazo.model.missions.MissionSubmissionResponse;

@RunWith(RobolectricTestRunner.class)
public class MissionListActivityTest {

    @Test
    public void aMissionOfTheListShowsItsSubmissions() throws Exception {
        PinsServer.start();
        startAsGuest();
        Intent submissions;
        try (ActivityController<MissionListActivity> c = Robolectric.buildActivity(MissionListActivity.class).setup()) {
            ListView list = c.get().findViewById(R.id.pinList);
            ListAdapter missions = list.getAdapter();
            // The adapter fills asynchronously from the server, so the count is polled until all
            // three missions are in; asserting at once would race the load.
            waitFor(() -> missions.getCount() == 3);
            assertEquals("Boston", ((MissionResponse) missions.getItem(0)).getCity());
            list.performItemClick(null, 0, 0);
            // Captured inside the first block, before its controller is closed, because the second
            // screen is built from this intent.
            submissions = shadowOf(c.get()).getNextStartedActivity();
        }

        try (ActivityController<MissionListActivity> c = Robolectric.buildActivity(MissionListActivity.class, submissions).setup()) {
            ListAdapter adapter = ((ListView) c.get().findViewById(R.id.pinList)).getAdapter();
            waitFor(() -> adapter.getCount() == 1);
            assertEquals("Hail on the Common, about an inch across", ((MissionSubmissionResponse) adapter.getItem(0)).getDescription());
        }
    }
}
