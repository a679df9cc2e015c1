/*
 * Links a user to an organization in user_organizations, with a status inherited from StatusEntity
 * and an Integer triggerNotifications value. Both links are eager one-to-one joins, so loading a
 * row also loads the organization and the user.
 */
package zalrazo.pha.model.user;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;

@Entity
@Table(name="user_organizations")
class UserOrganization extends StatusEntity {

    /**
     * Eager fetch means every read of this link also issues the organization join, even when only
     * the status is needed.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="organization_id")
    private Organization organization;

    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="user_id")
    private PhaUser phaUser;

    /**
     * A boxed Integer, so it stays null when the column is empty instead of defaulting to 0.
     */
    private Integer triggerNotifications;

    public Organization getOrganization() { return organization; }

    public void setOrganization(Organization organization) { this.organization = organization; }

    public PhaUser getPhaUser() { return phaUser; }

    public void setPhaUser(PhaUser phaUser) { this.phaUser = phaUser; }

    public Integer getTriggerNotifications() { return triggerNotifications; }

    public void setTriggerNotifications(Integer triggerNotifications) { this.triggerNotifications = triggerNotifications; }
}
