/*
 * Runs the settings screen: it inflates and caches one layout and wires its rows to click
 * handlers. It shows the chosen unit and map type from shared preferences, and changes them
 * through centred list dialogs. A location-permission prompt and a logged-in-only storm pin
 * section are shown or hidden by permission and login state. It also builds an HTML diagnostic
 * email. A background task fills listFavouriteCities, which the email builder reads when the
 * contact row is tapped, so the report holds whatever the task has added by then.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.orhanobut.dialogplus.DialogPlus;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MapTypeAdapter;
import com.belnotra.weather.app.adapters.UnitTypeAdapter;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.config.ABOUT;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.listeners.SubscriptionListener;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.json.JSONArray;
import org.json.JSONObject;

import zalrazo.activities.missions.MissionListActivity;
import zalrazo.activities.pins.PinListActivity;
import zalrazo.activities.settings.EditProfileActivity;
import zalrazo.adapters.pins.PinListType;
import zalrazo.adapters.template.EmailTemplateAdapter;
import zalrazo.managers.UserManager;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Also acts as the subscription listener (onRefreshStatus) and the web view fragment listener
 * (onClick()), and both of those callbacks have empty bodies.
 */
public class SettingsFragment extends Fragment implements SubscriptionListener, View.OnClickListener, WebViewFragment.onWebViewFragmentListener {

