/*
 * Drives the location search screen. Typing in the search box queries Places autocomplete and
 * lists the predictions. Choosing one stores the place as a recent search, publishes its
 * coordinates and city name through the application singleton, and then notifies the host
 * activity. Below the search box it shows favourite cities, with a current-location entry at the
 * top, and recent searches; AsyncTasks load both from the local database. Favourite rows are then
 * refreshed with current weather fetched concurrently over HTTP and written back to the database.
 * onStart registers an EventBus subscriber and a location-provider receiver, onStop removes them,
 * and onAttach supplies the context and listener the other methods rely on.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.FavCityAdapter;
import com.belnotra.weather.app.adapters.RecentSearchCityAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.ListFeedAdapter;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;
import com.belnotra.weather.app.util.OnEditListener;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.CustomView.CustomEditText;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own item-click listener for all three lists and as the search box's callback, so
 * adapters and the edit text report back directly into the methods below.
 */
public class LocationSearchFragment extends Fragment implements ListFeedAdapter.OnItemClickListener, OnEditListener {

    private CustomEditText searchEditText;
    private RecyclerView cityRecyclerView, recentSearchRecyclerView, addedCityRecyclerView;
    private PlacesClient placesClient;
    /**
     * Maps a place id to the text shown for it. The search adapter reads this one shared map
     * instance, so clearing or refilling it changes what any adapter built on it shows. Because
     * keys are place ids, two predictions with the same id collapse into one row.
     */
    private HashMap<String, String> searchLocationList = new HashMap<>();
    private ListFeedAdapter listFeedAdapter;
    private FavCityAdapter favCityAdapter;
    private RecentSearchCityAdapter recentAdapter;
    private RelativeLayout topListLayout,enableLocationLayout;
    private TextView favHeading, searchHeading, noDataFound, editButton;
    private ContentLoadingProgressBar progressBar;
    /**
     * Favourite rows in display order. When the current-location entry is present it sits at index
     * 0. GetFavCitiesData replaces this reference wholesale, and addOrUpdateCurrentLocation and
     * GetweatherUpdateData edit it in place.
     */
    private List<LocationEntity> listFavouriteCities = new ArrayList<>();
    /**
     * Assigned on a background thread by GetSearchData and read on the main thread to decide
     * whether the edit button stays visible.
     */
    private List<LocationEntity> listRecentSearch = new ArrayList<>();
    private WeatherAppApplication weatherAppInstance;
    private ItemTouchHelper itemTouchhelper;
    private NestedScrollView scrollView;
    private View viewCurrentLocation;
    /**
     * Last location returned by the location manager in getCurrentLocationModel. A null here makes
     * that method fall back to the manager's default location for coordinates.
     */
    private Location currentLocation;
    private CustomLocationManager customLocationManager;

    private String TAG = "LocationSearchFragment";

    /**
     * Recomputed on each check (resume, banner click, provider broadcast) rather than trusted from
     * earlier, because the user can change either setting while the screen is in the background.
     */
    private boolean isLocationProvidersEnabled, isLocPermissionGranted;
    /**
     * Set in onAttach; every database, receiver and preference call in this class goes through it.
     */
    private Context context;

    private Activity mActivity;

    /**
     * Only the two tasks started from onCreateView are kept here, so onPause can cancel them;
     * tasks started later from events are not stored.
     */
    private AsyncTask mFavCityTask, mGetSearchDataTask;
    /**
     * The host activity, cast in onAttach; it is told when a location has been chosen and stored
     * in the application singleton.
     */
    private OnSearchListener mOnSearchListener;


