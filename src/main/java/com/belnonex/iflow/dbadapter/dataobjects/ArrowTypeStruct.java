/*
 * Describes one arrow type: its id, flags telling whether a viewer script or server script exists
 * and whether it is a timer, a name, a description and raw graphics bytes. toString writes every
 * field, with the byte array as a braced list, and equals compares all seven fields, checking the
 * array byte by byte. There is no constructor, so the Strings and the array start null.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Arrow Type
 */
public final class ArrowTypeStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	public long arrowTypeId;

	public boolean hasViewerScript;
	public boolean hasServerScript;
	public boolean isTimer;

	public String name;
	public String description;
	public byte[] graphicsAttribute;

	public String toString() {
		StringBuffer _ret = new StringBuffer(
				"struct com.belnonex.iflow.dbadapter.dataobjects.ArrowTypeStruct {");
		_ret.append("long arrowTypeId=");
		_ret.append(arrowTypeId);
		_ret.append(",\n");
		_ret.append("boolean hasViewerScript=");
		_ret.append(hasViewerScript);
		_ret.append(",\n");
		_ret.append("boolean hasServerScript=");
		_ret.append(hasServerScript);
		_ret.append(",\n");
		_ret.append("boolean isTimer=");
		_ret.append(isTimer);
		_ret.append(",\n");
		_ret.append("java.lang.String name=");
		_ret.append(((name != null) ? ("\"" + name + "\"") : null));
		_ret.append(",\n");
		_ret.append("java.lang.String description=");
		_ret.append(((description != null) ? ("\"" + description + "\"") : null));
		_ret.append(",\n");
		_ret.append("byte[] graphicsAttribute=");
		// Bytes appear as signed values, e.g. a two-byte array of 5 and -1 prints {5,-1}; a null
		// array prints {null}, which differs from the {} of an empty one.
		_ret.append("{");
		if (graphicsAttribute != null) {
			for (int i = 0; i < graphicsAttribute.length; i++) {
				_ret.append(graphicsAttribute[i]);
				if (i < graphicsAttribute.length - 1) {
					_ret.append(",");
				}
			}
		} else {
			_ret.append(graphicsAttribute);
		}
		_ret.append("}");
		_ret.append("\n");
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof ArrowTypeStruct) {
			ArrowTypeStruct obj = (ArrowTypeStruct) o;
			boolean res = true;

			res = (arrowTypeId == obj.arrowTypeId);
			if (res) {
				res = (hasViewerScript == obj.hasViewerScript);
				if (res) {
					res = (hasServerScript == obj.hasServerScript);
					if (res) {
						res = (isTimer == obj.isTimer);
						if (res) {
							res = ((name == obj.name) || ((name != null)
									&& (obj.name != null) && name
									.equals(obj.name)));
							if (res) {
								res = ((description == obj.description) || ((description != null)
										&& (obj.description != null) && description
										.equals(obj.description)));
								if (res) {
									// A null array matches only another null, and an empty array
									// matches any other empty array, because the first clause
									// needs the same reference and the second needs both arrays
									// non-null with equal length before the loop compares each
									// byte.
									res = (graphicsAttribute == obj.graphicsAttribute)
											|| ((graphicsAttribute != null)
													&& (obj.graphicsAttribute != null) && (graphicsAttribute.length == obj.graphicsAttribute.length));
									for (int i = 0; res && (graphicsAttribute != null)
											&& (i < graphicsAttribute.length); i++) {
										res = (graphicsAttribute[i] == obj.graphicsAttribute[i]);
									}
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
}
