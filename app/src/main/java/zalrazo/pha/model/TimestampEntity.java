/*
 * Adds the creation Date on top of the UUID id. Subclasses inherit both as a JPA mapped
 * superclass. The Date is null until it is set.
 */
package zalrazo.pha.model;

import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * An entity with its creation time (epoch milliseconds on the wire).
 */
@MappedSuperclass
public abstract class TimestampEntity extends IdEntity {

    private Date created;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
