/*
 * Serializable pair of an entity type and a string value, with equality over both fields and a
 * readable multi-line toString.
 */
package com.belnonex.iflow.dmsadapter.dataobjects;

public final class Entity implements java.io.Serializable {

	// IDL Constructor
	public Entity() {

		// empty
	}

	public Entity(EntityTypeEnum type, String value) {

		this.type = type;
		this.value = value;
	}

	public EntityTypeEnum type;
	public String value;

	public String toString()
	{
		StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dmsadapter.dataobjects.Entity {");
		_ret.append("\n");
		_ret.append("com.belnonex.iflow.dmsadapter.dataobjects.EntityTypeEnum type=");
		_ret.append(type);
		_ret.append(",\n");
		_ret.append("String value=");
		// A non-null value is wrapped in double quotes; a null value appends the text null.
		_ret.append(value!=null?'"' + value + '"':null);
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o)
	{
		if (this == o) {
			// Special case
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o instanceof Entity) {
			Entity obj = (Entity) o;
			boolean res = true;
			// Each field matches when both sides are the same reference or both are non-null and
			// equal, so two nulls match but one null does not.
			res = type == obj.type || (type != null) && obj.type != null && type.equals(obj.type);
			if (res) {
				res = value == obj.value || (value != null) && obj.value != null && value.equals(obj.value);
			}
			return res;
		}
		return false;
		
		
	}
}
