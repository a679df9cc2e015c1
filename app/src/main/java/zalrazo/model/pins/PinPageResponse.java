/*
 * Adapts the generic paged response so its content list maps to the JSON key "pins" and holds Pin
 * items from this package.
 */
package zalrazo.model.pins;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;

public class PinPageResponse extends PageResponse<Pin> {

    private List<Pin> pins;


    @Override
    @JsonProperty("pins")
    public List<Pin> getContent() {

        // Lazily substitutes an empty list for null and keeps it.
        if (pins == null) {

            pins = new ArrayList<>();
        }
        return pins;
    }

    @Override
    @JsonProperty("pins")
    public void setContent(List<Pin> pins) {

        this.pins = pins;
    }
}
