/*
 * Shows a media3 PlayerView and drives its custom play, pause, darken and expand controls, while
 * the Player itself comes from the host activity, which must implement PlayerControllerInstance.
 * onCreateView inflates the layout, wires the listeners and reads the Arguments bundle into
 * playerType, showExpandBtn and lastPlayWhenReady. It then hands the view to the activity's
 * current PlayerController, and onViewCreated sets the play/pause buttons from lastPlayWhenReady.
 * onPause saves the player's playWhenReady into the static lastPlayWhenReady and pauses playback,
 * and onResume writes it back, so the state carries across fragment instances.
 */
package com.bradanor.mobilemet.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.ui.PlayerView;

import com.bradanor.mobilemet.Controllers.PlayerController;
import com.bradanor.mobilemet.Controllers.PlayerControllerInstance;
import com.bradanor.mobilemet.R;

public class PlayerFragment extends Fragment {

    /**
     * Set from the host activity near the end of onCreateView; onDestroyView, onPause and onResume
     * read it afterwards.
     */
    @NonNull PlayerControllerInstance controllerInstance;

    private View rootView;
    private PlayerView playerView;
    private View darkenView;
    private View muteSpace;

    private ImageView playButton;
    private ImageView pauseButton;
    private View adsPlayButton;
    private CheckBox expandButton;

    /**
     * When set to true, the next onPause leaves the player running and resets the flag to false,
     * so one setting covers exactly one pause.
     */
    public static boolean requestedSTOP = false;

    private String playerType = Type.WITH_MUTE;
    /**
     * Static, so it is shared by every PlayerFragment; a new instance created without
     * LAST_PLAY_WHEN_READY inherits the value saved by the previous one.
     */
    private static boolean lastPlayWhenReady = true;

    private boolean showExpandBtn = false;

    /**
     * Keys for getParentFragmentManager().setFragmentResult; the parent listens on
     * REQUEST_FROM_PLAYER_FRAGMENT and finds EXPAND_BTN_CLICK set to true in the bundle.
     */
    public static class FragmentResult {
        public static final String REQUEST_FROM_PLAYER_FRAGMENT = "requestFromPlayerFragment";
        public static final String EXPAND_BTN_CLICK = "expandBtnClick";
    }

    /**
     * Values accepted for Arguments.TYPE; playerType falls back to WITH_MUTE when the argument is
     * absent.
     */
    public static class Type {
        public static final String WITHOUT_CONTROLLER = "WITHOUT_CONTROLLER";
        public static final String WITHOUT_MUTE = "WITHOUT_MUTE";
        public static final String WITH_MUTE = "WITH_MUTE";
    }

    public static class Arguments {

        public static final String TYPE = "type";
        public static final String SHOW_EXPAND_BTN = "showExpandBtn";
        public static final String LAST_PLAY_WHEN_READY = "lastPlayWhenReady";
        public static final String EXPAND_BTN_CHECKED = "expandBtnChecked";

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.tablet_categories_exo_player, container, false);

        playerView = rootView.findViewById(R.id.mPlayerView);

        playButton = playerView.findViewById(R.id.exo_play);
        pauseButton = playerView.findViewById(R.id.exo_pause);
        darkenView = playerView.findViewById(R.id.darkenView);
        muteSpace = playerView.findViewById(R.id.mute_space);

        adsPlayButton = rootView.findViewById(R.id.adsPlayBtn);
        expandButton = rootView.findViewById(R.id.expandButton);
        // Only reports the click to the parent; the CheckBox toggles its own checked state, and
        // that state is not sent.
        expandButton.setOnClickListener(
                v -> {
                    Bundle result = new Bundle();
                    result.putBoolean(FragmentResult.EXPAND_BTN_CLICK, true);
                    getParentFragmentManager().setFragmentResult(
                            FragmentResult.REQUEST_FROM_PLAYER_FRAGMENT,
                            result
                    );
                }
        );

