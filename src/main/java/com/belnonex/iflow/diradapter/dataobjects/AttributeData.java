/*
 * Serializable value object for one named, typed attribute whose values travel as a single string,
 * with a readable toString and field-by-field equality.
 */
package com.belnonex.iflow.diradapter.dataobjects;

import java.io.Serializable;

/**
 * This class holds an attribute of the data object.
 * It is used to transport the information between Client and Server.
 */
public final class AttributeData implements Serializable {
	public String Name;
	public String Type;
	public String ValueList;

	public AttributeData() {
	}

	public AttributeData(
		String Name,
		String Type,
		String ValueList){
		this.Name = Name;
		this.Type = Type;
		this.ValueList = ValueList;
	}

	public String toString() {
		StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.diradapters.dataobjects.AttributeData {");
		_ret.append("java.lang.String Name=");
		// A null field is written as the word null without quotes, so Name mail and Type null give
		// Name="mail" and Type=null.
		_ret.append (Name != null ? '"' + Name + '"' : null);	
		_ret.append(",\n");
		_ret.append("java.lang.String Type=");
		_ret.append (Type != null ? '"' + Type + '"' : null);	
		_ret.append(",\n");
		_ret.append("java.lang.String ValueList=");
		// The value string is wrapped in braces as it is, with no splitting.
		_ret.append("{");
		if (ValueList == null) {
			_ret.append(ValueList);
		} else {
		    _ret.append(ValueList);
		}
		_ret.append("}");
		_ret.append("\n");
			_ret.append("}");
			return _ret.toString();
	}

	/**
	 * Two objects are equal when each of the three fields is either null in both or equal as
	 * strings, and the comparison stops at the first mismatch.
	 */
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}
		if (o == null){
			return false;
		}

			if (o instanceof AttributeData){
				final AttributeData obj = (AttributeData)o;
				boolean res = true;
			res = Name == obj.Name || (Name != null && obj.Name != null && Name.equals(obj.Name));
			if (res){
				res = Type == obj.Type || (Type != null && obj.Type != null && Type.equals(obj.Type));
				if (res){
					res = ValueList == obj.ValueList || (ValueList != null && obj.ValueList != null && ValueList.equals(obj.ValueList));
					}
				}
				return res;
			} else {
				return false;
			}
		}
	}
