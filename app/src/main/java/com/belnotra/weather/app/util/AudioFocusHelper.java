/*
 * Wraps the AudioManager focus calls. On Android O and later it builds an AudioFocusRequest, and
 * on older versions it uses the listener-based request and abandon calls.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Requests and releases audio focus. The focus request and listener are static, so a helper made
 * for the release abandons the focus that another helper requested. Each call fetches the
 * AudioManager again from the given context.
 */
public class AudioFocusHelper {

    /**
     * The listener ignores every focus change, so a loss or duck never pauses anything here. It is
     * a single shared instance because the pre-O abandon call must receive the same listener that
     * was passed on request.
     */
    private static final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
    };
    private static AudioFocusRequest focusRequest;

    public void requestAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();

            // Stored so releaseAudioFocus can pass this exact object to abandonAudioFocusRequest.
            // A later request overwrites it.
            focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setWillPauseWhenDucked(true)
                            .setOnAudioFocusChangeListener(focusChangeListener)
                            .build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void releaseAudioFocus(Context context) {
        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // If release runs before any request on O or later, focusRequest is still null and the
        // listener-based abandon is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }
}
