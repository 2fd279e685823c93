/*
 * Maps seven integer codes, 0 to 6, to shared constant instances that name the kind of object a
 * notification concerns, from Any through SequenceId. from_int turns a code back into its
 * constant, value() gives the code, and toString gives the constant's name. Equality and hashing
 * use only the code, so any two instances carrying the same code compare equal and hash alike.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationClassEnum  implements Serializable {
  /**
   * Code fixed at construction; each public constant pairs one of the underscore codes below with
   * one instance.
   */
  private int _value;
  public static final int _Any = 0;
  public static final int _ProcessDefinition = 1;
  public static final int _ProcessInstance = 2;
  public static final int _ActivityInstance = 3;
  public static final int _WorkItem = 4;
  public static final int _NcTimer = 5;
  public static final int _SequenceId = 6;
  public static final NotificationClassEnum Any = new NotificationClassEnum(_Any);
  public static final NotificationClassEnum ProcessDefinition = new NotificationClassEnum(_ProcessDefinition);
  public static final NotificationClassEnum ProcessInstance = new NotificationClassEnum(_ProcessInstance);
  public static final NotificationClassEnum ActivityInstance = new NotificationClassEnum(_ActivityInstance);
  public static final NotificationClassEnum WorkItem = new NotificationClassEnum(_WorkItem);
  public static final NotificationClassEnum NcTimer = new NotificationClassEnum(_NcTimer);
  public static final NotificationClassEnum SequenceId = new NotificationClassEnum(_SequenceId);
  
  protected NotificationClassEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Returns the shared constant for a code, e.g. from_int(4) gives WorkItem; any code outside 0 to
   * 6 falls through the switch and yields null, so callers must check before dereferencing.
   */
  public static NotificationClassEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _Any:
        return Any;
      case _ProcessDefinition:
        return ProcessDefinition;
      case _ProcessInstance:
        return ProcessInstance;
      case _ActivityInstance:
        return ActivityInstance;
      case _WorkItem:
        return WorkItem;
      case _NcTimer:
        return NcTimer;
      case _SequenceId:
        return SequenceId;
    }
    return null;
  }
  
  public String toString() {
    switch (_value) {
      case _Any:
        return "Any";
      case _ProcessDefinition:
        return "ProcessDefinition";
      case _ProcessInstance:
        return "ProcessInstance";
      case _ActivityInstance:
        return "ActivityInstance";
      case _WorkItem:
        return "WorkItem";
      case _NcTimer:
        return "NcTimer";
      case _SequenceId:
        return "SequenceId";
    }
    return null;
  }

  /**
   * Compares codes, not references, so a deserialized copy, which serialization builds as a new
   * object, still equals the matching constant.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof NotificationClassEnum) ? (_value == ((NotificationClassEnum) o)._value) : false;
  }

  public int hashCode() {
    return _value;
  }
}
