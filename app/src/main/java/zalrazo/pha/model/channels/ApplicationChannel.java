package zalrazo.pha.model.channels;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;

/**
 * The channels table as seen from an application's categories (ApplicationCategory).
 */
@Entity
@Table(name = "channels")
public class ApplicationChannel extends StatusEntity {
}
