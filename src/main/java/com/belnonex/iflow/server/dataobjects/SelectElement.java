/*
 * Holds one selection condition as a mutable serializable record with three public fields: a
 * numeric field id, an operation string and a value string. toString() renders the fields in a
 * struct-like text form, and equals compares them field by field.
 */
package com.belnonex.iflow.server.dataobjects;

public final class SelectElement
        implements java.io.Serializable
{
      /**
       * Field identifier; nothing here checks its range, so any int is accepted.
       */
      public int fieldId;
      public java.lang.String operation;
      public java.lang.String value;

      public SelectElement()
      {
      }

      public SelectElement(
              int _fieldId, 
              java.lang.String _operation, 
              java.lang.String _value)
      {
          fieldId = _fieldId;
          operation = _operation;
          value = _value;
      }
  
      public java.lang.String toString()
      {
         StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.SelectElement {");
          _ret.append("\n");
         _ret.append("int fieldId=");
          _ret.append(this.fieldId);
         _ret.append(",\n");
          _ret.append("java.lang.String operation=");
          // Non-null strings are wrapped in double quotes; a null is appended as the bare text
          // null, so a missing operation prints operation=null.
          _ret.append((this.operation != null ? 
                   '"' + this.operation + '"' : null));
         _ret.append(",\n");
          _ret.append("java.lang.String value=");
          _ret.append((this.value != null ? 
                   '"' + this.value + '"' : null));
          _ret.append("\n");
          _ret.append("}");
         return _ret.toString();
      }

      public boolean equals(java.lang.Object obj)
      {
          if (this == obj) return true;
          if (obj == null) return false;
          if (!(obj instanceof SelectElement)) return false;
          SelectElement objSelectElement = (SelectElement)obj;
          // Fields are compared in the order id, operation, value, stopping at the first mismatch;
          // strings match when both are null or String.equals holds, so a null operation never
          // equals a non-null one.
          boolean equals = true;
            equals = this.fieldId == objSelectElement.fieldId; 
         if (equals)
         {
             equals = this.operation == objSelectElement.operation || (this.operation != null && objSelectElement.operation != null && this.operation.equals(objSelectElement.operation)); 
            if (equals)
            {
                equals = this.value == objSelectElement.value || (this.value != null && objSelectElement.value != null && this.value.equals(objSelectElement.value)); 
            }
         }
         return equals;
      }
  }
