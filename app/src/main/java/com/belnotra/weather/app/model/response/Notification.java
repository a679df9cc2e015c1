package com.belnotra.weather.app.model.response;

import java.io.Serializable;

/**
 * A plain bean filled only through its setters. Because it is Serializable, every field must stay
 * serializable; today all are strings or booleans.
 */
public class Notification implements AlertNotificationBase, Serializable {
  private String mFormattedText;
  private String mText;
  /**
   * Times and time-since values are kept as raw strings. Nothing here parses them or checks their
   * format, so empty or null values pass through unchanged.
   */
  private String mTimesince;
  private String mMet;
  /**
   * The two boolean flags default to false until their setters run. Every string field starts
   * null.
   */
  private boolean isActive;
  private String mBanner;
  private String mId;
  /**
   * The sent markers for each platform are strings, while mPushSent is a boolean; the two kinds
   * are set separately and nothing keeps them in agreement.
   */
  private String mAndroidSent;
  private String mNotification;
  private String mImage;
  private String mIosSent;
  private boolean mPushSent;
  private String mEndTime;
  private String mCallletters;
  private String mStartTime;

  /**
   * Gets formatted text.
   *
   * @return the formatted text
   */
  public String getFormattedText() {
    return mFormattedText;
  }

  /**
   * Sets formatted text.
   *
   * @param formattedText the formatted text
   */
  public void setFormattedText(String formattedText) {
    mFormattedText = formattedText;
  }

  /**
   * Gets text.
   *
   * @return the text
   */
  public String getText() {
    return mText;
  }

  /**
   * Sets text.
   *
   * @param text the text
   */
  public void setText(String text) {
    mText = text;
  }

  /**
   * Gets timesince.
   *
   * @return the timesince
   */
  public String getTimesince() {
    return mTimesince;
  }

  /**
   * Sets timesince.
   *
   * @param timesince the timesince
   */
  public void setTimesince(String timesince) {
    mTimesince = timesince;
  }

  /**
   * Gets met.
   *
   * @return the met
   */
  public String getMet() {
    return mMet;
  }

  /**
   * Sets met.
   *
   * @param met the met
   */
  public void setMet(String met) {
    mMet = met;
  }

  /**
   * Is active boolean.
   *
   * @return the boolean
   */
  public boolean isActive() {
    return isActive;
  }

  /**
   * Sets active.
   *
   * @param active the active
   */
  public void setActive(boolean active) {
    isActive = active;
  }

  /**
   * Gets banner.
   *
   * @return the banner
   */
  public String getBanner() {
    return mBanner;
  }

  /**
   * Sets banner.
   *
   * @param banner the banner
   */
  public void setBanner(String banner) {
    mBanner = banner;
  }

  /**
   * Gets id.
   *
   * @return the id
   */
  public String getId() {
    return mId;
  }

  /**
   * Sets id.
   *
   * @param id the id
   */
  public void setId(String id) {
    mId = id;
  }

  /**
   * Gets android sent.
   *
   * @return the android sent
   */
  public String getAndroidSent() {
    return mAndroidSent;
  }

  /**
   * Sets android sent.
   *
   * @param androidSent the android sent
   */
  public void setAndroidSent(String androidSent) {
    mAndroidSent = androidSent;
  }

  /**
   * Gets notification.
   *
   * @return the notification
   */
  public String getNotification() {
    return mNotification;
  }

  /**
   * Sets notification.
   *
   * @param notification the notification
   */
  public void setNotification(String notification) {
    mNotification = notification;
  }

  /**
   * Gets image.
   *
   * @return the image
   */
  public String getImage() {
    return mImage;
  }

  /**
   * Sets image.
   *
   * @param image the image
   */
  public void setImage(String image) {
    mImage = image;
  }

  /**
   * Gets ios sent.
   *
   * @return the ios sent
   */
  public String getIosSent() {
    return mIosSent;
  }

  /**
   * Sets ios sent.
   *
   * @param iosSent the ios sent
   */
  public void setIosSent(String iosSent) {
    mIosSent = iosSent;
  }

  /**
   * Gets push sent.
   *
   * @return the push sent
   */
  public boolean getPushSent() {
    return mPushSent;
  }

  /**
   * Sets push sent.
   *
   * @param pushSent the push sent
   */
  public void setPushSent(boolean pushSent) {
    mPushSent = pushSent;
  }

  /**
   * Gets end time.
   *
   * @return the end time
   */
  public String getEndTime() {
    return mEndTime;
  }

  /**
   * Sets end time.
   *
   * @param endTime the end time
   */
  public void setEndTime(String endTime) {
    mEndTime = endTime;
  }

  /**
   * Gets callletters.
   *
   * @return the callletters
   */
  public String getCallletters() {
    return mCallletters;
  }

  /**
   * Sets callletters.
   *
   * @param callletters the callletters
   */
  public void setCallletters(String callletters) {
    mCallletters = callletters;
  }

  /**
   * Gets start time.
   *
   * @return the start time
   */
  public String getStartTime() {
    return mStartTime;
  }

  /**
   * Sets start time.
   *
   * @param startTime the start time
   */
  public void setStartTime(String startTime) {
    mStartTime = startTime;
  }
}
