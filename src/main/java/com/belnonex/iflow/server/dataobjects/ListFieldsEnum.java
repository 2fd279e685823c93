/*
 * Names fields of process definitions, process instances, work items and user-defined attributes,
 * with one shared object per int code from 0 to 34. from_int maps a code to its object, value
 * reads the code back, and toString gives a camel-case field name rather than the constant name.
 * isPrimaryKey marks the three id fields. getUdaValueColumnFromType picks the value field code for
 * an attribute type, which can then go through from_int. Objects compare by code, so copies made
 * by deserialization still match the shared instances.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

/**
* Enumeration class for listFields
* maps to enumeration listFields
**/

public final class ListFieldsEnum implements Serializable
{
  /**
   * Codes are dense from 0 to 34 and must stay distinct because each is a case label. They are not
   * grouped by entity: the definition version fields are 29 and 30, away from the other definition
   * fields at 0 to 4, and instance owner is 31.
   */
  public final static int _LfProcessDefinitionId  = 0;
  public final static int _LfProcessDefinitionState  = 1;
  public final static int _LfProcessDefinitionLabel  = 2;
  public final static int _LfProcessDefinitionIdentifier  = 3;
  public final static int _LfProcessDefinitionOwner  = 4;
  public final static int _LfProcessInstanceId  = 5;
  public final static int _LfProcessInstanceState  = 6;
  public final static int _LfProcessInstanceInitiator  = 7;
  public final static int _LfProcessInstancePriority  = 8;
  public final static int _LfProcessInstanceCreatedTime  = 9;
  public final static int _LfProcessInstanceClosedTime  = 10;
  public final static int _LfProcessInstanceLabel  = 11;
  public final static int _LfProcessInstanceTitle  = 12;
  public final static int _LfProcessInstanceParentId  = 13;
  public final static int _LfWorkItemId  = 14;
  public final static int _LfWorkItemResponsible  = 15;
  public final static int _LfWorkItemState  = 16;
  public final static int _LfWorkItemCreatedTime  = 17;
  public final static int _LfWorkItemPriority  = 18;
  public final static int _LfWorkItemLabel  = 19;
  public final static int _LfWorkItemActivityInstanceId  = 20;
  public final static int _LfUdaName  = 21;
  public final static int _LfUdaType  = 22;
  public final static int _LfUdaIntValue  = 23;
  public final static int _LfUdaLongValue  = 24;
  public final static int _LfUdaStringValue  = 25;
  public final static int _LfUdaFloatValue  = 26;
  public final static int _LfUdaDoubleValue  = 27;
  public final static int _LfUdaBooleanValue  = 28;
  public final static int _LfProcessDefinitionMajorVersion = 29;
  public final static int _LfProcessDefinitionMinorVersion = 30;
  public final static int _LfProcessInstanceOwner = 31;
  public final static int _LfUdaBigDecimalValue = 32;
  public final static int _LfUdaDateValue = 33;
  public final static int _LfWorkItemDueDate = 34;

