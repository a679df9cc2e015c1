/*
 * Account origin, meaning a native PHA account, Facebook or Twitter, serialized as 0, 1 or 2.
 */
package zalrazo.pha.model.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum PhaUserType {
    PHA(0),
    FACEBOOK(1),
    TWITTER(2);

    private final int value;

    PhaUserType(int i) {
        this.value = i;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    /**
     * Scans all three constants; any other code throws IllegalArgumentException.
     */
    @JsonCreator
    public static PhaUserType fromValue(int i) {
        for (PhaUserType v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for PhaUserType");
    }
}
