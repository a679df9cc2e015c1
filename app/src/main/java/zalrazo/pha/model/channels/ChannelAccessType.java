/*
 * Who may join a channel, serialized as an integer code: INVITE_ONLY 0 and OPEN_SUBSCRIBE 1.
 * fromValue scans the constants to map a code back and throws IllegalArgumentException for any
 * other number, such as 2.
 */
package zalrazo.pha.model.channels;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ChannelAccessType {
    INVITE_ONLY(0),
    OPEN_SUBSCRIBE(1);

    private final int value;

    ChannelAccessType(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return this.value;
    }

    @JsonCreator
    public static ChannelAccessType fromValue(final int value) {
        for (final ChannelAccessType v : values()) {
            if (v.value == value) {
                return v;
            }
        }

        throw new IllegalArgumentException("Invalid type code for ChannelAccessType");
    }
}
