/*
 * Open or closed state of a channel, written by Jackson as 0 for OPEN and 1 for CLOSED. fromValue
 * reads a code back by scanning the constants and rejects any other number with
 * IllegalArgumentException.
 */
package zalrazo.pha.model.channels;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OpenChannelStatus {
    OPEN(0),
    CLOSED(1);

    private final int value;

    OpenChannelStatus(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return this.value;
    }

    @JsonCreator
    public static OpenChannelStatus fromValue(final int value) {
        for (final OpenChannelStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }

        throw new IllegalArgumentException("Invalid type code for OpenChannelStatus");
    }
}
