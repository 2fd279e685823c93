package com.belnonex.iflow.dbadapter.dataobjects;

/**
 * A helper file containing activity instance information.
 */
public final class ActivityInstanceStruct implements java.io.Serializable, Cloneable {
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 1L;

  /** Unique ID of the activity within the system */
  public long activityInstanceId;

  /** Unique ID of the instance this activity is defined in */
  public long processInstanceId;

  /** Unique ID of the activity definition this activity is defined in */
  public long activityDefinitionId;

  /** The activity's state */
  public int state;

  /** Attached file(s) */
  public byte[] attachments;

  /** Private data associated to this activity */
  public byte[] privateData;

  /** Data set */
  public DataSetInstanceStruct dataSet;

  /** Custom fields */
  public NameValueStruct[] customFields;

  /** ID of the sub process instance associated to this activity. */
  public long subProcessInstanceId;

  /** Unique URI of the sub process which is started by this activity. */
  public String subProcessInstanceURI = "";

  /** Instances of timers which are associated to this activity. */
  public TimerInstanceStruct[] timers;

  /** The label of the activity */
  public String activityLabel;

  /** ID of the activity type */
  public long typeId;

  /** Various bit flags */
  public long flags;

  /** A list of work items associated to the current activity */
  public WorkItemStruct[] workItems;

  /** the absolute time when the next due date becomes expired */
  public long dueDateExpirationTime = -1;


