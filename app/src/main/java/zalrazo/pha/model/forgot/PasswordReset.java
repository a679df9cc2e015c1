/*
 * JPA entity in the password_resets table that records a reset hash for a login name. Its creation
 * time is stamped automatically just before the first insert.
 */
package zalrazo.pha.model.forgot;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;

import zalrazo.pha.model.IdEntity;

@Entity
@Table(name = "password_resets")
class PasswordReset extends IdEntity {
  /**
   * Stored as a full date and time, and filled by onCreate.
   */
  @Temporal(TemporalType.TIMESTAMP)
  private Date created;
  
  /**
   * Validation requires a hash of at least 20 characters.
   */
  @Size(min = 20)
  private String resetHash;
  
  /**
   * The login name must be 3 to 32 characters long.
   */
  @Size(min = 3, max = 32)
  private String loginName;
  
  /**
   * Runs once, before the entity is first persisted, and replaces any value given earlier through
   * setCreated.
   */
  @PrePersist
  protected void onCreate() {
    this.created = new Date(System.currentTimeMillis());
  }
  
  public Date getCreated() {
    return created;
  }
  
  public void setCreated(Date created) {
    this.created = created;
  }
  
  public String getResetHash() {
    return resetHash;
  }
  
  public void setResetHash(String resetHash) {
    this.resetHash = resetHash;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }
}
