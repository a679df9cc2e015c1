/*
 * Checks rules that calls to the pins server share, each through a real adapter against the local
 * stub: a 401 for a signed-in user, the detail text of an error body, and paging of pin lists. The
 * created helper turns any StatusResponse call into either the new entity id or the word error, so
 * tests can assert on one string.
 */
package zalrazo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.signUp;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.startAsGuest;
import static zalrazo.activities.loginRegister.LoginRegisterActivityTest.waitFor;

import com.belnotra.weather.app.common.WeatherAppApplication;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.function.Consumer;

import stubs.pins.PinsServer;
import zalrazo.adapters.category.AddCategoryAdapter;
import zalrazo.adapters.channel.AddChannelAdapter;
import zalrazo.adapters.pins.DropPinAdapter;
import zalrazo.adapters.pins.LoadPinsListAdapter;
import zalrazo.adapters.pins.PinListType;
import zalrazo.adapters.user.NewUserAdapter;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.aws.LocalAWSUtil;
import zalrazo.aws.S3MediaInfo;
import zalrazo.managers.UserManager;
import zalrazo.media.MediaInfo;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.util.ImageUtil;

/** The rules every call to the pins server rests on: its 401, its error body, its pages. */
@RunWith(RobolectricTestRunner.class)
public class AsyncAdapterTest {

    /**
     * Every test starts the stub server and a guest session first.
     */
    @Before
    public void setUp() throws Exception {
        PinsServer.start();
        startAsGuest();
    }

    /** The entity id the server answers with, or "error". */
    private static String created(Consumer<RequestCallback<StatusResponse>> call) throws Exception {
        String[] id = new String[1];
        // An error callback yields error, and otherwise the status's entity id. Ids are checked as
        // longer than 10 characters, which error, at five, never passes.
        call.accept((response, error) -> id[0] = error ? "error" : response.getStatus().getEntityId());
        waitFor(() -> id[0] != null);
        return id[0];
    }

    @Test
    public void unauthorizedForASignedInUserLogsOutWithoutAToast() throws Exception {
        signUp("ola_401", "ola@example.org", "secret5");
        // the password was changed on another device
        UserManager.getInstance().saveLoginDetails("ola_401", "old-password");
        // Cleared so that the toast count below covers only this call.
        ShadowToast.reset();

        boolean[] refused = new boolean[1];
        new UserByLoginAdapter((success, user) -> refused[0] = !success);
        // The refused lookup must log out and drop the saved credentials without showing any
        // toast.
        waitFor(() -> refused[0]);

        assertFalse(UserManager.getInstance().userIsLoggedIn());
        assertFalse(UserManager.getInstance().hasSavedCredentials());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void anErrorShowsTheDetailOfTheServersBody() throws Exception {
        assertTrue(created(cb -> new NewUserAdapter("pat_dup", "secret6", "pat@example.org", cb)).length() > 10);

        // The same username again fails, and the toast shows the detail text from the server's
        // error body.
        assertEquals("error", created(cb -> new NewUserAdapter("pat_dup", "secret7", "pat2@example.org", cb)));
        assertEquals("That username is taken.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOfPinsAddUpToTheServersTotal() throws Exception {
        signUp("ivy_pages", "ivy@example.org", "secret8");
        // A channel and a category in it hold the pins to be paged.
        UUID channel = UUID.fromString(created(cb -> new AddChannelAdapter("Paging", null, true, cb)));
        UUID category = UUID.fromString(created(cb -> new AddCategoryAdapter(channel,
                ImageUtil.imageWithRandomBackgroundColorAndText(64, "H"), "Hail", "Hail stones", cb)));

        // A small jpg file is written to the cache dir and uploaded, so each pin can carry the
        // uploaded media info.
        File photo = new File(WeatherAppApplication.getContext().getCacheDir(), "hail.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        S3MediaInfo[] uploaded = new S3MediaInfo[1];
        new LocalAWSUtil().uploadMediaOnS3(new MediaInfo(photo.getPath(), MediaType.JPG, null, "image/jpeg", "hail.jpg"),
                new LocalAWSUtil.s3UploadListener() {
                    public void onMediaUploadComplete(S3MediaInfo mediaInfo) { uploaded[0] = mediaInfo; }
                    public void onMediaUploadCancelled() {}
                    public void onMediaUploadFailed() {}
                });
        waitFor(() -> uploaded[0] != null);
        // 27 pins make one full page of 25 and a second page of 2.
        for (int i = 0; i < 27; i++) {
            assertTrue(created(cb -> new DropPinAdapter(category, new LatLng(45, -93), "pin", null, uploaded[0], cb)).length() > 10);
        }

        LoadPinsListAdapter list = new LoadPinsListAdapter(WeatherAppApplication.getContext(), PinListType.CATEGORY_IDS);
        int[] total = {-1};
        // Page 0's callback gives the server's total of 27, while the list holds only the first
        // 25.
        list.loadPage(0, Collections.singletonList(category.toString()), n -> total[0] = n);
        waitFor(() -> total[0] >= 0);
        assertEquals(27, total[0]);
        assertEquals(25, list.getCount());

        // Reset so that waitFor waits for page 1's callback instead of passing on page 0's result.
        total[0] = -1;
        list.loadPage(1, Collections.singletonList(category.toString()), n -> total[0] = n);
        waitFor(() -> total[0] >= 0);
        // Page 1 appends the remaining 2, so 25 + 2 = 27 rows.
        assertEquals(27, list.getCount());
    }
}