  /**
   * Returns this activity as a readable string.
   *
   * @return The activity as a readable string.
	 */
  public String toString() {
    // Unlike the definition's dump, this one puts a newline after the opening brace and closes
    // with a brace on its own line. activityLabel, typeId and flags are not printed, but workItems
    // is.
    StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct {");
    _ret.append("\n");
    _ret.append("long activityInstanceId=");
    _ret.append(activityInstanceId);
    _ret.append(",\n");
    _ret.append("long processInstanceId=");
    _ret.append(processInstanceId);
    _ret.append(",\n");
    _ret.append("long activityDefinitionId=");
    _ret.append(activityDefinitionId);
    _ret.append(",\n");
    _ret.append("int state=");
    _ret.append(state);
    _ret.append(",\n");
    _ret.append("byte[] attachments=");
    _ret.append("{");
    if (attachments != null) {
      for (int i = 0; i < attachments.length; i++) {
        _ret.append(attachments[i]);
        if (i < attachments.length-1) {
          _ret.append(",");
        }
      }
    } else {
      // A null array prints as {null} and an empty one as {}, so the two stay distinguishable.
      _ret.append(attachments);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct[] workItems=");
    _ret.append("{");
    if (workItems != null) {
      for (int i = 0; i < workItems.length; i++) {
        _ret.append(workItems[i]);
        if (i < workItems.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(workItems);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("byte[] privateData=");
    _ret.append("{");
    if (privateData != null) {
      for (int i = 0; i < privateData.length; i++) {
        _ret.append(privateData[i]);
        if (i < privateData.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(privateData);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct dataSet=");
    _ret.append(dataSet);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[] customFields=");
    _ret.append("{");
    if (customFields != null) {
      for (int i = 0; i < customFields.length; i++) {
        _ret.append(customFields[i]);
        if (i < customFields.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(customFields);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("long subProcessInstanceId=");
    _ret.append(subProcessInstanceId);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct[] timers=");
    _ret.append("{");
    if (timers != null) {
      for (int i = 0; i < timers.length; i++) {
        _ret.append(timers[i]);
        if (i < timers.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(timers);
    }
    _ret.append("}");
    _ret.append(",\n");
    // The URI is printed without quotes, so an empty value leaves nothing after the equals sign.
    _ret.append("String subProcessInstanceURI=");
    _ret.append(subProcessInstanceURI);
    _ret.append(",\n");
    _ret.append("long dueDateExpirationTime=");
    _ret.append("" + dueDateExpirationTime);
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }


  /** Check if this ActivityInstanceStruct object has the same contents
   * as some other ActivityInstanceStruct object. The method returns
   * true if the given ActivityInstanceStruct is equals to this object,
   * i.e. all compared fields are the same.
   *
   * @param o the other ActivityInstanceStruct object
   * @return true if the given ActivityInstanceStruct is equal to this object
	 */
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (!(o instanceof ActivityInstanceStruct))
      return false;

    ActivityInstanceStruct obj = (ActivityInstanceStruct) o;
    boolean res = true;
    // Checks run in sequence, each only while res is still true, so the first mismatch decides the
    // result. activityLabel, typeId, flags and workItems are not compared, so instances differing
    // only in those fields are equal.
    res = activityInstanceId == obj.activityInstanceId;
    if (res) {
      res = processInstanceId == obj.processInstanceId;
      if (res) {
        res = activityDefinitionId == obj.activityDefinitionId;
        if (res) {
          res = state == obj.state;
          if (res) {
            // The length is tested first so the loop stays within obj's array. The declarations
            // leave attachments, privateData, customFields and timers null; two null arrays match,
            // and a null array never matches a non-null one.
            res = attachments == obj.attachments || (attachments != null && obj.attachments != null && attachments.length == obj.attachments.length);
            for (int i = 0; res && attachments != obj.attachments && i < attachments.length; i++) {
            	res = attachments[i] == obj.attachments[i];
            }
            if (res) {
              res = privateData == obj.privateData || (privateData != null && obj.privateData != null && privateData.length == obj.privateData.length);
              for (int i = 0; res && privateData != obj.privateData && i < privateData.length; i++) {
              	res = privateData[i] == obj.privateData[i];
              }
              if (res) {
                res = (dataSet == obj.dataSet) || (dataSet != null && obj.dataSet != null && dataSet.equals(obj.dataSet));
                if (res) {
                  res = customFields == obj.customFields || (customFields != null && obj.customFields != null && customFields.length == obj.customFields.length);
                  for (int i = 0; res && customFields != obj.customFields && i < customFields.length; i++) {
                  	// Elements match when they are the same reference, both null included, or when
                  	// both are non-null and equal.
                  	res = customFields[i] == obj.customFields[i] || (customFields[i] != null && obj.customFields[i] != null && customFields[i].equals(obj.customFields[i]));
                  }
                  if (res) {
                    res = subProcessInstanceId == obj.subProcessInstanceId;
                    if (res) {
                      res = timers == obj.timers || (timers != null && obj.timers != null && timers.length == obj.timers.length);
                      for (int i = 0; res && timers != obj.timers && i < timers.length; i++) {
                      	res = timers[i] == obj.timers[i] || (timers[i] != null && obj.timers[i] != null && timers[i].equals(obj.timers[i]));
                      }
                      if (res) {
                        res = (subProcessInstanceURI == obj.subProcessInstanceURI) || (subProcessInstanceURI != null && obj.subProcessInstanceURI  != null && subProcessInstanceURI.equals(obj.subProcessInstanceURI));
                        if (res) {
                          res = dueDateExpirationTime == obj.dueDateExpirationTime;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    
    return res;
  }


  /**
   * Returns a hash code consistent with equals.
   *
   * @return the hash code of this object
   */
  public int hashCode() {
    int h = java.util.Arrays.hashCode(new long[] {activityInstanceId, processInstanceId, activityDefinitionId, state, subProcessInstanceId, dueDateExpirationTime});
    h = 31 * h + java.util.Arrays.hashCode(attachments);
    h = 31 * h + java.util.Arrays.hashCode(privateData);
    h = 31 * h + (subProcessInstanceURI == null ? 0 : subProcessInstanceURI.hashCode());
    return h;
  }


  /*
   * This method clones a given structure. This does a shallow copy of the
   * fields; the data set, the custom fields and the timers are cloned
   * as well.
   * 
   * @return returns a copy
   */
  public ActivityInstanceStruct cloneStruct() throws Exception {
    // Object.clone shares attachments, privateData, workItems, activityLabel and the URI with the
    // original. Only dataSet, customFields and timers are copied more deeply below. dataSet, both
    // of those arrays and all their elements must be non-null.
    ActivityInstanceStruct ais = (ActivityInstanceStruct)super.clone();

    // clone the struct components
    ais.dataSet = dataSet.cloneStruct();

    // clone the array components
    int len = customFields.length;
    // A fresh array lets the copy's entries be replaced without touching the original's.
    ais.customFields = new NameValueStruct[len];
    for (int i=0; i<len; i++) {
      ais.customFields[i] = customFields[i].cloneStruct();
    }

    len = timers.length;
    ais.timers = new TimerInstanceStruct[len];
    for (int i=0; i<len; i++) {
      ais.timers[i] = timers[i].cloneStruct();
    }

    return ais;
  }
}
