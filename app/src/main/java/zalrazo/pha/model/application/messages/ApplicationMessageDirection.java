/*
 * Direction of an application message, serialized by Jackson as its integer code, FROM_USER 0 and
 * FROM_APPLICATION 1. fromValue maps a code back by scanning the constants and throws
 * IllegalArgumentException for any other code.
 */
package zalrazo.pha.model.application.messages;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ApplicationMessageDirection {
    FROM_USER(0),
    FROM_APPLICATION(1);

    private final int value;

    ApplicationMessageDirection(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    @JsonCreator
    public static ApplicationMessageDirection fromValue(final int value) {
        for (final ApplicationMessageDirection v : values()) {
            if (v.value == value) {
                return v;
            }
        }

        throw new IllegalArgumentException("Invalid type code for ApplicationMessageDirection");
    }
}
