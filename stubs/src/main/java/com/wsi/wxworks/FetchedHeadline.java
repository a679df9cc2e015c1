// Stand-in for the WxWorks headline SDK: the headline objects its fetcher hands out, read from a
// headline feed item (UniqueID, Type "video" or web, Title, Description, Thumbnail, URL, Priority,
// StartTime, ExpirationTime).
package com.wsi.wxworks;

import android.os.Parcel;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

abstract class FetchedHeadline implements WxHeadline {
    private final JSONObject item;

    FetchedHeadline(JSONObject item) {
        this.item = item;
    }

    static FetchedHeadline from(JSONObject item) throws JSONException {
        return "video".equals(item.optString("Type")) ? new Video(item) : new WebContent(item);
    }

    String url() {
        return item.optString("URL", null);
    }

    private DateTime time(String key) {
        return item.has(key) ? DateTime.parse(item.optString(key)) : null;
    }

    @Override
    public String getUniqueId() {
        return item.optString("UniqueID");
    }

    @Override
    public String getTitle() {
        return item.optString("Title");
    }

    @Override
    public String getDescription() {
        return item.optString("Description");
    }

    @Override
    public String getThumbnailUrl() {
        return item.optString("Thumbnail");
    }

    @Override
    public int getPriority() {
        return item.optInt("Priority");
    }

    @Override
    public DateTime getStartTime() {
        return time("StartTime");
    }

    @Override
    public DateTime getExpirationTime() {
        return time("ExpirationTime");
    }

    @Override
    public DateTime getBindToDateStart() {
        return null;
    }

    @Override
    public DateTime getBindToDateEnd() {
        return null;
    }

    @Override
    public DateTime getBindToDateEndTimeStart() {
        return null;
    }

    @Override
    public DateTime getBindToDateEndTimeEnd() {
        return null;
    }

    @Override
    public int compareTo(WxHeadline other) {
        return Integer.compare(getPriority(), other.getPriority());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item.toString());
    }

    static class Video extends FetchedHeadline implements WxVideoHeadline {
        Video(JSONObject item) {
            super(item);
        }

        @Override
        public String getVideoContentUrl() {
            return url();
        }
    }

    static class WebContent extends FetchedHeadline implements WxWebContentHeadline {
        WebContent(JSONObject item) {
            super(item);
        }

        @Override
        public String getWebContentUrl() {
            return url();
        }
    }
}
