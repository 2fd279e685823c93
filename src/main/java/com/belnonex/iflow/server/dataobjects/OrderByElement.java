/*
 * Serializable pair of an integer field id and a sort-direction flag, with field-wise equality and
 * a debugging string.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class OrderByElement  implements Serializable {
  /**
   * Plain int rather than a fields enum, so any id is accepted without range checks.
   */
  public int fieldId;
  public boolean ascending;

  public OrderByElement() {
  }

  public OrderByElement(int fieldId, boolean ascending) {
    this.fieldId = fieldId;
    this.ascending = ascending;
  }

  public String toString() {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.OrderByElement {");
    _ret.append("\n");
    _ret.append("int fieldId=");
    _ret.append(fieldId);
    _ret.append(",\n");
    _ret.append("boolean ascending=");
    _ret.append(ascending);
    _ret.append(",\n");
    _ret.append("}");
    return _ret.toString();
  }

  /**
   * Equal only when both fieldId and ascending match; ascending is compared only after the ids
   * agree.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (o instanceof OrderByElement) {
      OrderByElement obj = (OrderByElement) o;
      boolean res = true;
      res = (fieldId == obj.fieldId);
      if (res) {
        res = (ascending == obj.ascending);
      }
      return res;
    }
    return false;
  }
}