  /**
   * Instances are listed grouped by entity rather than by code. Each is tied to its code
   * explicitly, so the order here has no effect.
   */
  public static final ListFieldsEnum LfProcessDefinitionId = new ListFieldsEnum(_LfProcessDefinitionId);
  public static final ListFieldsEnum LfProcessDefinitionState = new ListFieldsEnum(_LfProcessDefinitionState);
  public static final ListFieldsEnum LfProcessDefinitionLabel = new ListFieldsEnum(_LfProcessDefinitionLabel);
  public static final ListFieldsEnum LfProcessDefinitionIdentifier = new ListFieldsEnum(_LfProcessDefinitionIdentifier);
  public static final ListFieldsEnum LfProcessDefinitionOwner = new ListFieldsEnum(_LfProcessDefinitionOwner);
  public static final ListFieldsEnum LfProcessDefinitionMajorVersion = new ListFieldsEnum(_LfProcessDefinitionMajorVersion);
  public static final ListFieldsEnum LfProcessDefinitionMinorVersion = new ListFieldsEnum(_LfProcessDefinitionMinorVersion);
  public static final ListFieldsEnum LfProcessInstanceId = new ListFieldsEnum(_LfProcessInstanceId);
  public static final ListFieldsEnum LfProcessInstanceState = new ListFieldsEnum(_LfProcessInstanceState);
  public static final ListFieldsEnum LfProcessInstanceInitiator = new ListFieldsEnum(_LfProcessInstanceInitiator);
  public static final ListFieldsEnum LfProcessInstancePriority = new ListFieldsEnum(_LfProcessInstancePriority);
  public static final ListFieldsEnum LfProcessInstanceCreatedTime = new ListFieldsEnum(_LfProcessInstanceCreatedTime);
  public static final ListFieldsEnum LfProcessInstanceClosedTime = new ListFieldsEnum(_LfProcessInstanceClosedTime);
  public static final ListFieldsEnum LfProcessInstanceLabel = new ListFieldsEnum(_LfProcessInstanceLabel);
  public static final ListFieldsEnum LfProcessInstanceTitle = new ListFieldsEnum(_LfProcessInstanceTitle);
  public static final ListFieldsEnum LfProcessInstanceParentId = new ListFieldsEnum(_LfProcessInstanceParentId);
  public static final ListFieldsEnum LfProcessInstanceOwner = new ListFieldsEnum(_LfProcessInstanceOwner);
  public static final ListFieldsEnum LfWorkItemId = new ListFieldsEnum(_LfWorkItemId);
  public static final ListFieldsEnum LfWorkItemResponsible = new ListFieldsEnum(_LfWorkItemResponsible);
  public static final ListFieldsEnum LfWorkItemState = new ListFieldsEnum(_LfWorkItemState);
  public static final ListFieldsEnum LfWorkItemCreatedTime = new ListFieldsEnum(_LfWorkItemCreatedTime);
  public static final ListFieldsEnum LfWorkItemPriority = new ListFieldsEnum(_LfWorkItemPriority);
  public static final ListFieldsEnum LfWorkItemLabel = new ListFieldsEnum(_LfWorkItemLabel);
  public static final ListFieldsEnum LfWorkItemActivityInstanceId = new ListFieldsEnum(_LfWorkItemActivityInstanceId);
  public static final ListFieldsEnum LfUdaName = new ListFieldsEnum(_LfUdaName);
  public static final ListFieldsEnum LfUdaType = new ListFieldsEnum(_LfUdaType);
  public static final ListFieldsEnum LfUdaIntValue = new ListFieldsEnum(_LfUdaIntValue);
  public static final ListFieldsEnum LfUdaLongValue = new ListFieldsEnum(_LfUdaLongValue);
  public static final ListFieldsEnum LfUdaStringValue = new ListFieldsEnum(_LfUdaStringValue);
  public static final ListFieldsEnum LfUdaFloatValue = new ListFieldsEnum(_LfUdaFloatValue);
  public static final ListFieldsEnum LfUdaDoubleValue = new ListFieldsEnum(_LfUdaDoubleValue);
  public static final ListFieldsEnum LfUdaBooleanValue = new ListFieldsEnum(_LfUdaBooleanValue);
  public static final ListFieldsEnum LfUdaBigDecimalValue = new ListFieldsEnum(_LfUdaBigDecimalValue);
  public static final ListFieldsEnum LfUdaDateValue = new ListFieldsEnum(_LfUdaDateValue);
  public static final ListFieldsEnum LfWorkItemDueDate = new ListFieldsEnum(_LfWorkItemDueDate);

  //--- alias name for WORK_ITEM_DUE_DATE ------------
  public static final String WORK_ITEM_DUEDATE_VW_ALIAS_NAME = "activityDueDate";

  /**
   * Set in the constructor; nothing in the shown code changes it.
   */
  private int _value;

  /**
   * The constructor is package-private, so only classes in this package can create further
   * instances. Those instances still equal the shared one with the same code.
   */
  ListFieldsEnum( int _vis_value)
  {
    _value = _vis_value;
  }

