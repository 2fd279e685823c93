/*
 * Maps the codes 0, 1 and 2 to the shared constants High, RealTime and Normal, with from_int,
 * value() and toString converting between code, constant and name. Equality and hashCode use only
 * the code.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationPriorityEnum  implements Serializable {
  private int _value;
  public static final int _High = 0;
  public static final int _RealTime = 1;
  public static final int _Normal = 2;
  public static final NotificationPriorityEnum High = new NotificationPriorityEnum(_High);
  public static final NotificationPriorityEnum RealTime = new NotificationPriorityEnum(_RealTime);
  public static final NotificationPriorityEnum Normal = new NotificationPriorityEnum(_Normal);
  
  protected NotificationPriorityEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Unknown codes, such as 3 or -1, return null rather than throwing.
   */
  public static NotificationPriorityEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _High:
        return High;
      case _RealTime:
        return RealTime;
      case _Normal:
        return Normal;
    }
    return null;
  }
  
  public String toString() {
    switch (_value) {
      case _High:
        return "High";
      case _RealTime:
        return "RealTime";
      case _Normal:
        return "Normal";
    }
    return null;
  }

  /**
   * Code comparison keeps a deserialized instance equal to the constant it was written from.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof NotificationPriorityEnum) ? (_value == ((NotificationPriorityEnum) o)._value) : false;
  }

  public int hashCode() {
    return _value;
  }
}
