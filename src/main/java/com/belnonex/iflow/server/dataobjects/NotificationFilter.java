/*
 * Serializable filter description made of a name, an array of notification classes and an array of
 * expression strings, all public and stored by reference. toString renders each part for
 * debugging, and equals compares them in order, element by element, treating null against null as
 * a match at every level.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class NotificationFilter  implements Serializable {
  public String name;
  public NotificationClassEnum classList[];
  public String exprList[];

  public NotificationFilter() {
  }

  public NotificationFilter(String name, NotificationClassEnum classList[], String exprList[]) {
    this.name = name;
    this.classList = classList;
    this.exprList = exprList;
  }

  public String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.NotificationFilter {");
    _ret.append("java.lang.String name=");
    // Quoted when present, so a name jobs prints as "jobs" while a null name prints as null
    // without quotes.
    _ret.append((name != null) ? ('"' + name + '"') : null);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.server.dataobjects.NotificationClassEnum[] classList=");
    _ret.append("{");
    if (classList != null) {
      for (int $counter233 = 0; $counter233 < classList.length; $counter233++) {
        _ret.append(classList[$counter233]);
        if ($counter233 < classList.length - 1)
          _ret.append(",");
      }
    } else {
      // A null array prints as {null}, which keeps it distinguishable from an empty array, printed
      // as {}.
      _ret.append(classList);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("java.lang.String[] exprList=");
    _ret.append("{");
    if (exprList != null) {
      for (int $counter234 = 0; $counter234 < exprList.length; $counter234++) {
        _ret.append((exprList[$counter234] != null) ? ('"' + exprList[$counter234] + '"') : null);
        if ($counter234 < exprList.length - 1)
          _ret.append(",");
      }
    } else {
      _ret.append(exprList);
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
    if (o instanceof NotificationFilter) {
      NotificationFilter obj = (NotificationFilter) o;
      boolean res = true;
      // Names match when equal or both null; the arrays are checked only after that.
      res = (name != null) && (obj.name != null) && name.equals(obj.name);
      res = res || (name == obj.name);
      if (res) {
        // Arrays match when they are the same reference, or both non-null with equal length; the
        // loop then requires each pair of entries to be equal or both null, ending at the first
        // mismatch. For example {Any, null} equals {Any, null} but not {Any, WorkItem}.
        res = (classList == obj.classList) || ((classList != null) && (obj.classList != null) && (classList.length == obj.classList.length));
        for (int $counter235 = 0; res && (classList != null) && ($counter235 < classList.length); $counter235++) {
          res = (classList[$counter235] != null) && (obj.classList[$counter235] != null) && (classList[$counter235].equals(obj.classList[$counter235]));
          res = res || (classList[$counter235] == obj.classList[$counter235]);
        }
        if (res) {
          // Same length-then-elements rule as classList, reached only when the class lists
          // matched.
          res = (exprList == obj.exprList) || ((exprList != null) && (obj.exprList != null) && (exprList.length == obj.exprList.length));
          for (int $counter236 = 0; res && (exprList != null) && ($counter236 < exprList.length); $counter236++) {
            res = (exprList[$counter236] != null) && (obj.exprList[$counter236] != null) && (exprList[$counter236].equals(obj.exprList[$counter236]));
            res = res || (exprList[$counter236] == obj.exprList[$counter236]);
          }
        }
      }
      return res;
    }
    return false;
  }
}
