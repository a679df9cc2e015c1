/*
 * On first creation, opens the system picker for any image type. On the result, it forwards the
 * chosen URI to UserContentSubmissionActivity as an ACTION_SEND image share. It finishes itself
 * either way, so the activity only exists for the length of the pick.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.mobilemet.activities.UserContentSubmissionActivity;

/** The submit page: picks an image and hands it to the submission form as a share. */
public class SubmitContentPopup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, so a rotation during the pick does not open a second picker.
        if (savedInstanceState == null) startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result skips the forward and only closes.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, UserContentSubmissionActivity.class).setAction(Intent.ACTION_SEND)
                    .setType("image/*").putExtra(Intent.EXTRA_STREAM, data.getData()));
        }
        finish();
    }
}
