/*
 * Maps six comparison operators, Equals at 0 through GreaterThanOrEquals at 5, to shared
 * constants, with from_int, value() and toString converting between code, constant and name;
 * equals compares codes.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class OperandsEnum  implements Serializable {
  private int _value;
  public static final int _Equals = 0;
  public static final int _NotEquals = 1;
  public static final int _LessThan = 2;
  public static final int _LessThanOrEquals = 3;
  public static final int _GreaterThan = 4;
  public static final int _GreaterThanOrEquals = 5;
  public static final OperandsEnum Equals = new OperandsEnum(_Equals);
  public static final OperandsEnum NotEquals = new OperandsEnum(_NotEquals);
  public static final OperandsEnum LessThan = new OperandsEnum(_LessThan);
  public static final OperandsEnum LessThanOrEquals = new OperandsEnum(_LessThanOrEquals);
  public static final OperandsEnum GreaterThan = new OperandsEnum(_GreaterThan);
  public static final OperandsEnum GreaterThanOrEquals = new OperandsEnum(_GreaterThanOrEquals);
  
  protected OperandsEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Returns the matching constant, e.g. from_int(3) gives LessThanOrEquals; any other code,
   * including 6, gives null.
   */
  public static OperandsEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _Equals:
        return Equals;
      case _NotEquals:
        return NotEquals;
      case _LessThan:
        return LessThan;
      case _LessThanOrEquals:
        return LessThanOrEquals;
      case _GreaterThan:
        return GreaterThan;
      case _GreaterThanOrEquals:
        return GreaterThanOrEquals;
    }
    return null;
  }
  
  /**
   * Returns the constant's name rather than an operator symbol: LessThan prints as "LessThan", not
   * as a less-than sign.
   */
  public String toString() {
    switch (_value) {
      case _Equals:
        return "Equals";
      case _NotEquals:
        return "NotEquals";
      case _LessThan:
        return "LessThan";
      case _LessThanOrEquals:
        return "LessThanOrEquals";
      case _GreaterThan:
        return "GreaterThan";
      case _GreaterThanOrEquals:
        return "GreaterThanOrEquals";
    }
    return null;
  }

  /**
   * A code match on the same class decides equality, so a deserialized copy still equals its
   * constant even though it is a different object.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof OperandsEnum) ? (_value == ((OperandsEnum) o)._value) : false;
  }
}