    /**
     * Update view on Edit button click
     */
    public void onEditButtonClicked(boolean editClicked) {
        // Entering edit mode builds a fresh swipe-and-drag helper around the current favourites
        // adapter and attaches it to the favourites list. The adapter also receives the helper so
        // its rows can start drags.
        if (editClicked) {
            if (favCityAdapter != null) {
                SwipeAndDragHelper swipeAndDragHelper= new SwipeAndDragHelper(favCityAdapter);
                itemTouchhelper =  new ItemTouchHelper(swipeAndDragHelper);
                favCityAdapter.setTouchHelper(itemTouchhelper);
                itemTouchhelper.attachToRecyclerView(addedCityRecyclerView);
            }
        } else {
            if(itemTouchhelper != null){
                // Attaching to null detaches the helper from its list, which turns swiping and
                // dragging off until edit mode is entered again.
                itemTouchhelper.attachToRecyclerView(null);
            }
        }
        if (favCityAdapter != null) {
            // isEditClicked is a static field, so the value applies to every adapter instance;
            // notifyDataSetChanged makes the visible rows rebind and show or hide their edit
            // controls.
            FavCityAdapter.isEditClicked = editClicked;
            favCityAdapter.notifyDataSetChanged();
        }
        if (recentAdapter != null) {
            RecentSearchCityAdapter.isEditClicked = editClicked;
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This method is Called when the user clears text from search box
     */
    @Override
    public void onSearchBoxClear(){
        // Empties the shared map first, so passing it to updateAdapter leaves the search list with
        // no rows.
        searchLocationList.clear();
        noDataFound.setVisibility(View.GONE);
        if (listFeedAdapter != null) {
            listFeedAdapter.updateAdapter(searchLocationList);
        }
    }

    /**
     * This method is Called when the user focus on search box
     */

    @Override
    public void onSearchBoxFoucusListener() {
        // While the box has focus the favourites/recent block and the edit button are hidden, so
        // the search results take the space; onBackPressed and the enter key bring the block back.
        topListLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    /**
     * This method is invoked when the user type something in search box
     * and search predictions are fetched and shown to user
     */
    @Override
    public void onTextChangeListener(String query) {

        // An empty query skips any request and just clears the results and the no-data message.
        if (query.length() > 0) {

            // This literal query (any case) bypasses Places and shows one fixed row keyed "1234";
            // GetExistingCityData recognises that key and stores fixed coordinates for it.
            if(query.equalsIgnoreCase("gmgtest")){

                searchLocationList.clear();
                searchLocationList.put("1234", "Test Area");
                listFeedAdapter = new ListFeedAdapter(getActivity(), searchLocationList, this);
                cityRecyclerView.setAdapter(listFeedAdapter);
                noDataFound.setVisibility(View.GONE);

            }else {

                // Create a new token for the autocomplete session.
                AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
                // Use the builder to create a FindAutocompletePredictionsRequest.

                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setTypeFilter(TypeFilter.GEOCODE)
                        .setSessionToken(token)
                        .setQuery(query)
                        .build();
                // The session token is new for every keystroke. The listeners run on the main
                // thread, and each response clears the map before refilling it, so the list shows
                // whichever response completed last.
                placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                    searchLocationList.clear();
                    if (response.getAutocompletePredictions().size() > 0) {
                        noDataFound.setVisibility(View.GONE);
                        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                            // replaceAll treats ", USA" as a regular expression and removes every
                            // occurrence, e.g. "Austin, TX, USA" becomes "Austin, TX".
                            searchLocationList.put(prediction.getPlaceId(), prediction.getFullText(null).toString().replaceAll(", USA",""));
                            // A new adapter is built on each pass over the same map instance, so
                            // the adapter set on the final pass shows every prediction added.
                            listFeedAdapter = new ListFeedAdapter(getActivity(), searchLocationList, this);
                            cityRecyclerView.setAdapter(listFeedAdapter);
                        }
                    } else {
                        // The outer check only guarantees length above zero, so a query of spaces
                        // such as "  " reaches here with no predictions; it hides the no-data
                        // message instead of showing it.
                        if (query.trim().length() == 0) {
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                        cityRecyclerView.setAdapter(null);
                    }
                }).addOnFailureListener((exception) -> {
                    // Only ApiException failures are logged, with their status code; any other
                    // failure leaves the list as it was, without a message.
                    if (exception instanceof ApiException) {
                        Log.e("AutocompletePrediction", "Place not found: " + ((ApiException) exception).getStatusCode());
                    }
                });

            }
        } else {
            noDataFound.setVisibility(View.GONE);
            cityRecyclerView.setAdapter(null);
        }

    }
    /**
     * Back button Click event
     */
    @Override
    public void onBackPressed() {
         // Back works in two stages. While the search results are showing (top block hidden), it
         // restores the top block, clears the query and results, and drops focus. Only when the
         // top block is already visible does it ask the activity to go to the home screen.
         if(topListLayout.getVisibility() == View.GONE)
         {
             topListLayout.setVisibility(View.VISIBLE);
             noDataFound.setVisibility(View.GONE);
             searchEditText.setText("");
             searchEditText.clearFocus();
             cityRecyclerView.setAdapter(null);
             // The edit button comes back only if there is at least one favourite or recent row to
             // edit.
             if(listFavouriteCities.size()>0||listRecentSearch.size()>0)
             {
                 editButton.setVisibility(View.VISIBLE);
             }
         }else
         {
             ((MainActivity) requireActivity()).handleEvent(UiEvent.SHOW_HOME, null);

         }
    }

    /**
     * Sets the status bar colour, then inflates the layout and wires the views. The Places client
     * is created before any text listener can fire. Loading the saved cities comes last, because
     * the loaders' onPostExecute methods use views that initViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        View view = inflater.inflate(R.layout.view_search_layout, container, false);

        initViews(view);
        placesClient = Places.createClient(getActivity());

        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            // Filtering on ACTION_DOWN keeps the key-up half of the same press from running this
            // block a second time. Returning true consumes the key, so the edit text does not also
            // handle it.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_UNKNOWN
                            || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideSoftKeyboard();
                topListLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                cityRecyclerView.setAdapter(null);
                return true;
            }
            return false;
        });
        fetchSearchedCity();
        return view;
    }


    /**
     * Initialization
     *
     * @param view
     */
    private void initViews(View view) {
        // Each RecyclerView gets its own LinearLayoutManager; a layout manager can belong to only
        // one RecyclerView at a time.
        cityRecyclerView = view.findViewById(R.id.list_view_city);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        cityRecyclerView.setLayoutManager(layoutManager);
        searchEditText = view.findViewById(R.id.inputSearch);
        // Routes the custom edit text's clear, focus, text-change and back callbacks to this
        // fragment's OnEditListener methods.
        searchEditText.setCallback(this);
        topListLayout = view.findViewById(R.id.top_list_layout);
        favHeading = view.findViewById(R.id.pushe_alert_heading);
        searchHeading = view.findViewById(R.id.recentsearch_heading);
        noDataFound = view.findViewById(R.id.text_no_data);
        addedCityRecyclerView = view.findViewById(R.id.added_city_list);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        addedCityRecyclerView.setLayoutManager(layoutManager2);
        recentSearchRecyclerView = view.findViewById(R.id.recent_search_city_list);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recentSearchRecyclerView.setLayoutManager(layoutManager3);
        customLocationManager = CustomLocationManager.getInstance();
        weatherAppInstance = WeatherAppApplication.getInstance();
        progressBar = view.findViewById(R.id.loadingProgressBar);
        // Starts hidden; GetExistingCityData shows it while a selection is stored, and the
        // favourites loaders hide it again.
        progressBar.setVisibility(View.GONE);
        enableLocationLayout =  view.findViewById(R.id.enable_location_layout);

        // Tapping the enable-location banner re-checks both conditions and asks for the first one
        // missing: permission takes priority, and the provider dialog is shown only when
        // permission is already granted. If both are satisfied, the tap only sets the shared
        // dialog flag.
        enableLocationLayout.setOnClickListener(v->{
            isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
            isLocPermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            // The flag is set before either request is made, so the activity sees it whichever
            // dialog follows.
            SharedResources.newInstance().setLocationDialogToBeShown(true);

            if (!isLocPermissionGranted) {
                 ((MainActivity)context).askLocationPermission();

            }else if(!isLocationProvidersEnabled){
               ((MainActivity)context).showLocationEnableDialogToUser();

            }

        });

        scrollView = view.findViewById(R.id.scroll_view);
        viewCurrentLocation = view.findViewById(R.id.view1);

        editButton = view.findViewById(R.id.edit_title);
        editButton.setOnClickListener(view1 -> {
            // The current mode is read from the button's own label. When it reads "Edit" (any
            // case), edit mode is entered and the label switches to the done string; any other
            // label leaves edit mode and restores the edit string.
            if (editButton.getText().toString().equalsIgnoreCase("Edit")) {
                onEditButtonClicked(true);
                editButton.setText(R.string.done);
            } else {
                onEditButtonClicked(false);
                editButton.setText(R.string.edit);
            }
        });
    }

    /**
     * Fetch already searched city from local database
     */
    private void fetchSearchedCity() {
        // Both tasks use execute(), which runs AsyncTasks one after another on the default serial
        // executor, so the recent-search query starts after the favourites query finishes.
        mFavCityTask = new GetFavCitiesData(false).execute();
        mGetSearchDataTask = new GetSearchData().execute();
    }

    /**
     * Api call to get the current weather data
     *
     * @param location
     */
    private String createApiRequest(Location location) {
        // Runs on a pool thread from GetweatherUpdateData, never on the main thread. It returns
        // the whole response body as one string, or "" when the connection fails before any line
        // is read; exceptions are printed and not rethrown.
        String result = "";
        URL url;
        try {
            url = new URL(getFullUrl(location));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result1 = new StringBuilder();
            // readLine drops line terminators, so the lines are joined with nothing between them;
            // the JSON parser does not need the newlines.
            while ((result = reader.readLine()) != null) {
                result1.append(result);
            }
            result = result1.toString();
            in.close();
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Parse weather data
     *
     * @param result
     */
    private Current getCurrentData(String result) {
        // Returns null both for a null input and for any parse exception; GetweatherUpdateData
        // checks each future's value for null before using it.
        Current mCurrent = null;
        try {
            WeatherParser jsonParser = new WeatherParser();
            if (result != null) {
                mCurrent = jsonParser.parseCurrentData(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrent;
    }

    /**
     * Method to setup Fav city adapter
     *
     * @param list
     */
    private void setFavouriteCitiesData(List<LocationEntity> list) {
        // Rebuilds the favourites section from the given list. A non-empty list gets a new
        // adapter, heading and edit button. An empty or null list clears the adapter and hides the
        // heading and divider.
        progressBar.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            favCityAdapter = new FavCityAdapter(context, list, this);
            addedCityRecyclerView.setAdapter(favCityAdapter);
            favHeading.setVisibility(View.VISIBLE);
            addedCityRecyclerView.setVisibility(View.VISIBLE);
            // The divider between the enable-location banner and the favourites is shown only when
            // the banner itself is visible.
            if (enableLocationLayout.getVisibility() == View.VISIBLE) {
                viewCurrentLocation.setVisibility(View.VISIBLE);
            }
        } else {
            // The edit button is hidden only when recent searches are empty too, because it also
            // controls editing of that list.
            if(listRecentSearch.size() == 0)
            {
                editButton.setVisibility(View.GONE);
            }
            viewCurrentLocation.setVisibility(View.GONE);
            favHeading.setVisibility(View.GONE);
            addedCityRecyclerView.setAdapter(null);
        }
    }

    /**
     * Method to setup recent city adapter
     *
     * @param list
     */

    private void setRecentSearchData(List<LocationEntity> list) {
        // Collections.reverse works in place, so the adapter shows the DAO's order back to front.
        // Because GetSearchData passes the same object it stored in listRecentSearch, that field
        // ends up reversed as well.
        if (list != null && list.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            Collections.reverse(list);
            recentAdapter = new RecentSearchCityAdapter(list, this, getActivity());
            recentSearchRecyclerView.setAdapter(recentAdapter);
            recentSearchRecyclerView.setVisibility(View.VISIBLE);
            searchHeading.setVisibility(View.VISIBLE);

        } else {
            if(listFavouriteCities.size() == 0)
            {
                editButton.setVisibility(View.GONE);
            }
            recentSearchRecyclerView.setVisibility(View.GONE);
            searchHeading.setVisibility(View.GONE);
            recentSearchRecyclerView.setAdapter(null);

        }
    }

    /**
     * Get the api url
     *
     * @param location
     */
    private String getFullUrl(Location location) {
        // Builds the current-conditions URL. The base URL is a format string that takes the API
        // version, followed by the path resource and the coordinates as "lat,lon" (e.g. 40.7 and
        // -74.0 give "40.7,-74.0"), then fixed format, unit and language parameters, and finally
        // the API key. When the API config is null the empty string is returned, new URL("") then
        // throws, and createApiRequest returns "".
        StringBuilder requestUrl = new StringBuilder();
        String lat = location.getLatitude() + "," + location.getLongitude();
        WeatherAPIs weatherAPIs = WeatherUtility.getWeatherAPIS();
        if (weatherAPIs != null) {
            requestUrl.append(String.format(weatherAPIs.getBASEURL(), weatherAPIs.getVERSION()));
            requestUrl.append(context.getString(R.string.weather_wsi_current_api_path));
            requestUrl.append(lat);
            requestUrl.append("&format=json&");
            requestUrl.append("units=e&language=en-US");
            // Logged before the api key is appended
            Log.e("current url" , requestUrl.toString());
            requestUrl.append("&apiKey=");
            requestUrl.append(weatherAPIs.getApiKey());
            return requestUrl.toString();

        }
        return requestUrl.toString();
    }

    @Override
    public void onStart() {
        // Edit mode never survives a restart of the screen. The EventBus and receiver
        // registrations here are matched one-for-one by the unregistrations in onStop.
        super.onStart();
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        EventBus.getDefault().register(this);
        context.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts a running doInBackground. GetFavCitiesData checks isCancelled
        // only at its start, so a task cancelled after that still delivers its result.
        mFavCityTask.cancel(true);
        mGetSearchDataTask.cancel(true);
        InputMethodManager mIma = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mIma != null) {
            // Uses the fragment's root view window token, so it does not depend on which view
            // currently has focus.
            mIma.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
        }

    }

    @Override
    public void onStop() {
        // Leaving the screen resets edit mode and its label and discards the query and results.
        // Unregistering here balances onStart; unregistering a receiver that was never registered
        // throws, so the two methods must stay paired.
        super.onStop();
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        editButton.setText(getString(R.string.edit));
        searchEditText.setText("");
        searchLocationList.clear();
        cityRecyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(mGpsSwitchStateReceiver);
    }

    /**
     * On every provider change it recomputes both flags and shows or hides the enable-location
     * banner. Unlike onResume, it then rebuilds the current-location row whether or not the banner
     * is shown.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
                isLocPermissionGranted = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (isLocationProvidersEnabled && isLocPermissionGranted) {
                    enableLocationLayout.setVisibility(View.GONE);
                } else {
                    enableLocationLayout.setVisibility(View.VISIBLE);
                    if (listFavouriteCities.size() > 0) {
                        viewCurrentLocation.setVisibility(View.VISIBLE);
                    }
                }
                addOrUpdateCurrentLocation();

            }
        }
    };

    /**
     * Chooses between the current-location and default-location footer text according to whether
     * location providers are available for the attached activity.
     */
    private void setFooterText(TextView textView) {
        if (customLocationManager != null && customLocationManager.isLocationProvidersAvailable(mActivity)) {
            textView.setText(getResources().getString(R.string.search_use_current_location));
        } else {
            textView.setText(getResources().getString(R.string.search_use_default_location));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same banner logic as the provider receiver, but addOrUpdateCurrentLocation runs only in
        // the branch where the banner is shown.
        isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
        isLocPermissionGranted = ContextCompat.checkSelfPermission(requireActivity(),Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (isLocationProvidersEnabled && isLocPermissionGranted) {
            enableLocationLayout.setVisibility(View.GONE);
        } else {
           enableLocationLayout.setVisibility(View.VISIBLE);
            if (listFavouriteCities.size() > 0) {
                viewCurrentLocation.setVisibility(View.VISIBLE);
            }
           addOrUpdateCurrentLocation();
        }

        if (favCityAdapter != null) {
            // The adapter caches the system notification setting. The rows are rebound only when
            // that setting changed while the screen was away, e.g. the user turned notifications
            // off in system settings.
            if (favCityAdapter.isNotificationEnabled != NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                favCityAdapter.isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                favCityAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must implement OnSearchListener, or this cast throws ClassCastException and the
        // fragment cannot attach.
        mOnSearchListener = (OnSearchListener) context;
        super.onAttach(context);
        mActivity = (Activity) context;
        this.context = context;
    }

    private void hideSoftKeyboard() {
        // Uses the window token of whichever view currently has focus in the activity; the
        // enter-key handler calls this before clearing the search box's focus.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Implemented by the host activity; called once the chosen place's coordinates and city name
     * have been stored in the application singleton.
     */
    public interface OnSearchListener {
        void onCurrentLocationSelected();
    }

    /**
     * Builds the current-location row with place id "123", the id onSearchItemClick and
     * GetweatherUpdateData use to recognise it. Coordinates come from the live location or, when
     * that is null, from the default location, and are stored as strings. Temperature and
     * condition come from values cached in the application. It is always marked favourite and
     * never recent. It refreshes the currentLocation field as a side effect.
     */
    private LocationEntity getCurrentLocationModel() {

        currentLocation = customLocationManager.getCurrentLocation();
        LocationEntity currentLocationEntity = new LocationEntity();
        currentLocationEntity.setPlaceId("123");
        currentLocationEntity.setRegisteredWithWSI(false);
        // The preference defaults to true when it has never been saved, so alerts for the current
        // location start enabled.
        boolean isCurrentLocationNotificationEnabled = Utils.loadBoolean("is_current_location_alerts_enabled", true);
        if(isCurrentLocationNotificationEnabled){
            currentLocationEntity.setRegisteredWithWSI(true);
        }
        currentLocationEntity.setLatitude(String.valueOf((currentLocation == null ? customLocationManager.getDefaultLocation() :currentLocation).getLatitude()));
        currentLocationEntity.setLongitude(String.valueOf((currentLocation == null ? customLocationManager.getDefaultLocation() :currentLocation).getLongitude()));
        currentLocationEntity.setTemperature(weatherAppInstance.getCurrentCityTemp());
        currentLocationEntity.setWeatherCondition(weatherAppInstance.getCurrentCityWeatherCondition());
        currentLocationEntity.setIs_fav(true);
        currentLocationEntity.setRecentSearch(false);
        // Only when fine-location permission is granted, providers are available and the alerts
        // preference is on does it save the preference and subscribe the location for push alerts;
        // otherwise the row is marked unregistered. The city name and address are set the same way
        // in both branches.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                customLocationManager.isLocationProvidersAvailable(getActivity()) && isCurrentLocationNotificationEnabled) {
            currentLocationEntity.setCityName(customLocationManager.getCity(context,currentLocation));
            currentLocationEntity.setAddress("Current Location");
            Utils.saveBoolean("is_current_location_alerts_enabled", true);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);

        }else{
            currentLocationEntity.setCityName(customLocationManager.getCity(context,currentLocation));
            currentLocationEntity.setAddress("Current Location");
            currentLocationEntity.setRegisteredWithWSI(false);
        }

        return currentLocationEntity;
    }

    @Override
    public void onItemClick(String place_id) {
        // Every tap on a search prediction is handed to GetExistingCityData, which stores the
        // place and notifies the activity.
        new GetExistingCityData(place_id).execute();
    }

    @Override
    public void onSearchItemClick(LocationEntity locationEntity) {
        // Without a network a centred toast is shown and no selection is stored.
        if(!WeatherUtility.isNetworkAvailable())
        {
            Toast toast = Toast.makeText(mActivity, getString(R.string.unable_to_fetch), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {

            Location location = new Location("");
            // Rows other than the current-location one are looked up by place id on a new thread,
            // so the database is not queried on the main thread. The listener is posted back to
            // the main looper. If no row is found, nothing further happens.
            if(!locationEntity.getPlaceId().equalsIgnoreCase("123")) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                Thread thread = new Thread(() -> {
                        LocationEntity LocationData = DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().getSingleCityData(locationEntity.getPlaceId());
                        if (LocationData != null) {
                            weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(LocationData.getLatitude()));
                            weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(LocationData.getLongitude()));
                            location.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                            location.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                            weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, location));
                           handler.post(()->{
                               weatherAppInstance.setSerachEnabled(true);
                               mOnSearchListener.onCurrentLocationSelected();
                           });

                        }
                });
                thread.start();

            }else
            {
                // The current-location row is not in the database, so its own coordinates are used
                // directly on the calling thread.
                weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(locationEntity.getLatitude()));
                weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(locationEntity.getLongitude()));
                location.setLatitude(Double.parseDouble(locationEntity.getLatitude()));
                location.setLongitude(Double.parseDouble(locationEntity.getLongitude()));
                weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context,location));
                weatherAppInstance.setSerachEnabled(true);
                mOnSearchListener.onCurrentLocationSelected();

            }

        }
    }

