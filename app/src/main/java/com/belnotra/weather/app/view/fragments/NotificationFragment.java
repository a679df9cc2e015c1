package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment used to display the current notification alert, together with
 * an optional live video player.
 */
public class NotificationFragment extends Fragment {


    private View notificationView;

    // List of user notifications
    private List<AlertNotificationBase> completeAlerts = null;

    // Context for the activity that is hosting this fragment
    private Context mContext = null;

    // Notification list view and its adapter
    ListView mNotificationListView;
    private NotificationAdapter mNotificationAdapter = null;

    private TextView header;
    private String TAG = "NotificationFragment";

    //Video player related

    private HLSPlayerFragment hlsPlayerFragment;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private TextView textViewTitle;
    private CardView imageLayout;
    private ImageView playIconImageView;
    private ImageView videoThumbImageView;


    // Required empty public constructor
    public NotificationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        Window window = Objects.requireNonNull(requireActivity().getWindow());

        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the notification list xml layout for this fragment
        WeatherAppApplication.getInstance(getActivity()).getGaTracker().logScreen("Notification");
        notificationView = inflater.inflate(R.layout.view_alert_list, container, false);
        // Find the list view
        mNotificationListView = notificationView.findViewById(R.id.notification_list1);
        header = notificationView.findViewById(R.id.header_title);
        // When a notification exists, makeAlertData runs after this and replaces the argument
        // title with the updates string.
        if (getArguments() != null) {


            String title = getArguments().getString("title");
            header.setText(title);
        }
        // Tapping the header shares a screenshot. shareImageUri does nothing unless makeAlertData
        // added a notification.
        header.setOnClickListener(view -> {
            // Share a screenshot of the view
            shareImageUri(saveBitmap(takeScreenshot(notificationView), mContext));

        });
        // Build the alert list (also updates the title when a notification exists)
        makeAlertData();
        mNotificationListView.setVisibility(View.VISIBLE);

        // Set the adapter for the list view to the fragment view
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        mNotificationListView.setAdapter(mNotificationAdapter);

        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        imageLayout=notificationView.findViewById(R.id.video_image_layout);

