package zalrazo.pha.model.missions;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;

/**
 * A photo mission users submit media to.
 */
@Entity
@Table(name = "missions")
public class Mission extends StatusEntity {
}
