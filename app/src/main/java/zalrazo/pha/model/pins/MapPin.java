/*
 * A lightweight map marker: id, boxed coordinates that are null when absent, and a Category. Only
 * getters are shown, so instances are filled from outside.
 */
package zalrazo.pha.model.pins;

import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.categories.Category;

/**
 * The light pin the map draws: where it is and its category's icon.
 */
public class MapPin extends IdEntity {

    private Double latitude;

    private Double longitude;

    private Category category;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Category getCategory() {
        return category;
    }
}
