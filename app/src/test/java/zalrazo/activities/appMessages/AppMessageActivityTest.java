/*
 * Checks the in-app message screen against a local pins server, signing up a new user with the
 * login test's helpers and having the server post a welcome from the application. The first test
 * sends messages through the chat field and follows the list adapter's row count, then stops the
 * server to see a failed send. The second holds AsyncTask work in a paused executor so the
 * activity can be destroyed before its first load runs, then releases the queued work by hand.
 */
package zalrazo.activities.appMessages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnotra.weather.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.pins.PinsServer;
import zalrazo.managers.UserManager;
import zalrazo.pha.model.application.messages.ApplicationMessage;
import zalrazo.pha.model.application.messages.ApplicationMessageDirection;

@RunWith(RobolectricTestRunner.class)
public class AppMessageActivityTest {

    /**
     * Casts the adapter's item, so rows must hold ApplicationMessage objects.
     */
    private static ApplicationMessage row(ListAdapter messages, int position) {
        return (ApplicationMessage) messages.getItem(position);
    }

    @Test
    public void sentMessagesFollowTheApplicationsAndTheNewestIsLast() throws Exception {
        PinsServer server = PinsServer.start();
        startAsGuest();
        signUp("dan_messages", "dan@example.org", "secret9");
        server.messageUser(UserManager.getInstance().getLoggedInUserId().toString(), "Welcome to storm pins.");

        try (ActivityController<AppMessageActivity> c = Robolectric.buildActivity(AppMessageActivity.class).setup()) {
            AppMessageActivity activity = c.get();
            ListAdapter messages = ((ListView) activity.findViewById(R.id.applicationMessagesList)).getAdapter();
            // The welcome is loaded before anything is sent, so row 0 is the application's message
            // and the sends follow it.
            waitFor(() -> messages.getCount() == 1);
            EditText text = activity.findViewById(R.id.chatMessageTextField);
            for (String message : new String[]{"Hail in Dorchester", "Now golf-ball size"}) {
                // Counting before each send makes every wait need exactly one new row, so the two
                // sends appear in order, newest last.
                int count = messages.getCount();
                text.setText(message);
                activity.findViewById(R.id.chatSendButton).performClick();
                waitFor(() -> messages.getCount() == count + 1);
            }

            assertEquals(ApplicationMessageDirection.FROM_APPLICATION, row(messages, 0).getMessageDirection());
            assertEquals("Hail in Dorchester", row(messages, 1).getMessage());
            assertEquals("Now golf-ball size", row(messages, 2).getMessage());
            assertEquals(ApplicationMessageDirection.FROM_USER, row(messages, 2).getMessageDirection());

            // a send that fails keeps the typed message, to be sent again, and says so
            server.stop();
            text.setText("Roads flooded");
            activity.findViewById(R.id.chatSendButton).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Roads flooded", text.getText().toString());
            assertEquals(activity.getString(R.string.unknown_error_body), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aScreenLeftBeforeItsFirstLoadAnswersPollsNoMore() throws Exception {
        PinsServer server = PinsServer.start();
        startAsGuest();
        signUp("erin_messages", "erin@example.org", "secret9");
        String user = UserManager.getInstance().getLoggedInUserId().toString();
        server.messageUser(user, "Welcome to storm pins.");
        PausedExecutorService requests = new PausedExecutorService();
        // From here an AsyncTask runs only when runAll() is called, so the activity below is set
        // up with its first load queued, not done.
        ShadowPausedAsyncTask.overrideExecutor(requests);

        ActivityController<AppMessageActivity> c = Robolectric.buildActivity(AppMessageActivity.class).setup();
        ListAdapter messages = ((ListView) c.get().findViewById(R.id.applicationMessagesList)).getAdapter();
        c.pause().stop().destroy();
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The queued first load still fills the adapter with the welcome after the screen is gone.
        assertEquals(1, messages.getCount());

        server.messageUser(user, "Share your storm photos.");
        // The half-second wait gives any polling time to queue a request; the count staying at 1
        // after all of it runs shows the second message never reached the list.
        Thread.sleep(500);
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.getCount());
    }
}
