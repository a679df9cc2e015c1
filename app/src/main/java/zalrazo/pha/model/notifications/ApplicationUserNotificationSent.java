/*
 * JPA entity logging a notification sent to an application's users. It records the sender's user
 * id, the target application id, the title and message, when it was sent, how many users were
 * notified, and the polygon region targeted. There are no lifecycle callbacks here, so every
 * value, including the send date, comes from the caller.
 */
package zalrazo.pha.model.notifications;

import com.vividsolutions.jts.geom.Polygon;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;

import zalrazo.pha.model.IdEntity;

@Entity(name = "application_users_notifications_sent")
class ApplicationUserNotificationSent extends IdEntity {
  private Date dateSent;
  /**
   * Sender and target are stored as plain UUID columns rather than relations, so nothing here
   * loads or checks the referenced rows.
   */
  private UUID fromUserId;
  private String message;
  
  /**
   * The column is declared as generic Geometry with no type or SRID constraint; the Java field
   * narrows it to Polygon.
   */
  @Column(columnDefinition = "Geometry", name = "notified_region")
  @Type(type = "org.hibernate.spatial.GeometryType")
  private Polygon notifiedRegion;
  
  /**
   * Integer wrapper, so it stays null until a count is set.
   */
  private Integer notifiedUsersCount;
  private String title;
  private UUID toApplicationId;
  
  public UUID getFromUserId() {
    return fromUserId;
  }
  
  public void setFromUserId(UUID fromUserId) {
    this.fromUserId = fromUserId;
  }
  
  public UUID getToApplicationId() {
    return toApplicationId;
  }
  
  public void setToApplicationId(UUID toApplicationId) {
    this.toApplicationId = toApplicationId;
  }
  
  public Date getDateSent() {
    return dateSent;
  }
  
  public void setDateSent(Date dateSent) {
    this.dateSent = dateSent;
  }
  
  public Integer getNotifiedUsersCount() {
    return notifiedUsersCount;
  }
  
  public void setNotifiedUsersCount(Integer notifiedUsersCount) {
    this.notifiedUsersCount = notifiedUsersCount;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public String getMessage() {
    return message;
  }
  
  public void setMessage(String message) {
    this.message = message;
  }
  
  public Polygon getNotifiedRegion() {
    return notifiedRegion;
  }
  
  public void setNotifiedRegion(Polygon notifiedRegion) {
    this.notifiedRegion = notifiedRegion;
  }
}
