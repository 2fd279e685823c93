/*
 * Serializable pairing of a process-instance field id with a ValueElement that carries that
 * field's value and type.
 */
package com.belnonex.iflow.server.dataobjects;

import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;

import java.io.Serializable;

public final class ProcessInstanceAVLElement  implements Serializable {
  public ProcessInstanceFieldsEnum fieldId;
  /**
   * Stored by reference from the constructor's value argument; equals reads its value field, and
   * toString reads both value and type.
   */
  public ValueElement ve;

  public ProcessInstanceAVLElement() {
  }

  public ProcessInstanceAVLElement(ProcessInstanceFieldsEnum fieldId, ValueElement value) {
    this.fieldId = fieldId;
    this.ve = value;
  }

  /**
   * Prints fieldId, then the element's value and type on separate lines.
   */
  public String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement {");
    _ret.append("com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum fieldId=");
    _ret.append(fieldId);
    _ret.append(",\n");
    _ret.append("String value=");
    _ret.append((ve.value)); 
    _ret.append("\n");
    _ret.append("int type=");
    _ret.append((ve.type)); 
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (o instanceof ProcessInstanceAVLElement) {
      ProcessInstanceAVLElement obj = (ProcessInstanceAVLElement) o;
      boolean res = true;
      res = (fieldId != null) && (obj.fieldId != null) && fieldId.equals(obj.fieldId);
      res = res || (fieldId == obj.fieldId);
      if (res) {
        // Matches when both sides hold the same ValueElement reference, or both are non-null with
        // value fields that are equal by equals; the element's type field plays no part.
        res = (ve == obj.ve) || (ve != null) && (obj.ve != null) && (ve.value.equals(obj.ve.value));
      }
      return res;
    }
    return false;
  }
}
