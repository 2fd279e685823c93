/*
 * Maps seven change kinds, Create at 0 through NtTimer at 6, to shared constants, with from_int,
 * value() and toString converting between code, constant and name. equals compares codes only.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationTypeEnum  implements Serializable {
  /**
   * Immutable code; from_int hands back the shared constants, so for values obtained that way
   * reference comparison and equals agree.
   */
  private int _value;
  public static final int _Create = 0;
  public static final int _Delete = 1;
  public static final int _Modify = 2;
  public static final int _Lock = 3;
  public static final int _Unlock = 4;
  public static final int _StateChange = 5;
  public static final int _NtTimer = 6;
  public static final NotificationTypeEnum Create = new NotificationTypeEnum(_Create);
  public static final NotificationTypeEnum Delete = new NotificationTypeEnum(_Delete);
  public static final NotificationTypeEnum Modify = new NotificationTypeEnum(_Modify);
  public static final NotificationTypeEnum Lock = new NotificationTypeEnum(_Lock);
  public static final NotificationTypeEnum Unlock = new NotificationTypeEnum(_Unlock);
  public static final NotificationTypeEnum StateChange = new NotificationTypeEnum(_StateChange);
  public static final NotificationTypeEnum NtTimer = new NotificationTypeEnum(_NtTimer);
  
  protected NotificationTypeEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Looks up the constant by code, e.g. from_int(5) gives StateChange; codes outside 0 to 6 give
   * null.
   */
  public static NotificationTypeEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _Create:
        return Create;
      case _Delete:
        return Delete;
      case _Modify:
        return Modify;
      case _Lock:
        return Lock;
      case _Unlock:
        return Unlock;
      case _StateChange:
        return StateChange;
      case _NtTimer:
        return NtTimer;
    }
    return null;
  }
  
  public String toString() {
    switch (_value) {
      case _Create:
        return "Create";
      case _Delete:
        return "Delete";
      case _Modify:
        return "Modify";
      case _Lock:
        return "Lock";
      case _Unlock:
        return "Unlock";
      case _StateChange:
        return "StateChange";
      case _NtTimer:
        return "NtTimer";
    }
    return null;
  }

  /**
   * Reference check first, then null, then a code match restricted to this type, so an instance of
   * another enum class with the same number, such as NotificationClassEnum with code 2, is never
   * equal.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof NotificationTypeEnum) ? (_value == ((NotificationTypeEnum) o)._value) : false;
  }
}
