/*
 * One recorded view of a pin at viewTime, in pin_views. The pin is kept as a plain Integer column,
 * while the viewer is a many-to-one PhaUser link.
 */
package zalrazo.pha.model.pins;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.user.PhaUser;

@Entity
@Table(name="pin_views")
class PinView extends IdEntity {
    @Column(name = "pin_id")
    private Integer pinId;

    @ManyToOne
    @JoinColumn(name="user_id")
    private PhaUser user;

    private Date viewTime;

    /**
     * Private, so callers reach the viewer only as an id through getUserId.
     */
    private PhaUser getUser() { return this.user; }

    public void setUser(PhaUser user) { this.user = user; }

    /**
     * Returns null rather than throwing when no user is linked.
     */
    public UUID getUserId() { return this.getUser() != null ? this.getUser().getId() : null; }

    public Integer getPinId() { return pinId; }

    public void setPinId(Integer pinId) { this.pinId = pinId; }

    public Date getViewTime() { return viewTime; }

    public void setViewTime(Date viewTime) { this.viewTime = viewTime; }
}
