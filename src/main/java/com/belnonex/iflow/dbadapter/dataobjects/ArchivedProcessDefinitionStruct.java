/*
 * Holds an archived process definition as an id, a label and its content as an XML string, with a
 * readable dump and field-wise equality. Without a constructor the Strings start null, which
 * toString prints unquoted as null.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ArchivedProcessDefinitionStruct implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String label;
	public String xmlString;

	public String toString() {
		StringBuffer _ret = new StringBuffer(
				"struct com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessDefinitionStruct {");

		_ret.append("\n");
		_ret.append("long id=");
		_ret.append(id);
		_ret.append(",\n");
		_ret.append("java.lang.String label=");
		_ret.append(((label != null) ? ("\"" + label + "\"") : null));
		_ret.append(",\n");
		_ret.append("java.lang.String xmlString=");
		_ret.append(((xmlString != null) ? ("\"" + xmlString + "\"") : null));
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof ArchivedProcessDefinitionStruct) {
			ArchivedProcessDefinitionStruct obj = (ArchivedProcessDefinitionStruct) o;
			boolean res = true;

			// The id is compared first, so records with different ids return false without
			// comparing xmlString by content.
			res = (id == obj.id);
			if (res) {
				res = ((label == obj.label)
						|| ((label != null) && (obj.label != null) && label
								.equals(obj.label)));
				if (res) {
					res = (xmlString == obj.xmlString)
							|| ((xmlString != null) && (obj.xmlString != null) && xmlString.equals(obj.xmlString));
				}
			}
			return res;
		} else {
			return false;
		}
	}

}
