/*
 * Builds a settings holder from a JSONObject, storing each value's string form via String.valueOf
 * and parsing the partner and player ids as longs. The Gson annotations name the same keys, so
 * Gson can fill the fields without this constructor. Only the ad URL has a setter.
 */
package com.belnotra.weather.app.model.response;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class KalturaPlayKit {

  @SerializedName("URL")
  private String url;
  @SerializedName("AD_URL")
  private String adUrl;
  @SerializedName("AD_BASE")
  private String adBaseUrl;
  @SerializedName("AD_NETWORK")
  private String adNetwork;
  @SerializedName("AD_PREFIX")
  private String adPrefix;
  @SerializedName("PARTNER_ID")
  private long partnerId;
  @SerializedName("PLAYER_ID")
  private long playerId;

  public KalturaPlayKit(JSONObject values) throws JSONException {
    this.url = String.valueOf(values.get("URL"));
    this.adUrl = String.valueOf(values.get("AD_URL"));
    this.adBaseUrl = String.valueOf(values.get("AD_BASE"));
    this.adNetwork = String.valueOf(values.get("AD_NETWORK"));
    this.adPrefix = String.valueOf(values.get("AD_PREFIX"));
    // A PARTNER_ID of 12345 or "12345" both become "12345" and then 12345L, so numeric and string
    // JSON both work. A missing key makes get throw JSONException, and a non-numeric value makes
    // parseLong throw NumberFormatException.
    this.partnerId = Long.parseLong(String.valueOf(values.get("PARTNER_ID")));
    this.playerId = Long.parseLong(String.valueOf(values.get("PLAYER_ID")));

  }

  public String getUrl() {
    return url;
  }

  public String getAdBaseUrl() {
    return adBaseUrl;
  }

  public String getAdNetwork() {
    return adNetwork;
  }

  public String getAdPrefix() {
    return adPrefix;
  }

  public long getPartnerId() {
    return partnerId;
  }

  public long getPlayerId() {
    return playerId;
  }

  public String getAdUrl() {
    return adUrl;
  }

  public void setAdUrl(String adUrl) {
    this.adUrl = adUrl;
  }
}
