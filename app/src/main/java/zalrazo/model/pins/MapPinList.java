/*
 * Wraps a list of MapPin in a bean. Unlike the page responses, this list stays null until
 * setMapPins is called.
 */
package zalrazo.model.pins;

import java.util.List;

import zalrazo.pha.model.pins.MapPin;

public class MapPinList {

    private List<MapPin> mapPins;

    public List<MapPin> getMapPins() {
        return mapPins;
    }

    public void setMapPins(List<MapPin> mapPins) {
        this.mapPins = mapPins;
    }
}
