/*
 * Describes one entry on the home screen: an integer type, chosen from the constants below and
 * fixed by the constructor, plus the payload that entry displays, such as current conditions, a
 * met video item, a live-stream asset, headlines or alerts. Payload fields are set after
 * construction, and any that is never set stays null, except the headline list.
 */
package com.belnotra.weather.app.model;

import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.wsi.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for home view categorisation
 **/

public class HomeViewTypeModel {
    /**
     * Type codes returned by getType(); each ad banner position has its own code, so the three
     * slots can be told apart.
     */
    public static final int CURRENT_WEATHER_TYPE = 0;
    public static final int MET_UPDATE_TYPE = 1;
    public static final int TODAY_WEATHER_FORECAST_TYPE = 2;
    public static final int LIVE_RADAR_TYPE = 3;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS1 = 4;
    public static final int HEADLINES_TYPE = 5;
    public static final int LIVE_STREAM_TYPE = 6;
    public static final int HIGHEST_PRIORITY_HEADLINES_TYPE = 7;
    public static final int NEXT_FIVE_DAYS_TYPE = 9;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS2 = 10;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS3 = 11;
    /**
     * There is no setter, so an entry's type can't change after construction.
     */
    private int type;
    private Current _mCurrent;
    private Item metVideoItem;
    private Asset asset;
    private String text;
    private int data;
    /**
     * Starts as an empty list, so an entry with no headlines set yields an empty list rather than
     * null; setWxHeadlinesList can still replace it with null.
     */
    private ArrayList<WxHeadline> wxHeadlinesList = new ArrayList<>();
    /**
     * Null until setCompleteAlerts is called.
     */
    private List<AlertNotificationBase> completeAlerts;


    public HomeViewTypeModel(final int type) {
        this.type = type;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void set_mCurrent(Current _mCurrent) {
        this._mCurrent = _mCurrent;
    }

    public Current get_mCurrent() {
        return _mCurrent;
    }


    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Item getMetVideoItem() {
        return metVideoItem;
    }

    public void setMetVideoItem(Item metVideoItem) {
        this.metVideoItem = metVideoItem;
    }

    public List<AlertNotificationBase> getCompleteAlerts() {
        return completeAlerts;
    }

    public void setCompleteAlerts(List<AlertNotificationBase> completeAlerts) {
        this.completeAlerts = completeAlerts;
    }

    public void setWxHeadlinesList(ArrayList<WxHeadline> wxHeadlinesList) {
        this.wxHeadlinesList = wxHeadlinesList;
    }

    public ArrayList<WxHeadline> getWxHeadlinesList() {
        return wxHeadlinesList;
    }
}
