/*
 * JPA entity recording an email sent about a pin being featured on air. It stores the on-air id,
 * the pin's owner id and email, an organization user id, the send time, and the message id, send
 * status and reject reason. The pin is a lazy one-to-one association, while the user and
 * organization references are plain Integer columns. Every value is set by callers, since nothing
 * here stamps or validates fields.
 */
package zalrazo.pha.model.notifications;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.pins.Pin;

@Entity
@Table(name = "featured_on_air_email_notifications")
class FeaturedOnAirEmailNotification extends IdEntity {
  private String emailMessageId;
  private String emailRejectReason;
  private String emailSentStatus;
  
  /**
   * Mapped explicitly to onair_id. As a primitive int it cannot hold null and defaults to 0 until
   * set.
   */
  @Column(name = "onair_id")
  private int onAirId;
  
  /**
   * Plain Integer column, not a relation, so it is null when unset.
   */
  private Integer organizationUserId;
  
  /**
   * Lazy, so the pin is fetched only on first access. In Hibernate, touching it after the session
   * closes throws LazyInitializationException.
   */
  @JoinColumn(name = "pin_id")
  @OneToOne(fetch = FetchType.LAZY)
  private Pin pin;
  
  private String pinUserEmail;
  private Integer pinUserId;
  /**
   * Set by callers; no callback fills it in when the row is saved.
   */
  private Date timeSent;
  
  public int getOnAirId() {
    return onAirId;
  }
  
  public void setOnAirId(int onAirId) {
    this.onAirId = onAirId;
  }
  
  public Integer getPinUserId() {
    return pinUserId;
  }
  
  public void setPinUserId(Integer pinUserId) {
    this.pinUserId = pinUserId;
  }
  
  public Pin getPin() {
    return pin;
  }
  
  public void setPin(Pin pin) {
    this.pin = pin;
  }
  
  public String getPinUserEmail() {
    return pinUserEmail;
  }
  
  public void setPinUserEmail(String pinUserEmail) {
    this.pinUserEmail = pinUserEmail;
  }
  
  public Date getTimeSent() {
    return timeSent;
  }
  
  public void setTimeSent(Date timeSent) {
    this.timeSent = timeSent;
  }
  
  public Integer getOrganizationUserId() {
    return organizationUserId;
  }
  
  public void setOrganizationUserId(Integer organizationUserId) {
    this.organizationUserId = organizationUserId;
  }
  
  public String getEmailMessageId() {
    return emailMessageId;
  }
  
  public void setEmailMessageId(String emailMessageId) {
    this.emailMessageId = emailMessageId;
  }
  
  public String getEmailSentStatus() {
    return emailSentStatus;
  }
  
  public void setEmailSentStatus(String emailSentStatus) {
    this.emailSentStatus = emailSentStatus;
  }
  
  public String getEmailRejectReason() {
    return emailRejectReason;
  }
  
  public void setEmailRejectReason(String emailRejectReason) {
    this.emailRejectReason = emailRejectReason;
  }
}
