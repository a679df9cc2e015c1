/*
 * JPA entity for an invitation to a channel, sent to an email address. It links the channel, the
 * inviting user and the invitee user, and holds an invite status. All three associations load
 * eagerly. The channel and invitee getters are private, so callers and JSON see their ids through
 * getChannelId and getUserId.
 */
package zalrazo.pha.model.invites;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import zalrazo.pha.model.TimestampEntity;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.user.PhaUser;

@Entity
@Table(name = "channel_invites")
class ChannelInvite extends TimestampEntity {
  @JoinColumn(name = "channel_id")
  @ManyToOne(fetch = FetchType.EAGER)
  private Channel channel;
  
  /**
   * The email must be 1 to 200 characters.
   */
  @Size(min = 1, max = 200)
  private String email;
  
  @JoinColumn(name = "invited_by")
  @ManyToOne(fetch=FetchType.EAGER)
  private PhaUser invitedBy;

  @JoinColumn(name = "user_id")
  @ManyToOne(fetch=FetchType.EAGER)
  private PhaUser inviteeUser;
  
  /**
   * In JSON this is written as the enum's numeric code from getValue; for example OPEN becomes 2.
   */
  private ChannelInviteStatusType status;
  
  public String getEmail() {
    return email;
  }
  
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Private, so Jackson's default visibility skips it and the invitee appears only as an id
   * through getUserId.
   */
  private PhaUser getInviteeUser() {
    return inviteeUser;
  }

  public void setInviteeUser(PhaUser inviteeUser) {
    this.inviteeUser = inviteeUser;
  }
  
  /**
   * Reads through the channel association and throws NullPointerException if no channel is set.
   */
  public UUID getChannelId() {
    return getChannel().getId();
  }
  
  /**
   * Throws NullPointerException when no invitee user is linked.
   */
  public UUID getUserId() {
    return getInviteeUser().getId();
  }
  
  private Channel getChannel() {
    return channel;
  }
  
  public void setChannel(Channel channel) {
    this.channel = channel;
  }

  /**
   * Reads the field directly, so an unset inviter causes a NullPointerException.
   */
  public UUID getInvitedByUserId() {
    return this.invitedBy.getId();
  }
  
  public PhaUser getInvitedBy() {
    return invitedBy;
  }
  
  public void setInvitedBy(PhaUser invitedBy) {
    this.invitedBy = invitedBy;
  }

  public ChannelInviteStatusType getStatus() {
    return status;
  }

  public void setStatus(ChannelInviteStatusType status) {
    this.status = status;
  }
}
