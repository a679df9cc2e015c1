/*
 * Media tile whose stop and play buttons and volume bar drive MediaPlayerService. onCreateView
 * only finds the controls, and onResume attaches their listeners, so they do nothing before the
 * first resume.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.TileModel;
import com.bradanor.mobilemet.services.MediaPlayerService;

public class TabletMediaView extends BaseTileView {

    protected static String TAG = "TabletMediaTile";
    Button stopButton;
    Button playButton;
    SeekBar volumeSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        stopButton = v.findViewById(R.id.stop);
        playButton = v.findViewById(R.id.play);
        volumeSeekBar = v.findViewById(R.id.volume);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getContext() == null)
            return;

        if (stopButton != null)
            stopButton.setOnClickListener(view -> MediaPlayerService.stop(getContext()));
        // Play parses the tile's url on each tap and passes it with two null arguments; stop takes
        // only the context.
        if (playButton != null)
            playButton.setOnClickListener(view -> MediaPlayerService.play(getContext(), Uri.parse(((TileModel) tile).url), null, null));
        if (volumeSeekBar != null) {
            // Progress 0 to 100 is divided by 100 for the service, e.g. 50 gives 0.5f; fromUser is
            // ignored, so changes made in code also set the volume.
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    MediaPlayerService.volume(getContext(), progress / 100F);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

    }

    @Override
    protected boolean allowsTap() {
        return false;
    }

    @Override
    protected void tileWasTapped() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tablet_media_tile;
    }


}
