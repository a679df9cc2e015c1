/*
 * The kind of device a session runs on, written to JSON as 0 for iPhone or 1 for Android.
 */
package zalrazo.pha.model.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DeviceType {
    IPHONE(0),
    ANDROID(1);

    private final int value;

    DeviceType(int i) {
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
    public static DeviceType fromValue(int i) {
        for (DeviceType v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for DeviceType");
    }


}
