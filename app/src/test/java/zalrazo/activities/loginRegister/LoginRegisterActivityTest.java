/*
 * Tests the login and register screen against the stub pins server, and provides the static
 * helpers other test classes use: startAsGuest, waitFor, signUp and logIn. Each test first starts
 * the stub server and clears any saved login, because UserManager is one instance for the whole
 * process. Screens are built through ActivityController inside try-with-resources, so each one is
 * closed when its block ends. The app's network adapters answer on the main looper, so every wait
 * idles that looper until its condition holds.
 */
package zalrazo.activities.loginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belnotra.weather.app.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotra.weather.app.common.WeatherAppApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.pins.PinsServer;
import zalrazo.adapters.user.NewUserAdapter;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.managers.UserManager;
import zalrazo.pha.model.user.PhaUser;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    /**
     * Kept so tests can read the mail the server has recorded in its outbox.
     */
    private PinsServer server;

    @Before
    public void setUp() throws Exception {
        server = PinsServer.start();
        startAsGuest();
    }

    /**
     * Forgets any saved log in: UserManager keeps the Application of the first test of this JVM
     * (a static), so what a test before saved can still be read there.
     */
    public static void startAsGuest() {
        // Clears the saved username and password, then runs login with nothing saved; its callback
        // is ignored.
        UserManager.getInstance().saveLoginDetails(null, null);
        UserManager.getInstance().login((success, user) -> { });
    }

    /** Idles the main looper until the condition holds (the adapters answer on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock deadline; a condition that never holds fails the test instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the callbacks queued on the main looper, then sleeps briefly so background
            // network threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The KEY_LOGIN extra picks the page: logIn passes 0 for the login page and signUp passes 1
     * for the register page.
     */
    private static ActivityController<LoginRegisterActivity> open(int page) {
        Intent intent = new Intent(WeatherAppApplication.getContext(), LoginRegisterActivity.class).putExtra("KEY_LOGIN", page);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup();
    }

    private static void type(LoginRegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs a user up from the register page and waits for the automatic log in to close it. */
    public static void signUp(String login, String email, String password) throws Exception {
        // Page 1 is the register page.
        try (ActivityController<LoginRegisterActivity> c = open(1)) {
            LoginRegisterActivity activity = c.get();
            type(activity, R.id.usernameTextField, login);
            type(activity, R.id.passwordTextField, password);
            type(activity, R.id.emailTextField, email);
            activity.findViewById(R.id.registerSignUp).performClick();
            // Registration logs the new user in, which closes the screen; waiting for that means
            // the login has finished.
            waitFor(activity::isFinishing);
        }
    }

    /** Logs in from the login page and waits for the screen to close. */
    public static void logIn(String login, String password) throws Exception {
        try (ActivityController<LoginRegisterActivity> c = open(0)) {
            LoginRegisterActivity activity = c.get();
            type(activity, R.id.loginUsername, login);
            type(activity, R.id.loginPassword, password);
            activity.findViewById(R.id.loginButton).performClick();
            waitFor(activity::isFinishing);
        }
    }

    /**
     * Looks up the logged-in user through UserByLoginAdapter; a failed lookup leaves the slot
     * null, so this times out rather than returning null.
     */
    private static PhaUser currentUser() throws Exception {
        PhaUser[] user = new PhaUser[1];
        new UserByLoginAdapter((success, u) -> user[0] = u);
        waitFor(() -> user[0] != null);
        return user[0];
    }

    @Test
    public void signUpCreatesTheAccountAndLogsIn() throws Exception {
        // Besides checking UserManager, the account is looked up again through the server to see
        // what was stored.
        signUp("sam_signup", "sam@example.org", "secret1");

        UserManager users = UserManager.getInstance();
        assertTrue(users.userIsLoggedIn());
        assertEquals("sam_signup", users.getUsername());
        PhaUser user = currentUser();
        assertEquals("sam_signup", user.getUserName());
        assertEquals("sam@example.org", user.getEmail());
        // The id UserManager keeps must be the one the server assigned.
        assertEquals(user.getId(), users.getLoggedInUserId());
    }

    @Test
    public void logInWithTheAccountsPassword() throws Exception {
        boolean[] created = new boolean[1];
        // The account is made directly through the adapter, not the screen, so only the login page
        // is exercised; an error leaves the flag false and the wait times out.
        new NewUserAdapter("lee_login", "secret2", "lee@example.org", (response, error) -> created[0] = !error);
        waitFor(() -> created[0]);

        logIn("lee_login", "secret2");

        assertTrue(UserManager.getInstance().userIsLoggedIn());
        assertEquals("lee@example.org", currentUser().getEmail());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheIncorrectLoginMessage() throws Exception {
        signUp("kim_wrong", "kim@example.org", "secret3");
        // Logged out so the wrong password is tried without an active session.
        UserManager.getInstance().logout();

        try (ActivityController<LoginRegisterActivity> c = open(0)) {
            LoginRegisterActivity activity = c.get();
            type(activity, R.id.loginUsername, "kim_wrong");
            type(activity, R.id.loginPassword, "not-it");
            activity.findViewById(R.id.loginButton).performClick();
            // Waits for the refusal toast, then idles once more so any work queued with it has run
            // before the checks.
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.incorrect_login), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertFalse(UserManager.getInstance().userIsLoggedIn());
            // A refused login must not leave credentials saved.
            assertFalse(UserManager.getInstance().hasSavedCredentials());
        }
    }

    @Test
    public void forgotUsernameSendsTheEmailAddress() throws Exception {
        // The outbox size is noted first, so the mail read below is the one this request produced
        // even if earlier tests left mail there.
        int sent = server.outbox.size();
        try (ActivityController<LoginRegisterActivity> c = open(0)) {
            LoginRegisterActivity activity = c.get();
            activity.findViewById(R.id.forgotUsernameButton).performClick();
            // The dialog opened by the forgot-username button, read as the latest dialog
            // Robolectric recorded.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText("ann@example.org");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > 0);

            assertEquals(activity.getString(R.string.FORGOT_USERNAME_CONFIRM_MESSAGE), ShadowToast.getTextOfLatestToast());
            JSONObject mail = server.outbox.get(sent);
            assertEquals("forgot/username", mail.getString("type"));
            assertEquals("ann@example.org", mail.getJSONObject("request").getString("email"));
        }
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception {
        try (ActivityController<LoginRegisterActivity> c = open(0)) {
            LoginRegisterActivity activity = c.get();
            activity.findViewById(R.id.forgotPasswordButton).performClick();

            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The expected address comes from the application's own configuration, not a literal.
            String url = WeatherAppApplication.getInstance().getStormpins().getFORGOTPASSWORDURL();
            assertEquals(url, browser.getDataString());
        }
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        signUp("max_logout", "max@example.org", "secret4");
        assertTrue(UserManager.getInstance().userIsLoggedIn());

        // Logging out must also drop the saved credentials, so a restart cannot log the user back
        // in.
        UserManager.getInstance().logout();

        assertFalse(UserManager.getInstance().userIsLoggedIn());
        assertFalse(UserManager.getInstance().hasSavedCredentials());
        // the next request goes out as a guest's, not as max's
        String[] seenAs = new String[1];
        // A separate answered flag is needed because a guest answer leaves seenAs null, which the
        // wait could not tell from no answer yet.
        boolean[] answered = new boolean[1];
        new UserByLoginAdapter((success, u) -> {
            seenAs[0] = success ? u.getUserName() : null;
            answered[0] = true;
        });
        waitFor(() -> answered[0]);
        assertNull(seenAs[0]);
        // logout ends by restarting the launcher; it starts it from the Application that UserManager
        // kept from the first test of this JVM, out of this test's sight.
    }
}
