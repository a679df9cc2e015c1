/*
 * Follows an image shared to the app: the share intent resolves to the submission form, the form's
 * send action and confirmation start the upload service, and the test checks what StartFlow.SERVER
 * recorded. A second test gives the service a file that does not exist and expects the failure
 * dialog on the host screen. The service's work runs on its own thread and is joined, so its
 * effects are complete before the assertions. The main looper is then idled for anything it posted
 * back.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.StartFlow;
import com.bradanor.mobilemet.activities.UserContentSubmissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

/** An image shared to the app: the form, the upload service on its worker thread, and the server. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        StartFlow.prepare();
        StartFlow.acceptedEarlier();
    }

    @Test
    public void sharedImageReachesTheServerWithItsNameAndPlace() throws Throwable {
        File photo = File.createTempFile("bergen", ".jpg");
        // A real 64×48 JPEG with GPS tags written into its EXIF data, so the coordinates come from
        // the file itself.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setLatLong(60.39, 5.32);
        exif.saveAttributes();
        // The sharing app's content URI, as the content resolver serves it.
        Uri shared = Uri.parse("content://com.example.gallery/photos/1");
        // Every read of the shared URI opens the temp file again. The checked IOException is
        // wrapped because the supplier cannot throw it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shared, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        // Resolved through the manifest: an image/jpeg ACTION_SEND must land on the submission
        // activity.
        assertEquals(UserContentSubmissionActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        UserContentSubmissionActivity form = Robolectric.buildActivity(UserContentSubmissionActivity.class, share).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("Kari");
        shadowOf(form).clickMenuItem(R.id.send);
        // Idling commits the confirmation dialog fragment before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("confirm_send");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Runs the positive button's work, which starts one or more services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips any other started service until the upload service's intent appears.
        do started = shadowOf(app).getNextStartedService(); while (!ImageUploadService.class.getName().equals(started.getComponent().getClassName()));
        handleOnWorkerThread(started);
        // Exactly one upload is recorded. Its key is a path under uploads/, and its value is a
        // form-encoded string.
        assertEquals(1, StartFlow.SERVER.uploads.size());
        Map.Entry<String, String> upload = StartFlow.SERVER.uploadFields.entrySet().iterator().next();
        assertTrue(upload.getKey().startsWith("uploads/"));
        assertTrue(upload.getValue(), upload.getValue().startsWith("name=Kari&"));
        // Longitude is checked only to 5.3, so the 5.32 read back from EXIF need not come back
        // exact.
        assertTrue(upload.getValue(), upload.getValue().contains("&lat=60.39&lon=5.3"));
    }

    @Test
    public void failedUploadShowsItsMessageOnTheHostScreen() throws Throwable {
        // Launches first so a host screen exists to show the failure dialog.
        StartFlow.launch();
        handleOnWorkerThread(new Intent(app, ImageUploadService.class).putExtra("uri", Uri.fromFile(new File("/no/such/photo.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog's message must be the uploadFailedMessage string.
        assertEquals(app.getString(R.string.uploadFailedMessage), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** As the platform runs an IntentService: its work on the service's own thread. */
    private static void handleOnWorkerThread(Intent intent) throws Throwable {
        // create() runs onCreate on the test thread. The intent is then handled on a separate
        // thread, as an IntentService does with its work.
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class, intent).create().get();
        // One-element array so the lambda can hand back whatever it throws. join makes that write
        // visible here.
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                service.onHandleIntent(intent);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        // Rethrows, so an exception or assertion failure inside the service fails the test.
        if (failure[0] != null) throw failure[0];
    }
}
