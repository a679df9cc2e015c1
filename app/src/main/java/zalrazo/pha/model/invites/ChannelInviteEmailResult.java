/*
 * JPA entity recording the outcome of sending a channel invite email: the invite's id, the message
 * id, a send status and any reject reason.
 */
package zalrazo.pha.model.invites;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;

@Entity
@Table(name = "channel_invite_email_results")
class ChannelInviteEmailResult extends TimestampEntity {
  /**
   * Plain Integer column, not a JPA relation, so nothing here joins to or checks an invite row.
   */
  private Integer channelInviteId;
  /**
   * Free-form strings with no validation; any of them may be null.
   */
  private String emailMessageId;
  private String emailRejectReason;
  private String emailSentStatus;
  
  public Integer getChannelInviteId() {
    return channelInviteId;
  }
  
  public void setChannelInviteId(Integer channelInviteId) {
    this.channelInviteId = channelInviteId;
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
