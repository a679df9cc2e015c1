/*
 * Full-screen player that streams the video whose address arrives in the "videoUrl" intent extra,
 * using a VideoView with standard media controls. Playback starts straight from onCreate, the
 * loading spinner is hidden once the player reports it is prepared, and playback is stopped and
 * the view reference dropped when the user backs out or the activity is destroyed.
 */
package zalrazo.activities.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;

import zalrazo.util.AlertUtils;

public class PinVideoActivity extends AppCompatActivity implements  MediaPlayer.OnPreparedListener {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_video_view);
        videoView = findViewById(R.id.videoPlayer);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(this);

        // If the extra is absent, Uri.parse rejects the null and the catch below shows the error
        // toast instead of playing.
        String videoUrl = getIntent().getStringExtra("videoUrl");

        try {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        } catch (Exception e) {
            AlertUtils.toast(R.string.video_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            actionbar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVideoPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        ProgressBar progressBar = findViewById(R.id.loadingProgressBar);
        // The progress bar stays visible until this prepare callback, so it acts as the loading
        // indicator while the stream buffers.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopVideoPlayer();
    }

    /**
     * Called from both onBackPressed and onDestroy; after the first call the field is null, so the
     * second call does nothing.
     */
    private void stopVideoPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }

        videoView = null;
    }

}
