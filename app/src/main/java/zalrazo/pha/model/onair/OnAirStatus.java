/*
 * A two-state on-air flag that Jackson writes as its int code, 0 or 1, and reads back through
 * fromValue.
 */
package zalrazo.pha.model.onair;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OnAirStatus {
    OFF_AIR(0),
    ON_AIR(1);

    private final int value;

    OnAirStatus(int i) {
        this.value = i;
    }

    @JsonValue
    public int getValue() { return value; }

    /**
     * Linear search over values(); any other code, for example 2, throws IllegalArgumentException.
     */
    @JsonCreator
    public static OnAirStatus fromValue(int i) {
        for (OnAirStatus v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for OnAirStatus");
    }
}
