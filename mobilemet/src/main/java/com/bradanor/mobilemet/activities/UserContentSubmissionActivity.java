/*
 * Collects a user submission for an image shared into the app with ACTION_SEND. onCreate accepts
 * only a send intent with a stream URI, prefills name and email from the "UGC" preferences, and
 * starts ThumbnailLoadTask to decode a downscaled preview off the UI thread. Back, up and send all
 * go through confirmation dialog fragments. Confirming send reads the image's EXIF location,
 * starts ImageUploadService with the form values, stores name and email for next time and closes
 * the screen. The terms popup is requested once per activity, and that choice is kept across
 * recreation through saved state.
 */
package com.bradanor.mobilemet.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.UGCPageModel;
import com.bradanor.mobilemet.services.ImageUploadService;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public class UserContentSubmissionActivity extends AppCompatActivity {

    private Handler uiHandler = new Handler();
    private ImageView thumbnailView;
    private Uri mediaUri;
    /**
     * Set in onDestroy and checked by ThumbnailLoadTask, so a late result never touches the views
     * of a finished activity.
     */
    private boolean destroyed = false;
    /**
     * True while the thumbnail task runs; onResume shows the progress indicator from it.
     */
    private boolean loading = false;
    /**
     * Kept under "showedTermsPopup" so a recreated activity does not ask for the terms popup
     * again.
     */
    private boolean termsShown = false;
    private EditText nameField;
    private EditText emailField;
    private EditText descriptionField;
    /**
     * Assigned only on the valid send-intent path; ConfirmSendDialog writes name and email through
     * it.
     */
    private SharedPreferences preferences;
    private View thumbnailContainer;

    /**
     * Back does not close the form directly; only the discard confirmation does.
     */
    @Override
    public void onBackPressed() {
        new ConfirmExitDialog().show(getSupportFragmentManager(), "confirm_exit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SybeMexApplication app = SybeMexApplication.getInstance();
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            termsShown = savedInstanceState.getBoolean("showedTermsPopup", false);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Submit Content");
        actionBar.setLogo(R.drawable.logo);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setIcon(R.drawable.logo);

        setContentView(R.layout.ugc_submission_form);

        thumbnailView = findViewById(R.id.imageThumbnail);
        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        descriptionField = findViewById(R.id.description);
        thumbnailContainer = findViewById(R.id.imageThumbnailContainer);
        // INVISIBLE keeps the thumbnail's layout space until ThumbnailLoadTask shows it.
        thumbnailContainer.setVisibility(View.INVISIBLE);
        TextView infoText = findViewById(R.id.infoText);

        // Get instructions text for the form
        UGCPageModel pageModel = ((UGCPageModel) SybeMexApplication.getInstance().config.getPageByType(TabController.TabType.STD_UGC));

        // The info line is hidden when the STD_UGC page is missing or its text is null or empty.
        if (pageModel != null && pageModel.info != null && !pageModel.info.isEmpty()) {
            infoText.setText(pageModel.info);
        } else {
            infoText.setVisibility(View.GONE);
        }

        descriptionField.setHorizontallyScrolling(false); //ok to wrap text
        descriptionField.setLines(50);
        // The keyboard's send action opens the same confirmation as the menu's send item; other
        // actions return false so default handling runs.
        descriptionField.setOnEditorActionListener((TextView v, int actionId, KeyEvent keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                showSendConfirmation();
                return true;
            }
            return false;
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Only a send intent with a stream extra is accepted, and anything else closes the form.
        // preferences is set only on this path, and the send dialog relies on it.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && extras != null
                && extras.get(Intent.EXTRA_STREAM) != null) {
            mediaUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            preferences = getSharedPreferences("UGC", MODE_PRIVATE);
            String name = preferences.getString("name", "");
            String email = preferences.getString("email", "");
            nameField.setText(name);
            emailField.setText(email);
            // Marks the load as running before the task starts, so onResume shows the progress
            // indicator.
            loading = true;
            new ThumbnailLoadTask().execute(mediaUri);
        } else {
            // Any other intent is logged, reported in a toast and closes the activity.
            Logger.eLog("BaronWx:UGCForm", "Invalid request format", getApplicationContext());
            Toast.makeText(this, "Error: " + "Invalid request format", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ugc_options, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up button goes through the same discard confirmation as back.
        if (itemId == android.R.id.home) {
            new ConfirmExitDialog().show(getSupportFragmentManager(), "confirm_exit");
        } else if (itemId == R.id.send) {
            showSendConfirmation();
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the indeterminate progress state on resume, so it matches a load still in
        // progress.
        setProgressBarIndeterminateVisibility(loading);
        // showIfNeeded is called at most once per activity, even across recreation.
        if (!termsShown) {
            AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());
            termsShown = true;
        }

        Util.logPageView(this.getApplicationContext(), this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showedTermsPopup", termsShown);
    }

    private void showSendConfirmation() {
        InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so it does not cover the confirmation dialog.
        inputManager.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);
        new ConfirmSendDialog().show(getSupportFragmentManager(), "confirm_send");
    }

    /**
     * Static so the fragment manager can recreate it; it casts its activity, so it only works when
     * hosted by UserContentSubmissionActivity.
     */
    public static class ConfirmExitDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                    .setTitle(R.string.submitContent)
                    .setMessage(R.string.confirmDiscard)
                    .setPositiveButton(R.string.discard, (DialogInterface dialog, int which) -> {
                        // close the activity
                        ((UserContentSubmissionActivity) getActivity()).finish();
                        // close the dialog
                        dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> {
                        // close the dialog
                        dismiss();
                    })
                    .create();
        }
    }

    /**
     * Reads the form straight from the host activity's fields when the user confirms.
     */
    public static class ConfirmSendDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.submitContent)
                    .setMessage(R.string.confirmSend)
                    .setPositiveButton(R.string.send, (DialogInterface dialog, int which) -> {
                        // get the user-supplied form values
                        UserContentSubmissionActivity activity = ((UserContentSubmissionActivity) getActivity());
                        String name = activity.nameField.getText().toString();
                        String email = activity.emailField.getText().toString();
                        String description = activity.descriptionField.getText().toString();

                        // Both stay 0 when the image has no EXIF location or the stream cannot be
                        // read; an IOException is printed and the upload still starts with 0, 0.
                        double latitude = 0;
                        double longitude = 0;
                        // try-with-resources closes the stream even when ExifInterface throws.
                        try (InputStream in = activity.getApplicationContext().getContentResolver().openInputStream(activity.mediaUri)) {
                            ExifInterface exif = new ExifInterface(in);
                            if (exif.getLatLong() != null) { // null when the image has no location
                                // getLatLong returns latitude at index 0 and longitude at index 1.
                                latitude = exif.getLatLong()[0];
                                longitude = exif.getLatLong()[1];
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // start the service
                        Intent sendIntent = new Intent(activity, ImageUploadService.class);
                        // The service receives the image URI, the form values, a bucket name from
                        // a string resource and the location as doubles.
                        sendIntent.putExtra("uri", activity.mediaUri);
                        sendIntent.putExtra("name", name);
                        sendIntent.putExtra("email", email);
                        sendIntent.putExtra("desc", description);
                        sendIntent.putExtra("bucket", activity.getString(R.string.ugcBucket));
                        sendIntent.putExtra("latitude", latitude);
                        sendIntent.putExtra("longitude", longitude);
                        activity.startService(sendIntent);
                        Toast.makeText(activity, R.string.thankYouForYourSubmission, Toast.LENGTH_SHORT).show();

                        // save for future use
                        SharedPreferences.Editor editor = activity.preferences.edit();
                        // Saved so the next submission prefills these fields; commit writes
                        // synchronously, before the activity finishes.
                        editor.putString("name", name);
                        editor.putString("email", email);
                        editor.commit();

                        // close the activity
                        activity.finish();
                        // close the dialog
                        dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> {
                        // close the dialog
                        dismiss();
                    })
                    .create();
        }
    }

    /**
     * doInBackground decodes on a worker thread and returns a Bitmap or null, and onPostExecute
     * applies the result on the UI thread.
     */
    private class ThumbnailLoadTask extends AsyncTask {

        ContentResolver resolver;

        @Override
        protected Object doInBackground(Object[] params) {
            // The single parameter is the mediaUri passed to execute in onCreate.
            Uri uri = (Uri) params[0];

            Bitmap thumbnail = null;
            try {
                thumbnail = decodeThumbnail(uri);
            } catch (IOException e) {
                // a missing thumbnail is reported in onPostExecute
            }

            return thumbnail;
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap thumbnail = (Bitmap) result;
            super.onPostExecute(thumbnail);

            // Cleared even after destroy so the flag never stays set.
            loading = false;

            if (!destroyed) {
                if (thumbnail == null) {
                    Toast.makeText(UserContentSubmissionActivity.this, "Could not load thumbnail", Toast.LENGTH_LONG).show();
                } else {
                    thumbnailView.setImageBitmap(thumbnail);
                    thumbnailContainer.setVisibility(View.VISIBLE);
                }

                setProgressBarIndeterminateVisibility(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The resolver is taken on the UI thread before the background work begins.
            this.resolver = getContentResolver();
        }

        /**
         * Decodes in two passes: the first reads only the image size, the second decodes a sampled
         * copy. resample is the integer ratio of image height to thumbnail height. For a
         * 4000-pixel-tall image and a 200-pixel thumbnail it is 20, which BitmapFactory rounds
         * down to 16, giving 250 pixels. An image shorter than the thumbnail gives 0, which the
         * decoder treats as 1.
         */
        private Bitmap decodeThumbnail(Uri uri) throws IOException {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true; // we only want dimensions, not the whole file
            AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");

            try {
                BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opts);
            } finally {
                afd.close();
                afd = null;
            }

            int resample = opts.outHeight / getResources().getDimensionPixelSize(R.dimen.ugc_thumbnail_height);
            // Allocated at the full source size, so it is large enough for the sampled result to
            // be decoded into it through inBitmap.
            Bitmap target = Bitmap.createBitmap(opts.outWidth, opts.outHeight, Bitmap.Config.ARGB_8888);

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = resample;
            opts.inBitmap = target;

            // A second descriptor is opened because the first was closed after the bounds pass.
            afd = resolver.openAssetFileDescriptor(uri, "r");

            try {
                return BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opts);
            } finally {
                afd.close();
            }
        }

    }

}