        // Sets the initial expand button visibility from the controller; after this the controller
        // visibility listener below keeps it in step.
        if (showExpandBtn) {
            showExpandBtn = true;
            if (playerView.isControllerFullyVisible()) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.bringToFront();
            } else {
                expandButton.setVisibility(View.GONE);
            }
        } else {
            showExpandBtn = false;
            expandButton.setVisibility(View.GONE);
        }

        // Tapping the dimming overlay hides the controls, and tapping the video shows them again.
        darkenView.setOnClickListener(v -> playerView.hideController());

        playerView.setOnClickListener(v -> playerView.showController());

        // In WITHOUT_CONTROLLER mode only the overlay is removed; in the other modes the buttons
        // swap to pause and the controller hides, so playback is not covered.
        playButton.setOnClickListener(
                v -> {
                    Player player = playerView.getPlayer();
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    if (playerType.equals(Type.WITHOUT_CONTROLLER)) {
                        darkenView.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        playerView.hideController();
                    }
                }
        );
        // The buttons change only when a player is attached, so with no player a tap leaves the UI
        // as it was.
        pauseButton.setOnClickListener(
                v -> {
                    Player player = playerView.getPlayer();
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        if (playerType.equals(Type.WITHOUT_CONTROLLER)) {
                            darkenView.setVisibility(View.GONE);
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // Controls auto-hide after 1500 ms and do not hide on touch, and the last frame stays
        // shown when the player is reset.
        playerView.setControllerShowTimeoutMs(1500);
        playerView.setControllerHideOnTouch(false);
        playerView.setKeepContentOnPlayerReset(true);

        adsPlayButton.setVisibility(View.GONE);

        // adsPlayButton is visible only while the controller is visible, and expandButton as well
        // when showExpandBtn is set; both are hidden as soon as the controller hides.
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            if (visibility == View.VISIBLE) {
                adsPlayButton.setVisibility(View.VISIBLE);
                if (showExpandBtn) {
                    expandButton.setVisibility(View.VISIBLE);
                    expandButton.bringToFront();
                }
            } else {
                adsPlayButton.setVisibility(View.GONE);
                expandButton.setVisibility(View.GONE);
            }
        });

        // A tap while the controls are hidden only reveals them; a tap while they are fully
        // visible toggles playback through performClick, so the play/pause handlers above also run
        // their visibility changes. With no player attached it just hides the controls.
        adsPlayButton.setOnClickListener(
                v -> {
                    if (playerView.isControllerFullyVisible()) {
                        Player player = playerView.getPlayer();
                        if (player != null) {
                            if (player.getPlayWhenReady()) {
                                pauseButton.performClick();
                            } else {
                                playButton.performClick();
                            }
                        } else {
                            playerView.hideController();
                        }
                    } else {
                        playerView.showController();
                    }
                }
        );

        Bundle arguments = getArguments();

        if (arguments != null) {
            showExpandBtn = arguments.getBoolean(Arguments.SHOW_EXPAND_BTN, false);
            // Defaults to the current static value, so a missing key keeps the state saved by an
            // earlier onPause.
            lastPlayWhenReady = arguments.getBoolean(Arguments.LAST_PLAY_WHEN_READY, lastPlayWhenReady);
            playerType = arguments.getString(Arguments.TYPE, Type.WITH_MUTE);
            boolean expandButtonChecked = arguments.getBoolean(Arguments.EXPAND_BTN_CHECKED, false);
            expandButton.setChecked(expandButtonChecked);
        }

        // A string other than the three Type values matches no branch and leaves the layout's
        // default visibility and buffering settings.
        if (playerType.equals(Type.WITHOUT_CONTROLLER)) {
            playerView.hideController();
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
            darkenView.setVisibility(View.GONE);
        } else if (playerType.equals(Type.WITHOUT_MUTE)) {
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
            darkenView.setVisibility(View.VISIBLE);
            muteSpace.setVisibility(View.GONE);
            playerView.showController();
        } else if (playerType.equals(Type.WITH_MUTE)) {
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
            darkenView.setVisibility(View.VISIBLE);
            muteSpace.setVisibility(View.VISIBLE);
            playerView.showController();
        }

        // Throws if the host activity does not implement PlayerControllerInstance; otherwise the
        // view is attached only when the activity has a current controller.
        FragmentActivity activity = requireActivity();
        if (!(activity instanceof PlayerControllerInstance)) {
            throw new RuntimeException("This fragment should be created on PlayerControllerInstance");
        } else {
            controllerInstance = (PlayerControllerInstance) activity;

            PlayerController pc = controllerInstance.getCurrentPC();
            if (pc != null) {
                pc.setPlayerView(playerView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Looks up the activity's current controller again and detaches this view from it,
        // matching setPlayerView in onCreateView.
        PlayerController pc = controllerInstance.getCurrentPC();

        if (pc != null) {
            pc.removePlayerView(playerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the view is paused and resumed here, and above 23 onStart/onStop do
        // it, so exactly one of the two pairs runs on a given device.
        if (Util.SDK_INT <= 23) {
            playerView.onPause();
        }

        // Saves the state before pausing, e.g. a video that is playing gives lastPlayWhenReady =
        // true, so onResume restarts it.
        if (!requestedSTOP) {
            Player player = controllerInstance.getPlayer();
            if (player != null) {
                lastPlayWhenReady = player.getPlayWhenReady();
                player.setPlayWhenReady(false);
            }
        } else {
            requestedSTOP = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23) {
            playerView.onResume();
        }

        // Restores the state saved by onPause or read from the arguments; without a player nothing
        // changes.
        Player player = controllerInstance.getPlayer();
        if (player != null) {
            player.setPlayWhenReady(lastPlayWhenReady);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            playerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            playerView.onPause();
        }
    }

    /**
     * Runs after onCreateView, so playerType and lastPlayWhenReady already reflect the arguments;
     * when playback should resume, the pause button shows and the controller hides.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (playerType.equals(Type.WITHOUT_CONTROLLER)) {
            darkenView.setVisibility(View.GONE);
        } else if (lastPlayWhenReady) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            playerView.hideController();
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }
}
