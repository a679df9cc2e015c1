/*
 * Shows a list of weather alerts and, when SharedResources holds a livestream with at least one
 * asset, a video player for the first asset above the list. onCreateView builds a deduplicated
 * copy of the presenter's sorted alerts, binds it to a NotificationAdapter, then updateUI sends
 * one Volley GET per alert; each response copies the parsed formatted text into its alert,
 * rebuilds the list and refreshes the adapter. Playback runs through initialiseHALSPlayer, which
 * requests audio focus and adds an HLSPlayerFragment as a child fragment; closeHlsVideo and
 * removeAudioFocusAndScreenOff undo that. Between onStart and onStop the fragment receives
 * ScreenMode events from EventBus that close the player or leave full screen.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.parser.WeatherParser;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlertFragment extends Fragment {
    /**
     * Alerts bound to the list; makeAlertData replaces this with a new list, so the adapter only
     * sees later rebuilds when they are passed to update.
     */
    private List<AlertNotificationBase> completeAlerts = null;
    private Context mContext = null;
    /**
     * Set to null in onPause and onStop; the response listener in updateUI checks for null, so
     * late responses still rebuild completeAlerts but leave the list view alone.
     */
    private NotificationAdapter mNotificationAdapter = null;
    private ListView mNotificationListView = null;
    private RelativeLayout videoHolderLayout;
    /**
     * Found only in addVideoPlayer, so initialiseHALSPlayer and the full-screen methods depend on
     * addVideoPlayer having run first.
     */
    private FrameLayout videoFrameLayout;
    /**
     * Both audio fields are set only by initialiseHALSPlayer; until then
     * removeAudioFocusAndScreenOff does nothing.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Current child player; closeHlsVideo sets it back to null after removing it.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    private CardView imageLayout;
    private ImageView videoThumbImageView;
    private ImageView playIconImageView;
    private TextView textViewTitle;
    private WeatherDataPresenter mWeatherDataPresenter = null;
    View notificationView;

    public static AlertFragment newInstance() {
        Bundle args = new Bundle();
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AlertFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // onAttach runs before onCreateView, so the presenter exists when onCreateView and
        // updateUI read the sorted alerts.
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        // requireActivity throws if the fragment is not attached, and requireNonNull throws if the
        // activity has no window.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WeatherAppApplication.getInstance(getActivity()).getGaTracker().logScreen("Notification");
        // Must run before the adapter is created, because the adapter receives this completeAlerts
        // list.
        makeAlertData(mWeatherDataPresenter.getSortedNotificationAlerts());
        notificationView = inflater.inflate(R.layout.view_alert_list, container, false);
        LinearLayout notificationLayout = notificationView.findViewById(R.id.listViewHolder1);
        mNotificationListView = notificationView.findViewById(R.id.notification_list1);
        notificationLayout.setVisibility(View.VISIBLE);
        mNotificationListView.setVisibility(View.VISIBLE);
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        mNotificationListView.setAdapter(mNotificationAdapter);
        TextView tv = notificationView.findViewById(R.id.header_title);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv.setText(getActivity().getResources().getString(R.string.updates));
        // The view is inflated with attachToRoot false, so a parent is not expected here; any
        // parent found is detached so the view can be returned.
        final ViewGroup parent = (ViewGroup) notificationView.getParent();
        if (parent != null) {
            parent.removeView(notificationView);
        }
        // Queued after the adapter exists, so responses can refresh it; responses arrive
        // asynchronously, later than this return.
        updateUI();
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        imageLayout = notificationView.findViewById(R.id.video_image_layout);

        // The player is added only when the livestream, its asset list and at least one asset
        // exist; addVideoPlayer reads asset 0 without its own check.
        if (SharedResources.newInstance().getwLivestream() != null && SharedResources.newInstance().getwLivestream().getAssets() != null &&
                SharedResources.newInstance().getwLivestream().getAssets().size() > 0) {
            addVideoPlayer();
        } else {
            videoHolderLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
        return notificationView;
    }


    /**
     * Rebuilds the list of alerts shown, skipping duplicate items.
     */
    private void makeAlertData(List<Alert> alertsList) {
        // Membership uses Alert's equals, so with input [A, B, A] where both A's are equal the
        // list becomes [A, B]; a null or empty input leaves an empty list.
        completeAlerts = new ArrayList<>();
        completeAlerts.clear();
        if (alertsList != null && alertsList.size() > 0) {
            for (Alert item : alertsList) {
                if (!completeAlerts.contains(item)) {
                    completeAlerts.add(item);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; events posted while the fragment is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter here stops the pending detail responses from refreshing the list
        // view once the screen is paused.
        mNotificationAdapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mNotificationAdapter = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Releases focus and the keep-screen-on flag before the view goes; the method checks its
        // fields, so this does nothing if no video was started.
        removeAudioFocusAndScreenOff();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("PNSWeatherApp", "IN ON onDetach OF NotificationFragment FRAGMENT");
    }

    /**
     * Function to update UI contents of notifications.
     */
    private void updateUI() {
        try {
            // The same Alert objects are mutated by every response, so the formatted texts
            // gathered so far are kept across responses.
            final List<Alert> alerts = mWeatherDataPresenter.getSortedNotificationAlerts();
            if (alerts != null && alerts.size() > 0) {
                Response.Listener<String> successListener;
                for (int count = 0; count < alerts.size(); count++) {
                    // Each listener captures its own index, so the response for alert 1 of three
                    // writes its text into alerts.get(1), the alert whose id built that request.
                    final int finalCount = count;
                    successListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            WeatherParser parser = new WeatherParser();
                            if (response != null) {
                                Alert tempAlert = parser.parseAlertDetails(response);
                                if (tempAlert != null && tempAlert.getFormattedText() != null) {
                                    alerts.get(finalCount).setFormattedText(tempAlert.getFormattedText());
                                }
                                // The whole list is rebuilt on every response, so with three
                                // alerts the list is refreshed up to three times, each showing the
                                // texts received so far.
                                makeAlertData(alerts);
                                if (mNotificationAdapter != null && completeAlerts != null) {
                                    mNotificationAdapter.update(completeAlerts);
                                    mNotificationAdapter.notifyDataSetChanged();
                                    // Every refresh scrolls the list back to the first item.
                                    mNotificationListView.setSelection(0);
                                }
                            }
                        }
                    };
                    StringRequest secondRequest = new StringRequest(Request.Method.GET,
                            getAlertDetailUrl(alerts.get(count).getAlertid()), successListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // All requests share VolleyHelper's queue and may finish in any order; an
                    // exception while building or queuing one ends the loop, and requests already
                    // queued still run.
                    VolleyHelper.getInstance(getActivity()).getRequestQueue().add(secondRequest);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns alert details service URL
     */
    private String getAlertDetailUrl(String alertId) {
        // When WeatherUtility returns no API config, the builder stays empty and an empty string
        // is returned.
        StringBuilder stringBuilder = new StringBuilder();
        WeatherAPIs api = WeatherUtility.getWeatherAPIS();
        if (api != null) {
            // The base URL is a format string that receives the API version.
            stringBuilder.append(String.format(api.getBASEURL(), api.getVERSION()));
            // requireContext throws if the fragment is detached when the URL is built.
            stringBuilder.append(requireContext().getString(R.string.weather_wsi_alert_details_api_path));
            stringBuilder.append(alertId);
            // Query parameters follow the alert id: JSON format, language en-US, and the API key
            // from the same config.
            stringBuilder.append("&format=json&");
            stringBuilder.append("language=en-US");
            stringBuilder.append("&apiKey=");
            stringBuilder.append(api.getApiKey());
        }
        return stringBuilder.toString();
    }

    public boolean isVisibleToUser() {
        // isVisible is true only while the fragment is added, not hidden, and its view is attached
        // and shown.
        return this.isVisible();
    }


    /**
     * If the same URL is already loaded, it is restarted and nothing else runs. A different URL
     * first releases and removes the old player and releases its audio focus. The new player is added only when audio
     * focus is granted.
     */
    public void initialiseHALSPlayer(String videoURL, boolean makeAutoPlay) {
        if (hlsPlayerFragment != null) {
            if (!hlsPlayerFragment.isSameVideo(videoURL)) {
                hlsPlayerFragment.releaseVideoPlayer();
                removeAudioFocusAndScreenOff();
                if (hlsPlayerFragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().remove(hlsPlayerFragment).commitAllowingStateLoss();
                }
            } else {
                hlsPlayerFragment.restartVideo();
                return;
            }
        }

        // Audio focus is requested again for every new player; the listener object is kept so
        // abandonAudioFocus can release the same request later.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are ignored; playback is not paused when focus is lost.
        onAudioFocusChangeListener = focusChange -> {

        };
        // Requests permanent focus on the music stream; requireNonNull throws if the service
        // lookup returned null.
        int output = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (output == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            videoHolderLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", videoURL, " ", " ", this, true, makeAutoPlay ,"");
            // The screen stays on until removeAudioFocusAndScreenOff clears this flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The tag is how closeHlsVideo finds the player again; commitAllowingStateLoss lets
            // this run after state is saved, at the cost that the change can be lost on restore.
            transaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            transaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            transaction.show(hlsPlayerFragment);
            transaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
            //Audio Focus Request denied
        }
    }


    @Subscribe
    public void onEvent(ScreenMode mode) {
        // The ScreenMode events come through EventBus while the fragment is started.
        switch (mode) {

            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;

            // Orientation changes only matter in full screen: the player is pinned back into the
            // holder layouts and the title returns.
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                if (hlsPlayerFragment != null && hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, textViewTitle);
                    resetVideoFullScreen();
                    textViewTitle.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * local video close method
     */
    private void closeHlsVideo() {
        // The transaction is created up front but committed only on the branch that removes the
        // player.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() && (getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null)) {
            // Closing works in two steps: a close while full screen only returns to the pinned
            // view, and a close from the pinned view tears the player down.
            if (hlsPlayerFragment.isVideoFullScreen()) {
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, textViewTitle);
                resetVideoFullScreen();
                textViewTitle.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                hlsPlayerFragment.releaseVideoPlayer();
                // Orientation is forced back to portrait once the player is gone.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
                textViewTitle.setVisibility(View.VISIBLE);
                // commit, unlike commitAllowingStateLoss, throws IllegalStateException if the
                // activity state has already been saved.
                transaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                transaction.commit();
                hlsPlayerFragment = null;
            }
        }
    }

    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
    }

    public void setVideoToFullScreen(int screenWidth) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display height including system bars, so with a width of
        // 1080 on a 1080x2340 display the holder becomes 1080x2340.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
                displayMetrics.heightPixels);
        videoHolderLayout.setLayoutParams(params);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ((MainActivity) getActivity()).setVideoToFullScreen();
        // Hidden in full screen; closeHlsVideo and the orientation event make it visible again.
        textViewTitle.setVisibility(View.GONE);
    }

    /**
     * Remove audio focus and allow the screen to turn off again
     */
    private void removeAudioFocusAndScreenOff() {
        // Both fields are set only after initialiseHALSPlayer has run, so before any video this
        // leaves the window flags and audio untouched.
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * check HLS player visibility
     *
     * @return true/false
     */
    public boolean isHlsPlayerVisible() {
        // True only while a player exists and is still attached to the child fragment manager.
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }

    /**
     * add local video player
     */
    private void addVideoPlayer() {
        // Only the first asset is used; the check in onCreateView guarantees it exists.
        Asset asset = SharedResources.newInstance().getwLivestream().getAssets().get(0);
        videoFrameLayout = notificationView.findViewById(R.id.met_video_container);
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        playIconImageView = notificationView.findViewById(R.id.playIconImageView);
        playIconImageView.setOnClickListener(view -> {
            // Tapping play for the same URL restarts the video; a null URL is passed as an empty
            // string.
            initialiseHALSPlayer(asset.getUrl() != null ? asset.getUrl() : "", true);
            imageLayout.setVisibility(View.GONE);
        });

        videoThumbImageView = notificationView.findViewById(R.id.videoThumbImageView);
        textViewTitle = notificationView.findViewById(R.id.watchLiveTextView);
        // The cast requires the context saved in onAttach to be MainActivity.
        Utils.setImageAspectRatio(((MainActivity)mContext), videoThumbImageView);
        Glide.with(mContext).load(asset.getImage()).centerCrop().into(videoThumbImageView);
        String title = asset.getTitle();
        // Without a title the text view keeps its layout defaults.
        if (title != null && !TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }
        // Playback starts at once with autoplay, and the thumbnail card is hidden; closeHlsVideo
        // shows it again.
        initialiseHALSPlayer(asset.getUrl(), true);
        imageLayout.setVisibility(View.GONE);
    }
}
