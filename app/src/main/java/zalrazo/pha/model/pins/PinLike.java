/*
 * One user's like of one pin, stored in pin_likes with a required pin_id and a user_id link.
 */
package zalrazo.pha.model.pins;

import java.util.Objects;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.user.PhaUser;

@Entity
@Table(name="pin_likes")
class PinLike extends IdEntity {
    @ManyToOne
    @JoinColumn(name = "pin_id", nullable = false)
    private Pin pin;

    @ManyToOne
    @JoinColumn(name = "user_id")
    private PhaUser user;

    public PhaUser getUser() { return user; }

    public void setUser(PhaUser user) { this.user = user; }

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    /**
     * Compares by id through Objects.equals, so a null id equals a null argument; pin and user
     * themselves must be set, or this throws NullPointerException.
     */
    public boolean matches(UUID pinId, UUID userId){
        return Objects.equals(pin.getId(), pinId) && Objects.equals(user.getId(), userId);
    }
}
