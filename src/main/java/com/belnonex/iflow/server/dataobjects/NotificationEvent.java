/*
 * Serializable value holder for one notification: its type and class, a raw byte payload and an
 * observer id. All four fields are public and the no-argument constructor leaves them null or
 * zero, so callers either fill them directly or use the four-argument constructor, which stores
 * the array reference as given.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationEvent  implements Serializable {
  public NotificationTypeEnum eventType;
  public NotificationClassEnum eventClass;
  public byte[] data;
  public long observerId;

  public NotificationEvent() {
  }

  public NotificationEvent(NotificationTypeEnum eventType, NotificationClassEnum eventClass, byte[] data, long observerId) {
    this.eventType = eventType;
    this.eventClass = eventClass;
    this.data = data;
    this.observerId = observerId;
  }

  /**
   * Builds a debugging text with one entry per field; the payload prints as comma-separated signed
   * byte values, e.g. {1,-2,3}, and a null payload prints as {null}.
   */
  public String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.NotificationEvent {");
    _ret.append("com.belnonex.iflow.server.dataobjects.NotificationTypeEnum eventType=");
    _ret.append(eventType);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.server.dataobjects.NotificationClassEnum eventClass=");
    _ret.append(eventClass);
    _ret.append(",\n");
    _ret.append("observerId=");
    _ret.append(observerId);
    _ret.append(",\n");
    _ret.append("byte[] data=");
    _ret.append("{");
    if (data != null) {
      for (int $counter222 = 0; $counter222 < data.length; $counter222++) {
        _ret.append(data[$counter222]);
        if ($counter222 < data.length - 1)
          _ret.append(",");
      }
    } else {
      _ret.append(data);
    }
    _ret.append("}");
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (o instanceof NotificationEvent) {
      NotificationEvent obj = (NotificationEvent) o;
      boolean res = true;
      // A field matches when both sides are non-null and equal, or when both are null; the same
      // pattern repeats for eventClass.
      res = (eventType != null) && (obj.eventType != null) && eventType.equals(obj.eventType);
      res = res || (eventType == obj.eventType);
      if (res) {
        res = (eventClass != null) && (obj.eventClass != null) && eventClass.equals(obj.eventClass);
        res = res || (eventClass == obj.eventClass);
        if (res) {
          res = (observerId == obj.observerId);
          if (res) {
            // Payloads match when they are the same array, including both null, or have equal
            // length, after which the loop compares byte by byte and stops at the first
            // difference.
            res = (data == obj.data) || ((data != null) && (obj.data != null) && (data.length == obj.data.length));
            for (int $counter223 = 0; res && (data != null) && ($counter223 < data.length); $counter223++) {
              res = (data[$counter223] == obj.data[$counter223]);
            }
          }
        }
      }
      return res;
    }
    return false;
  }
}
