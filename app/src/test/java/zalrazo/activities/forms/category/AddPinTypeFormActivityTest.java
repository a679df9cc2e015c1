/*
 * Checks that adding a category from the map's channel filter stores it on the server. A user
 * signs up on a local PinsServer and creates a channel through AddChannelAdapter;
 * ChannelListFragment2 is then shown as a dialog in a bare AppCompatActivity, the new channel's
 * header button starts AddPinTypeFormActivity, and the filled form is submitted. The stored
 * category is then read straight from the REST API with get(), so the result does not depend on
 * the app's own view of it.
 */
package zalrazo.activities.forms.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.view.fragments.ChannelListFragment2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import stubs.pins.PinsServer;
import zalrazo.adapters.channel.AddChannelAdapter;
import zalrazo.pha.model.channels.UserChannel;

@RunWith(RobolectricTestRunner.class)
public class AddPinTypeFormActivityTest {

    /** GETs a path of the pins API, signed in when a login and password follow. */
    public static JSONObject get(String path, String... loginAndPassword) throws Exception {
        // The request goes to the loopback address on PinsServer.PORT, under the /api/ prefix.
        URLConnection connection = new URL("http://127.0.0.1:" + PinsServer.PORT + "/api/" + path).openConnection();
        // Signs the request only when exactly two values follow the path; the header is "Basic "
        // plus the Base64 of "login:password" in UTF-8, and any other count sends it unsigned.
        if (loginAndPassword.length == 2) connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((loginAndPassword[0] + ":" + loginAndPassword[1]).getBytes(StandardCharsets.UTF_8)));
        // Reads the whole body as UTF-8 text and parses it as one JSON object; an error status
        // makes getInputStream throw instead.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void filterHeaderPlusAddsACategoryToTheUsersClosedChannel() throws Exception {
        PinsServer.start();
        startAsGuest();
        signUp("cal_channel", "cal@example.org", "secret6");
        // A one-element array lets the callback store the new channel's id; waitFor polls until it
        // is set.
        String[] channelId = new String[1];
        // Creating the adapter starts the channel creation, and the callback takes the new
        // channel's entity id from the returned status.
        new AddChannelAdapter("Cal's hail watch", "", false, (status, error) -> channelId[0] = status.getStatus().getEntityId());
        waitFor(() -> channelId[0] != null);

        // the channel filter of the map, as its channel button opens it, with the cached list cleared
        SharedResources.newInstance().setuserChannels(new ArrayList<>());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Shown as a dialog; executing pending transactions attaches it at once, so getView is not
        // null below.
        ChannelListFragment2 filter = new ChannelListFragment2(host);
        filter.show(host.getSupportFragmentManager(), "channels");
        host.getSupportFragmentManager().executePendingTransactions();
        ExpandableListAdapter channels = ((ExpandableListView) filter.getView()).getExpandableListAdapter();
        // The channel groups load from the server, so the list is polled until some appear.
        waitFor(() -> channels.getGroupCount() > 0);
        int group = 0;
        while (!((UserChannel) channels.getGroup(group)).getChannel().getId().toString().equals(channelId[0])) group++;
        // A group view inflated afresh with no convert view or parent still carries the
        // add-category button, whose click starts the form.
        channels.getGroupView(group, false, null, null).findViewById(R.id.channelHeaderAddCategory).performClick();
        Intent form = shadowOf(host).getNextStartedActivity();

        try (ActivityController<AddPinTypeFormActivity> c = Robolectric.buildActivity(AddPinTypeFormActivity.class, form).setup()) {
            AddPinTypeFormActivity activity = c.get();
            ((EditText) activity.findViewById(R.id.pinTypeName)).setText("Hailstones");
            ((EditText) activity.findViewById(R.id.pinTypeInstructions)).setText("A coin beside the stone.");
            // The form finishing is taken as the server having accepted the category.
            activity.findViewById(R.id.addPinTypeButton).performClick();
            waitFor(activity::isFinishing);
        }

        // The first category of the channel, read from the server with an unsigned request.
        JSONObject category = get("channels/" + channelId[0] + "/categories").getJSONArray("categories").getJSONObject(0);
        assertEquals("Hailstones", category.getString("name"));
        assertEquals("A coin beside the stone.", category.getString("instructions"));
        // The icon URL is built from the category id, so an id of 17 must give "icons/17.png".
        assertEquals("icons/" + category.getString("id") + ".png", category.getString("iconUrl"));
    }
}
