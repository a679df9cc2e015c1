/*
 * Shows the home screen: a collapsing header with the current conditions over a looping background
 * video, and a RecyclerView of cards built from the weather presenter, cached livestream assets,
 * met videos and headlines. Weather arrives through the WeatherDataRequesters callbacks, while met
 * videos and livestream arrive as EventBus ScreenMode events. Three completion flags decide when
 * setUpData rebuilds dataList and attachAdapter pushes it to the adapter. A static Bundle keeps
 * the list's scroll position across view recreation. An HLS player child fragment can be pinned
 * above the list or made full screen, and it holds audio focus and keep-screen-on until it is
 * closed or the view is destroyed.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.receiver.LiveStreamInteractor;
import com.belnotra.weather.app.presenter.receiver.MetVideosInteractor;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.MutedVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment implements WeatherDataRequesters {
    private String TAG = "HomeFragment";
    /**
     * Static, so it outlives this fragment instance. onPause writes the layout manager state into
     * it, and onCreateView reads it back unless the application-level home reload flag is set.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    private RecyclerView mForecastRecyclerView;
    private HomeAdapter mAdapter;
    private Context mContext;
    private View view;
    private TextView headerTitle;
    private ImageView weatherIcon;
    private TextView tvCurrentTemperature;
    private TextView tvCurrentTempCondition;
    private TextView tvHourlyCondition;
    private TextView tvCurrentWeatherDescription;
    private AppBarLayout abLayout;
    private FrameLayout videoFrameLayout;
    private MutedVideoView weatherVideoView;
    private WeatherDataPresenter mWeatherDataPresenter;
    @SuppressWarnings("FieldCanBeLocal")
    private OnFragmentInteractionListener mListener;
    private ArrayList<HomeViewTypeModel> dataList;
    private ContentLoadingProgressBar progressBar;
    private HLSPlayerFragment hlsPlayerFragment;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * The three Request flags gate the EventBus handlers: a card list is built only once all three
     * are true. isMEUpdated is set after setUpData adds the headline cards and is cleared by
     * onWeatherHourlyReceived. is100dMilesAway hides the met update card and the headline cards.
     */
    private boolean isLiveStreamRequestDone, isMetVideoRequestDone, isWeatherRequestDone, isMEUpdated, is100dMilesAway;
    private SharedResources sharedResources;
    private RelativeLayout videoHolderLayout;
    private NestedScrollView videoScrollview;
    private Window window;

    /**
     * Holds the layout manager state that was last saved or restored through
     * mBundleRecyclerViewState.
     */
    private Parcelable mListState = null;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the status bar to the navigation bar colour. onCreateView later switches it to
        // transparent, and the app bar listener swaps it back when the header collapses.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field persists while this instance lives, so returning from the back stack
        // reuses the same hierarchy instead of inflating a new one; initViews still runs on every
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        sharedResources = SharedResources.newInstance();
        mContext = getActivity();
        dataList = new ArrayList<>();
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        mWeatherDataPresenter.setmWeatherDataRequesters(this);
        initViews(view);
        // Read once here for the adapter and setUpData; updateMaxEngageData refreshes it from the
        // same source.
        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        Log.d(TAG, "onCreateView: is100dMilesAway" + is100dMilesAway);
        // An empty cache triggers a fetch, whose MET_VIDEO_RESPONSE event sets the flag later. A
        // filled cache marks the request done at once so the other handlers' checks can pass. The
        // progress bar stays visible until setUpData hides it.
        if (SharedResources.newInstance().getMetVideoItems() == null) {
            progressBar.setVisibility(View.VISIBLE);
            MetVideosInteractor metVideosInteractor = new MetVideosInteractor(getActivity());
            metVideosInteractor.fetchMetVideo();
        } else {
            isMetVideoRequestDone = true;
        }
        // Same pattern for the livestream, completed by the LIVESTREAM_RESPONSE event.
        if (SharedResources.newInstance().getwLivestream() == null) {
            progressBar.setVisibility(View.VISIBLE);
            LiveStreamInteractor liveStreamInteractor = new LiveStreamInteractor(getContext());
            liveStreamInteractor.fetchLiveStream();
        } else {
            isLiveStreamRequestDone = true;
        }
        //removing the margin below status bar
        window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //Track whether the list is scrolled to the top.
        mForecastRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, and canScrollVertically(-1) is false
                // only at the top. Any other state also clears the reload flag, so the next
                // onPause saves the scroll position.
                if (!recyclerView.canScrollVertically(-1) && newState == 0) {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(true);
                } else {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(false);
                    WeatherAppApplication.getInstance().setHomeFragReload(false);
                }
            }
        });


        //Restore recycler state on coming back from others fragments.
        if (!WeatherAppApplication.getInstance().isHomeFragReload() && mBundleRecyclerViewState != null) {
            mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            mForecastRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
            boolean isOnTop = WeatherAppApplication.getInstance().isRecyclerOnTop();
            if (isOnTop) {
                abLayout.setExpanded(true, false);
            } else {
                abLayout.setExpanded(false, false);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A presenter that already holds current conditions means the weather is loaded, so only
        // the flag is set. Otherwise fetchData runs, and the requester callbacks below complete
        // it.
        if (mWeatherDataPresenter.getCurrent() == null) {
            progressBar.setVisibility(View.VISIBLE);
            mWeatherDataPresenter.fetchData();
        } else {
            isWeatherRequestDone = true;
        }
    }

    private void initViews(View view) {
        // Real metrics include the system bars, so the header video below is sized to the whole
        // physical screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Asks the layout manager to prefetch up to six items ahead while scrolling.
        layoutManager.setInitialPrefetchItemCount(6);
        mForecastRecyclerView = view.findViewById(R.id.forecast_recycler_view);
        mForecastRecyclerView.setLayoutManager(layoutManager);
        mForecastRecyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = view.findViewById(R.id.loadingProgressBar);
        progressBar.setVisibility(View.GONE);
        weatherIcon = view.findViewById(R.id.weather_icon);
        tvCurrentTemperature = view.findViewById(R.id.current_temperature);
        tvCurrentTempCondition = view.findViewById(R.id.current_weather_condition);
        tvHourlyCondition = view.findViewById(R.id.hourly_condition);
        tvCurrentWeatherDescription = view.findViewById(R.id.current_weather_description);

        //Toolbar
        Toolbar toolbar = view.findViewById(R.id.collapsing_toolbar);
        headerTitle = toolbar.findViewById(R.id.header_title);
        weatherVideoView = view.findViewById(R.id.collapsing_toolbar_video_view);
        CollapsingToolbarLayout tl = view.findViewById(R.id.collapsing_toolbar_layout);
        abLayout = view.findViewById(R.id.app_bar_layout);
        // Only state transitions reach this callback. Collapsed gives both the toolbar scrim and
        // the status bar the navigation bar colour, and any other state makes them transparent. If
        // the fragment is detached, getActivity() returns null; the resulting exception is caught
        // and logged.
        abLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                try {
                    int idBg;
                    if (state == State.COLLAPSED) {
                        idBg = R.color.nav_bar_bg_color;
                    } else {
                        idBg = R.color.transparent;
                    }
                    tl.setStatusBarScrimColor(ContextCompat.getColor(getActivity(), idBg));
                    if (state == State.COLLAPSED) {
                        window.setStatusBarColor(ContextCompat.getColor(getActivity(), idBg));
                    } else {
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onStateChanged: ");
                    e.printStackTrace();
                }
            }

        });
        // The cast holds only while the video view is a direct child of the
        // CollapsingToolbarLayout; another parent would throw ClassCastException.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) weatherVideoView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        weatherVideoView.setLayoutParams(layoutParams);
        videoFrameLayout = view.findViewById(R.id.met_video_container);
        videoHolderLayout = view.findViewById(R.id.video_layout);
        videoScrollview = view.findViewById(R.id.video_scroll_view);

    }

    /**
     * Nothing happens while the fragment is not added. An existing adapter gets the same dataList
     * reference and a full refresh. Otherwise a new adapter is created once mContext is set, and
     * it gets the child fragment manager, the distance flag and this fragment.
     */
    private void attachAdapter() {
        if (isAdded()) {
            if (mAdapter != null) {
                mAdapter.setDataSet(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                // Attach the adapter to the RecyclerView to populate forecast items
                if (mContext != null) {
                    mAdapter = new HomeAdapter(mContext, dataList, getChildFragmentManager(), is100dMilesAway,this);
                    mForecastRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted between onStop and the next onStart are not delivered here; onResume
        // rebuilds the list anyway.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Releases audio focus and the keep-screen-on flag before the views go, in case a player
        // was still open.
        removeAudioFocusAndScreenOff();
        super.onDestroyView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the adapter stop its map view, because the fragment is leaving its activity.
        if (mAdapter != null)
            mAdapter.stopMapView();
        mListener = null;
    }

    @Override
    public void onWeatherAlertsReceived() {

    }

    /**
     * Unlike the EventBus handlers, this path does not wait for the livestream or met video flags.
     * Clearing isMEUpdated makes setUpData add the headline cards again during this rebuild.
     */
    @Override
    public void onWeatherHourlyReceived() {
        isWeatherRequestDone = true;
        isMEUpdated = false;
        updateWeatherView();
        setUpData();
        attachAdapter();
    }

    /**
     * Example: the weather is done and MET_VIDEO_RESPONSE arrives first, so only its flag is set.
     * When LIVESTREAM_RESPONSE follows, both other flags are true and the list is built.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // An orientation change while in full screen returns the player to its pinned
                // layout and restores the list and the app bar.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, videoScrollview, headerTitle);
                    resetVideoFullScreen();
                }
                break;
            case MET_VIDEO_RESPONSE:
                isMetVideoRequestDone = true;
                if (isWeatherRequestDone && isLiveStreamRequestDone) {
                    setUpData();
                    attachAdapter();
                }
                break;
            case LIVESTREAM_RESPONSE:
                isLiveStreamRequestDone = true;
                if (isWeatherRequestDone && isMetVideoRequestDone) {
                    setUpData();
                    attachAdapter();
                }
                break;
        }
    }

    /**
     * Rebuilds dataList from scratch. Example with two livestream assets, current data, hourly and
     * daily data and the user within range: [LS, LS, CURRENT, RADAR, AD1, TODAY, MET, NEXT5, AD2].
     * The headline cards from updateMaxEngageData are then added to this list.
     */
    private void setUpData() {
        progressBar.setVisibility(View.GONE);
        dataList.clear();
        List<Asset> assets = sharedResources.getwLivestream() == null ? null : sharedResources.getwLivestream().getAssets();
        if (assets != null && assets.size() > 0) {
            for (Asset a : assets) {
                HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.LIVE_STREAM_TYPE);
                viewTypeModel.setAsset(a);
                dataList.add(viewTypeModel);
            }
        }
        if (mWeatherDataPresenter.getCurrent() != null) {
            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.CURRENT_WEATHER_TYPE);
            dataList.add(viewTypeModel);
        }
        HomeViewTypeModel liveRadarModel = new HomeViewTypeModel(HomeViewTypeModel.LIVE_RADAR_TYPE);
        dataList.add(liveRadarModel);

        HomeViewTypeModel firstBannerAdModel = new HomeViewTypeModel(HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1);
        dataList.add(firstBannerAdModel);
        if (mWeatherDataPresenter.getTodayHourlies().size() > 0) {
            HomeViewTypeModel todayForecastModel = new HomeViewTypeModel(HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE);
            dataList.add(todayForecastModel);
        }
        if (!is100dMilesAway) {
            HomeViewTypeModel metUpdateModel = new HomeViewTypeModel(HomeViewTypeModel.MET_UPDATE_TYPE);
            dataList.add(metUpdateModel);
        }
        if (mWeatherDataPresenter.getDailies().size() > 0) {
            HomeViewTypeModel nextFiveDaysModel = new HomeViewTypeModel(HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE);
            dataList.add(nextFiveDaysModel);
        }
        HomeViewTypeModel secondBannerAdModel = new HomeViewTypeModel(HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2);
        dataList.add(secondBannerAdModel);
        // Headline cards are added at most once until onWeatherHourlyReceived clears the flag; a
        // rebuild in between leaves them out because the list was cleared above.
        if (!isMEUpdated) {
            updateMaxEngageData(sharedResources.getWxHeadlinesList());
            isMEUpdated = true;
        }

    }

    /**
     * Refreshes the distance flag first. The highest-priority headline goes in only when the
     * livestream object exists and the list already has more than three items. Its index is the
     * asset count plus 3, and the 3 counts the CURRENT, RADAR and AD1 cards when current data is
     * present. In the example above it lands at index 5, just before TODAY. The general headlines
     * card is always appended last, and headLineArrayList is only checked for null.
     */
    public void updateMaxEngageData(ArrayList<WxBaseHeadLine> headLineArrayList) {
        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        if (sharedResources.getHighestPriorityHeadline() != null && !is100dMilesAway) {
            HomeViewTypeModel highestPriorityHeadlineModel = new HomeViewTypeModel(HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE);
            if (sharedResources.getwLivestream() != null) {
                List<Asset> assets = sharedResources.getwLivestream().getAssets();
                if (dataList != null && dataList.size() > 3) {
                    if (assets != null && assets.size() > 0) {
                        dataList.add(assets.size() + 3, highestPriorityHeadlineModel);
                    } else {
                        dataList.add(3, highestPriorityHeadlineModel);
                    }
                }
            }
        }
        if (headLineArrayList != null && sharedResources.getWxHeadlinesList() != null && sharedResources.getWxHeadlinesList().size() > 0 && !is100dMilesAway) {
            HomeViewTypeModel headlinesModel = new HomeViewTypeModel(HomeViewTypeModel.HEADLINES_TYPE);
            dataList.add(headlinesModel);
        }
    }

    /**
     * onWeatherHourlyReceived repeats the header and list work and attaches the adapter, so every
     * resume shows a full list with headline cards whatever the request flags say. The native ad
     * loader gets the root view to fill its slot.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWeatherView();
        setUpData();
        onWeatherHourlyReceived();
        new WeatherAdUtil().loadCustomNativeAds2(getContext(), WeatherAdUtil.NATIVE_HOME_CURRENT,view);
       if (mAdapter!=null){
           mAdapter.resumeMapView();
       }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stopVideo();
            mAdapter.pauseMapView();
        }
        if (!WeatherAppApplication.getInstance().isHomeFragReload()) {
            mBundleRecyclerViewState = new Bundle();
            mListState = mForecastRecyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
        }
    }

    /**
     * Does nothing until the presenter has current data. The hour line shows the first hourly
     * probability, for example "This Hour: 40%". The condition text prefers the weather conditions
     * string and falls back to the sky conditions when it is null or empty. A wind speed string of
     * exactly "0" reads "No wind.", and a missing direction drops the "from the" part.
     */
    private void updateWeatherView() {
        Current current = mWeatherDataPresenter.getCurrent();
        List<Hourly> hourlies = mWeatherDataPresenter.getTodayHourlies();
        if (current != null) {
            String cityName = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
            headerTitle.setText(cityName);
            tvCurrentTemperature.setText(String.format("%s%s",
                    WeatherUtility.getConvertedTemperature(current.getTemperature(), mContext),
                    mContext.getResources().getString(R.string.degree)));
            if (hourlies.size() > 0) {
                tvHourlyCondition.setText(String.format("This Hour: %s", hourlies.get(0).getPOP() + "%"));
            }
            if (current.getmWeatherConditions() != null && current.getmWeatherConditions().length() > 0) {
                String skyCondition = current.getmWeatherConditions();
                tvCurrentTempCondition.setText(skyCondition);
            } else {
                String skyCondition = current.getSkyConditions();
                tvCurrentTempCondition.setText(skyCondition);
            }
            String windSpeed = current.getWindSpeed();

            if (windSpeed.equalsIgnoreCase("0")) {
                tvCurrentWeatherDescription.setText("No wind.");
            } else {
                String windDirection = current.getWindDirection();

                if (TextUtils.isEmpty(windDirection)) {
                    tvCurrentWeatherDescription.setText(String.format("%s winds.", WeatherUtility.getConvertedSpeed(windSpeed, mContext)));
                } else {
                    String cardinalDirection = Utils.getCardinalDirection(current.getWindDirection());
                    tvCurrentWeatherDescription.setText(String.format("%s winds from the %s.", WeatherUtility.getConvertedSpeed(windSpeed, mContext), cardinalDirection));
                }

            }
            // Only "Snow" or "snow" in the sky conditions picks the snow icon. Otherwise the icon
            // code is parsed as an integer and mapped to a drawable, and the icon is hidden when
            // no drawable matches.
            if (current != null && (current.getSkyConditions().contains("Snow") || current.getSkyConditions().contains("snow"))) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_snow);
                weatherIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(current.getIconCode()));
                if (drawable != null) {
                    weatherIcon.setVisibility(View.VISIBLE);
                    weatherIcon.setImageDrawable(drawable);
                } else {
                    weatherIcon.setVisibility(View.GONE);
                }
            }
            try {
                // The video is a bundled resource chosen by icon code and day or night; once
                // prepared, it loops and starts. Failures are only printed, and the header then
                // shows no video.
                String filePath = "android.resource://" + WeatherAppApplication.getContext().getPackageName() + "/";
                String videoUri = Utils.getWeatherVideoUri(filePath, current.getIconCode(), current.getDayNight());
                weatherVideoView.setVideoURI(Uri.parse(videoUri));
                weatherVideoView.setOnPreparedListener(mp -> {
                    mp.setLooping(true);
                    mp.start();

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Turns raw offsets into three states and reports only changes. Example with a scroll range of
     * 300: offset 0 gives EXPANDED, -120 gives IDLE, -300 gives COLLAPSED, and a second -300
     * reports nothing. The starting state is IDLE, so the first partial offset is not reported.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Only starts a new fetch; the header and list refresh when the presenter's requester callback
     * arrives.
     */
    public void updateDataOnCityChanged() {
        if (mWeatherDataPresenter != null) {
            mWeatherDataPresenter.fetchData();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void updatedWeatherDataReceived() {

    }

    /**
     * Same manifest URL means the running player restarts and the method returns. A different URL
     * closes the current player and releases it along with the audio focus. The top padding of the
     * list is set to the scroll view height so the list starts below the pinned player.
     */
    public void initialiseHALSPlayer(String halsCardManifestUrl, boolean isMetVideoPinned, boolean isNonMetVideo, String title) {
        if (hlsPlayerFragment != null) {
            if (hlsPlayerFragment.isSameVideo(halsCardManifestUrl)) {
                hlsPlayerFragment.restartVideo();
                return;
            } else {
                closeHlsVideo();
                hlsPlayerFragment.releaseVideoPlayer();
                removeAudioFocusAndScreenOff();
            }

        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        videoScrollview.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams scrollParam = (CoordinatorLayout.LayoutParams) videoScrollview.getLayoutParams();
        mForecastRecyclerView.setPadding(4, scrollParam.height, 4, 4);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The focus listener is empty, so losing audio focus later does not pause playback.
        onAudioFocusChangeListener = focusChange -> {
        };
        // Request audio focus for playback
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The player fragment is created only when focus is granted; otherwise a toast is shown.
        // The tag is shared with closeHlsVideo, which looks the fragment up by it.
        // commitAllowingStateLoss avoids an exception if the state has already been saved.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", halsCardManifestUrl, " ", " ", this, isMetVideoPinned, isNonMetVideo, title);
            //keep the screen waking
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            ft.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            ft.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            ft.show(hlsPlayerFragment);
            ft.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * audioManager is set only once a player has been started, so before that the window flag and
     * focus are left alone.
     */
    private void removeAudioFocusAndScreenOff() {
        if (audioManager != null && onAudioFocusChangeListener != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * The scroll view takes the whole real screen, and the holder gets the given width at full
     * height, centred horizontally. The list and the app bar are hidden. The host must be
     * MainActivity or the cast throws.
     */
    public void setVideoToFullScreen(int width) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        CoordinatorLayout.LayoutParams scrollParam = new CoordinatorLayout.LayoutParams(screenWidth, screenHeight);
        videoScrollview.setLayoutParams(scrollParam);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(width, displayMetrics.heightPixels);
        videoHolderLayout.setLayoutParams(videoParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mForecastRecyclerView.setVisibility(View.GONE);
        abLayout.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setVideoToFullScreen();
    }

    /**
     * Only visibility and the activity state are restored here; both callers first call
     * setVideoToPinnedState to restore the video layout.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) getActivity()).resetVideoFullScreen();
        mForecastRecyclerView.setVisibility(View.VISIBLE);
        abLayout.setVisibility(View.VISIBLE);
    }


    /**
     * In full screen the first close only returns to the pinned state, and a second close removes
     * the player. Removal releases the player, forces portrait, drops audio focus and
     * keep-screen-on, hides the containers and restores the list's 4-pixel padding. The field
     * keeps its reference, so later checks rely on isAdded.
     */
    private void closeHlsVideo() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (hlsPlayerFragment != null) {
            if (hlsPlayerFragment.isAdded()) {
                Fragment videoFragment = getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
                if (videoFragment != null) {
                    if (hlsPlayerFragment.isVideoFullScreen()) {
                        hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, videoScrollview, headerTitle);
                        resetVideoFullScreen();
                    } else {
                        hlsPlayerFragment.releaseVideoPlayer();
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        removeAudioFocusAndScreenOff();
                        videoFrameLayout.setVisibility(View.GONE);
                        videoHolderLayout.setVisibility(View.GONE);
                        videoScrollview.setVisibility(View.GONE);
                        ft.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                        ft.commit();
                        mForecastRecyclerView.setPadding(4, 4, 4, 4);
                    }
                }
            }
        }
    }

    /**
     * True only while the player fragment is attached, whether it is pinned or full screen.
     */
    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }
}
