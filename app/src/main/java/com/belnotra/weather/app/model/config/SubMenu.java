/*
 * Holds one sub-entry of a map menu: layer, overlays, legend, transparency and loop settings,
 * app-launch and install details, a section ad unit, and a lat/lon/zoom view kept as strings. Like
 * MapMenu it is Parcelable, and MapMenu writes its list of these with writeTypedList and reads it
 * back through CREATOR. Its parcel layout has its own field order, not MapMenu's, so each class
 * needs its own reader. writeToParcel and the private Parcel constructor must stay in step field
 * for field.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubMenu implements Parcelable {
    private String mLayer;
    /**
     * Overlays are written with writeList and read back with MapOverlay's class loader, the same
     * way as in MapMenu.
     */
    private List<MapOverlay> mOverlayList;
    private boolean mLoop;
    private String mLegendName;
    private String mLegendTransparency;
    private String mTransparency;


    private String mScreen;
    private String title;
    private String appName;
    private String androidInstallUrl;
    private String packageName;
    private String minstallPreview;
    private String openUrl,sectionAdUnitId;
    /**
     * mAppSchema is reached through getAppSchema and setAppSchema, without the m prefix.
     */
    private String mAppSchema,lat,lon,zoomLevel;

    public String getAppSchema() {
        return mAppSchema;
    }

    public void setAppSchema(String appSchema) {
        mAppSchema = appSchema;
    }

    public String getmLayer() {
        return mLayer;
    }

    public void setmLayer(String mLayer) {
        this.mLayer = mLayer;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MapOverlay> getmOverlayList() {
        return mOverlayList;
    }

    public void setmOverlayList(List<MapOverlay> mOverlayList) {
        this.mOverlayList = mOverlayList;
    }

    public boolean ismLoop() {
        return mLoop;
    }

    public void setmLoop(boolean mLoop) {
        this.mLoop = mLoop;
    }

    public String getmLegendName() {
        return mLegendName;
    }

    public void setmLegendName(String mLegendName) {
        this.mLegendName = mLegendName;
    }

    public String getmLegendTransparency() {
        return mLegendTransparency;
    }

    public void setmLegendTransparency(String mLegendTransparency) {
        this.mLegendTransparency = mLegendTransparency;
    }

    public String getmTransparency() {
        return mTransparency;
    }

    public void setmTransparency(String mTransparency) {
        this.mTransparency = mTransparency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreen() {
        return mScreen;
    }

    public void setScreen(String screen) {
        mScreen = screen;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAndroidInstallUrl() {
        return androidInstallUrl;
    }

    public void setAndroidInstallUrl(String androidInstallUrl) {
        this.androidInstallUrl = androidInstallUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMinstallPreview() {
        return minstallPreview;
    }

    /**
     * Setter for minstallPreview, paired with getMinstallPreview even though the names differ.
     */
    public void setinstallPreview(String installPreview) {
        this.minstallPreview = installPreview;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getSectionAdUnitId() {
        return sectionAdUnitId;
    }

    public void setSectionAdUnitId(String sectionAdUnitId) {
        this.sectionAdUnitId = sectionAdUnitId;
    }

    /**
     * MapMenu passes this to createTypedArrayList, and Android also uses it to rebuild SubMenu
     * objects from a Parcel.
     */
    public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel in) {
            return new SubMenu(in);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is the six map-layer values first, then the app, title, screen, link, ad and
        // view strings, 18 values in all; the Parcel constructor reads the same sequence.
        dest.writeString(mLayer);
        dest.writeList(mOverlayList);
        dest.writeByte((byte) (mLoop ? 1 : 0));     //if mLoop == true, byte == 1
        dest.writeString(mLegendName);
        dest.writeString(mLegendTransparency);
        dest.writeString(mTransparency);


        // Here title and mScreen come after packageName, not at the start as in MapMenu.
        dest.writeString(appName);
        dest.writeString(androidInstallUrl);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(mScreen);
        dest.writeString(minstallPreview);
        dest.writeString(openUrl);
        dest.writeString(sectionAdUnitId);
        dest.writeString(mAppSchema);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(zoomLevel);
    }

    /**
     * For callers that build a sub-entry through setters; every field starts null or false.
     */
    public SubMenu(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel exactly; reading one value too many or too few shifts every later
     * field here. It also throws off MapMenu's reads after its sub-menu list, since that list sits
     * in the middle of MapMenu's parcel.
     */
    private SubMenu(Parcel in) {
        mLayer = in.readString();
        // readList fills this list in place, so a null list that was written comes back empty.
        mOverlayList = new ArrayList<>();
        in.readList(mOverlayList, MapOverlay.class.getClassLoader());
        // Any nonzero byte means true.
        mLoop = in.readByte() != 0;
        mLegendName = in.readString();
        mLegendTransparency = in.readString();
        mTransparency = in.readString();

        appName = in.readString();
        androidInstallUrl = in.readString();
        packageName = in.readString();
        title = in.readString();
        mScreen = in.readString();
        minstallPreview = in.readString();
        openUrl = in.readString();
        sectionAdUnitId = in.readString();
        mAppSchema = in.readString();
        lat = in.readString();
        lon = in.readString();
        zoomLevel = in.readString();
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
