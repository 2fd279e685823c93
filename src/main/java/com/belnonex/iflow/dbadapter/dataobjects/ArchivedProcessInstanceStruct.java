/*
 * Holds an archived process instance: its id, label, the id of its process definition, creation
 * and completion times as long values, and its XML string. toString puts each of the six fields on
 * its own line, and equals compares them in declaration order, stopping at the first field that
 * differs.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ArchivedProcessInstanceStruct implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String label;
	public long processDefinitionId;
	public long timeCreated;
	public long timeCompleted;
	public String xmlString;
	
	public String toString() {
		    StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessInstanceStruct {");
		    
		    _ret.append("\n");
		    _ret.append("long id=");
		    _ret.append(id);
		    _ret.append(",\n");
		    _ret.append("java.lang.String label=");
			_ret.append(((label!=null) ? ("\"" + label + "\"") : null));
		    _ret.append(",\n");
		    _ret.append("long processDefinitionId=");
		    _ret.append(processDefinitionId);
		    _ret.append(",\n");
		    _ret.append("long timeCreated=");
		    // Times are appended as raw long numbers with no date formatting, so the dump shows
		    // exactly the stored values.
		    _ret.append(timeCreated);
		    _ret.append(",\n");
		    _ret.append("long timeCompleted=");
		    _ret.append(timeCompleted);
		    _ret.append(",\n");
		    _ret.append("java.lang.String xmlString=");
			_ret.append(((xmlString!=null) ? ("\"" + xmlString + "\"") : null));
		    _ret.append("\n");
		    _ret.append("}");
		    return _ret.toString();
	}

	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null) return false;
	    if (o instanceof ArchivedProcessInstanceStruct) {
	      ArchivedProcessInstanceStruct obj = (ArchivedProcessInstanceStruct)o;
	      boolean res = true;

	      res = (id ==  obj.id);
	      if (res) {
	        // label and xmlString match only when both are null or both hold equal text; an empty
	        // string and null do not match.
	        res = ((label == obj.label) || ((label != null) && (obj.label != null) && label.equals(obj.label)));
	        if (res) {
	          res = (processDefinitionId ==  obj.processDefinitionId);
	          if (res) {
	          res = (timeCreated ==  obj.timeCreated);
	          if (res) {
	            res = (timeCompleted ==  obj.timeCompleted);
	            if (res) {
	              res = ((xmlString == obj.xmlString) || ((xmlString != null) && (obj.xmlString != null) && xmlString.equals(obj.xmlString)));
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
