/*
 * Carries one activity type record: its id, three flags telling whether body, work-assignment and
 * epilogue scripts exist, a name, a description and a raw graphics byte array. toString renders
 * every field and expands the byte array element by element, and equals compares all seven fields,
 * checking the array by content rather than by reference. No constructor is declared, so the
 * Strings and the array start null.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
	Activity Type
 */

public final class ActivityTypeStruct implements Serializable 
{
  private static final long serialVersionUID = 1L;


  public  long activityTypeId;
  public  boolean hasBodyScript;
  public  boolean hasWorkAssignmentScript;
  public  boolean hasEpilogueScript;
  public  String name;
  public  String description;
  public  byte[] graphicsAttribute;
  
  public  String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.ActivityTypeStruct {");
    
    _ret.append("long activityTypeId=");
	_ret.append(activityTypeId);
    _ret.append(",\n");
    _ret.append("boolean hasBodyScript=");
	_ret.append(hasBodyScript);
    _ret.append(",\n");
    _ret.append("boolean hasWorkAssignmentScript=");
	_ret.append(hasWorkAssignmentScript);
    _ret.append(",\n");
    _ret.append("boolean hasEpilogueScript=");
	_ret.append(hasEpilogueScript);
    _ret.append(",\n");
    _ret.append("java.lang.String name=");
	_ret.append(((name!=null) ? ("\"" + name + "\"") : null));
    _ret.append(",\n");
    _ret.append("java.lang.String description=");
	_ret.append(((description!=null) ? ("\"" + description + "\"") : null));
    _ret.append(",\n");
    _ret.append("byte[] graphicsAttribute=");
    // The array is written inside braces as comma-separated signed byte values, e.g. {1,-2,3} for
    // three bytes; an empty array gives {} and a null one gives {null}.
    _ret.append("{");
	if (graphicsAttribute != null) {
      for (int i = 0; i < graphicsAttribute.length; i++) {
        _ret.append(graphicsAttribute[i]);
        if (i < graphicsAttribute.length - 1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(graphicsAttribute);
    }
    _ret.append("}");
	_ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }
  
  public  boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (o instanceof ActivityTypeStruct) {
      ActivityTypeStruct obj = (ActivityTypeStruct)o;
      boolean res = true;

      res = (activityTypeId ==  obj.activityTypeId);
      if (res) {
        res = (hasBodyScript ==  obj.hasBodyScript);
        if (res) {
          res = (hasWorkAssignmentScript ==  obj.hasWorkAssignmentScript);
          if (res) {
            res = (hasEpilogueScript ==  obj.hasEpilogueScript);
            if (res) {
              res = ((name == obj.name) || ((name != null) && (obj.name != null) && name.equals(obj.name)));
              if (res) {
                res = ((description == obj.description) || ((description != null) && (obj.description != null) && description.equals(obj.description)));
                if (res) {
                  // Arrays match when the references are the same, including both null, or when
                  // both are non-null with equal length; the loop then checks each byte and stops
                  // at the first difference, and its null guard skips it when this array is null.
                  res = (graphicsAttribute == obj.graphicsAttribute) || ((graphicsAttribute != null) && (obj.graphicsAttribute != null) && (graphicsAttribute.length ==  obj.graphicsAttribute.length));
                  for (int i = 0; res && (graphicsAttribute != null) && (i < graphicsAttribute.length); i++) {
                    res = (graphicsAttribute[i] ==  obj.graphicsAttribute[i]);  
                  }
                }
              }
            }
          }
        }
      }
      return res;
    } else {
      return false;
    }
  }
}