    private Context mContext;
    private TextView mSettingsVersion = null;
    private View settingsView = null;
    private TextView mSettingsPushAlertCheckBoxText = null;
    private WeatherAppApplication appInstance;
    private TextView textViewMapType;
    private LinearLayout mStormPinSettingContainer;
    private RelativeLayout mPPContainer;
    private View viewSeparator;
    /**
     * Holds the privacy-policy label and URL, refilled from remote config on every onCreateView;
     * onClick opens the policy only when this URL is non-empty.
     */
    private ABOUT about = new ABOUT();
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private CustomLocationManager customLocationManager;
    /**
     * Checked by both dialog toggles: if it refers to a dialog that is showing, the toggle
     * dismisses and clears it instead of opening a new one.
     */
    private DialogPlus dialogPlus;
    /**
     * Written on a background thread by GetFavCitiesData and read on the main thread by
     * getFavListArray when the support email is composed.
     */
    private List<LocationEntity> listFavouriteCities;
    /**
     * Location-sharing prompt, visible whenever fine-location permission is not granted;
     * onCreateView, onResume and the permission result all adjust it.
     */
    private RelativeLayout relativeLayoutContainer;
    /**
     * Bound to the main looper, so the push manager calls run on the UI thread: message code 0
     * subscribes and 1 unsubscribes, both with a null listener, and any other code falls through
     * to the default Handler handling.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
            switch (msg.what) {
                case 0:
                    CarnivalPushManager.subscribeMetUpdate(null);
                    break;
                case 1:
                    CarnivalPushManager.unsubscribeMetUpdates(null);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        final Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WeatherUtility.doAnalyticsScreenNameTracking("Settings");
        if (settingsView == null) {
            settingsView = inflater.inflate(R.layout.view_settings_layout,
                    container, false);
            // Forces software rendering for the whole settings view hierarchy.
            settingsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Runs only on first inflation, because listeners set on the cached view stay attached
            // on later calls.
            initializeIds(settingsView);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; re-adding it while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) settingsView.getParent();
            if (parent != null)
                parent.removeView(settingsView);
        }
        appInstance = WeatherAppApplication.getInstance();
        customLocationManager = CustomLocationManager.getInstance();
        // Refilled on each call so a changed remote config value is picked up whenever the view is
        // recreated.
        about.setText(getString(R.string.privacy_policy));
        about.setUrl(firebaseRemoteConfig.getString("APP_PRIVACY_POLICY_URL"));
        // Failures here are printed and swallowed so the rest of the screen setup still runs.
        try {
            doSettingsFunction();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        relativeLayoutContainer = settingsView.findViewById(R.id.containerLocShare);
        ImageView imageView = settingsView.findViewById(R.id.image_customize);
        imageView.setOnClickListener(v -> {
            openNotificationSetting(mContext);
        });
        TextView textViewStormPinSettings = settingsView.findViewById(R.id.containerStormpins_header);
        textViewMapType = settingsView.findViewById(R.id.tv_map_type);
        SharedPrefUtils prefUtils = new SharedPrefUtils(mContext);
        // The stored map_type integer is used directly as an index, e.g. a stored 1 shows
        // mapTypeArray[1].
        textViewMapType.setText(WeatherAppConstants.mapTypeArray[prefUtils.getInt("map_type")]);
        textViewStormPinSettings.setText(FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE"));
        // Only makes the prompt visible here; onResume sets the final state on every return to the
        // screen.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            relativeLayoutContainer.setVisibility(View.VISIBLE);
        }
        // Starts loading favourites in the background; the view is returned without waiting for
        // it.
        new GetFavCitiesData().execute();
        return settingsView;
    }

    /**
     * Sets the unit label and version text and asks the push manager for the current
     * subscriptions, whose answer comes back through onRefreshStatus.
     */
    private void doSettingsFunction() {
        SharedPrefUtils prefUtils = new SharedPrefUtils(mContext);
        int unitType = prefUtils.getInt("unit_type");
        // unit_type 0 selects the imperial label and any other value the metric one, e.g. 1 shows
        // "Unit (°C, kph, cm)".
        mSettingsPushAlertCheckBoxText.setText(unitType == 0 ? " Unit  (°F, mph, in)" : "Unit (°C, kph, cm)");
        CarnivalPushManager.getCurrentSubscriptions(this, getActivity());

        try {
            // Formats name and code, e.g. versionName "2.3.1" with versionCode 45 gives "v2.3.1
            // (45)".
            String ver = String.format("v%s (%s)", mContext.
                    getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode);
            mSettingsVersion.setText(ver);
            if (about == null) {
                mPPContainer.setVisibility(View.GONE);
                viewSeparator.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PNSWeatherApp", e.getMessage(), e);
        }
    }

    /**
     * Binds the views kept in fields and routes the listed rows to onClick, which dispatches by
     * view id.
     */
    private void initializeIds(View view) {
        mSettingsPushAlertCheckBoxText = view.findViewById(R.id.view_settings_push_alerts_checkbox_text);
        mSettingsVersion = view.findViewById(R.id.view_settings_version);
        mSettingsVersion.setOnClickListener(this);
        Button buttonLocationShare = view.findViewById(R.id.buttonLocationSharing);
        buttonLocationShare.setOnClickListener(v -> {
            // The answer arrives in onRequestPermissionsResult under the same request code.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    WeatherAppConstants.REQUEST_PERMISSION_ACCESS);
        });
        view.findViewById(R.id.container_stmp_pins).setOnClickListener(this);
        view.findViewById(R.id.container_stmp_missions).setOnClickListener(this);
        view.findViewById(R.id.container_stmp_profile).setOnClickListener(this);
        view.findViewById(R.id.container_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.container_contact).setOnClickListener(this);
        view.findViewById(R.id.map_type_container).setOnClickListener(this);
        mStormPinSettingContainer = view.findViewById(R.id.lower_container);
        mPPContainer = view.findViewById(R.id.container_privacy_policy);
        viewSeparator = view.findViewById(R.id.stmp_line_separator_33);
        TextView textView = view.findViewById(R.id.header_title);
        // Requires the creator to pass an arguments bundle, since getArguments() is dereferenced
        // directly; the "title" entry becomes the header.
        textView.setText(getArguments().getString("title"));
        View buttonUnit = view.findViewById(R.id.view_settings_push_alerts_parent);
        // The unit row opens the unit chooser dialog rather than toggling a checkbox.
        buttonUnit.setOnClickListener(v -> {
            changeUnitType();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results
        if (requestCode == WeatherAppConstants.REQUEST_PERMISSION_ACCESS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // INVISIBLE keeps the prompt's space in the layout until onResume switches it to
                // GONE.
                relativeLayoutContainer.setVisibility(View.INVISIBLE);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // "Don't ask again" was chosen, so send the user to the app settings
                if (!Objects.requireNonNull(getActivity()).shouldShowRequestPermissionRationale(Manifest.permission.
                        ACCESS_FINE_LOCATION)) {
                    // The package: URI points the details screen at this app's own package.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            relativeLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutContainer.setVisibility(View.GONE);
        }
        // Storm pin, mission and profile rows live in this container, so they are reachable only
        // while a user is logged in.
        if (UserManager.getInstance().userIsLoggedIn()) {
            mStormPinSettingContainer.setVisibility(View.VISIBLE);
        } else {
            mStormPinSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshStatus(List<String> list) {
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the body is the HTML
     * report from mailPayload converted to styled text.
     */
    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostic Information");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml(mailPayload()));

        try {
            Objects.requireNonNull(getActivity()).startActivity(Intent.createChooser(emailIntent, "Send mail to support..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "There is no emailIntent client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_privacy_policy:
                // The policy page opens through the host's menu handler, which assumes mContext is
                // a MainActivity.
                if (about != null && !TextUtils.isEmpty(about.getUrl())) {
                    MENUNEW menu = new MENUNEW();
                    menu.setUrl(about.getUrl());
                    menu.setScreen(getString(R.string.drawer_webview_option));
                    menu.setTitle(getString(R.string.privacy_policy));
                    ((MainActivity) mContext).onMenuItemClick(null, menu);
                }
                break;
            case R.id.container_contact:
                sendEmail();
                break;
            case R.id.map_type_container:
                changeMapDefaultMapType();
                break;
            case R.id.container_stmp_pins:
                // Logs the screen view before opening the user's pin list.
                UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.MY_PINS);
                showMyPins();
                break;

            case R.id.container_stmp_missions:
                showMissionActivity();
                break;

            case R.id.container_stmp_profile:
                UserAnalyticsWrapper.logScreenView(UserAnalyticsWrapper.Screen.USER_OPTIONS);
                showSettingsDialog();
                break;
        }
    }

    /**
     * Builds the HTML body of the support email from app, device, permission, push and location
     * state; values that stay null are printed as the text "null" by string concatenation.
     */
    private String mailPayload() {
        final String deviceID;
        // A null or empty device id is written as "(null)" so the report always has a value for
        // it.
        if (TextUtils.isEmpty(appInstance.getCarnivalDeviceID()))
            deviceID = "(null)";
        else
            deviceID = appInstance.getCarnivalDeviceID();
        List<CityModel> locationArrayList;
        List<Loc> registeredLocationArrayList;
        // Stays null, and prints as "null", if the package lookup fails.
        String appVersion = null;
        Gson gson = new GsonBuilder().create();
        JsonArray recentLocationArray = null;
        JsonArray jsonArray = null;
        try {
            appVersion = String.format("v%s (%s)", mContext.
                    getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName, mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reported as "Allow" or "Deny" depending on the fine-location grant.
        String locationPermission = Utils.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ? "Allow" : "Deny";
        String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        String version = String.valueOf(Build.VERSION.RELEASE);
        // e.g. model "X1", API 30 and release "11" give "X1 , API Level: 30   Version:  11",
        // spaces included.
        String deviceName = String.format("%s %s %s  %s %s", Build.MODEL, ", API Level:", apiLevel, " Version: ", version);

        locationArrayList = Utils.getTrackedCityList();
        if (locationArrayList != null && locationArrayList.size() > 0) {
            // Reverses the returned list in place before it is serialised with Gson.
            Collections.reverse(locationArrayList);
            recentLocationArray = gson.toJsonTree(locationArrayList).getAsJsonArray();
        }
        registeredLocationArrayList = Utils.getWSIRegisteredCityList();
        if (registeredLocationArrayList != null && registeredLocationArrayList.size() > 0) {
            jsonArray = gson.toJsonTree(registeredLocationArrayList).getAsJsonArray();
        }

        String wsiInfo = Utils.loadString("WSI_INFO");
        if (wsiInfo == null || TextUtils.isEmpty(wsiInfo)) {
            wsiInfo = "(null)";
        }
        // When notifications are blocked, the blocked-notice string replaces the channel list.
        String channels = !NotificationManagerCompat.from(mContext).areNotificationsEnabled() ? getString(R.string.notification_blocked) :
                String.valueOf(CarnivalPushManager.getChannelsList(Objects.requireNonNull(getActivity())));
        // The remote config value is a format template filled with the site code and the Firebase
        // installation id.
        String weatherServerUrl = String.format(FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI_SUBSCRIPTIONS_URL"),
                appInstance.getWsiPushAlert().getSITECODE(), FirebaseInstanceId.getInstance().getId());
        String wsiUnParsablePush = Utils.loadString("WSI_UN-PARSABLE_PUSH");

        // Reads the favourites gathered by GetFavCitiesData, so its content depends on how far
        // that task has run.
        JSONArray favListArray = getFavListArray();

        // Each section pairs a label from string resources with its value after a line break, and
        // sections are separated by CRLF.
        return "<html><body><table>\r\n" +
                "<p>" + "------" + "\r\n" +
                "<p>" + "To help us diagnose and solve user-reported issues, we've automatically inserted the technical information found below." + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.app_ver) + "<b/>" + "<br />" + appVersion + "</p>" + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.device_info) + "<b/>" + "<br />" + deviceName + "</p>" + "\r\n" +
                "<p>" + "<b/>" + Objects.requireNonNull(getActivity()).getString(R.string.deviceid) + "<b/>" + "<br />" + deviceID + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.pushToken) + "<b/>" + "<<br />" + FirebaseInstanceId.getInstance().getToken() + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.push_alert_access) + "<b/>" + "<<br />" + NotificationManagerCompat.from(mContext).areNotificationsEnabled() + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.location_access) + "<b/>" + "<br />" + locationPermission + "</p>" + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.Favorites) + "<b/>" + "<<br />" + favListArray + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.channelList) + "<b/>" + "<br />" + channels + "</p>" + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.PushAlert_InApp) + "<b/>" + "<br />" + getInAppPushAlertList() + "</p>" + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.LastLocation) + "<b/>" + "<br />" + recentLocationArray + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.WSIRegisteredLocation) + "<b/>" + "<br />" + jsonArray + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.wsinfo) + "<b/>" + "<br />" + wsiInfo + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.WSIPayload) + "<b/>" + "<br />" + Utils.loadString("WSIPAYLOAD") + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.WeatherServerLink) + "<b/>" + "<br />" + weatherServerUrl + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.wsi_un_parsable_push) + "<b/>" + "<br />" + wsiUnParsablePush + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.headline_error) + "<b/>" + "<br />" + appInstance.getHeadlinError() + "</p>" + " " + "\r\n" +
                "<p>" + "<b/>" + getActivity().getString(R.string.wsi_weather_url) + "<b/>" + "<br />" +
                SharedResources.newInstance().getLastHitWeatherURI() + "</p> ";
    }

    /**
     * Serialises only entries flagged as favourites, each as latitude, longitude, name and
     * pushAlertEnabled; a null or empty list gives an empty array.
     */
    private JSONArray getFavListArray() {
        JSONArray jsonArray = new JSONArray();
        // A JSON error is printed and the entries built before it are still returned.
        try {
            if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
                for (LocationEntity locationEntity : listFavouriteCities) {
                    if (locationEntity.isIs_fav()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("latitude", locationEntity.getLatitude());
                        jsonObject.put("longitude", locationEntity.getLongitude());
                        jsonObject.put("name", locationEntity.getCityName());
                        jsonObject.put("pushAlertEnabled", locationEntity.isAlertEnabled());
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Toggle: closes the dialog tracked in dialogPlus if it is showing; otherwise opens a map type
     * list seeded with the stored choice.
     */
    private void changeMapDefaultMapType() {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            SharedPrefUtils prefUtils = new SharedPrefUtils(mContext);
            // The adapter gets the map type label view and receives both item and click events
            // from the dialog.
            MapTypeAdapter adapter = new MapTypeAdapter(mContext,
                    prefUtils.getInt("map_type"), textViewMapType);
            // Centred, not expanded, cancellable, with 170-pixel side margins and a map type
            // header.
            DialogPlus.newDialog(Objects.requireNonNull(mContext))
                    .setAdapter(adapter).setExpanded(false).setCancelable(true).setGravity(Gravity.CENTER).
                            setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(adapter).setOnClickListener(adapter).
                            setHeader(R.layout.map_type_header).create().show();
        }
    }

    /**
     * Same toggle as changeMapDefaultMapType, but for units: the adapter is seeded with unit_type
     * and gets the unit label view.
     */
    private void changeUnitType() {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            SharedPrefUtils prefUtils = new SharedPrefUtils(mContext);
            UnitTypeAdapter adapter = new UnitTypeAdapter(mContext, prefUtils.getInt("unit_type"), mSettingsPushAlertCheckBoxText);
            DialogPlus.newDialog(Objects.requireNonNull(mContext)).setAdapter(adapter).setExpanded(false).setCancelable(true).setGravity(Gravity.CENTER).setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(adapter).setOnClickListener(adapter).setHeader(R.layout.unit_type_header).create().show();
        }
    }

    /**
     * Joins stored push alert channels, each followed by a line break, e.g. ["Rain","Snow"] gives
     * "Rain<br />Snow<br />"; a null or empty list gives "".
     */
    private String getPushAlertList() {
        String channelName;
        StringBuilder channels;
        channels = new StringBuilder();
        List<String> channelList = Utils.getPushAlertList();
        if (channelList != null) {
            if (channelList.size() > 0) {
                for (String channel : channelList) {
                    channelName = channel + "<br />";
                    channels.append(channelName);
                }
            }
        }
        return channels.toString();
    }

    /**
     * Same joining as getPushAlertList but over the in-app alert list; mailPayload uses this for
     * its in-app alert section.
     */
    private String getInAppPushAlertList() {
        String channelName;
        StringBuilder channels;
        channels = new StringBuilder();
        List<String> channelList = Utils.getInAppPushAlertList();
        if (channelList != null) {
            if (channelList.size() > 0) {
                for (String channel : channelList) {
                    channelName = channel + "<br />";
                    channels.append(channelName);
                }
            }
        }
        return channels.toString();
    }

    private void showMissionActivity() {
        Intent intent = new Intent(getActivity(), MissionListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the pin list filtered by user id, passing the logged-in user's id as the only entry of
     * "ids"; this needs a logged-in user, which the row's visibility in onResume ensures.
     */
    private void showMyPins() {
        Intent intent = new Intent(getActivity(), PinListActivity.class);
        intent.putExtra("pinListType", PinListType.USER_ID);
        ArrayList<String> params = new ArrayList<>();
        params.add(UserManager.getInstance().getLoggedInUserId().toString());
        intent.putStringArrayListExtra("ids", params);
        startActivity(intent);
    }

    /**
     * Shows a progress dialog while the invite template loads; the callback always dismisses it,
     * and only an uncancelled result opens an email chooser with the template's subject and HTML
     * body.
     */
    private void showInviteFriends() {
        MaterialDialog dialog = AlertUtils.showProgressDialog(getActivity(), getString(R.string.sending_email)).show();
        new EmailTemplateAdapter(EmailTemplateAdapter.TemplateType.INVITE, (template, cancelled) -> {
            dialog.dismiss();
            if (!cancelled) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                Uri data = Uri.parse("mailto:");
                intent.setDataAndType(data, "text/html");
                intent.putExtra(Intent.EXTRA_SUBJECT, template.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(template.getBody()));
                getActivity().startActivity(Intent.createChooser(intent, Objects.requireNonNull(getActivity()).
                        getString(R.string.send_email_using)));
            }
        });
    }

    private void showSettingsDialog() {
        // Option 0 opens profile editing; option 1 logs the logout event before logging out; other
        // indexes do nothing.
        AlertUtils.alertWithList(getActivity(), R.string.settings, R.array.settings_options, which -> {
            switch (which) {
                case 0:
                    showEditProfile();
                    break;
                case 1:
                    UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.USER_OPTIONS, UserAnalyticsWrapper.Event.LOGOUT);
                    UserManager.getInstance().logout();
                    break;
            }
        }).show();
    }

    private void showEditProfile() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick() {

    }

    /**
     * Builds a favourite entry for the device's current position, and subscribes that position for
     * alerts when permission, location providers and the stored flag all allow it.
     */
    private LocationEntity getCurrentLocationModel() {
        LocationEntity locationEntity;
        Location location = customLocationManager.getCurrentLocation();
        locationEntity = new LocationEntity();
        locationEntity.setPlaceId("123");
        locationEntity.setRegisteredWithWSI(false);
        // The flag defaults to true when it has never been saved.
        boolean isCurrentLocationAlertsEnabled = Utils.loadBoolean("is_current_location_alerts_enabled", true);
        if (isCurrentLocationAlertsEnabled) {
            locationEntity.setRegisteredWithWSI(true);
        }
        // With no current fix, both coordinates come from the default location, so the entry still
        // has a position.
        locationEntity.setLatitude(String.valueOf(location != null ? location.getLatitude() : customLocationManager.getDefaultLocation().getLatitude()));
        locationEntity.setLongitude(String.valueOf(location != null ? location.getLongitude() : customLocationManager.getDefaultLocation().getLongitude()));
        locationEntity.setTemperature(appInstance.getCurrentCityTemp());
        locationEntity.setWeatherCondition(appInstance.getCurrentCityWeatherCondition());
        locationEntity.setIs_fav(true);
        locationEntity.setRecentSearch(false);
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && customLocationManager.isLocationProvidersAvailable(getActivity()) && isCurrentLocationAlertsEnabled) {
            locationEntity.setCityName(customLocationManager.getCity(getActivity(), location));
            locationEntity.setAddress("Current Location");
            // Saves the flag and subscribes only in this branch; the other branch clears the
            // registered flag set above.
            Utils.saveBoolean("is_current_location_alerts_enabled", true);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getActivity(), location, true);
        } else {
            locationEntity.setCityName(customLocationManager.getCity(getActivity(), location));
            locationEntity.setAddress("Current Location");
            locationEntity.setRegisteredWithWSI(false);
        }
        return locationEntity;
    }

    @SuppressLint("StaticFieldLeak")
    private class GetFavCitiesData extends AsyncTask<Void, Void, List<LocationEntity>> {
        @Override
        protected List<LocationEntity> doInBackground(Void... voids) {
            // Assigned before filling, so a reader on the main thread can see a partly filled
            // list.
            listFavouriteCities = new ArrayList<>();
            try {
                if (!WeatherAppApplication.isDeafultLocationDeleted()) {
                    LocationEntity locationEntity = getCurrentLocationModel();
                    listFavouriteCities.add(0, locationEntity);
                }
                listFavouriteCities.addAll(DatabaseClient.getInstance(getActivity()).
                        getAppDatabase().LocationDao().getAllFavouriteCities());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return listFavouriteCities;
        }
    }

    /**
     * Opens the system notification settings for this app, passing the package through
     * EXTRA_APP_PACKAGE on Android O and later, and through "app_package" and "app_uid" extras on
     * older versions.
     */
    private void openNotificationSetting(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(intent);
    }
}
