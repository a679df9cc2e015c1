/*
 * The mobile platform of a push-notification device, written to JSON as 0 for iOS or 1 for
 * Android.
 */
package zalrazo.pha.model.sns;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DeviceOs {
    IOS(0),
    ANDROID(1);

    private final int value;

    DeviceOs(int i) {
        this.value = i;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 throws IllegalArgumentException.
     */
    @JsonCreator
    public static DeviceOs fromValue(int i) {
        for (DeviceOs v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for DeviceOs");
    }

}
