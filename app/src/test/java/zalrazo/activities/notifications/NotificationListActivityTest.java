/*
 * Tests notification handling against the local pins server. The first test runs a whole channel
 * invite: one user creates a channel, invites another by email and answers the name prompt the
 * invite raises; the invitee then accepts from the notification list, and the server reports the
 * membership. The second test feeds hand-built notifications through NotificationUtil with the
 * invoke helper. It checks which activity, if any, each action starts, and that a map action posts
 * a recenter event. NotificationCenter registrations are removed in finally blocks.
 */
package zalrazo.activities.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.forms.category.AddPinTypeFormActivityTest.get;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.logIn;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.R;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

import stubs.pins.PinsServer;
import zalrazo.activities.pinDetails.PinDetailsActivity;
import zalrazo.adapters.channel.AddChannelAdapter;
import zalrazo.adapters.channel.InviteToChannelAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.notifications.NotificationUtil;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;
import zalrazo.pha.dynamo.notifications.NotificationType;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @Test
    public void inviteAcceptedFromTheListJoinsTheChannel() throws Exception {
        PinsServer server = PinsServer.start();
        startAsGuest();
        signUp("bea_invitee", "bea@example.org", "secret7");
        startAsGuest();
        signUp("ada_owner", "ada@example.org", "secret8");
        // One-element arrays let the callback lambdas hand a result back to the test, and waitFor
        // polls the slot until it is set.
        String[] channelId = new String[1];
        new AddChannelAdapter("Ada's storm club", "", false, (status, error) -> channelId[0] = status.getStatus().getEntityId());
        waitFor(() -> channelId[0] != null);

        // the invite asks the inviter for a real name first
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] invited = new boolean[1];
        // The outbox size is taken before the invite, so index sent is the first message this
        // invite queued, whatever the earlier sign-ups put there.
        int sent = server.outbox.size();
        new InviteToChannelAdapter(host, UUID.fromString(channelId[0]), Collections.singletonList("bea@example.org"),
                (status, error) -> invited[0] = !error);
        // Waits for a dialog that has a first-name field, since only that dialog is the name
        // prompt the invite shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().findViewById(R.id.firstName) != null);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.firstName)).setText("Ada");
        ((EditText) name.findViewById(R.id.lastName)).setText("Lovell");
        // Submitting the name lets the invite go on; invited turns true only when its callback
        // reports no error.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> invited[0]);
        assertEquals("bea@example.org", server.outbox.get(sent).getString("to"));

        // The invitee logs back in, so the notification list below loads that user's
        // notifications.
        startAsGuest();
        logIn("bea_invitee", "secret7");
        boolean[] reloaded = new boolean[1];
        // The test takes this reload event as the sign that the Accept click went through.
        NotificationCenter.register("com.zalrazo.pha.channel.reload", payload -> reloaded[0] = true);
        try (ActivityController<NotificationListActivity> c = Robolectric.buildActivity(NotificationListActivity.class).setup()) {
            ListView list = c.get().findViewById(R.id.notificationList);
            ListAdapter notifications = list.getAdapter();
            // Exactly one notification is expected: the invite, whose text names the channel.
            waitFor(() -> notifications.getCount() == 1);
            // A null convert view makes the adapter build a fresh cell, whose action buttons can
            // then be clicked directly.
            View cell = notifications.getView(0, null, list);
            assertTrue(((TextView) cell.findViewById(R.id.notificationText)).getText().toString().contains("Ada's storm club"));
            ViewGroup actions = cell.findViewById(R.id.notificationActionGroup);
            assertEquals("Accept", ((TextView) actions.getChildAt(0)).getText().toString());
            actions.getChildAt(0).performClick();
            waitFor(() -> reloaded[0]);
        } finally {
            // In finally, so the registration is removed even when an assertion above fails.
            NotificationCenter.unregister(getClass());
        }

        // Reads the invitee's channels straight from the server; the joined channel is expected
        // first, with type USER.
        JSONArray channels = get("users/byLogin/channels", "bea_invitee", "secret7").getJSONArray("userChannels");
        JSONObject joined = channels.getJSONObject(0);
        assertEquals(channelId[0], joined.getString("channelId"));
        assertEquals("USER", joined.getString("channelType"));
    }

    /**
     * Wraps one action of the given type and link in a notification with fixed ids and runs it
     * through NotificationUtil. It waits for the callback whether or not that reports an error. It
     * returns the next started activity, which Robolectric removes from its queue, or null when
     * the action started none, so each call sees only its own intent.
     */
    private static Intent invoke(Activity activity, NotificationType type, NotificationActionType actionType, String link) throws Exception {
        NotificationAction action = new NotificationAction();
        action.setActionId("a1");
        action.setNotificationActionType(actionType);
        action.setActionLink(link);
        Notification notification = new Notification();
        notification.setNotificationId("n1");
        notification.setNotificationType(type);
        notification.setActions(Collections.singletonList(action));
        boolean[] answered = new boolean[1];
        NotificationUtil.getInstance().invokeNotificationAction(action, notification, activity, (n, error) -> answered[0] = true);
        waitFor(() -> answered[0]);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachActionReachesTheHandlerOfItsNotificationType() throws Exception {
        PinsServer.start();
        startAsGuest();
        // signed in, so that each invoke goes to the server at once (no such notification there)
        signUp("gil_actions", "gil@example.org", "secret10");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A comment link carries both pinId and commentId into the PinDetailsActivity intent.
        Intent comment = invoke(activity, NotificationType.PIN_COMMENT, NotificationActionType.VIEW_PIN, "view/comment?pinId=p1&commentId=c1");
        assertEquals(PinDetailsActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("p1", comment.getStringExtra("pinId"));
        assertEquals("c1", comment.getStringExtra("commentId"));

        // A plain pin link under OPEN_PIN yields only pinId, and commentId stays absent.
        Intent pin = invoke(activity, NotificationType.OPEN_PIN, NotificationActionType.VIEW_PIN, "view/pin?pinId=p2");
        assertEquals("p2", pin.getStringExtra("pinId"));
        assertNull(pin.getStringExtra("commentId"));

        // a pin link under another notification type, and a declined invite, start nothing
        assertNull(invoke(activity, NotificationType.PIN_COMMENT, NotificationActionType.VIEW_PIN, "view/pin?pinId=p3"));
        assertNull(invoke(activity, NotificationType.CHANNEL_INVITE, NotificationActionType.DECLINE_CHANNEL_INVITE, "channelId=c"));

        // a "view the map" notification recenters the map on its place
        LatLng[] center = new LatLng[1];
        // The explicit type argument makes the listener's payload a LatLng, which is compared
        // below with the link's lat and lng.
        NotificationCenter.<LatLng>register("com.zalrazo.pha.recenter.map", latLng -> center[0] = latLng);
        try {
            invoke(activity, NotificationType.VIEW_MAP, NotificationActionType.VIEW_MAP, "view/map?lat=42.36&lng=-71.06");
            assertEquals(new LatLng(42.36, -71.06), center[0]);
        } finally {
            // In finally, so the recenter listener is removed even if the assertion fails.
            NotificationCenter.unregister(getClass());
        }
    }
}
