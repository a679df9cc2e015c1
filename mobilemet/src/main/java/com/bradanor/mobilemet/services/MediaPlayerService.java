/*
 * A started service that owns at most one MediaPlayer, driven by play, stop and volume intents
 * built by its static helpers. Play replaces any current player. Volume applies only while a
 * player exists. Stop releases the player and ends the service.
 */
package com.bradanor.mobilemet.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

/** Plays one audio stream (the radio tile) in the background. */
public class MediaPlayerService extends Service {
    private MediaPlayer player;

    public static void play(Context context, Uri uri, String title, String artist) {
        context.startService(new Intent(context, MediaPlayerService.class).setAction("play").setData(uri));
    }

    public static void stop(Context context) {
        context.startService(new Intent(context, MediaPlayerService.class).setAction("stop"));
    }

    public static void volume(Context context, float volume) {
        context.startService(new Intent(context, MediaPlayerService.class).setAction("volume").putExtra("volume", volume));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled as a stop.
        String action = intent == null ? "stop" : intent.getAction();
        if ("play".equals(action)) {
            // The old player is released first, so two streams never play at once.
            release();
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            try {
                player.setDataSource(this, intent.getData());
                // Playback starts only when async preparation completes, so the main thread never
                // waits on the stream.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (Exception e) {
                // A failed setup leaves no player, so later volume commands are ignored until the
                // next play.
                release();
            }
        } else if ("volume".equals(action) && player != null) {
            float v = intent.getFloatExtra("volume", 1f);
            // The same level goes to both channels; without an extra it is 1.
            player.setVolume(v, v);
        } else if ("stop".equals(action)) {
            release();
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    private void release() {
        if (player != null) player.release();
        // Setting the field to null makes repeat calls harmless, so release can run from play,
        // stop and onDestroy.
        player = null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
