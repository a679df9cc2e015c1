/*
 * Shows one photo, named by the "photoUrl" intent extra, full screen with pinch zoom. Glide loads
 * the image into the ImageView, PhotoViewAttacher adds zoom and pan to that same view, and the
 * progress bar spins until the drawable arrives. The action bar is hidden once creation finishes.
 */
package zalrazo.activities.missions;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnotra.weather.app.R;

import java.util.Objects;

import zalrazo.activities.BaseAdActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MissionSubmissionPhotoView extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_submission_photo_view);

        // Throws if the intent carries no extras at all, while a missing "photoUrl" key only
        // yields null.
        String photoUrl = Objects.requireNonNull(getIntent().getExtras()).getString("photoUrl");
        ImageView imageView = findViewById(R.id.imageView);
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ProgressBar progressBar = findViewById(R.id.loadingProgressBar);
        progressBar.setIndeterminate(true);
        Glide.with(this).load(photoUrl).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The superclass sets the drawable first, then update() recomputes the zoom for
                // the new image size. The spinner is hidden only here, so it keeps spinning if no
                // drawable ever arrives.
                super.onResourceReady(resource, transition);
                progressBar.setVisibility(View.INVISIBLE);
                photoViewAttacher.update();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
