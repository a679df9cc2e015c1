/*
 * The root of the entity hierarchy. It is a JPA mapped superclass, so subclasses inherit the UUID
 * primary key column without a table of their own.
 */
package zalrazo.pha.model;

import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of every entity: a UUID id. ZERO_ID (all zeros) stands for "no one", e.g. a guest user.
 */
@MappedSuperclass
public abstract class IdEntity {

    public static final UUID ZERO_ID = new UUID(0L, 0L);

    @Id
    private UUID id;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }
}
