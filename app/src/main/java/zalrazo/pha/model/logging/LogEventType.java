/*
 * Five log severity levels, each with an integer code that Jackson uses to write and read the
 * level.
 */
package zalrazo.pha.model.logging;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum LogEventType {
  DEBUG(0),
  TRACE(1),
  INFO(2),
  WARNING(3),
  ERROR(4);
  
  private final int value;
  
  private LogEventType(int value) {
    this.value = value;
  }

  @JsonValue
  public int getValue() {
    return value;
  }

  /**
   * Linear lookup by code; 3 gives WARNING, and a code outside 0 to 4 throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static LogEventType fromValue(int i) {
    for (LogEventType type : LogEventType.values()) {
      if (type.value == i) {
        return type;
      }
    }

    throw new IllegalArgumentException("Invalid type code for LogEventType");
  }
}
