/*
 * Carries one map menu entry: screen, title, layer, overlays, legend, transparency and loop
 * settings, app-launch and install links, ad tags and a lat/lon/zoom view. All of these are
 * strings apart from the loop flag and two lists. It is Parcelable so a whole entry, with its
 * nested MapOverlay and SubMenu lists, can travel in an Android Parcel. A Parcel has no field
 * names, so writeToParcel and the private Parcel constructor must handle the fields in exactly the
 * same order. CREATOR is the entry point Android uses to rebuild an instance; everything else is
 * unchecked getters and setters.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MapMenu implements Parcelable  {

    private String mScreen;
    private String mTitle;
    private String mLayer;
    private String mCategory;
    /**
     * Overlay list, written with writeList so each MapOverlay goes in with its class, and read
     * back using MapOverlay's class loader.
     */
    private List<MapOverlay> mOverlayList;
    private String mTransparency;
    private boolean mLoop;
    private String mLegendName;
    private String mLegendTransparency;
    private String androidOpenUrl;
    /**
     * Nested entries, written as a typed list without class names, so reading them back needs
     * SubMenu.CREATOR.
     */
    private List <SubMenu> subMenuList;
    private String openUrl,mAppSchema,appName,androidInstallUrl,packageName,minstallPreview;
    private String url;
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
    public String getmInstallPreview() {
        return minstallPreview;
    }

    public void setmInstallPreview(String minstallPreview) {
        this.minstallPreview = minstallPreview;
    }

    public String getmAppSchema() {
        return mAppSchema;
    }

    public void setmAppSchema(String mAppSchema) {
        this.mAppSchema = mAppSchema;
    }

    /**
     * Ad and map-view fields; both parcel methods handle them last, after url.
     */
    private String AdUnitID,sectionAdTag,lat,lon,zoomLevel;

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public List<SubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    public String getAndroidOpenUrl() {
        return androidOpenUrl;
    }

    public void setAndroidOpenUrl(String androidOpenUrl) {
        this.androidOpenUrl = androidOpenUrl;
    }

    public String getmScreen() {
        return mScreen;
    }

    public void setmScreen(String mScreen) {
        this.mScreen = mScreen;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmLayer() {
        return mLayer;
    }

    public void setmLayer(String mLayer) {
        this.mLayer = mLayer;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entry.
     */
    public List<MapOverlay> getmOverlay() {
        return mOverlayList;
    }

    public void setmOverlay(List<MapOverlay> mOverlayList) {
        this.mOverlayList = mOverlayList;
    }

    public String getmTransparency() {
        return mTransparency;
    }

    public void setmTransparency(String mTransparency) {
        this.mTransparency = mTransparency;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean mLoop) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * Android finds this static field by name to rebuild MapMenu objects; createFromParcel hands
     * off to the private Parcel constructor, and newArray only makes an empty array of the given
     * size.
     */
    public static final Creator<MapMenu> CREATOR = new Creator<MapMenu>() {
        @Override
        public MapMenu createFromParcel(Parcel in) {
            return new MapMenu(in);
        }

        @Override
        public MapMenu[] newArray(int size) {
            return new MapMenu[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: 23 values from mScreen through zoomLevel, so adding,
        // removing or moving one field means making the same change in MapMenu(Parcel).
        dest.writeString(mScreen);
        dest.writeString(mTitle);
        dest.writeString(mLayer);
        dest.writeString(mCategory);
        dest.writeList(mOverlayList);
        dest.writeString(mTransparency);
        dest.writeByte((byte) (mLoop ? 1 : 0));     //if mLoop == true, byte == 1
        dest.writeString(mLegendName);
        dest.writeString(mLegendTransparency);
        dest.writeString(androidOpenUrl);
        dest.writeTypedList(subMenuList);
        dest.writeString(openUrl);
        dest.writeString(mAppSchema);
        dest.writeString(appName);
        dest.writeString(androidInstallUrl);
        dest.writeString(packageName);
        dest.writeString(minstallPreview);
        dest.writeString(url);

        dest.writeString(AdUnitID);
        dest.writeString(sectionAdTag);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(zoomLevel);
    }

    /**
     * For code that fills an entry through its setters; every field starts null or false.
     */
    public MapMenu(){

    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads back the 23 values in the order writeToParcel wrote them; any mismatch would shift
     * every later field onto the wrong value.
     */
    private MapMenu(Parcel in) {
        mScreen = in.readString();
        mTitle = in.readString();
        mLayer = in.readString();
        mCategory = in.readString();
        // The list is created first because readList only fills a list it is given; a null list
        // written by writeList therefore comes back as this empty list, not as null.
        mOverlayList = new ArrayList<>();
        in.readList(mOverlayList, MapOverlay.class.getClassLoader());
        mTransparency = in.readString();
        // Any nonzero byte counts as true.
        mLoop = in.readByte() != 0;
        mLegendName = in.readString();
        mLegendTransparency = in.readString();
        androidOpenUrl = in.readString();
        // Unlike the overlay list, a null sub-menu list is read back as null.
        subMenuList = in.createTypedArrayList(SubMenu.CREATOR);
        openUrl = in.readString();
        mAppSchema = in.readString();
        appName = in.readString();
        androidInstallUrl = in.readString();
        packageName = in.readString();
        minstallPreview = in.readString();
        url = in.readString();

        AdUnitID = in.readString();
        sectionAdTag= in.readString();
        lat= in.readString();
        lon= in.readString();
        zoomLevel= in.readString();
    }


    public String getAdUnitID() {
        return AdUnitID;
    }

    public void setAdUnitID(String adUnitID) {
        AdUnitID = adUnitID;
    }

    public String getSectionAdTag() {
        return sectionAdTag;
    }

    public void setSectionAdTag(String sectionAdTag) {
        this.sectionAdTag = sectionAdTag;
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
