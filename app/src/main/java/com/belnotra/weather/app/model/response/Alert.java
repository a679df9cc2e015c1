/*
 * Mutable holder for one alert record: seventeen string values and one Bitmap. Each has a getter
 * and setter pair that stores or returns the value unchanged, with no parsing or validation. It
 * implements AlertNotificationBase, which declares no methods, so code can refer to an Alert
 * through that type. Every field starts null until a setter is called.
 */
package com.belnotra.weather.app.model.response;

import android.graphics.Bitmap;

public class Alert implements AlertNotificationBase {
    /**
     * The time values (expiry, issue and start) are kept as raw strings. Nothing here parses them,
     * so their format is whatever the setter was given.
     */
    private String mExpireUtc;
    private String mName;
    private String mFormattedText;
    private String mZone;
    private String mLevel;
    private String mIssueUtc;
    private String mState;
    private String mStartUtc;
    private String mAlertid;
    private String mType;
    private String mTextid;
    private String mText;
    private String mFips;
    private String mKey;
    /**
     * mPoly is stored as a single unparsed string.
     */
    private String mPoly;
    private String mTimesince;
    private String mPriorityColor;
    /**
     * mBitmap is the only field that is not a string. The setter keeps the reference it is given,
     * and this class never copies or recycles the Bitmap.
     */
    private Bitmap mBitmap;

    public String getAlertid() {
        return mAlertid;
    }

    public void setAlertid(String alertid) {
        mAlertid = alertid;
    }

    /**
     * getFormattedText and getText read separate fields, and setting one does not update the
     * other.
     */
    public String getFormattedText() {
        return mFormattedText;
    }

    public void setFormattedText(String formattedText) {
        mFormattedText = formattedText;
    }

    public String getTextid() {
        return mTextid;
    }

    public void setTextid(String textid) {
        mTextid = textid;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getPoly() {
        return mPoly;
    }

    public void setPoly(String poly) {
        mPoly = poly;
    }

    public String getFips() {
        return mFips;
    }

    public void setFips(String fips) {
        mFips = fips;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getExpireUtc() {
        return mExpireUtc;
    }

    public void setExpireUtc(String expireUtc) {
        mExpireUtc = expireUtc;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getZone() {
        return mZone;
    }

    public void setZone(String zone) {
        mZone = zone;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getIssueUtc() {
        return mIssueUtc;
    }

    public void setIssueUtc(String issueUtc) {
        mIssueUtc = issueUtc;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getStartUtc() {
        return mStartUtc;
    }

    public void setStartUtc(String startUtc) {
        mStartUtc = startUtc;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTimesince() {
        return mTimesince;
    }

    public void setTimesince(String timesince) {
        mTimesince = timesince;
    }

    /**
     * The accessors for mBitmap and mPriorityColor keep the m prefix in their names (getmBitmap,
     * setmPriorityColor), unlike the rest, so callers must use those exact names.
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getmPriorityColor() {
        return mPriorityColor;
    }

    public void setmPriorityColor(String mPriorityColor) {
        this.mPriorityColor = mPriorityColor;
    }
}
