/*
 * The three states of a channel invite, each carrying an integer code used as its JSON form.
 */
package zalrazo.pha.model.invites;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ChannelInviteStatusType {
  DECLINED(0),
  ACCEPTED(1),
  OPEN(2);
  
  private final int value;
  
  private ChannelInviteStatusType(int value) {
    this.value = value;
  }
  
  /**
   * Serializes the constant as its number, so ACCEPTED is written as 1.
   */
  @JsonValue
  public int getValue() { return value; }
  
  /**
   * Scans the constants for a matching code; input 2 gives OPEN, while an unknown code such as 5
   * throws IllegalArgumentException.
   */
  @JsonCreator
  public static ChannelInviteStatusType fromValue(int i) {
    for (ChannelInviteStatusType type : ChannelInviteStatusType.values()) {
      if (type.value == i) {
        return type;
      }
    }
    
    throw new IllegalArgumentException("Invalid type code for ChannelInviteStatusType");
  }
}
