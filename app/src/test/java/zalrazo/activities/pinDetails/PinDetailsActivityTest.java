/*
 * Exercises the pin details screen against the local pins server: liking and unliking a pin,
 * commenting through the comment screen it opens, and the refusal path when the saved credentials
 * no longer match. Assertions check both sides: the server's copy, read by pin, and the visible
 * badges, collected by badges. Every change arrives asynchronously, so waitFor polls for it.
 */
package zalrazo.activities.pinDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;
import static zalrazo.activities.map.MapViewFragmentTest.dropPins;
import static zalrazo.activities.map.MapViewFragmentTest.hail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.google.android.gms.maps.model.LatLng;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import stubs.pins.PinsServer;
import zalrazo.activities.comment.CommentActivity;
import zalrazo.managers.UserManager;

/** A pin's details screen with its like and its comments. */
@RunWith(RobolectricTestRunner.class)
public class PinDetailsActivityTest {

    /**
     * Runs before each test, so every test starts with the stub server up and a guest session.
     */
    @Before
    public void setUp() throws Exception {
        PinsServer.start();
        startAsGuest();
    }

    /**
     * Returns only once the content scroll view is visible, which the tests take as the pin having
     * loaded.
     */
    private static PinDetailsActivity open(String pinId) throws InterruptedException {
        Intent intent = new Intent(WeatherAppApplication.getContext(), PinDetailsActivity.class).putExtra("pinId", pinId);
        PinDetailsActivity details = Robolectric.buildActivity(PinDetailsActivity.class, intent).setup().get();
        waitFor(() -> details.findViewById(R.id.pinContentScrollView).getVisibility() == View.VISIBLE);
        return details;
    }

    /** The pin as the server holds it. */
    private static JSONObject pin(String id) {
        // Reads over plain HTTP on the stub's port and bypasses the app, so the checks see what
        // the server stored rather than what the screen shows.
        try (InputStream in = new URL("http://127.0.0.1:" + PinsServer.PORT + "/api/pins/" + id).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("pin");
        } catch (Exception e) {
            // Checked exceptions are rethrown as AssertionError so that pin can be called inside
            // waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** The texts of the badges shown on the screen. */
    private static List<String> badges(View view, List<String> texts) {
        // Only visible badges count, so a badge hidden after an unlike drops out of the list.
        if (view instanceof BadgeView && view.getVisibility() == View.VISIBLE) texts.add(((BadgeView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Walks depth-first through every child and appends into the one list passed down.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) badges(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void likeThenCommentOnAPin() throws Exception {
        String id = dropPins("lia_likes", hail(), new LatLng(44.98, -93.27)).get(0);
        PinDetailsActivity details = open(id);
        View root = details.getWindow().getDecorView();

        details.findViewById(R.id.likeBarButtonItem).performClick();
        // The like appears first as a badge reading 1, and then the server's likeCount is checked.
        waitFor(() -> badges(root, new ArrayList<>()).contains("1"));
        assertEquals(1, pin(id).optInt("likeCount"));
        details.findViewById(R.id.likeBarButtonItem).performClick();
        // The second click unlikes; both the server count and the badge must return before the
        // test goes on.
        waitFor(() -> pin(id).optInt("likeCount") == 0 && !badges(root, new ArrayList<>()).contains("1"));

        details.findViewById(R.id.commentBarButtonItem).performClick();
        // The comment button starts another activity rather than commenting in place, and its
        // intent builds the CommentActivity.
        Intent next = shadowOf(details).getNextStartedActivity();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        ((EditText) comments.findViewById(R.id.addCommentEditText)).setText("Hail the size of peas");
        comments.findViewById(R.id.addCommentButton).performClick();
        ListView list = comments.findViewById(R.id.commentListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // With the like badge hidden again, the one visible badge expected is the comment count of
        // 1.
        assertEquals(1, pin(id).optInt("commentCount"));
        // the details screen's comment badge follows the loaded comments
        assertEquals(List.of("1"), badges(root, new ArrayList<>()));
    }

    @Test
    public void aLikeRefusedByTheServerLogsTheUserOutAndTheNextAsksToLogIn() throws Exception {
        String id = dropPins("rex_likes", hail(), new LatLng(44.98, -93.27)).get(0);
        PinDetailsActivity details = open(id);
        // the password was changed on another device
        UserManager.getInstance().saveLoginDetails("rex_likes", "old-password");

        // The saved password no longer matches, so this like is refused and the user is logged
        // out, which leaves likeCount at 0.
        details.findViewById(R.id.likeBarButtonItem).performClick();
        waitFor(() -> !UserManager.getInstance().userIsLoggedIn());
        assertEquals(0, pin(id).optInt("likeCount"));

        // Now logged out, a like click is expected to show a MaterialDialog within the click
        // itself, since the asserts follow without waiting.
        details.findViewById(R.id.likeBarButtonItem).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserManager.getInstance().userIsLoggedIn());
    }
}
