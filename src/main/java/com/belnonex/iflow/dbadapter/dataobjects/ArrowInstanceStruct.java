/*
 * Records one arrow at run time within a process instance: its own id, the process instance and
 * arrow definition it belongs to, an int state, the source and target activity instance ids, a
 * label and a type id. toString and equals cover every field except typeId, so two instances that
 * differ only in typeId print alike and compare equal. cloneStruct returns a shallow copy made by
 * Object.clone.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Arrow Instance
 */
public final class ArrowInstanceStruct implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public long arrowInstanceId;
	public long processInstanceId;
	public long arrowDefinitionId;
	public int state;
	public long srcActivityInstanceId;
	public long targetActivityInstanceId;
	/**
	 * label has no default and stays null until assigned, which toString prints unquoted as null.
	 */
	public String label;
	public long typeId;

	/** Constructor */
	public ArrowInstanceStruct() {}

	public String toString() {
		StringBuffer _ret = new StringBuffer(
				"class com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct {");

		_ret.append("\n");
		_ret.append("long arrowInstanceId=");
		_ret.append(arrowInstanceId);
		_ret.append(",\n");
		_ret.append("long processInstanceId=");
		_ret.append(processInstanceId);
		_ret.append(",\n");
		_ret.append("long arrowDefinitionId=");
		_ret.append(arrowDefinitionId);
		_ret.append(",\n");
		_ret.append("int state=");
		_ret.append(state);
		_ret.append(",\n");
		_ret.append("long srcActivityInstanceId=");
		_ret.append(srcActivityInstanceId);
		_ret.append(",\n");
		_ret.append("long targetActivityInstanceId=");
		_ret.append(targetActivityInstanceId);
		_ret.append(",\n");
		_ret.append("java.lang.String label=");
		_ret.append(((label != null) ? ("\"" + label + "\"") : null));
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof ArrowInstanceStruct) {
			ArrowInstanceStruct obj = (ArrowInstanceStruct) o;
			boolean res = true;

			// Checks run in declaration order and return false at the first mismatch; label is the
			// only reference field compared, and it matches when both are null or equal in
			// content.
			res = (arrowInstanceId == obj.arrowInstanceId);
			if (res) {
				res = (processInstanceId == obj.processInstanceId);
				if (res) {
					res = (arrowDefinitionId == obj.arrowDefinitionId);
					if (res) {
						res = (state == obj.state);
						if (res) {
							res = (srcActivityInstanceId == obj.srcActivityInstanceId);
							if (res) {
								res = (targetActivityInstanceId == obj.targetActivityInstanceId);
								if (res) {
									res = ((label == obj.label) || ((label != null)
											&& (obj.label != null) && label
											.equals(obj.label)));
								}
							}
						}
					}
				}
			}
			return res;
		} else {
			return false;
		}
	}

	// creating shallow copy of the class ArrowInstanceStruct

	public ArrowInstanceStruct cloneStruct() throws Exception {

		// Every field is a primitive or a String, so the shallow copy shares no mutable state with
		// the original.
		ArrowInstanceStruct ais = (ArrowInstanceStruct) super.clone();
		return ais;

	}
}
