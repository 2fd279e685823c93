/*
 * Holds one row of matching ValueElement entries, with a readable dump and an element-by-element
 * equality check.
 */
package com.belnonex.iflow.server.dataobjects;

import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;

import java.io.Serializable;

/**
* a set of value elements that match.
**/

public final class IteratorElement implements Serializable
{
  public ValueElement[] values;

  public IteratorElement()
  {

  }

  public IteratorElement(ValueElement[] values)
  {
    this.values = values;
  }

  public String toString()
  {
    // When values is non-null, the element count follows the opening brace directly, then one
    // bracketed line per element with its value and type. A null array prints as the word null.
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.IteratorElement {");
    if (values != null) {
      _ret.append("No of elements : "+values.length+"\n");
      for (int i=0; i<values.length; i++) {
        _ret.append("[String value = "+values[i].value);
        _ret.append(", int type = "+values[i].type+"]\n");
      }
    } else {
      _ret.append(values);
    }
    _ret.append("\n");
    _ret.append("}");
    return _ret.toString();
  }

  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null)
    {
      return false;
    }
    if (o instanceof IteratorElement)
    {
      IteratorElement obj = (IteratorElement)o;
      boolean res = true;
      // Arrays of different lengths are never equal. Equal lengths go on to the element loop,
      // which stops at the first mismatch.
      res = values.length == obj.values.length;

      for (int i=0; res && i<values.length; i++)
      {
        // Elements match when they are the same reference, or when both are non-null with equal
        // value strings. The type field is not compared, so elements that differ only in type
        // count as equal.
        res = values[i] == obj.values[i] ||
              (values[i] != null && obj.values[i] != null &&
              values[i].value.equals(obj.values[i].value));
      }
      return res;
    }
    return false;
  }
}
