/*
 * Enumeration of twelve work item fields, codes 0 to 11, each a shared constant. from_int maps a
 * code to its constant and toString gives the constant's name. equals and hashCode both use the
 * code, so instances work as keys in hash-based collections and equal codes hash alike.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class WorkItemFieldsEnum
	implements Serializable
{
	/**
	 * Code of this field and its only state, read by value, equals, hashCode and toString.
	 */
	private int _value;
	protected WorkItemFieldsEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	public int value()
	{
		return (this._value);
	}
	/**
	 * Turns a stored code back into its shared constant; e.g. 7 gives WorkItemId and 11 gives
	 * TemplateIdentifier.
	 */
	public static WorkItemFieldsEnum from_int(final int _vis_value)
	{
		WorkItemFieldsEnum _vis_retval;
		switch (_vis_value)
		{
			// Each case returns the constant built from the same code, which keeps from_int the
			// inverse of value.
			case _ActivityInstanceId:
			{
				_vis_retval = WorkItemFieldsEnum.ActivityInstanceId;
				break;
			}
			case _Responsible:
			{
				_vis_retval = WorkItemFieldsEnum.Responsible;
				break;
			}
			case _WifState:
			{
				_vis_retval = WorkItemFieldsEnum.WifState;
				break;
			}
			case _WifCreatedTime:
			{
				_vis_retval = WorkItemFieldsEnum.WifCreatedTime;
				break;
			}
			case _WifPriority:
			{
				_vis_retval = WorkItemFieldsEnum.WifPriority;
				break;
			}
			case _WifLabel:
			{
				_vis_retval = WorkItemFieldsEnum.WifLabel;
				break;
			}
			case _WifProcessInstanceId:
			{
				_vis_retval = WorkItemFieldsEnum.WifProcessInstanceId;
				break;
			}
			case _WorkItemId:
			{
				_vis_retval = WorkItemFieldsEnum.WorkItemId;
				break;
			}
			case _ProcessInstanceLabel:
			{
				_vis_retval = WorkItemFieldsEnum.ProcessInstanceLabel;
				break;
			}
			case _ProcessInstanceTitle:
			{
				_vis_retval = WorkItemFieldsEnum.ProcessInstanceTitle;
				break;
			}
			case _ProcessDefinitionLabel:
			{
				_vis_retval = WorkItemFieldsEnum.ProcessDefinitionLabel;
				break;
			}
			case _TemplateIdentifier:
			{
				_vis_retval = WorkItemFieldsEnum.TemplateIdentifier;
				break;
			}
			// Codes outside 0 to 11 give null, so callers must check the result before using it.
			default:
			{
				_vis_retval = (WorkItemFieldsEnum)null;
			}
		}
		return (_vis_retval);
	}
	/**
	 * Returns the constant's own name, e.g. "WifLabel" for code 5, and null for a code that no
	 * case covers.
	 */
	public String toString()
	{
		switch (this._value)
		{
			case _ActivityInstanceId:
			{
				return ("ActivityInstanceId");
			}
			case _Responsible:
			{
				return ("Responsible");
			}
			case _WifState:
			{
				return ("WifState");
			}
			case _WifCreatedTime:
			{
				return ("WifCreatedTime");
			}
			case _WifPriority:
			{
				return ("WifPriority");
			}
			case _WifLabel:
			{
				return ("WifLabel");
			}
			case _WifProcessInstanceId:
			{
				return ("WifProcessInstanceId");
			}
			case _WorkItemId:
			{
				return ("WorkItemId");
			}
			case _ProcessInstanceLabel:
			{
				return ("ProcessInstanceLabel");
			}
			case _ProcessInstanceTitle:
			{
				return ("ProcessInstanceTitle");
			}
			case _ProcessDefinitionLabel:
			{
				return ("ProcessDefinitionLabel");
			}
			case _TemplateIdentifier:
			{
				return ("TemplateIdentifier");
			}
			default:
			{
				return (null);
			}
		}
	}
	/**
	 * Equal codes mean equal fields, even across separately created or deserialized instances.
	 */
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return (true);
		}
		if (o == null)
		{
			return (false);
		}
		else if (o instanceof WorkItemFieldsEnum)
		{
			return (this._value == ((WorkItemFieldsEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	/**
	 * Returning the code keeps hashCode consistent with equals: equal codes give equal hashes, and
	 * distinct codes give distinct hashes.
	 */
	public int hashCode()
	{
		return (this._value);
	}
	/**
	 * Codes are contiguous from 0 to 11. A new field needs a new code here plus matching cases in
	 * both from_int and toString.
	 */
	public static final int _ActivityInstanceId = 0;
	public static final int _Responsible = 1;
	public static final int _WifState = 2;
	public static final int _WifCreatedTime = 3;
	public static final int _WifPriority = 4;
	public static final int _WifLabel = 5;
	public static final int _WifProcessInstanceId = 6;
	public static final int _WorkItemId = 7;
	public static final int _ProcessInstanceLabel = 8;
	public static final int _ProcessInstanceTitle = 9;
	public static final int _ProcessDefinitionLabel = 10;
	public static final int _TemplateIdentifier = 11;
	/**
	 * One shared instance per code. from_int returns these same objects, so == also holds between
	 * them and its results.
	 */
	public static final WorkItemFieldsEnum ActivityInstanceId = new WorkItemFieldsEnum(_ActivityInstanceId);
	public static final WorkItemFieldsEnum Responsible = new WorkItemFieldsEnum(_Responsible);
	public static final WorkItemFieldsEnum WifState = new WorkItemFieldsEnum(_WifState);
	public static final WorkItemFieldsEnum WifCreatedTime = new WorkItemFieldsEnum(_WifCreatedTime);
	public static final WorkItemFieldsEnum WifPriority = new WorkItemFieldsEnum(_WifPriority);
	public static final WorkItemFieldsEnum WifLabel = new WorkItemFieldsEnum(_WifLabel);
	public static final WorkItemFieldsEnum WifProcessInstanceId = new WorkItemFieldsEnum(_WifProcessInstanceId);
	public static final WorkItemFieldsEnum WorkItemId = new WorkItemFieldsEnum(_WorkItemId);
	public static final WorkItemFieldsEnum ProcessInstanceLabel = new WorkItemFieldsEnum(_ProcessInstanceLabel);
	public static final WorkItemFieldsEnum ProcessInstanceTitle = new WorkItemFieldsEnum(_ProcessInstanceTitle);
	public static final WorkItemFieldsEnum ProcessDefinitionLabel = new WorkItemFieldsEnum(_ProcessDefinitionLabel);
	public static final WorkItemFieldsEnum TemplateIdentifier = new WorkItemFieldsEnum(_TemplateIdentifier);
}
