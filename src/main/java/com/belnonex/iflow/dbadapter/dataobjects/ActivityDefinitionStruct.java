package com.belnonex.iflow.dbadapter.dataobjects;

/**
 * A helper file containing activity definition information.
 */
public final class ActivityDefinitionStruct implements java.io.Serializable, Cloneable {
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 1L;

  /** Unique ID of the activity within the system */
  public long activityDefinitionId;

  /** Unique ID of the activity type  */
  public long activityTypeId;

  /** Unique ID of the process definition this activity is defined in */
  public long processDefinitionId;

  /** Unique ID of the process definition which defines a sub process */
  public long subProcessDefinitionId = -1;

  /** Unique URI of the process definition which defines a sub process */
  public String subProcessDefinitionURI = "";

  /** Label of the activity */
  public String label = "";

  /** Graphical description */
  public byte[] graphicDescription;

  /** Label used to define the role of the activity */
  public String role = "";

  /** Script which defines the new instance role */
  public String roleScript = "";

  /** Script which defines the new instance work body */
  public String bodyScript = "";

  /** Script which defines the epilogue action */
  public String epilogueScript = "";

  /** Script which defines how the work distribution is done */
  public String workAssignmentScript = "";

  /** Custom node type */
  public String customNodeType = null;

  /** Definition of the data set for this activity */
  public DataSetDefinitionStruct dataset;

  /** Position of this activity on the graphical canvas */
  public short posX;

  /** Position of this activity on the graphical canvas */
  public short posY;

  /** Path of the form associated to this activity */
  public byte[] formPath;

  /** Private data associated to this activity */
  public byte[] privateData;

  /** A textual description of the activity */
  public String description = "";

  /** Stores the list of instances of timer definitions */
  public ActivityTimerDefinitionStruct[] timerDefinitions;

  /** The name of the process definition which is invoked as a sub process of this activity */
  public String subProcessDefinitionName = "";

  /** List of Java classes (as JavaActionSet objects) that are invoked next to the role defined by 'roleScript' */
  public String roleJavaActionSet = "";

  /** List of Java classes (as JavaActionSet objects) that are invoked next to the body defined by 'bodyScript' */
  public String bodyJavaActionSet = "";

  /** List of Java classes (as JavaActionSet objects) that are invoked next to the epilogue defined by 'epilogueScript' */
  public String epilogueJavaActionSet = "";

  /** List of Java classes (as JavaActionSet objects) that are invoked next to the work assignment defined by 'workAssignmentScript' */
  public String workAssignmentJavaActionSet = "";

  /** Definitions of triggers "attached" to this activity */
  public TriggerDefinitionStruct[] triggerDefinitions;

  /** Various bit flags */
  public long flags;


