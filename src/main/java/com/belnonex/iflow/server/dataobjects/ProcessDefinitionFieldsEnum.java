/*
 * Names fourteen process-definition attributes with codes 0 (PdfId) through 13 (MinorVersion),
 * each backed by one shared constant. from_int converts a code into its constant, value() goes
 * back to the code, and toString yields the attribute's name, so a code can round-trip through all
 * three. Equality and hashCode rest on the code alone, which lets instances serve as map keys and
 * keeps deserialized copies equal to the constants.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ProcessDefinitionFieldsEnum  implements Serializable {
  /**
   * Code assigned at construction; the codes run contiguously from 0 to 13 with no gaps, so a
   * valid code is any int in that range.
   */
  private int _value;
  public static final int _PdfId = 0;
  public static final int _ProcessTypeId = 1;
  public static final int _PdfLabel = 2;
  public static final int _InitScript = 3;
  public static final int _CommitScript = 4;
  public static final int _ProcessOwnerScript = 5;
  public static final int _Owner = 6;
  public static final int _PdfTitle = 7;
  public static final int _PdfDescription = 8;
  public static final int _TemplateIdentifier = 9;
  public static final int _FormPath = 10;
  public static final int _PdfState = 11;
  public static final int _MajorVersion = 12;
  public static final int _MinorVersion = 13;
  public static final ProcessDefinitionFieldsEnum PdfId = new ProcessDefinitionFieldsEnum(_PdfId);
  public static final ProcessDefinitionFieldsEnum ProcessTypeId = new ProcessDefinitionFieldsEnum(_ProcessTypeId);
  public static final ProcessDefinitionFieldsEnum PdfLabel = new ProcessDefinitionFieldsEnum(_PdfLabel);
  public static final ProcessDefinitionFieldsEnum InitScript = new ProcessDefinitionFieldsEnum(_InitScript);
  public static final ProcessDefinitionFieldsEnum CommitScript = new ProcessDefinitionFieldsEnum(_CommitScript);
  public static final ProcessDefinitionFieldsEnum ProcessOwnerScript = new ProcessDefinitionFieldsEnum(_ProcessOwnerScript);
  public static final ProcessDefinitionFieldsEnum Owner = new ProcessDefinitionFieldsEnum(_Owner);
  public static final ProcessDefinitionFieldsEnum PdfTitle = new ProcessDefinitionFieldsEnum(_PdfTitle);
  public static final ProcessDefinitionFieldsEnum PdfDescription = new ProcessDefinitionFieldsEnum(_PdfDescription);
  public static final ProcessDefinitionFieldsEnum TemplateIdentifier = new ProcessDefinitionFieldsEnum(_TemplateIdentifier);
  public static final ProcessDefinitionFieldsEnum FormPath = new ProcessDefinitionFieldsEnum(_FormPath);
  public static final ProcessDefinitionFieldsEnum PdfState = new ProcessDefinitionFieldsEnum(_PdfState);
  public static final ProcessDefinitionFieldsEnum MajorVersion = new ProcessDefinitionFieldsEnum(_MajorVersion);
  public static final ProcessDefinitionFieldsEnum MinorVersion = new ProcessDefinitionFieldsEnum(_MinorVersion);
  
  /**
   * Protected in a final class, so only code in this package can create instances; outside it the
   * shared constants are the only values.
   */
  protected ProcessDefinitionFieldsEnum(int _vis_value) {
    _value = _vis_value;
  }

  public int value() {
    return _value;
  }

  /**
   * Switches from code to constant, e.g. from_int(10) gives FormPath and from_int(12) gives
   * MajorVersion; codes below 0 or above 13 fall through and return null.
   */
  public static ProcessDefinitionFieldsEnum from_int(int _vis_value) {
    switch (_vis_value) {
      case _PdfId:
        return PdfId;
      case _ProcessTypeId:
        return ProcessTypeId;
      case _PdfLabel:
        return PdfLabel;
      case _InitScript:
        return InitScript;
      case _CommitScript:
        return CommitScript;
      case _ProcessOwnerScript:
        return ProcessOwnerScript;
      case _Owner:
        return Owner;
      case _PdfTitle:
        return PdfTitle;
      case _PdfDescription:
        return PdfDescription;
      case _TemplateIdentifier:
        return TemplateIdentifier;
      case _FormPath:
        return FormPath;
      case _PdfState:
        return PdfState;
      case _MajorVersion:
        return MajorVersion;
      case _MinorVersion:
        return MinorVersion;
    }
    return null;
  }
  
  /**
   * Returns the bare constant name, e.g. "PdfTitle" for code 7, and null for a code the switch
   * does not list.
   */
  public String toString() {
    switch (_value) {
      case _PdfId:
        return "PdfId";
      case _ProcessTypeId:
        return "ProcessTypeId";
      case _PdfLabel:
        return "PdfLabel";
      case _InitScript:
        return "InitScript";
      case _CommitScript:
        return "CommitScript";
      case _ProcessOwnerScript:
        return "ProcessOwnerScript";
      case _Owner:
        return "Owner";
      case _PdfTitle:
        return "PdfTitle";
      case _PdfDescription:
        return "PdfDescription";
      case _TemplateIdentifier:
        return "TemplateIdentifier";
      case _FormPath:
        return "FormPath";
      case _PdfState:
        return "PdfState";
      case _MajorVersion:
        return "MajorVersion";
      case _MinorVersion:
        return "MinorVersion";
    }
    return null;
  }

  /**
   * Matches on code after ruling out self and null; an object of another type never matches.
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    return (o instanceof ProcessDefinitionFieldsEnum) ? (_value == ((ProcessDefinitionFieldsEnum) o)._value) : false;
  }

  /**
   * Returning the code keeps hashing consistent with equals: equal instances share a code, hence a
   * hash.
   */
  public int hashCode() {
    return _value;
  }
}
