/*
 * A persisted organization mapped to the organizations table, adding nothing to StatusEntity.
 */
package zalrazo.pha.model.user;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;

@Entity
@Table(name = "organizations")
public class Organization extends StatusEntity {
}
