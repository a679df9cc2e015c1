package zalrazo.pha.model.missions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

import zalrazo.pha.dto.geo.LatLng;
import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.pha.model.user.PhaUser;

/**
 * JPA entity for a user's submission to a mission. It holds a description, a media file and a
 * thumbnail file with their media types, and a geographic point. The raw geometry is hidden from
 * JSON; getCenterPoint publishes it under the "location" key as a LatLng. The mission and user are
 * many-to-one associations.
 */
@Entity
@Table(name = "mission_submissions")
public class MissionSubmission extends StatusEntity {
  private String description;

  /**
   * Stored as a PostGIS point in SRID 4326, so X holds longitude and Y latitude. It is ignored in
   * JSON so the JTS object is not serialized directly.
   */
  @JsonIgnore
  @Column(columnDefinition = "geometry(Point,4326)")
  @Type(type = "org.hibernate.spatial.GeometryType")
  private Point location;

  private String mediaFileName;

  private MediaType mediaType;

  /**
   * With no fetch setting, JPA loads many-to-one associations eagerly, so the mission and user
   * load with each submission.
   */
  @ManyToOne
  private Mission mission;

  private String thumbnailFileName;

  private MediaType thumbnailMediaType;

  @ManyToOne
  private PhaUser user;

  /**
   * Returns null when no location is set, which makes the JSON field null. Otherwise it copies the
   * coordinate into a new floating-precision point and maps Y to latitude and X to longitude. For
   * example, a point with x=13.4 and y=52.5 gives latitude 52.5 and longitude 13.4.
   */
  @JsonProperty("location")
  public LatLng getCenterPoint() {
    if (location == null)
      return null;
    LatLng centerPoint = new LatLng();
    GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING));
    Point centerPt = geometryFactory.createPoint(this.location.getCoordinate());
    centerPoint.setLatitude(centerPt.getY());
    centerPoint.setLongitude(centerPt.getX());
    return centerPoint;
  }

  public Mission getMission() {
    return this.mission;
  }

  public void setMission(Mission mission) {
    this.mission = mission;
  }

  public PhaUser getUser() {
    return this.user;
  }

  public void setUser(PhaUser user) {
    this.user = user;
  }

  public String getMediaFileName() {
    return this.mediaFileName;
  }

  public void setMediaFileName(String mediaFileName) {
    this.mediaFileName = mediaFileName;
  }

  public MediaType getMediaType() {
    return this.mediaType;
  }

  public void setMediaType(MediaType mediaType) {
    this.mediaType = mediaType;
  }

  public String getThumbnailFileName() {
    return this.thumbnailFileName;
  }

  public void setThumbnailFileName(String thumbnailFileName) {
    this.thumbnailFileName = thumbnailFileName;
  }

  public MediaType getThumbnailMediaType() {
    return this.thumbnailMediaType;
  }

  public void setThumbnailMediaType(MediaType thumbnailMediaType) {
    this.thumbnailMediaType = thumbnailMediaType;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Point getLocation() {
    return this.location;
  }

  public void setLocation(Point location) {
    this.location = location;
  }
}
