/*
 * Maps seven codes, Info at 0 through Debug at 6, to shared constants; from_int goes from code to
 * constant, value() goes back, and toString gives the constant's name. Equality and hashCode
 * depend on the code alone, so instances with one code are interchangeable in sets and maps.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationSeverityEnum  implements Serializable {
  /**
   * Set once in the constructor and never changed afterwards, which keeps hashCode stable while an
   * instance sits in a hash-based collection.
   */
  private int _value;
  public static final int _Info = 0;
  public static final int _Fatal = 1;
  public static final int _NsError = 2;
  public static final int _Warning = 3;
  public static final int _Notice = 4;
  public static final int _NoticeVerbose = 5;
  public static final int _Debug = 6;
  public static final NotificationSeverityEnum Info = new NotificationSeverityEnum(_Info);
  public static final NotificationSeverityEnum Fatal = new NotificationSeverityEnum(_Fatal);
  public static final NotificationSeverityEnum NsError = new NotificationSeverityEnum(_NsError);
  public static final NotificationSeverityEnum Warning = new NotificationSeverityEnum(_Warning);
  public static final NotificationSeverityEnum Notice = new NotificationSeverityEnum(_Notice);
  public static final NotificationSeverityEnum NoticeVerbose = new NotificationSeverityEnum(_NoticeVerbose);
  public static final NotificationSeverityEnum Debug = new NotificationSeverityEnum(_Debug);
  
  protected NotificationSeverityEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Returns a shared constant, e.g. from_int(2) gives NsError, or null for any code outside 0 to
   * 6.
   */
  public static NotificationSeverityEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _Info:
        return Info;
      case _Fatal:
        return Fatal;
      case _NsError:
        return NsError;
      case _Warning:
        return Warning;
      case _Notice:
        return Notice;
      case _NoticeVerbose:
        return NoticeVerbose;
      case _Debug:
        return Debug;
    }
    return null;
  }
  
  /**
   * Yields the constant's name; an instance built in this package with an unlisted code would get
   * null here.
   */
  public String toString() {
    switch (_value) {
      case _Info:
        return "Info";
      case _Fatal:
        return "Fatal";
      case _NsError:
        return "NsError";
      case _Warning:
        return "Warning";
      case _Notice:
        return "Notice";
      case _NoticeVerbose:
        return "NoticeVerbose";
      case _Debug:
        return "Debug";
    }
    return null;
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof NotificationSeverityEnum) ? (_value == ((NotificationSeverityEnum) o)._value) : false;
  }

  public int hashCode() {
    return _value;
  }
}