    @Override
    public void onItemDeleted(int count) {
        // Deleting any row reloads the recent-search list. A count of zero means the favourites
        // are now empty, so their heading and divider are hidden.
        new GetSearchData().execute();
        if(count == 0)
        {
            favHeading.setVisibility(View.GONE);
            viewCurrentLocation.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeleteAllRecentItem() {
        // Called after the recent list is emptied; the edit button stays only while favourites
        // remain to edit.
        searchHeading.setVisibility(View.GONE);
        if(listFavouriteCities.size() == 0)
        {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus subscriber registered between onStart and onStop. For MARK_FAV_CITY, a selected
     * place id of "0" reloads the whole favourites list, while any other id appends just that city
     * and refreshes its weather. Both run on the thread-pool executor, so they do not wait behind
     * the serial tasks.
     */
    @Subscribe public void onEvent(ScreenMode mode){
        switch (mode){

            case MARK_FAV_CITY:
                if(weatherAppInstance.getSelectedPlaceId()!= null && weatherAppInstance.getSelectedPlaceId().equalsIgnoreCase("0")) {
                    new GetFavCitiesData(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    new GetFavCitiesData(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case ON_LOCATION_UPDATE:
                addOrUpdateCurrentLocation();
                break;
            case UPDATE_FAVORITE_LIST:
                if(favCityAdapter != null ) {
                    // Scrolls the page back to the top, but only once a favourites adapter exists.
                    scrollView.scrollTo(0, 0);
                }
                break;
            case UPDATE_DONE_BUTTON:
                editButton.setText(getString(R.string.done));
                break;

        }
    }


    /**
     * Refreshes the current-location row in the favourites list. If row 0 has the same coordinate
     * strings as the new model, or the default location's coordinates, or the default place id, it
     * is replaced. Otherwise the new model is inserted in front, e.g. row 0 at "40.7","-74.0" with
     * a model at "40.7","-74.0" is replaced. An empty list is left as is, and the adapter is then
     * handed the result.
     */
    private void addOrUpdateCurrentLocation(){
        LocationEntity currentLocationModel = getCurrentLocationModel();
        // listFavouriteCities starts as an empty list, and GetFavCitiesData assigns it only a
        // non-null list, so this branch is reached only if it has been set to null.
        if(listFavouriteCities == null && currentLocation != null){
            listFavouriteCities = new ArrayList<>();
            currentLocationModel.setRegisteredWithWSI(true);
            listFavouriteCities.add(currentLocationModel);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context,currentLocation,true);
        }else if(listFavouriteCities != null) {
                if (listFavouriteCities.size() > 0) {
                    Location defaultLocation = customLocationManager.getDefaultLocation();
                    if ((listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(currentLocationModel.getLatitude()) &&
                            listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(currentLocationModel.getLongitude()))
                            || (listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude())) &&
                            listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude())))
                            || (Utils.DEFAULT_PLACE_ID.equalsIgnoreCase(listFavouriteCities.get(0).getPlaceId()))) {
                        listFavouriteCities.remove(0);
                        // With alerts off, the default location's entry is also removed from the
                        // separately saved favourites list, which is then written back.
                        if(Utils.loadBoolean("is_current_location_alerts_enabled",true)){
                            currentLocationModel.setRegisteredWithWSI(true);
                        }else{
                            currentLocationModel.setRegisteredWithWSI(false);
                            List<LocationEntity> list = Utils.getFavouriteCityList(context);
                            if(list != null){
                                for(LocationEntity locationEntity : list){
                                    if(locationEntity.getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude()))
                                            && locationEntity.getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude())) ){

                                        // Breaking right after the removal ends the for-each loop
                                        // before its iterator can throw
                                        // ConcurrentModificationException.
                                        list.remove(locationEntity);
                                        break;
                                    }
                                }
                            }
                            Utils.saveFavouriteCity(list,context);
                            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context,currentLocation,true);
                        }
                        listFavouriteCities.add(0, currentLocationModel);
                    } else {
                        listFavouriteCities.add(0, currentLocationModel);
                    }
                }

        }

        if (favCityAdapter != null) {
            favCityAdapter.updateData(listFavouriteCities);
        }
    }
    /**
     * AsyncTask to get fetched City by placeid
     */

    private class GetExistingCityData extends AsyncTask<Void, Void, LocationEntity> {
        /**
         * GetExistingCityData stores a tapped prediction as a recent search and publishes it as
         * the selected location.
         */
        private String place_id;
        private LocationEntity en;

        GetExistingCityData(String place_id_body) {
            this.place_id = place_id_body;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected LocationEntity doInBackground(Void... param) {

            LocationEntity entityList = DatabaseClient.getInstance(context).getAppDatabase().LocationDao().getSingleCityData(place_id);

            if (entityList != null) {
                DatabaseClient.getInstance(context).getAppDatabase().LocationDao().delete(entityList);
            }

            if (entityList == null) {
                if (place_id.equalsIgnoreCase("1234")) {

                    weatherAppInstance.setmCurrentSetectedLat(-67.00);
                    weatherAppInstance.setmCurrentSetectedLon(-119.00);
                    weatherAppInstance.setmCurrentSelectedCity("Test Area");

                    LocationEntity locationEntity = new LocationEntity();
                    locationEntity.setLatitude("-67.0");
                    locationEntity.setLongitude("-119.0");
                    locationEntity.setCityName("Test Area");
                    locationEntity.setAddress("Test Area");
                    locationEntity.setPlaceId(place_id);
                    locationEntity.setIs_fav(false);
                    locationEntity.setRecentSearch(true);
                    DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().insert(locationEntity);

                    weatherAppInstance.setSerachEnabled(true);

                } else {
                    // Only id, name, coordinates and address are requested. The success listener
                    // runs on the main thread, so the database insert there is moved to a new
                    // thread. onPostExecute can run before this fetch completes.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
                    FetchPlaceRequest request = FetchPlaceRequest.builder(place_id, placeFields)
                            .build();
                    placesClient.fetchPlace(request).addOnSuccessListener(response -> {
                        Place place = response.getPlace();
                        Location location = new Location("");
                        weatherAppInstance.setmCurrentSetectedLat(place.getLatLng().latitude);
                        weatherAppInstance.setmCurrentSetectedLon(place.getLatLng().longitude);
                        location.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                        location.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                        weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context,location));
                        LocationEntity locationEntity = new LocationEntity();
                        locationEntity.setLatitude("" + place.getLatLng().latitude);
                        locationEntity.setLongitude("" + place.getLatLng().longitude);
                        locationEntity.setCityName(place.getName());
                        // String.replace removes every literal ", USA" from the address, matching
                        // how the predictions were displayed.
                        locationEntity.setAddress(place.getAddress().replace(", USA",""));
                        locationEntity.setPlaceId(place_id);
                        locationEntity.setIs_fav(false);
                        locationEntity.setRecentSearch(true);
                       Thread thread = new Thread(() -> {
                            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().insert(locationEntity);
                        });
                       thread.start();
                        weatherAppInstance.setSerachEnabled(true);
                        // Posts the listener call to the UI thread, since this can run off it.
                        requireActivity().runOnUiThread(() -> mOnSearchListener.onCurrentLocationSelected());
                    }).addOnFailureListener((exception) -> {
                        if (exception instanceof ApiException) {
                            final ApiException apiException = (ApiException) exception;
                            Log.e("error ", "Place not found: " + apiException.getStatusCode()+"----"+exception.getMessage());
                        }
                    });
                }
            } else {

                // A new entity is inserted rather than the old object, so the copy takes only the
                // listed fields and is always marked as a recent search.
                LocationEntity locationEntity = new LocationEntity();
                locationEntity.setLatitude(entityList.getLatitude());
                locationEntity.setLongitude(entityList.getLongitude());
                locationEntity.setCityName(entityList.getCityName());
                locationEntity.setAddress(entityList.getAddress());
                locationEntity.setPlaceId(place_id);
                locationEntity.setIs_fav(entityList.isIs_fav());
                locationEntity.setRecentSearch(true);
                locationEntity.setRegisteredWithWSI(entityList.isRegisteredWithWSI());

                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().insert(locationEntity);

                weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(entityList.getLatitude()));
                weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(entityList.getLongitude()));
                Location location = new Location("");
                location.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                location.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context,location));
                weatherAppInstance.setSerachEnabled(true);
                requireActivity().runOnUiThread(() -> mOnSearchListener.onCurrentLocationSelected());
            }
            return entityList;
        }

        @Override
        protected void onPostExecute(LocationEntity alarmDataEntities) {
            super.onPostExecute(alarmDataEntities);
            progressBar.setVisibility(View.GONE);
            searchEditText.setText("");
        }
    }


    /**
     * Async task to get weather update data from server
     */

    private class GetweatherUpdateData extends AsyncTask<Void, Void, List<LocationEntity>> {
        /**
         * GetweatherUpdateData fetches current weather for either one updated favourite or every
         * favourite and applies the results on the main thread.
         */
        List<LocationEntity> favCityList;
        private ExecutorService pool;
        private List<Future<Current>> results = null;
        private List<Callable<Current>> tasks;
        LocationEntity updatedLocation;
        boolean isUpdate;

        GetweatherUpdateData(List<LocationEntity> list, boolean isUpdate,LocationEntity location) {
            this.favCityList = list;
            this.isUpdate = isUpdate;
            this.updatedLocation = location;
            tasks = new ArrayList<>();
        }

        @Override
        protected List<LocationEntity> doInBackground(Void... params) {

            if(isUpdate){
                // A single updated city needs one thread. With a null updatedLocation the pool is
                // created but gets no task, and invokeAll returns an empty list.
                pool = Executors.newSingleThreadExecutor();
                final Location l = new Location("");
                if(updatedLocation != null) {
                    l.setLatitude(Double.parseDouble(updatedLocation.getLatitude()));
                    l.setLongitude(Double.parseDouble(updatedLocation.getLongitude()));
                    tasks.add(new Callable<Current>() {
                        @Override
                        public Current call()  throws Exception{
                            final String jsonResult = createApiRequest(l);
                            return getCurrentData(jsonResult);
                        }
                    });
                }
            }else {
                if (favCityList.size() > 0) {
                    // One thread per favourite, so all requests run at once, e.g. four favourites
                    // use four threads. The pool exists only when there is work; GetFavCitiesData
                    // starts this task only for a non-empty list.
                    pool = Executors.newFixedThreadPool(favCityList.size());
                    for (int i = 0; i < favCityList.size(); i++) {
                        final Location l = new Location("");
                        if (favCityList.get(i) != null) {
                            l.setLatitude(Double.parseDouble(favCityList.get(i).getLatitude()));
                            l.setLongitude(Double.parseDouble(favCityList.get(i).getLongitude()));
                            tasks.add(new Callable<Current>() {
                                @Override
                                public Current call() throws Exception{
                                    final String jsonResult = createApiRequest(l);
                                    return getCurrentData(jsonResult);
                                }
                            });
                        }
                    }
                }
            }

            try {
                // invokeAll blocks until every request has finished and returns futures in task
                // order. When no list entry is null, future i therefore belongs to favourite i.
                results = pool.invokeAll(tasks);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return favCityList;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> list) {
            super.onPostExecute(list);
            progressBar.setVisibility(View.GONE);
            int size = 0;
            if (results != null) {
                size = results.size();
                if (size > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        try {
                            Future<Current> result = results.get(i);
                            if (result.get()!=null) {
                                if (isUpdate) {
                                    updatedLocation.setTemperature(Integer.parseInt(result.get().getTemperature()));
                                    // The weather-conditions text is preferred; the sky-conditions
                                    // text is used when it is null or empty.
                                    if(result.get().getmWeatherConditions() != null &&
                                            result.get().getmWeatherConditions().length()>0){
                                        updatedLocation.setWeatherCondition(result.get().getmWeatherConditions());
                                    }else {
                                        updatedLocation.setWeatherCondition(result.get().getSkyConditions());
                                    }

                                    // GetFavCitiesData appended the update entity to
                                    // listFavouriteCities before starting this task. Matching by
                                    // place id swaps that entry for this updated object, which
                                    // goes to the end of the list.
                                    if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
                                        for (int j = 0; j < listFavouriteCities.size(); j++) {
                                            if (listFavouriteCities.get(j) != null && updatedLocation != null) {
                                                if (listFavouriteCities.get(j).getPlaceId().equalsIgnoreCase(updatedLocation.getPlaceId())) {
                                                    listFavouriteCities.remove(listFavouriteCities.get(j));
                                                    listFavouriteCities.add(updatedLocation);
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    if (i < listFavouriteCities.size()) {
                                        listFavouriteCities.get(i).setTemperature(Integer.parseInt(result.get().getTemperature()));
                                        if(result.get().getmWeatherConditions() != null &&
                                                result.get().getmWeatherConditions().length()>0){
                                            listFavouriteCities.get(i).setWeatherCondition(result.get().getmWeatherConditions());
                                        }else {
                                            listFavouriteCities.get(i).setWeatherCondition(result.get().getSkyConditions());
                                        }

                                        final LocationEntity localEntity = listFavouriteCities.get(i);

                                        // The current-location row ("123") has no database row, so
                                        // its weather is cached in the application instead; other
                                        // rows are updated in the database on a new thread.
                                        if(localEntity.getPlaceId().equalsIgnoreCase("123")){
                                            weatherAppInstance.setCurrentCityTemp(localEntity.getTemperature());
                                            weatherAppInstance.setCurrentCityWeatherCondition(localEntity.getWeatherCondition());

                                        }else {

                                            Thread thread = new Thread(() -> {
                                                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateWeatherUpdateData(localEntity.getTemperature(), localEntity.getWeatherCondition(), localEntity.getPlaceId());
                                            });
                                            thread.start();
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Shuts the pool down after use, so its threads are not left running.
            if (pool != null) {
                pool.shutdown();
            }

            // The list passed in is the same object as listFavouriteCities when the task is
            // started from GetFavCitiesData, so the adapter sees the edits made above.
            favCityAdapter.updateData(list);

        }
    }

    /**
     * AsyncTask to get fetched City data from local database
     */
    private class GetFavCitiesData extends AsyncTask<Void, Void, List<LocationEntity>> {

        /**
         * GetFavCitiesData loads favourites either as a full list, or as one city to append when
         * isUpdate is true.
         */
        LocationEntity updatedLocation;
        boolean isUpdate;

        public GetFavCitiesData(boolean isUpdate){
            this.isUpdate = isUpdate;
        }
        @Override
        protected List<LocationEntity> doInBackground(Void... params) {
            List<LocationEntity> favList = null;
            // A task cancelled before it starts returns null, and onPostExecute then keeps the
            // current list.
            if(!isCancelled()) {
                if(isUpdate){
                        // Update mode loads only the city for the selected place id, and favList
                        // stays null.
                        updatedLocation = DatabaseClient.getInstance(getActivity()).getAppDatabase().LocationDao().getUpdateCity(weatherAppInstance.getSelectedPlaceId());
                }else{
                    favList = new ArrayList<>();
                    // The current-location row goes first unless the default location has been
                    // deleted; the database favourites follow in DAO order.
                    if (!WeatherAppApplication.isDeafultLocationDeleted()) {
                        LocationEntity entity = getCurrentLocationModel();
                        favList.add(0, entity);
                    }

                    List<LocationEntity> list =  DatabaseClient.getInstance(context).getAppDatabase().LocationDao().getAllFavouriteCities();
                    favList.addAll(list);
                }

            }
            return favList;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> tasks) {
            // In update mode the fetched city is appended to the existing list. In full mode a
            // non-null result replaces the list.
            super.onPostExecute(listFavouriteCities);
            if (isUpdate) {
                listFavouriteCities.add(updatedLocation);
            } else if (tasks != null) {
                listFavouriteCities = tasks;
            }
            // Checked so the views are not touched once the activity is gone or finishing.
            if(getActivity()!= null && !getActivity().isFinishing()) {
                setFavouriteCitiesData(listFavouriteCities);
                if (listFavouriteCities.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    // The weather refresh starts only when there is at least one row, which the
                    // fixed-size pool in GetweatherUpdateData needs.
                    new GetweatherUpdateData(listFavouriteCities,isUpdate,updatedLocation).execute();
                }
            }
        }
    }

    /**
     * AsyncTask to get recent searched City data from local database
     */
    @SuppressLint("StaticFieldLeak")
    private class GetSearchData extends AsyncTask<Void, Void, List<LocationEntity>> {

        /**
         * Writes the field from the background thread, so listRecentSearch already holds the new
         * list when onPostExecute hands the same object to setRecentSearchData.
         */
        @Override
        protected List<LocationEntity> doInBackground(final Void... param) {
            listRecentSearch = DatabaseClient.getInstance(context).getAppDatabase().LocationDao().getAllRecentSearchCities();
            return listRecentSearch;
        }

        @Override
        protected void onPostExecute(List<LocationEntity> tasks) {
            super.onPostExecute(tasks);
            // setRecentSearchData reverses this list in place, so the field stores the reversed
            // order as well.
            setRecentSearchData(tasks);
        }
    }

}
