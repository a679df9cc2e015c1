/*
 * Every listener passed to setOnPreparedListener, null included, is wrapped so that the player's
 * volume is set to zero first.
 */
package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that plays without sound: every prepared player is muted before the listener runs.
 */
public class MutedVideoView extends VideoView {

    {
        // The instance initializer runs right after the super constructor, so the muting wrapper
        // is in place even if no caller ever sets a listener.
        setOnPreparedListener(null);
    }

    public MutedVideoView(Context context) {
        super(context);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            // Zero on both the left and right channels silences all output.
            mp.setVolume(0f, 0f);
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }
}
