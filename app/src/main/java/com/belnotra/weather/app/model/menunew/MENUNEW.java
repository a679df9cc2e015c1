/*
 * Gson model of one menu entry whose fields bind to the JSON keys in their annotations. Nested
 * data and map objects stay null when an entry lacks them, so callers must check the one their
 * screen uses.
 */
package com.belnotra.weather.app.model.menunew;

import com.belnotra.weather.app.model.layers.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the config's MENU array: a screen name, its title, and what that screen opens
 * (a URL, an app in {@link Data}, or a radar {@link Map}).
 */
public class MENUNEW {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("screen")
    @Expose
    private String screen;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Has only a getter, so its value comes from parsing alone.
     */
    @SerializedName("ad_tag")
    @Expose
    private String adTag;
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("map")
    @Expose
    private Map map;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdTag() {
        return adTag;
    }

    public Data getData() {
        return data;
    }

    public Map getMap() {
        return map;
    }
}