  public int value()
  {
    return _value;
  }

  /**
   * Returns the shared instance for a code, so 20 gives LfWorkItemActivityInstanceId, and codes
   * outside 0 to 34 give null. The parameter shadows the instance field, but the method is static,
   * so only the parameter is read.
   */
  public static ListFieldsEnum from_int( int _value )
  {
    switch (_value)
    {
      case _LfProcessDefinitionId:  return LfProcessDefinitionId;
      case _LfProcessDefinitionState:  return LfProcessDefinitionState;
      case _LfProcessDefinitionLabel:  return LfProcessDefinitionLabel;
      case _LfProcessDefinitionIdentifier:  return LfProcessDefinitionIdentifier;
      case _LfProcessDefinitionOwner:  return LfProcessDefinitionOwner;
      case _LfProcessDefinitionMajorVersion:  return LfProcessDefinitionMajorVersion;
      case _LfProcessDefinitionMinorVersion:  return LfProcessDefinitionMinorVersion;
      case _LfProcessInstanceId:  return LfProcessInstanceId;
      case _LfProcessInstanceState:  return LfProcessInstanceState;
      case _LfProcessInstanceInitiator:  return LfProcessInstanceInitiator;
      case _LfProcessInstancePriority:  return LfProcessInstancePriority;
      case _LfProcessInstanceCreatedTime:  return LfProcessInstanceCreatedTime;
      case _LfProcessInstanceClosedTime:  return LfProcessInstanceClosedTime;
      case _LfProcessInstanceLabel:  return LfProcessInstanceLabel;
      case _LfProcessInstanceTitle:  return LfProcessInstanceTitle;
      case _LfProcessInstanceParentId:  return LfProcessInstanceParentId;
      case _LfProcessInstanceOwner:  return LfProcessInstanceOwner;
      case _LfWorkItemId:  return LfWorkItemId;
      case _LfWorkItemResponsible:  return LfWorkItemResponsible;
      case _LfWorkItemState:  return LfWorkItemState;
      case _LfWorkItemCreatedTime:  return LfWorkItemCreatedTime;
      case _LfWorkItemPriority:  return LfWorkItemPriority;
      case _LfWorkItemLabel:  return LfWorkItemLabel;
      case _LfWorkItemActivityInstanceId:  return LfWorkItemActivityInstanceId;
      case _LfUdaName:  return LfUdaName;
      case _LfUdaType:  return LfUdaType;
      case _LfUdaIntValue:  return LfUdaIntValue;
      case _LfUdaLongValue:  return LfUdaLongValue;
      case _LfUdaStringValue:  return LfUdaStringValue;
      case _LfUdaFloatValue:  return LfUdaFloatValue;
      case _LfUdaDoubleValue:  return LfUdaDoubleValue;
      case _LfUdaBooleanValue:  return LfUdaBooleanValue;
      case _LfUdaBigDecimalValue: return LfUdaBigDecimalValue;
      case _LfUdaDateValue: return LfUdaDateValue;
      case _LfWorkItemDueDate:  return LfWorkItemDueDate;
      default:
        return null;
    }
  }

