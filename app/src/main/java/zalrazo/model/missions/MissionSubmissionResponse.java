/*
 * Holds one mission submission as a plain bean: a mission, a user, media and thumbnail file names
 * with their media types, a description and a location. It is the item type of the paged
 * mission-submission list. No method validates or copies its argument, and each field stays null
 * until its setter runs.
 */
package zalrazo.model.missions;

import zalrazo.pha.model.missions.Mission;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.pha.model.user.PhaUser;

public class MissionSubmissionResponse {

    private Mission mission;
    private PhaUser user;
    private MediaType mediaType;
    private String thumbnailFileName;
    private MediaType thumbnailMediaType;
    private String description;
    /**
     * Typed as the Parcelable subclass, not plain LatLng, so the stored location can be written to
     * a Parcel as it is.
     */
    private LatLngParcelable location;
    private String  mediaFileName;

    public Mission getMission() {
        return mission;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public PhaUser getUser() {
        return user;
    }

    public void setUser(PhaUser user) {
        this.user = user;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    public MediaType getThumbnailMediaType() {
        return thumbnailMediaType;
    }

    public void setThumbnailMediaType(MediaType thumbnailMediaType) {
        this.thumbnailMediaType = thumbnailMediaType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LatLngParcelable getLocation() {
        return location;
    }

    /**
     * Accepts only a LatLngParcelable, so a caller holding a plain LatLng must convert it first.
     */
    public void setLocation(LatLngParcelable location) {
        this.location = location;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }
}
