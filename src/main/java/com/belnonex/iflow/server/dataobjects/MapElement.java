/*
 * Describes one mapping between a source and a target dataset element, identified by name, with a
 * boolean flag for each side. It has a readable dump plus equals and hashCode that agree field by
 * field.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

/**
* maps data between two dataset elements.
**/

public final class MapElement implements Serializable
{
  public java.lang.String sourceDataSetElementName;
  public boolean fromSource;
  public java.lang.String targetDataSetElementName;
  public boolean fromTarget;

  public MapElement()
  {

  }

  public MapElement(String sourceDataSetElementName, boolean fromSource, String targetDataSetElementName, boolean fromTarget)
  {
    this.sourceDataSetElementName = sourceDataSetElementName;
    this.fromSource = fromSource;
    this.targetDataSetElementName = targetDataSetElementName;
    this.fromTarget = fromTarget;
  }

  public String toString()
  {
    StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.MapElement {");
     _ret.append("\n");_ret.append("java.lang.String sourceDataSetElementName=");
    // A non-null name is wrapped in double quotes, so it can be told apart from a null name, which
    // prints as null without quotes.
    _ret.append(sourceDataSetElementName != null ? new StringBuffer().append('"').append(sourceDataSetElementName).append('"').toString() : null);
    _ret.append(",\n");_ret.append("boolean fromSource=");
    _ret.append(fromSource);
    _ret.append(",\n");_ret.append("java.lang.String targetDataSetElementName=");
    _ret.append(targetDataSetElementName != null ? new StringBuffer().append('"').append(targetDataSetElementName).append('"').toString() : null);
    _ret.append(",\n");_ret.append("boolean fromTarget=");
    _ret.append(fromTarget);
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
    if (o instanceof MapElement)
    {
      MapElement obj = (MapElement)o;
      boolean res = true;
      // Names match when both are null or both are equal strings. Each later field is compared
      // only while all earlier ones matched, so the first difference decides the result.
      res = sourceDataSetElementName == obj.sourceDataSetElementName ||
      (sourceDataSetElementName != null &&
      obj.sourceDataSetElementName != null &&
      sourceDataSetElementName.equals(
      obj.sourceDataSetElementName));
     if (res){
      res = fromSource == obj.fromSource;
     if (res){
      res = targetDataSetElementName == obj.targetDataSetElementName ||
      (targetDataSetElementName != null &&
      obj.targetDataSetElementName != null &&
      targetDataSetElementName.equals(
      obj.targetDataSetElementName));
     if (res){
      res = fromTarget == obj.fromTarget;
     }}}
      return res;
    }
    return false;
  }

  /**
   * Combines the same four fields that equals compares, so equal mappings always get equal hashes.
   * For example, two null names with fromSource true and fromTarget false give 0, then 1, then 31,
   * then 961.
   */
  public int hashCode()
  {
    int h = sourceDataSetElementName != null ? sourceDataSetElementName.hashCode() : 0;
    h = 31 * h + (fromSource ? 1 : 0);
    h = 31 * h + (targetDataSetElementName != null ? targetDataSetElementName.hashCode() : 0);
    h = 31 * h + (fromTarget ? 1 : 0);
    return h;
  }
}
