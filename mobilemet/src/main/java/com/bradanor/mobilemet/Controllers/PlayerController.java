/*
 * Wraps one ExoPlayer with IMA pre-roll ads for a host screen. The constructor links the ads
 * loader and the player both ways. setPlayerView and setPlayerListener each keep at most one
 * attached view and one extra listener, replacing the previous one. onDestroy detaches the view
 * and releases both the player and the loader. A static set records the media id of every item
 * that has started playing.
 */
package com.bradanor.mobilemet.Controllers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.fragments.PlayerFragment;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Owns the one ExoPlayer of the host screen and the PlayerFragment that shows it. */
public class PlayerController {
    /**
     * Static, so it is shared by all controllers and outlives this screen.
     */
    private static final Set<String> usedAdsUrls = new HashSet<>();
    private final ExoPlayer player;
    private final ImaAdsLoader adsLoader;
    private Player.Listener listener;
    private PlayerView playerView;

    public PlayerController(AppCompatActivity activity, boolean startMuted) {
        // Items with an ads configuration (the config's pre-roll tag) get their pre-roll from IMA.
        adsLoader = new ImaAdsLoader.Builder(activity).build();
        // Every ads configuration gets the same loader, and ads use whatever playerView holds when
        // they are requested.
        player = new ExoPlayer.Builder(activity)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(activity).setLocalAdInsertionComponents(tag -> adsLoader, () -> playerView))
                .build();
        adsLoader.setPlayer(player);
        // A muted start sets the volume to 0; otherwise the volume is full at 1.
        player.setVolume(startMuted ? 0f : 1f);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                MediaItem item = player.getCurrentMediaItem();
                // Any item that starts playing is recorded by its mediaId, whether or not it had
                // an ad.
                if (isPlaying && item != null) usedAdsUrls.add(item.mediaId);
            }
        });
    }

    /** Guids whose pre-roll was already played. */
    public static Collection<String> getUsedAdsUrls() { return usedAdsUrls; }

    /** The config's pre-roll tag, or null when it names none. */
    public MediaItem.AdsConfiguration getDefaultAdsConfiguration() {
        String url = SybeMexApplication.getInstance().config.preRollAdsUrl;
        // A null or empty url means no ads configuration.
        return TextUtils.isEmpty(url) ? null : new MediaItem.AdsConfiguration.Builder(Uri.parse(url)).build();
    }

    public void replacePlayerFragment(FragmentManager fragmentManager, Bundle args) {
        // commitAllowingStateLoss lets the swap go through even after the host's state was saved.
        fragmentManager.beginTransaction().replace(R.id.player_fragment, PlayerFragment.class, args).commitAllowingStateLoss();
    }

    public Player getPlayer() { return player; }

    public void setPlayerListener(Player.Listener l) {
        // Only the listener set here is swapped; the constructor's own listener stays attached.
        if (listener != null) player.removeListener(listener);
        listener = l;
        if (l != null) player.addListener(l);
    }

    public void removePlayerListener(Player.Listener l) {
        player.removeListener(l);
        if (listener == l) listener = null;
    }

    public void setPlayerView(PlayerView view) {
        // The previous view is detached first, so only one view shows the player.
        if (playerView != null && playerView != view) playerView.setPlayer(null);
        playerView = view;
        view.setPlayer(player);
    }

    public void removePlayerView(PlayerView view) {
        view.setPlayer(null);
        // The given view is always detached, but the field is cleared only when that view was the
        // current one.
        if (playerView == view) playerView = null;
    }

    public void onDestroy() {
        if (playerView != null) playerView.setPlayer(null);
        player.release();
        adsLoader.release();
    }
}
