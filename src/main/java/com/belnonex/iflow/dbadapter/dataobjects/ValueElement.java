/*
 * Pairs a String value with an int type code; equals requires both to match, with two null values
 * counting as equal.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ValueElement implements Serializable {
    private static final long serialVersionUID = 1L;
    /** a (String) value */
	public String value;
	/** the value type */
	public int type;
	
	/**
	 * Leaves value null and type 0 for callers that fill the public fields afterwards.
	 */
	public ValueElement() {
		
	}
	public ValueElement(String value, int type) {
		this.value = value;
		this.type = type;
	}

    @Override
    public String toString() {
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.ValueElement {");
        // The value is printed without quotes or a separator, so value "a" with type 3 renders as
        // String value=aint type=3.
        _ret.append("String value=").append(value);
        _ret.append("int type=").append(type);
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof ValueElement) {
            ValueElement obj = (ValueElement) o;
            boolean res = true;
            res = ((value == obj.value) || (value != null && obj.value != null && value.equals(obj.value)));
            if(!res) return res;
            res = (type == obj.type);
            return res;
        }
        return false;
    }
}
