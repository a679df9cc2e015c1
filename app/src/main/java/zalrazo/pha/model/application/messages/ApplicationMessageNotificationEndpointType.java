/*
 * Kind of notification endpoint, with EMAIL as its only constant. The constructor fixes the code
 * at 0 and Jackson writes that integer. fromValue maps 0 back to EMAIL and throws
 * IllegalArgumentException for any other number.
 */
package zalrazo.pha.model.application.messages;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ApplicationMessageNotificationEndpointType {
    EMAIL;

    private final int value;

    ApplicationMessageNotificationEndpointType() {
        this.value = 0;
    }

    @JsonValue
    public int getValue(){
        return value;
    }

    @JsonCreator
    public static ApplicationMessageNotificationEndpointType fromValue(final int value){
        for (final ApplicationMessageNotificationEndpointType v : values()) {
            if (v.value == value) {
                return v;
            }
        }

        throw new IllegalArgumentException("Invalid type code for ApplicationMessageNotificationEndpointType");
    }
}
