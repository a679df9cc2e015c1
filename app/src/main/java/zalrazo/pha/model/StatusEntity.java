/*
 * Carries a status field that starts at 1 on every new instance. It has no accessor, and
 * @JsonIgnore keeps it out of JSON.
 */
package zalrazo.pha.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.MappedSuperclass;

/**
 * An entity that is deleted softly: status 1 is live, 2 is deleted (see the @SQLDelete/@Where of
 * the subclasses). The status stays on the server.
 */
@MappedSuperclass
public abstract class StatusEntity extends TimestampEntity {

    @JsonIgnore
    private int status = 1;
}
