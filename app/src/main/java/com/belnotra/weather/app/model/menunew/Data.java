/*
 * Plain holder for seven string values that Gson fills from one JSON object, each field bound to
 * the JSON key named in its @SerializedName. The getters and setters store and return those
 * strings unchanged, with no checks, defaults or conversion, so any field whose key is absent or
 * null in the JSON stays null.
 */
package com.belnotra.weather.app.model.menunew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("appName")
    @Expose
    private String appName;
    @SerializedName("appSchema")
    @Expose
    private String appSchema;
    /**
     * The key keeps its mixed-case spelling, and the accessors follow it as getiOSInstallURL and
     * setiOSInstallURL, so anything that finds them by name must use that exact form.
     */
    @SerializedName("iOSInstallURL")
    @Expose
    private String iOSInstallURL;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    /**
     * This key starts with a capital letter, unlike the others, and Gson matches keys by exact
     * case, so JSON that sends androidInstallURL leaves this field null.
     */
    @SerializedName("AndroidInstallURL")
    @Expose
    private String AndroidInstallURL;
    @SerializedName("installPreview")
    @Expose
    private String installPreview;

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        // Returns null when the JSON had no url key, because nothing here supplies a default.
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 
     * @param appName
     *     The appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 
     * @return
     *     The appSchema
     */
    public String getAppSchema() {
        return appSchema;
    }

    /**
     * 
     * @param appSchema
     *     The appSchema
     */
    public void setAppSchema(String appSchema) {
        this.appSchema = appSchema;
    }

    /**
     * 
     * @return
     *     The iOSInstallURL
     */
    public String getiOSInstallURL() {
        return iOSInstallURL;
    }

    /**
     * 
     * @param iOSInstallURL
     *     The iOSInstallURL
     */
    public void setiOSInstallURL(String iOSInstallURL) {
        this.iOSInstallURL = iOSInstallURL;
    }

    /**
     * 
     * @return
     *     The packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 
     * @param packageName
     *     The packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 
     * @return
     *     The AndroidInstallURL
     */
    public String getAndroidInstallURL() {
        return AndroidInstallURL;
    }

    /**
     * 
     * @param AndroidInstallURL
     *     The AndroidInstallURL
     */
    public void setAndroidInstallURL(String AndroidInstallURL) {
        this.AndroidInstallURL = AndroidInstallURL;
    }

    /**
     * 
     * @return
     *     The installPreview
     */
    public String getInstallPreview() {
        return installPreview;
    }

    /**
     * 
     * @param installPreview
     *     The installPreview
     */
    public void setInstallPreview(String installPreview) {
        // The setter accepts null and empty strings as given.
        this.installPreview = installPreview;
    }

}
