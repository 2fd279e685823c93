/*
 * Holds one timer definition linked to an activity definition in public, serializable fields, with
 * a text dump for logging, field-by-field equality and a shallow copy. The constructor sets every
 * String to an empty string and leaves both ids at zero until the caller assigns them.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**  		
 * Activity Timer definition
 */
public final class ActivityTimerDefinitionStruct implements Serializable ,Cloneable 
{
  private static final long serialVersionUID = 1L;


  public  long timerDefinitionId;
  public  long activityDefinitionId;
  public  String label;
  public  String description;
  public  String timerData;
  public  boolean isDueDate;
  
  /**
   * Constructor
   */
  
  public  ActivityTimerDefinitionStruct()
  {
	  label = "";
	  description = "";
	  // timerData starts as an empty string rather than null, so it can be read with String
	  // methods right after construction without a null check.
	  timerData = "";
	  isDueDate = false;
  }
  
  public  String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct {");
    
    _ret.append("\n");
    _ret.append("long timerDefinitionId=");
	_ret.append(timerDefinitionId);
    _ret.append(",\n");
    _ret.append("long activityDefinitionId=");
	_ret.append(activityDefinitionId);
    _ret.append(",\n");
    _ret.append("java.lang.String label=");
	// A null String prints as the bare word null while a set value is wrapped in quotes, so a
	// label holding the text "null" still reads differently in the output.
	_ret.append(((label!=null) ? ("\"" + label + "\"") : null));
    _ret.append(",\n");
    _ret.append("java.lang.String description=");
	_ret.append(((description!=null) ? ("\"" + description + "\"") : null));
    _ret.append(",\n");
    _ret.append("java.lang.String timerData=");
	_ret.append(((timerData!=null) ? ("\"" + timerData + "\"") : null));
    _ret.append(",\n");
    _ret.append("boolean  isDueDate=");
	_ret.append(isDueDate);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }
  
  public  boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (o instanceof ActivityTimerDefinitionStruct) {
      ActivityTimerDefinitionStruct obj = (ActivityTimerDefinitionStruct)o;
      boolean res = true;

      // Fields are compared in declaration order and the chain stops at the first mismatch; a
      // String matches when both are the same reference, both null, or equal by content, so null
      // matches only null.
      res = (timerDefinitionId ==  obj.timerDefinitionId);
      if (res) {
        res = (activityDefinitionId ==  obj.activityDefinitionId);
        if (res) {
          res = ((label == obj.label) || ((label != null) && (obj.label != null) && label.equals(obj.label)));
          if (res) {
            res = ((description == obj.description) || ((description != null) && (obj.description != null) && description.equals(obj.description)));
            if (res) {
              res = ((timerData == obj.timerData) || ((timerData != null) && (obj.timerData != null) && timerData.equals(obj.timerData)));
              if (res) {
                res = (isDueDate ==  obj.isDueDate);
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
  
  //creating shallow copy of the class ActivityTimerDefinitionStruct
  public ActivityTimerDefinitionStruct cloneStruct() throws Exception{
	  // Object.clone copies the field values, so the copy shares the original's String objects,
	  // which cannot change; the Cloneable marker lets the call succeed.
	  ActivityTimerDefinitionStruct atds = (ActivityTimerDefinitionStruct) super.clone();
	  return atds;
  }
  
}
