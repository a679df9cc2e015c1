/*
 * Soft-deletable entity for the on_air table, adding no own fields.
 */
package zalrazo.pha.model.onair;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;

@Entity
@Table(name = "on_air")
public class OnAir extends StatusEntity {
}
