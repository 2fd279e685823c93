package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * A search criterion made of a field, an SQL operator and a value.
 */
public final class CriteriaStruct implements Serializable {
	/**
	 * After the default constructor, all three fields are null.
	 */
	private static final long serialVersionUID = 1L;
	public String field;
	public String sqlOperator;
	public String value;
	
	/**
	 * Default Constructor 
	 */
	public CriteriaStruct() {
		
	}
	
	/**
	 * Convenience Constructor 
	 * @param field the field to search for
	 * @param sqlOperator the operator to compare the field with
	 * @param value the value to compare it to
	 */
	public CriteriaStruct(String field, String sqlOperator, String value) {
		// Values are stored as given, with no check for null, empty or an operator that is not
		// recognised.
		this.field = field;
		this.sqlOperator = sqlOperator;
		this.value = value;
	}
	public String toString() {
		StringBuffer _ret = new StringBuffer(
				"class com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct {");

		_ret.append("\n");
		_ret.append("java.lang.String field=");
		_ret.append(((field != null) ? ("\"" + field + "\"") : null));
		_ret.append(",\n");
		_ret.append("java.lang.String sqlOperator=");
		_ret.append(((sqlOperator != null) ? ("\"" + sqlOperator + "\"") : null));
		_ret.append(",\n");
		_ret.append("java.lang.String value=");
		// The value is printed as given inside quotes. Embedded quotes are not escaped.
		_ret.append(((value != null) ? ("\"" + value + "\"") : null));
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof CriteriaStruct) {
			CriteriaStruct obj = (CriteriaStruct) o;
			boolean res = true;

			// All three fields are compared null-safely. A null field equals only another null,
			// never "".
			res = ((field == obj.field) || ((field != null)
					&& (obj.field != null) && field.equals(obj.field)));
			if (res) {
				res = ((sqlOperator == obj.sqlOperator) || ((sqlOperator != null)
						&& (obj.sqlOperator != null) && sqlOperator
						.equals(obj.sqlOperator)));
				if (res) {
					res = ((value == obj.value) || ((value != null)
							&& (obj.value != null) && value.equals(obj.value)));
				}
			}
			return res;
		} else {
			return false;
		}
	}
}
