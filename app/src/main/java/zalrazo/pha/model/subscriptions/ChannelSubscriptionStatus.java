/*
 * Whether a user has only been invited to a channel or has subscribed, carried in JSON as 0 or 1.
 */
package zalrazo.pha.model.subscriptions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ChannelSubscriptionStatus {
    INVITED(0),
    SUBSCRIBED(1);

    private final int value;

    ChannelSubscriptionStatus(int i) {
        this.value = i;
    }

    @JsonValue
    public int getValue() { return value; }

    /**
     * Reverse lookup used by Jackson; an unknown code throws IllegalArgumentException.
     */
    @JsonCreator
    public static ChannelSubscriptionStatus fromValue(int i) {
        for (ChannelSubscriptionStatus v : values()) {
            if (v.value == i) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid type code for ChannelSubscriptionStatus");
    }
}
