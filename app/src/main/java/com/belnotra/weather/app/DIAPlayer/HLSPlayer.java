/*
 * Wraps one ExoPlayer bound to a PlayerView and wires everything in the constructor: seeks from
 * the on-screen controls are refused while canSeek is false, otherwise handed to the
 * GDDSPlayerCallback when one is set; ID3 metadata is filtered for TXXX text; buffering toggles
 * the progress bar; track changes are checked for a text format. Callers set a URL with
 * setStreamUrl, and the next play() loads and prepares it once, while later play() calls only
 * resume. The callback field is read at event time, so it can be set or replaced after
 * construction. release() ends the player for good.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.model.ScreenMode;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.greenrobot.eventbus.EventBus;

/**
 * ExoPlayer wrapper for HLS streams with inserted ads: seeks go through the callback (so the ad
 * wrapper can snap back to unplayed breaks), ID3 "TXXX" texts are handed to the ad SDK, cues go
 * to the subtitle view, and {@link ScreenMode#CC_NOT_PRESENT} is posted when a stream has no
 * text track.
 */
public class HLSPlayer {

    /**
     * Receives the stream's timed texts and the user's seeks.
     */
    public interface GDDSPlayerCallback {
        /**
         * Receives the value of each TXXX ID3 frame, and only while a callback is set.
         */
        void onUserTextReceived(String userText);

        /**
         * Called instead of seeking when the user scrubs, so the receiver must perform the seek
         * itself, for example through seekTo(int, long).
         */
        void onSeek(int windowIndex, long positionMs);
    }

    private final SimpleExoPlayer player;
    private final PlayerView playerView;
    private final GoogleEventTracker tracker;
    private final String eventLabel;
    /**
     * Null until setGDDSPlayerCallback runs; while null, control seeks go straight to the player
     * and TXXX texts are dropped.
     */
    private GDDSPlayerCallback callback;
    private String streamUrl;
    /**
     * True once the current streamUrl has been set on the player and prepared; setStreamUrl clears
     * it so that play() loads the new URL.
     */
    private boolean streamRequested;
    /**
     * Starts true; while false, every seek from the control bar is refused.
     */
    private boolean canSeek = true;

    public HLSPlayer(Context context, PlayerView playerView, GoogleEventTracker tracker, String eventLabel,
                     ProgressBar progressBar, SubtitleView subtitleView) {
        this.playerView = playerView;
        this.tracker = tracker;
        this.eventLabel = eventLabel;
        player = new SimpleExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        // Every seek from the PlayerView controls passes through here, so canSeek and the callback
        // see it before the player moves.
        playerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSeekTo(Player p, int windowIndex, long positionMs) {
                if (!canSeek) {
                    // Returning false tells the view the seek was not done, and the position stays
                    // where it was.
                    return false;
                }
                if (callback != null) {
                    callback.onSeek(windowIndex, positionMs);
                } else {
                    // Without a callback the seek is applied directly, so the player still scrubs
                    // normally.
                    p.seekTo(windowIndex, positionMs);
                }
                return true;
            }
        });
        // Every metadata event goes to onMetadata, which drops all of it while no callback is set.
        player.addMetadataOutput(this::onMetadata);
        if (subtitleView != null) {
            player.addTextOutput(subtitleView::onCues);
        }
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (progressBar != null) {
                    progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
                // An empty group array, as before tracks are known, is skipped, so CC_NOT_PRESENT
                // is posted only when tracks were found and none is a text format; it can post
                // again on every later track change.
                if (groups.length > 0 && !hasTextTrack(groups)) {
                    EventBus.getDefault().post(ScreenMode.CC_NOT_PRESENT);
                }
            }
        });
    }

    /**
     * Scans every format of every group and stops at the first text MIME type, so one caption
     * format anywhere counts as having captions.
     */
    private static boolean hasTextTrack(TrackGroupArray groups) {
        for (int i = 0; i < groups.length; i++) {
            TrackGroup group = groups.get(i);
            for (int j = 0; j < group.length; j++) {
                if (MimeTypes.isText(group.getFormat(j).sampleMimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            // Only TextInformationFrame entries with id TXXX pass; other frame ids and other entry
            // types are ignored.
            if (entry instanceof TextInformationFrame && "TXXX".equals(((TextInformationFrame) entry).id)
                    && callback != null) {
                callback.onUserTextReceived(((TextInformationFrame) entry).value);
            }
        }
    }

    public void setGDDSPlayerCallback(GDDSPlayerCallback callback) {
        this.callback = callback;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        // Cleared so the next play() loads this URL even if an earlier one was already prepared;
        // the old media keeps playing until then.
        streamRequested = false;
    }

    public boolean isStreamRequested() {
        return streamRequested;
    }

    public void play() {
        // The first play after setStreamUrl loads and prepares; with a null URL only
        // play-when-ready is set, which plays nothing while no media is loaded.
        if (!streamRequested && streamUrl != null) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(streamUrl)));
            player.prepare();
            streamRequested = true;
        }
        player.setPlayWhenReady(true);
        if (tracker != null) {
            // Logged on every call, resumes included.
            tracker.logEvent("DAI Livestream Event", "play", eventLabel);
        }
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        // Reports the play-when-ready flag, which stays true while buffering, so it is not proof
        // that frames are moving.
        return player.getPlayWhenReady();
    }

    public int getPlayerState() {
        return player.getPlaybackState();
    }

    public void enableControls(boolean enable) {
        playerView.setUseController(enable);
    }

    public void setCanSeek(boolean canSeek) {
        // Gates only seeks from the controls; the seekTo methods below are never blocked by it.
        this.canSeek = canSeek;
    }

    public void seekTo(long positionMs) {
        // Bypasses both canSeek and the callback and seeks within the current window.
        player.seekTo(positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * The position within the current period (the stream time the ad SDK works with).
     */
    public long getCurrentPositionPeriod() {
        // Example: if the period starts 120000 ms before the window (getPositionInWindowMs gives
        // -120000), a window position of 5000 becomes 125000.
        long position = player.getCurrentPosition();
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline, as before anything is prepared, skips the shift and returns the raw
        // window position.
        if (!timeline.isEmpty()) {
            position -= timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period()).getPositionInWindowMs();
        }
        return position;
    }

    public void release() {
        // Call once when done; the player can't be prepared or played again afterwards.
        player.release();
    }
}
