/*
 * Shows a video screen: a header, a list fed from the first MetVideoItems entry held in
 * SharedResources, and an HLS player added as a child fragment inside the video container when a
 * video is started. The adapter is given this fragment, and playback goes through
 * initialiseHALSPlayer, which takes audio focus and keeps the screen on, while
 * setVideoToFullScreen and resetVideoFullScreen resize the player area and tell MainActivity. The
 * player, AudioManager and focus listener fields are shared by these calls and the lifecycle
 * methods: onStart registers for ScreenMode events on EventBus and re-takes focus for a player
 * still attached, and onStop undoes both.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MetVideoAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MetVideoFragment extends Fragment {

    private RecyclerView metVideoList;
    private MetVideoAdapter adapter;
    private HLSPlayerFragment hlsPlayerFragment;
    /**
     * Both stay null until the first initialiseHALSPlayer call; removeAudioFocusAndScreenOff and
     * onStart use that null to tell whether a video was ever started.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    private TextView headerTitle;

    public MetVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.fragment_tomorrow_list, null, false);
        MetVideoItems metVideoItems = SharedResources.newInstance().getMetVideoItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        metVideoList = v.findViewById(R.id.view_tomorrow_list);
        metVideoList.setLayoutManager(layoutManager);
        metVideoList.setItemAnimator(new DefaultItemAnimator());
        videoFrameLayout = v.findViewById(R.id.met_video_container);
        videoHolderLayout = v.findViewById(R.id.video_layout);
        headerTitle = v.findViewById(R.id.header_title);
        String metVideoTitle = getActivity().getString(R.string.weather_update);
        // Strips "Weather" from the app name and joins the rest to the update title with a space;
        // a name like "City Weather" becomes "City " and the header reads "City", two spaces, then
        // the title.
        headerTitle.setText(String.format("%s %s",getActivity().getResources().getString(R.string.app_name).replace("Weather", ""), metVideoTitle));

        // Only the first entry reaches the adapter; a null holder, null list or empty list shows a
        // short toast and leaves the list without an adapter.
        if (metVideoItems != null && metVideoItems.getItems() != null && metVideoItems.getItems().size() > 0) {
            adapter = new MetVideoAdapter(getActivity(), (Item) metVideoItems.getItems().get(0), getFragmentManager(), this);
            metVideoList.setAdapter(adapter);
        } else {
            Toast.makeText(getContext(), "MetVideoItems are null", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Stops the adapter, drops audio focus and the keep-screen-on flag, and unregisters from
     * EventBus, mirroring the registration and focus request made in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
        }
        removeAudioFocusAndScreenOff();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests audio focus and adds the HLS player to the video container.
     *
     * @param url
     */
    public void initialiseHALSPlayer(String url, String thumbnailUrl) {
        // Releases and removes any current player before a new one is created.
        if (hlsPlayerFragment != null){
            // The old player is released before its fragment is removed so only one player is tied
            // to the container; commitAllowingStateLoss keeps the removal from throwing once the
            // activity state is saved.
            hlsPlayerFragment.releaseVideoPlayer();
            if (hlsPlayerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().remove(hlsPlayerFragment).commitAllowingStateLoss();
            }
        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The listener does nothing, so this fragment takes no action on focus changes; it is kept
        // so the same object can be passed to abandonAudioFocus later.
        onAudioFocusChangeListener = focusChange -> {
        };

        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // The player is built only when focus is granted; otherwise a toast is shown and the
        // holder layout, already made visible, stays with an empty container.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", url, "", "", this, false, false, thumbnailUrl);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.show(hlsPlayerFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(getActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns early until a video has been requested, since both fields are set only in
     * initialiseHALSPlayer.
     */
    private void removeAudioFocusAndScreenOff() {
        if (audioManager == null || onAudioFocusChangeListener == null) {
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * Function to adjust the view to full screen on click
     * on full screen button
     */
    public void setVideoToFullScreen(int parentWidth) {
        // getRealMetrics gives the full display height including system bars, so the holder
        // becomes parentWidth by the whole screen height; the list and header are hidden so the
        // holder can take that space.
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getRealMetrics(outMetrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                parentWidth, outMetrics.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        metVideoList.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();
    }

    /**
     * Brings the player view to default state.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        // Only the list is restored here; closeHlsVideo and onEvent make the header visible
        // themselves before calling this.
        metVideoList.setVisibility(View.VISIBLE);
    }

    /**
     * A close while full screen only returns the player to its pinned state; the player is
     * removed, focus and screen-on released and both containers hidden only on a close that
     * arrives when not full screen. The transaction is begun up front but committed only in that
     * second branch.
     */
    private void closeHlsVideo() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() &&
                getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                headerTitle.setVisibility(View.VISIBLE);
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null,
                        headerTitle);
                resetVideoFullScreen();
            } else {
                hlsPlayerFragment.resetView();
                headerTitle.setVisibility(View.VISIBLE);
                metVideoList.setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                fragmentTransaction.commit();

                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and only between
     * onStart's register and onStop's unregister; ScreenMode values other than the two cases are
     * ignored.
     */
    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // An orientation change matters only while full screen, where it returns the
                // player to its pinned layout just as a first close does.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null,
                            headerTitle);
                    resetVideoFullScreen();
                }
                break;
        }
    }

    /**
     * Runs after onStop released focus and screen-on, so a player still attached gets both back
     * when the fragment returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (isHlsPlayerVisible() && audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Reports whether the player fragment is attached, not whether its view is actually on screen.
     */
    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }
}
