/*
 * Maps five lifecycle states, Draft at 0, Published 1, Private 2, Obsoleted 3 and Deleted 4, to
 * shared constants, with from_int, value() and toString converting between code, constant and
 * name.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ProcessDefinitionStatesEnum  implements Serializable {
  private int _value;
  public static final int _Draft = 0;
  public static final int _Published = 1;
  public static final int _Private = 2;
  public static final int _Obsoleted = 3;
  public static final int _Deleted = 4;
  public static final ProcessDefinitionStatesEnum Draft = new ProcessDefinitionStatesEnum(_Draft);
  public static final ProcessDefinitionStatesEnum Published = new ProcessDefinitionStatesEnum(_Published);
  public static final ProcessDefinitionStatesEnum Private = new ProcessDefinitionStatesEnum(_Private);
  public static final ProcessDefinitionStatesEnum Obsoleted = new ProcessDefinitionStatesEnum(_Obsoleted);
  public static final ProcessDefinitionStatesEnum Deleted = new ProcessDefinitionStatesEnum(_Deleted);
  
  /**
   * Reachable from the package; an instance made there with a listed code still equals the
   * constant that carries that code.
   */
  protected ProcessDefinitionStatesEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Any code outside 0 to 4 returns null, e.g. from_int(5).
   */
  public static ProcessDefinitionStatesEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _Draft:
        return Draft;
      case _Published:
        return Published;
      case _Private:
        return Private;
      case _Obsoleted:
        return Obsoleted;
      case _Deleted:
        return Deleted;
    }
    return null;
  }
  
  /**
   * Gives the state's name, e.g. "Obsoleted" for code 3.
   */
  public String toString() {
    switch (_value) {
      case _Draft:
        return "Draft";
      case _Published:
        return "Published";
      case _Private:
        return "Private";
      case _Obsoleted:
        return "Obsoleted";
      case _Deleted:
        return "Deleted";
    }
    return null;
  }

  /**
   * Equality follows the code, so two separately deserialized Published instances compare equal
   * even though they are distinct objects.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof ProcessDefinitionStatesEnum) ? (_value == ((ProcessDefinitionStatesEnum) o)._value) : false;
  }
}
