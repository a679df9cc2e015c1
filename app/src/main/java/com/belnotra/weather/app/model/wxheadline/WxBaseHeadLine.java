/*
 * Shared base for headlines exposed through the WxHeadline interface. It stores title,
 * description, times, bind dates, id, thumbnail, priority and the feed parameters, with setters to
 * fill them and getters that satisfy the interface. compareTo orders headlines, while equals and
 * hashCode depend only on the parameters object. Subclasses supply the CREATOR and a Parcel
 * constructor that reads the parameters first, which is the one value this class's writeToParcel
 * writes.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;

import com.wsi.wxworks.WxHeadline;

import java.util.Objects;

import org.joda.time.DateTime;

public abstract class WxBaseHeadLine implements WxHeadline {

    protected String title;
    protected String description;
    protected DateTime startTime;
    protected DateTime expirationTime;
    protected DateTime bindEndDate;
    protected DateTime bindEndDateTime;
    protected DateTime bindStartDateTime;
    protected DateTime bindStartDate;
    protected String uniqueId;
    protected String thumbnailURL;
    protected int priority;
    /**
     * The parameters object given at construction is the only input to equals and hashCode, so two
     * headlines with equal parameters are equal even if their titles differ.
     */
    protected HeadLineFeedItemParameters parameters;
    int MAX_PRIORITY = 0;
    int MIN_PRIORITY = 1000;

    public WxBaseHeadLine(HeadLineFeedItemParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String id) {
        uniqueId = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getThumbnailUrl() {
        return this.thumbnailURL;
    }

    public void setThumbnailURL(String url) {
        this.thumbnailURL = url;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(DateTime startDate) {
        this.startTime = startDate;
    }

    @Override
    public DateTime getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(DateTime expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * The four bind getters map the interface names onto the fields as they stand;
     * getBindToDateEndTimeStart returns bindStartDateTime and getBindToDateEndTimeEnd returns
     * bindEndDateTime.
     */
    @Override
    public DateTime getBindToDateStart() {
        return bindStartDate;
    }

    @Override
    public DateTime getBindToDateEnd() {
        return bindEndDate;
    }

    @Override
    public DateTime getBindToDateEndTimeStart() {
        return bindStartDateTime;
    }

    @Override
    public DateTime getBindToDateEndTimeEnd() {
        return bindEndDateTime;
    }

    public void setBindStartDate(DateTime bindStartDate) {
        this.bindStartDate = bindStartDate;
    }

    public void setBindEndDate(DateTime bindEndDate) {
        this.bindEndDate = bindEndDate;
    }

    public void setBindStartDateTime(DateTime bindStartDateTime) {
        this.bindStartDateTime = bindStartDateTime;
    }

    public void setBindEndDateTime(DateTime bindEndDateTime) {
        this.bindEndDateTime = bindEndDateTime;
    }

    /**
     * Headlines are ordered by ascending priority, then by newest start time, then by title, then
     * by unique id. For example, priorities 1 and 5 give a negative result, so priority 1 sorts
     * first. With equal priorities, a 10:00 start against another's 12:00 gives compare(12:00,
     * 10:00) > 0, so the later start comes first. A null start time or title on either side skips
     * that key.
     */
    @Override
    public int compareTo(WxHeadline another) {
        // sort on PRIORITY first
        int result = Integer.compare(this.getPriority(), another.getPriority());
        if (result == 0) {
            DateTime thisStartTime = this.getStartTime();
            DateTime anotherStartTime = another.getStartTime();
            if (thisStartTime != null && anotherStartTime != null) {
                // sort on START TIME reverse chronologically
                result = Long.compare(anotherStartTime.getMillis(), thisStartTime.getMillis());
            }
        }
        if (result == 0) {
            String thisTitle = this.getTitle();
            String anotherTitle = another.getTitle();
            if (thisTitle != null && anotherTitle != null) {
                // sort on TITLE alphabetically
                result = thisTitle.compareTo(anotherTitle);
            }
        }
        // The final tie-break calls compareTo on this unique id, so both ids must be non-null
        // whenever priority, start time and title all tie.
        if (result == 0) {
            result = this.getUniqueId().compareTo(another.getUniqueId());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WxBaseHeadLine)) return false;
        WxBaseHeadLine that = (WxBaseHeadLine) o;
        return Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the parameters are written here, and the subclasses' Parcel constructors read them
     * first through readParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(parameters, flags);
    }
}