        // The player is built only when the livestream has at least one asset. Otherwise both the
        // video area and its thumbnail card stay hidden.
        if (SharedResources.newInstance().getwLivestream() != null &&
                SharedResources.newInstance().getwLivestream().getAssets() != null &&
                SharedResources.newInstance().getwLivestream().getAssets().size() > 0) {
            addVideoPlayer();

        } else {
            videoHolderLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);


        }


        // Return the view
        return notificationView;
    }

    private void addVideoPlayer() {

        // Only the first asset is shown; any further assets are ignored.
        Asset asset = (Asset) SharedResources.newInstance()
                .getwLivestream().getAssets().get(0);


        videoFrameLayout = notificationView.findViewById(R.id.met_video_container);
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        playIconImageView=notificationView.findViewById(R.id.playIconImageView);

        playIconImageView.setOnClickListener(v -> {
            // A null url is replaced by an empty string before replay. The first playback below
            // passes the url unchanged.
            initialiseHALSPlayer(asset.getUrl() != null ? asset.getUrl() : "", true);
            imageLayout.setVisibility(View.GONE);

        });
        videoThumbImageView=notificationView.findViewById(R.id.videoThumbImageView);
        textViewTitle=notificationView.findViewById(R.id.watchLiveTextView);

        Utils.setImageAspectRatio((MainActivity) mContext, videoThumbImageView);

        Glide.with(mContext).load(asset.getImage())
                .centerCrop()
                .into(videoThumbImageView);




        String title=asset.getTitle();
        // The title view is made visible only for a non-empty title. Otherwise it keeps the
        // visibility from the layout.
        if(title!=null&&!TextUtils.isEmpty(title)){

            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }

        // Playback starts as soon as the player is set up, so the thumbnail card is hidden at
        // once. closeHlsVideo shows it again.
        initialiseHALSPlayer(asset.getUrl(), true);
        imageLayout.setVisibility(View.GONE);


    }

    /**
     * Fills the alert list with the current notification, if there is one.
     */
    private void makeAlertData() {

        // A fresh list is built on each call. The adapter created after this call wraps this same
        // instance.
        completeAlerts = new ArrayList<>();
        completeAlerts.clear();
        AlertNotificationBase notification = SharedResources.newInstance().getNotification();
        if (notification != null) {

            header.setText(getString(R.string.updates));
            completeAlerts.add(notification);

        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop. EventBus rejects registering the same
        // subscriber twice, so the two must stay in matching lifecycle callbacks.
        EventBus.getDefault().register(this);
    }


    /**
     * Called when the Fragment is no longer resumed.  Releases the adapter.
     */
    @Override
    public void onPause() {
        super.onPause();
        mNotificationAdapter = null;
    }




    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {@link android.app.Activity#onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Releasing the adapter
        mNotificationAdapter = null;
        // The pending push list is cleared only when its count is already zero.
        if (WSIPushManager.getInstance().getNotificationCount() == 0) {
            WSIPushManager.getInstance().clearNotificationList();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        removeAudioFocusAndScreenOff();
        super.onDestroyView();
    }

    /**
     * Shares the image and a text with the other available apps.
     *
     * @param fileUri uri of the image to share
     **/
    private void shareImageUri(Uri fileUri) {

        // Nothing is shared unless the first alert is a Notification. The list holds exactly one
        // entry only when SharedResources had a notification at view creation.
        if (completeAlerts.isEmpty() || !(completeAlerts.get(0) instanceof Notification)) {
            return;
        }
        Notification notification = (Notification) completeAlerts.get(0);
        // The met value is preferred, and the banner is the fallback.
        String url = notification.getMet() != null ? notification.getMet() : notification.getBanner();
        String message = "Weather update from " + url;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_TEXT, "Download Example Weather App for detailed weather  http://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        // Lets the receiving app read the content uri from the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(intent);

    }

    /**
     * Captures the main holder view as a bitmap.
     **/
    private Bitmap takeScreenshot(View view) {

        View rootView = view.findViewById(R.id.mainHolder);
        // The drawing cache must be enabled before getDrawingCache can return a bitmap. The result
        // may be null, and saveBitmap accepts that.
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Saves the bitmap to the cache directory and returns a shareable uri for it.
     **/
    private Uri saveBitmap(Bitmap bitmap, Context context) {
        Uri mImageUri = null;
        File cachePath = new File(context.getCacheDir(), "images");
        try {
            cachePath.mkdirs(); // don't forget to make the directory
            // One fixed file name, so each share overwrites the previous image and the cache holds
            // a single file.
            File newFile = new File(cachePath, "shared_image.png");// overwrites this image every time
            FileOutputStream stream = new FileOutputStream(newFile);
            // With a null bitmap the file is still created and the uri still returned, but the
            // file is empty.
            if (bitmap != null) {
                // PNG is lossless, so the quality value of 90 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            }
            stream.flush();
            stream.close();

            // The authority has to match a FileProvider declared for the app. If the write fails,
            // null is returned and shared instead.
            mImageUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_dns), newFile);

        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }

        return mImageUri;
    }


    public void initialiseHALSPlayer(final String videoUrl, boolean isFullScreenMode) {

        // If the same url is already loaded, it is restarted without building a new fragment. A
        // different url first releases and removes the old player and its audio focus and
        // screen-on flag.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded()) {
            if (hlsPlayerFragment.isSameVideo(videoUrl)) {
                hlsPlayerFragment.restartVideo();

                return;
            } else {
                hlsPlayerFragment.releaseVideoPlayer();
                removeAudioFocusAndScreenOff();
                getChildFragmentManager().beginTransaction().remove(hlsPlayerFragment).commitAllowingStateLoss();

            }

        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Focus changes are ignored, so playback continues if another app takes audio focus.
        onAudioFocusChangeListener = focusChange -> {
        };

        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // When focus is denied, only a toast is shown and no player fragment is added.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            videoHolderLayout.setVisibility(View.VISIBLE);


            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", videoUrl, " ", " ", this, true, isFullScreenMode, "");
            // Keeps the screen on during playback. removeAudioFocusAndScreenOff clears this flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // The tag is also how closeHlsVideo finds the player to remove it.
            fragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.show(hlsPlayerFragment);
            // Allows the commit even after state has been saved, where a plain commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        } else {

            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {

        switch (screenMode) {

            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:

                // Expects a player to exist. A fullscreen player is returned to its pinned place,
                // and a pinned one is left alone.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null,textViewTitle );
                    resetVideoFullScreen();
                    header.setVisibility(View.VISIBLE);
                }
                break;

            case LIVESTREAM_RESPONSE:


                // Covers a livestream response that arrives after the view was created, so the
                // player is added late.
                if (SharedResources.newInstance().getwLivestream() != null &&
                        SharedResources.newInstance().getwLivestream().getAssets() != null &&
                        SharedResources.newInstance().getwLivestream().getAssets().size() > 0) {
                    addVideoPlayer();

                }

                break;



            default:

                break;


        }
    }


    private void closeHlsVideo() {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Acts only when the player is both added and registered under the video tag.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() && getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {

            // A close while fullscreen only returns the player to pinned. A later close then
            // removes it.
            if (hlsPlayerFragment.isVideoFullScreen()) {
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null,textViewTitle);
                resetVideoFullScreen();
                header.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                hlsPlayerFragment.releaseVideoPlayer();
                // Orientation is fixed to portrait once the video is closed.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                fragmentTransaction.commit();
            }

        }
    }

    public void resetVideoFullScreen() {

        ((MainActivity) getActivity()).resetVideoFullScreen();
    }

    /**
     * Width comes from the caller. Height is the real display height, which includes the system
     * bars. For example, on a 1080×2340 screen with width 1080, the holder becomes 1080×2340.
     */
    public void setVideoToFullScreen(final int width) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        ((MainActivity) getActivity()).setVideoToFullScreen();
        header.setVisibility(View.GONE);

    }

    private void removeAudioFocusAndScreenOff() {

        // Both fields are set together in initialiseHALSPlayer, so nothing runs before the first
        // focus request.
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public boolean isHlsPlayerVisible() {
        // Counts as visible only while the player fragment is attached to this fragment.
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }

}
