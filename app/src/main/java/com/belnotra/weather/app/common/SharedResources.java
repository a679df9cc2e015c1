/*
 * Holds app-wide state that screens share through one lazily created instance. The instance
 * carries the home activity, the presenter, SDK keys, cached response objects, headline lists,
 * user channels, the radar position and flags. Callers reach it through newInstance(), and every
 * field is read and written through plain getters and setters with no copying. The time zone
 * starts as the device default and can only be switched to GMT. Storm-pin coordinates are not
 * stored here but read live from WeatherAppApplication each time.
 */
package com.belnotra.weather.app.common;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.response.WeatherAdsCriteria;
import com.belnotra.weather.app.model.wlivestream.WLivestream;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zalrazo.pha.model.channels.UserChannel;

public class SharedResources {

    /**
     * Stays null until the first newInstance() call creates the object; after that it is never
     * replaced.
     */
    private static SharedResources instance;
    /**
     * Starts true, so the location dialog counts as pending until a caller sets it false.
     */
    private boolean isLocationDialogToBeShown = true;
    private String stormPinsHeaderTitle, carnivalSDKKey, lastHitWeatherURI;
    private String timeZone;
    private boolean locationFallback;
    /**
     * Keeps a strong reference to the activity until a caller replaces it or sets it to null.
     */
    private MainActivity homeActivity;
    private AlertNotificationBase notification;
    private WLivestream wLivestream;
    private WSIPushAlertDetails wsiPushAlertDetails;
    private MetVideoItems metVideoItems;
    private WeatherAdsCriteria weatherAdsCriteria;
    private WeatherDataPresenter weatherData;
    private WxBaseHeadLine highestPriorityHeadline;
    private ArrayList<WxBaseHeadLine> wxHeadlinesList;
    /**
     * Starts as an empty list rather than null, but setuserChannels stores whatever list it is
     * given, including null.
     */
    private List<UserChannel> userChannels = new ArrayList<>();
    /**
     * Defaults to 0 until setSelectedRadarPos is first called.
     */
    private int selectedRadarPos;
    private String revealSDKKey;

    /**
     * Captures the device default zone ID once, for example "America/Chicago"; later changes to
     * the device default are not picked up here.
     */
    private SharedResources() {
        timeZone = TimeZone.getDefault().getID();
    }

    /**
     * Despite its name, this returns the same shared object on every call. Locking on the class
     * means two threads racing the first call still create only one instance, and every call pays
     * for taking the lock.
     */
    public static SharedResources newInstance() {
        synchronized (SharedResources.class) {
            if (instance == null) {
                instance = new SharedResources();
            }
            return instance;
        }
    }

    public boolean isLocationDialogToBeShown() {
        return isLocationDialogToBeShown;
    }

    public void setLocationDialogToBeShown(boolean isLocationDialogToBeShown) {
        this.isLocationDialogToBeShown = isLocationDialogToBeShown;
    }

    public MainActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(MainActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Takes no argument and always overwrites the zone with "GMT"; no method here restores the
     * device default captured in the constructor.
     */
    public void setTimeZone() {
        this.timeZone = "GMT";
    }

    public String getCarnivalSDKKey() {
        return carnivalSDKKey;
    }

    public void setCarnivalSDKKey(String carnivalSDKKey) {
        this.carnivalSDKKey = carnivalSDKKey;
    }

    public String getRevealSDKKey() {
        return revealSDKKey;
    }

    /**
     * Package-private, so only code in com.belnotra.weather.app.common can set this key.
     */
    void setRevealSDKKey(String revealSDKKey) {
        this.revealSDKKey = revealSDKKey;
    }

    public WSIPushAlertDetails getWsiPushAlertDetails() {
        return wsiPushAlertDetails;
    }

    public void setWsiPushAlertDetails(WSIPushAlertDetails wsiPushAlertDetails) {
        this.wsiPushAlertDetails = wsiPushAlertDetails;
    }

    public WeatherAdsCriteria getWeatherAdsCriteria() {
        return weatherAdsCriteria;
    }

    public void setWeatherAdsCriteria(WeatherAdsCriteria weatherAdsCriteria) {
        this.weatherAdsCriteria = weatherAdsCriteria;
    }

    public MetVideoItems getMetVideoItems() {
        return metVideoItems;
    }

    public void setMetVideoItems(MetVideoItems metVideoItems) {
        this.metVideoItems = metVideoItems;
    }

    /**
     * Builds a new LatLng on every call from the application's currently selected latitude and
     * longitude, so it always reflects the latest selection rather than a cached value.
     */
    public LatLng getLatLngForStormPins(){
        double lat = WeatherAppApplication.getInstance().getmCurrentSetectedLat();
        double lon = WeatherAppApplication.getInstance().getmCurrentSetectedLon();
       return new LatLng(lat,lon);
    }

    public String getStormPinsHeaderTitle() {
        return stormPinsHeaderTitle;
    }

    public void setStormPinsHeaderTitle(String stormPinsHeaderTitle) {
        this.stormPinsHeaderTitle = stormPinsHeaderTitle;
    }
    public boolean isLocationFallback() {
        return locationFallback;
    }
    public void setLocationFallback(boolean locationFallback) {
        this.locationFallback = locationFallback;
    }

    public WeatherDataPresenter getWeatherDataPresenter() {
        return weatherData;
    }
    public void setWeatherDataPresenter(WeatherDataPresenter weatherData) {
        this.weatherData = weatherData;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * through getWxHeadlinesList.
     */
    public void setHeadlineData(ArrayList<WxBaseHeadLine> headlines) {
        this.wxHeadlinesList = headlines;
    }

    public ArrayList<WxBaseHeadLine> getWxHeadlinesList() {
        return wxHeadlinesList;
    }

    public WxBaseHeadLine getHighestPriorityHeadline() {
        return highestPriorityHeadline;
    }

    public void setHighestPriorityHeadline(WxBaseHeadLine highestPriorityHeadline) {
        this.highestPriorityHeadline = highestPriorityHeadline;
    }

    public AlertNotificationBase getNotification() {
        return notification;
    }

    public void setNotification(AlertNotificationBase notification) {
        this.notification = notification;
    }

    public WLivestream getwLivestream() {
        return wLivestream;
    }

    public void setwLivestream(WLivestream video) {
        this.wLivestream = video;
    }

    /**
     * Replaces the default empty list with the caller's reference; a null argument makes
     * getUserChannels return null.
     */
    public void setuserChannels (List<UserChannel> userchannels) {
        this.userChannels = userchannels;
    }

    public List<UserChannel> getUserChannels() {
        return userChannels;
    }

    /**
     * Writes each new position to the debug log under the tag "selectedRadarPos" before it is read
     * back.
     */
    public void setSelectedRadarPos(int position){
        selectedRadarPos = position;
        Log.d("selectedRadarPos" ,"setSelectedRadarPos: "+ position);
    }

    public int getSelectedRadarPos() {
        return selectedRadarPos;
    }

    public String getLastHitWeatherURI() {
        return lastHitWeatherURI;
    }

    public void setLastHitWeatherURI(String lastHitWeatherURI) {
        this.lastHitWeatherURI = lastHitWeatherURI;
    }
}