  /**
   * Returns this activity definition as a readable string.
   *
   * @return The activity definition as a readable string.
	 */
  public String toString() {
    // Builds a multi-line dump with one field per line in the form "type name=value". flags is not
    // printed.
    StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct {");
    _ret.append("long activityDefinitionId=");
    _ret.append(activityDefinitionId);
    _ret.append(",\n");
    _ret.append("long activityTypeId=");
    _ret.append(activityTypeId);
    _ret.append(",\n");
    _ret.append("long processDefinitionId=");
    _ret.append(processDefinitionId);
    _ret.append(",\n");
    _ret.append("long subProcessDefinitionId=");
    _ret.append(subProcessDefinitionId);
    _ret.append(",\n");
    _ret.append("java.lang.String label=");
    // The value is wrapped in double quotes, so an empty string prints as "" and null prints bare
    // as null. The ternary yields a String, so append writes the text null for it.
    _ret.append((label != null) ? (new StringBuffer()).append('"').append(label).append('"').toString() : null);
    _ret.append(",\n");
    // Array elements are listed comma-separated inside braces. For example, bytes 1, 2, 3 give
    // {1,2,3} and an empty array gives {}.
    _ret.append("byte[] graphicDescription=");
    _ret.append("{");
    if (graphicDescription != null) {
      for (int i = 0; i < graphicDescription.length; i++) {
        _ret.append(graphicDescription[i]);
        if (i < graphicDescription.length-1) {
          _ret.append(",");
        }
      }
    } else {
      // A null array appends the text null, giving {null}, which keeps it distinguishable from an
      // empty array's {}.
      _ret.append(graphicDescription);
    }
    _ret.append("}");
    _ret.append(",\n");
    _ret.append("java.lang.String role=");
    _ret.append((role != null) ? (new StringBuffer()).append('"').append(role).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String roleScript=");
    _ret.append((roleScript != null) ? (new StringBuffer()).append('"').append(roleScript).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String bodyScript=");
    _ret.append((bodyScript != null) ? (new StringBuffer()).append('"').append(bodyScript).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String epilogueScript=");
    _ret.append((epilogueScript != null) ? (new StringBuffer()).append('"').append(epilogueScript).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String workAssignmentScript=");
    _ret.append((workAssignmentScript != null) ? (new StringBuffer()).append('"').append(workAssignmentScript).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String roleJavaActionSet=");
    _ret.append((roleJavaActionSet != null) ? (new StringBuffer()).append('"').append(roleJavaActionSet).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String bodyJavaActionSet=");
    _ret.append((bodyJavaActionSet != null) ? (new StringBuffer()).append('"').append(bodyJavaActionSet).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String epilogueJavaActionSet=");
    _ret.append((epilogueJavaActionSet != null) ? (new StringBuffer()).append('"').append(epilogueJavaActionSet).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("java.lang.String workAssignmentJavaActionSet=");
    _ret.append((workAssignmentJavaActionSet != null) ? (new StringBuffer()).append('"').append(workAssignmentJavaActionSet).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct dataset=");
    _ret.append(dataset);
    _ret.append(",\n");
    _ret.append("short posX=");
    _ret.append(posX);
    _ret.append(",\n");
    _ret.append("short posY=");
    _ret.append(posY);
    _ret.append(",\n");
    _ret.append("byte[] formPath=");
    _ret.append("{");
    if (formPath != null) {
      for (int i = 0; i < formPath.length; i++) {
        _ret.append(formPath[i]);
        if (i < formPath.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(formPath);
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
    _ret.append("java.lang.String description=");
    _ret.append((description != null) ? (new StringBuffer()).append('"').append(description).append('"').toString() : null);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct[] timerDefinitions=");
    _ret.append("{");
    if (timerDefinitions != null) {
      for (int i = 0; i < timerDefinitions.length; i++) {
        // Each element is printed through its own toString, and a null element prints as null.
        _ret.append(timerDefinitions[i]);
        if (i < timerDefinitions.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(timerDefinitions);
    }
    _ret.append("}");
    _ret.append("\n");
    _ret.append("java.lang.String subProcessDefinitionName=");
    _ret.append((subProcessDefinitionName != null) ? (new StringBuffer()).append('"').append(subProcessDefinitionName).append('"').toString() : null);
    _ret.append(",\n");
    // customNodeType and subProcessDefinitionURI are printed without quotes. The default null
    // customNodeType shows as null, and an empty URI leaves nothing after the equals sign.
    _ret.append("String customNodeType=");
    _ret.append(customNodeType);
    _ret.append(",\n");
    _ret.append("String subProcessDefinitionURI=");
    _ret.append(subProcessDefinitionURI);
    _ret.append(",\n");
    _ret.append("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct[] triggerDefinitions=");
    _ret.append("{");
    if (triggerDefinitions != null) {
      for (int i = 0; i < triggerDefinitions.length; i++) {
        _ret.append(triggerDefinitions[i]);
        if (i < triggerDefinitions.length-1) {
          _ret.append(",");
        }
      }
    } else {
      _ret.append(triggerDefinitions);
    }
    _ret.append("}");
    return _ret.toString();
  }


  /** Check if this ActivityDefinitionStruct object has the same contents
   * as some other ActivityDefinitionStruct object. The method returns
   * true if the given ActivityDefinitionStruct is equals to this object,
   * i.e. all compared fields are the same.
   *
   * @param o the other ActivityDefinitionStruct object
   * @return true if the given ActivityDefinitionStruct is equal to this object
	 */
  public boolean equals(Object o) {
    // Fields are compared in sequence, and each later check runs only while res is still true, so
    // the first mismatch decides the result. flags is not compared, so structs that differ only in
    // flags are equal.
    if (this == o)
      return true;

    if (o == null)
      return false;

    // The class is final, so instanceof admits only ActivityDefinitionStruct itself, which keeps
    // the comparison symmetric.
    if (!(o instanceof ActivityDefinitionStruct))
      return false;

    ActivityDefinitionStruct obj = (ActivityDefinitionStruct) o;
    boolean res = true;
    res = activityDefinitionId == obj.activityDefinitionId;
    if (res) {
      res = activityTypeId == obj.activityTypeId;
      if (res) {
	      res = processDefinitionId == obj.processDefinitionId;
    	  if (res) {
          res = subProcessDefinitionId == obj.subProcessDefinitionId;
          if (res) {
            // The same reference matches, and that includes both being null. Otherwise both must
            // be non-null and equal by String.equals. A null against a non-null never matches, so
            // null and "" differ.
            res = (label == obj.label) || (label!= null && obj.label != null && label.equals(obj.label));
            if (res) {
              // The length test comes first so the element loop never indexes past obj's array.
              // Both arrays must be non-null, and the constructor starts them as empty arrays.
              // Because res is part of the loop condition, the loop stops at the first differing
              // byte.
              res = graphicDescription.length == obj.graphicDescription.length;
              for (int i = 0; res && i < graphicDescription.length; i++) {
              	res = graphicDescription[i] == obj.graphicDescription[i];
              }
              if (res) {
                res = (role == obj.role) || (role!= null && obj.role != null && role.equals(obj.role));
                if (res) {
                  res = (roleScript == obj.roleScript) || (roleScript!= null && obj.roleScript != null && roleScript.equals(obj.roleScript));
                  if (res) {
                	  res = (bodyScript == obj.bodyScript) || (bodyScript!= null && obj.bodyScript != null && bodyScript.equals(obj.bodyScript));
                	  if (res) {
                		  res = (epilogueScript == obj.epilogueScript) || (epilogueScript!= null && obj.epilogueScript != null && epilogueScript.equals(obj.epilogueScript));
                		  if (res) {
                			  res = (workAssignmentScript == obj.workAssignmentScript) || (workAssignmentScript!= null && obj.workAssignmentScript != null && workAssignmentScript.equals(obj.workAssignmentScript));
                			  if (res) {
		                        res = (roleJavaActionSet == obj.roleJavaActionSet) || (roleJavaActionSet!= null && obj.roleJavaActionSet != null && roleJavaActionSet.equals(obj.roleJavaActionSet));
		                        if (res) {
		                            res = (bodyJavaActionSet == obj.bodyJavaActionSet) || (bodyJavaActionSet!= null && obj.bodyJavaActionSet != null && bodyJavaActionSet.equals(obj.bodyJavaActionSet));
		                            if (res) {
		                              res = (epilogueJavaActionSet == obj.epilogueJavaActionSet) || (epilogueJavaActionSet!= null && obj.epilogueJavaActionSet != null && epilogueJavaActionSet.equals(obj.epilogueJavaActionSet));
		                              if (res) {
		                                res = (workAssignmentJavaActionSet == obj.workAssignmentJavaActionSet) || (workAssignmentJavaActionSet!= null && obj.workAssignmentJavaActionSet != null && workAssignmentJavaActionSet.equals(obj.workAssignmentJavaActionSet));
			                            if (res) {
			                                // dataset equality is decided by
			                                // DataSetDefinitionStruct.equals, after the same
			                                // null-aware reference test used for the strings.
			                                res = (dataset == obj.dataset) || (dataset != null && obj.dataset != null && dataset.equals(obj.dataset));
			                                if (res) {
                                                res = posX == obj.posX;
                                                if (res) {
                                                  res = posY == obj.posY;
                                                  if (res) {
						                                res = formPath.length == obj.formPath.length;
						                                for (int i = 0; res && i < formPath.length; i++) {
						                                	res = formPath[i] == obj.formPath[i];
						                                }
						                                if (res) {
						                                    res = privateData.length == obj.privateData.length;
						                                    for (int i = 0; res && i < privateData.length; i++) {
						                                    	res = privateData[i] == obj.privateData[i];
						                                    }
						                                    if (res) {
						                                        res = (description == obj.description) || (description != null && obj.description != null && description.equals(obj.description));
						                                        if (res) {
				                                                    res = timerDefinitions.length == obj.timerDefinitions.length;
				                                                    for (int i = 0; res && i < timerDefinitions.length; i++) {
				                                                    	// Elements use the same null-aware rule as the
				                                                    	// strings: two nulls match, and a null against a
				                                                    	// non-null does not.
				                                                    	res = timerDefinitions[i] == obj.timerDefinitions[i] || (timerDefinitions[i] != null && obj.timerDefinitions[i] != null && timerDefinitions[i].equals(obj.timerDefinitions[i]));
				                                                    }
				                                                    if (res) {
				                                                        res = (subProcessDefinitionName == obj.subProcessDefinitionName) || (subProcessDefinitionName != null && obj.subProcessDefinitionName != null && subProcessDefinitionName.equals(obj.subProcessDefinitionName));
				                                                        if (res) {
				                                                            res = (customNodeType == obj.customNodeType) || (customNodeType != null && obj.customNodeType != null && customNodeType.equals(obj.customNodeType));
				                                                            if (res) {
				                                                                res = triggerDefinitions.length == obj.triggerDefinitions.length;
				                                                                for (int i = 0; res && i < triggerDefinitions.length; i++) {
				                                                                    res = triggerDefinitions[i] == obj.triggerDefinitions[i] || (triggerDefinitions[i] != null && obj.triggerDefinitions[i] != null && triggerDefinitions[i].equals(obj.triggerDefinitions[i]));
				                                                                }
				                                                                if (res) {
				                                                                    res = (subProcessDefinitionURI == obj.subProcessDefinitionURI) || (subProcessDefinitionURI != null && obj.subProcessDefinitionURI != null && subProcessDefinitionURI.equals(obj.subProcessDefinitionURI));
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
    	  }
      }
    }
    
    return res;
  }


  /*
   * This method clones a given structure. This does a shallow copy of the
   * fields; the data set and the timer and trigger definitions are cloned
   * as well.
   * 
   * @return returns a copy
   */
  public ActivityDefinitionStruct cloneStruct() throws Exception {
    // The class implements Cloneable, so Object.clone does not throw here. It copies every field
    // as is, so the strings and the byte arrays graphicDescription, formPath and privateData are
    // shared with the original. Changing a byte in one shows in the other. Only dataset and the
    // two definition arrays get fresh copies below.
    ActivityDefinitionStruct ads = (ActivityDefinitionStruct)super.clone();

    // clone the struct components
    ads.dataset = dataset.cloneStruct();

    // clone the array components
    int len = timerDefinitions.length;
    // A new array is allocated so the copy's slots are its own, and each element is copied through
    // its own cloneStruct. dataset, timerDefinitions, triggerDefinitions and every element in them
    // must be non-null, or the copy ends with a NullPointerException.
    ads.timerDefinitions = new ActivityTimerDefinitionStruct[len];
    for (int i=0; i<len; i++) {
      ads.timerDefinitions[i] = timerDefinitions[i].cloneStruct();
    }

    len = triggerDefinitions.length;
    // The same rule applies as for the timers: a new array is allocated, each element is cloned,
    // and no element may be null.
    ads.triggerDefinitions = new TriggerDefinitionStruct[len];
    for (int i=0; i<len; i++) {
      ads.triggerDefinitions[i] = triggerDefinitions[i].cloneStruct();
    }

    return ads;
  }


	/**
	 * Initialise all Struct fields.
	 */
	public ActivityDefinitionStruct() {
		// Every array starts empty and dataset starts as a new object rather than null, so equals
		// and cloneStruct can read lengths and call methods without null checks. The strings keep
		// the defaults from their declarations, except customNodeType, which starts null.
		dataset = new DataSetDefinitionStruct();
		timerDefinitions = new ActivityTimerDefinitionStruct[0];
		formPath = new byte[0];
		privateData = new byte[0];
		graphicDescription = new byte[0];
		triggerDefinitions = new TriggerDefinitionStruct[0];
	}
}
