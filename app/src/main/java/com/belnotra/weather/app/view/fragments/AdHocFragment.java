/*
 * Shows a pushed alert read from SharedResources: a thumbnail, title and description, plus, for
 * mp4 alerts, a play icon that embeds an HLSPlayerFragment as a child fragment. Starting playback
 * takes audio focus and keeps the screen on; closing the video or destroying the view releases
 * both. While started, the fragment listens on the default EventBus for ScreenMode events that
 * either pin a full-screen video back into its holder or close it. MainActivity is called to
 * switch full screen on and off and to toggle bottom navigation.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.NetworkImageView;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdHocFragment extends Fragment {

    /**
     * Root view returned by onCreateView. findAllViewsByIdAndSetValues reads it, so that method
     * can only run after inflation.
     */
    private View inflate;
    private FrameLayout videoFrameLayout;
    /**
     * The current child player; it stays null until the first play tap and is replaced on each
     * later tap.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    private RelativeLayout videoHolderLayout;
    /**
     * The listener and audioManager are set only once playback is requested.
     * removeAudioFocusAndScreenOff does nothing while either of them is null.
     */
    private OnAudioFocusChangeListener onAudioFocusChangeListener;
    private  AudioManager audioManager;
    private TextView headerTitle;

    public static AdHocFragment newInstance() {
        return new AdHocFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Colours the status bar. This needs an activity with a window, otherwise requireNonNull
        // throws.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.ad_hoc_fragment, container, false);
        findAllViewsByIdAndSetValues();
        return inflate;
    }

    private void findAllViewsByIdAndSetValues() {
        NetworkImageView notificationImage =  inflate.findViewById(R.id.notification_image);
        videoFrameLayout = inflate.findViewById(R.id.met_video_container);
        videoHolderLayout = inflate.findViewById(R.id.video_layout);
        TextView notificationHeader =  inflate.findViewById(R.id.notification_header);
        TextView notificationText =  inflate.findViewById(R.id.notification_text);
          ImageView playIcon =  inflate.findViewById(R.id.icon_play);
        headerTitle = inflate.findViewById(R.id.header_title);
        // Alert details must already be stored before this view is built. A null alert throws
        // here.
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        // With no thumbnail, both the image and the play icon are hidden, but the type check below
        // can make the play icon visible again.
        if (!TextUtils.isEmpty(wsiPushAlertDetails.getThumbURl())) {
            notificationImage.setVisibility(View.VISIBLE);
            notificationImage.setImageUrl(wsiPushAlertDetails.getThumbURl(), VolleyHelper.getInstance(getContext()).getImageLoader());
        }else {
            notificationImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
         // Only the type string video/mp4, compared ignoring case, gets a play icon, and tapping
         // it plays the alert URL.
         if ("video/mp4".equalsIgnoreCase(wsiPushAlertDetails.getAdHocAlertType())){
             playIcon.setVisibility(View.VISIBLE);
             playIcon.setOnClickListener(view -> initialiseHALSPlayer(wsiPushAlertDetails.getURL()));
         }else {
             playIcon.setVisibility(View.GONE);
         }
        notificationHeader.setText(wsiPushAlertDetails.getTitle());
         notificationText.setText(wsiPushAlertDetails.getDescription());
    }

    private void initialiseHALSPlayer(String videoURL) {
        // Any previous player is released and removed before a new one is built, so repeated taps
        // leave at most one child player.
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.releaseVideoPlayer();
            if (hlsPlayerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(hlsPlayerFragment).commitAllowingStateLoss();
            }
        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are ignored. The listener exists so that the same instance can later be
        // passed to abandonAudioFocus.
        onAudioFocusChangeListener = focusChange -> {
            // Do nothing
        };
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // If focus is denied, no player is added and a toast is shown. The audio fields are still
        // set, so later cleanup still clears the keep-screen-on flag and abandons focus.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", videoURL, "", "", this, false,false,"");
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction homeFragmentFragmentTransaction = getChildFragmentManager().beginTransaction();
            // The player is tagged with VIDEO_FRAGMENT so closeHlsVideo can find it by that tag.
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved.
            homeFragmentFragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            homeFragmentFragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            homeFragmentFragmentTransaction.show(hlsPlayerFragment);
            homeFragmentFragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
     }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Right after the base call, MainActivity hides and then shows its bottom navigation, so
        // it ends up visible.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }

    @Override
    public void onDestroyView() {
        // Audio focus and the keep-screen-on flag are released before the view is torn down.
        removeAudioFocusAndScreenOff();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so onEvent only receives
        // events while the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ScreenMode event) {
        // An orientation change matters only while the player is full screen; then the video is
        // pinned back into its holder and full screen is reset. A close event is handled by
        // closeHlsVideo.
        switch (event) {
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                if (hlsPlayerFragment != null && hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null,headerTitle);
                    resetVideoFullScreen();
                }
                break;
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            default:
                break;
        }
    }

    private void closeHlsVideo() {
        FragmentTransaction playkitFragmentFragmentTransaction = getChildFragmentManager().beginTransaction();
        // Acts only when the player is added and its tag is found. A full-screen player is just
        // returned to its pinned state and keeps playing. Otherwise the player view is reset,
        // portrait orientation is forced, the player is removed, focus and the screen flag are
        // released, and both video containers are hidden.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() && getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                headerTitle.setVisibility(View.VISIBLE);
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                resetVideoFullScreen();
            } else {
                hlsPlayerFragment.resetView();
                headerTitle.setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playkitFragmentFragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                playkitFragmentFragmentTransaction.commit();
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks MainActivity to leave full screen and shows the header again. The cast requires the
     * host activity to be MainActivity.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        headerTitle.setVisibility(View.VISIBLE);
    }

    private void removeAudioFocusAndScreenOff() {
        // Returns early until playback has been requested at least once.
        if (audioManager == null || onAudioFocusChangeListener == null) {
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * Sizes the video holder to the given width and the display's real height in pixels, centres
     * it horizontally (gravity 1), hides the header and asks MainActivity to go full screen.
     */
    public void setVideoToFullScreen(int screenWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(
                screenWidth, metrics.heightPixels);
        videoHolderLayout.setLayoutParams(videoLayoutParam);
        videoHolderLayout.setGravity(1);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();

    }

    /**
     * True once a player exists and is attached to this fragment.
     */
    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }


}
