/*
 * A background intent service that reads the image at the uri extra fully into memory. It builds
 * an upload path from the bucket, a random jpg name and the form fields as query parameters, then
 * sends the bytes and content type through the app's web connector. Any exception, including a
 * missing extra, posts an upload-failed popup.
 */
package com.bradanor.mobilemet.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/** Uploads a shared image with its form fields to the UGC bucket; a failure is reported on the host screen. */
public class ImageUploadService extends IntentService {
    public ImageUploadService() { super("ImageUploadService"); }

    @Override
    protected void onHandleIntent(Intent intent) {
        SybeMexApplication app = SybeMexApplication.getInstance();
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra("uri"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Copies in 8 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            // Name, email and description are URI-encoded. Latitude and longitude are printed as
            // stored; for example, a Double 51.5 gives lat=51.5, and a missing value gives null.
            String path = String.format(Locale.US, "/%s/%s.jpg?name=%s&email=%s&desc=%s&lat=%s&lon=%s", intent.getStringExtra("bucket"), UUID.randomUUID(),
                    Uri.encode(intent.getStringExtra("name")), Uri.encode(intent.getStringExtra("email")), Uri.encode(intent.getStringExtra("desc")),
                    intent.getExtras().get("latitude"), intent.getExtras().get("longitude"));
            app.getBaronWebConnector().upload(path, getContentResolver().getType((Uri) intent.getParcelableExtra("uri")), buf.toByteArray());
        } catch (Exception e) {
            // Posted to the main looper because onHandleIntent runs on a worker thread.
            new Handler(Looper.getMainLooper()).post(() -> app.tabController.requestPopupMessage(R.string.uploadFailed));
        }
    }
}
