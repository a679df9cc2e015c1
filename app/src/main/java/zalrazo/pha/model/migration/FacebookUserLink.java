/*
 * JPA entity in facebook_user_link holding two string identifiers, an app-specific user id and a
 * business id, with no validation.
 */
package zalrazo.pha.model.migration;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;

@Entity
@Table(name = "facebook_user_link")
class FacebookUserLink extends TimestampEntity {
  private String appSpecificUserId;
  private String businessId;

  public String getAppSpecificUserId() {
    return appSpecificUserId;
  }

  public void setAppSpecificUserId(String appSpecificUserId) {
    this.appSpecificUserId = appSpecificUserId;
  }

  public String getBusinessId() {
    return businessId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }
}