  /**
   * Returns a camel-case field name rather than the constant name, so code 15 gives
   * workItemResponsible. A value without a case gives null.
   */
  public String toString()
  {
    switch (_value)
    {
      case _LfProcessDefinitionId:  return "processDefinitionId";
      case _LfProcessDefinitionState:  return "processDefinitionState";
      case _LfProcessDefinitionLabel:  return "processDefinitionLabel";
      case _LfProcessDefinitionIdentifier:  return "processDefinitionIdentifier";
      case _LfProcessDefinitionOwner:  return "processDefinitionOwner";
      case _LfProcessDefinitionMajorVersion:  return "processDefinitionMajorVersion";
      case _LfProcessDefinitionMinorVersion:  return "processDefinitionMinorVersion";
      case _LfProcessInstanceId:  return "processInstanceId";
      case _LfProcessInstanceState:  return "processInstanceState";
      case _LfProcessInstanceInitiator:  return "processInstanceInitiator";
      case _LfProcessInstancePriority:  return "processInstancePriority";
      case _LfProcessInstanceCreatedTime:  return "processInstanceCreatedTime";
      case _LfProcessInstanceClosedTime:  return "processInstanceClosedTime";
      case _LfProcessInstanceLabel:  return "processInstanceLabel";
      case _LfProcessInstanceTitle:  return "processInstanceTitle";
      case _LfProcessInstanceParentId:  return "processInstanceParentId";
      case _LfProcessInstanceOwner:  return "processInstanceOwner";
      case _LfWorkItemId:  return "workItemId";
      case _LfWorkItemResponsible:  return "workItemResponsible";
      case _LfWorkItemState:  return "workItemState";
      case _LfWorkItemCreatedTime:  return "workItemCreatedTime";
      case _LfWorkItemPriority:  return "workItemPriority";
      case _LfWorkItemLabel:  return "workItemLabel";
      case _LfWorkItemActivityInstanceId:  return "workItemActivityInstanceId";
      case _LfUdaName:  return "udaName";
      case _LfUdaType:  return "udaType";
      case _LfUdaIntValue:  return "udaIntValue";
      case _LfUdaLongValue:  return "udaLongValue";
      case _LfUdaStringValue:  return "udaStringValue";
      case _LfUdaFloatValue:  return "udaFloatValue";
      case _LfUdaDoubleValue:  return "udaDoubleValue";
      case _LfUdaBooleanValue:  return "udaBooleanValue";
      // The big-decimal and date attribute fields print the same names as the string and long
      // attribute fields. toString alone cannot tell code 32 from 25, or code 33 from 24; compare
      // value() when the difference matters.
      case _LfUdaBigDecimalValue: return "udaStringValue";
      case _LfUdaDateValue: return "udaLongValue";
      // The due-date field prints the alias constant activityDueDate instead of a
      // workItem-prefixed name, so changing that constant changes this output too.
      case _LfWorkItemDueDate:  return WORK_ITEM_DUEDATE_VW_ALIAS_NAME;
      default:
        return null;
      }
  }

  /**
   * Equality uses the code only. Instances from from_int are the same objects, and separately
   * built ones with the same code are still equal.
   */
  public boolean equals( Object o )
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof ListFieldsEnum)
      return _value == ((ListFieldsEnum)o)._value;
    return false;
  }

  //true for the id fields of process definitions, process instances and work items
  public static boolean isPrimaryKey(int _value) {
    // Codes 0, 5 and 14 fall through to true. Every other value, including codes outside the
    // enumeration such as 99, gives false rather than an error.
    switch(_value) {
      case _LfProcessDefinitionId:
      case _LfProcessInstanceId:
      case _LfWorkItemId:
        return true;
      default:
        return false;
    }
  }

  /**
   * Checks this object's own code, so LfWorkItemId.isPrimaryKey() is true and
   * LfWorkItemLabel.isPrimaryKey() is false.
   */
  public boolean isPrimaryKey()
  {
    return isPrimaryKey(_value);
  }

  //get the UDA value column id from UDA type
  public static int getUdaValueColumnFromType(int udaType) {
    // Returns a code, not an instance. For example, type 8 gives 32, LfUdaBigDecimalValue, whose
    // toString is udaStringValue, and type 2 gives 23, which prints udaIntValue. Types 6 and 7,
    // and anything below 0 or above 9, give -1. from_int turns -1 into null, so callers must check
    // for -1 before using the result.
    switch (udaType) {
      case 0: return _LfUdaBooleanValue;
      case 1: return _LfUdaStringValue;
      case 2: return _LfUdaIntValue;
      case 3: return _LfUdaFloatValue;
      case 4: return _LfUdaLongValue;
      case 5: return _LfUdaDoubleValue;
      case 8: return _LfUdaBigDecimalValue;
      case 9: return _LfUdaDateValue;
      default: return -1;
    }
  }
}
