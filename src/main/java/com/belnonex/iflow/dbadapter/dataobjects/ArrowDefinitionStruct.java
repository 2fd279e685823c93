/*
 * Describes one arrow in a process definition: its id, its type, its process definition, the
 * source and target activity definition ids, scripts, a timer spec, a triggering event, graphics
 * bytes and two coordinate pairs. The constructor fills every String with an empty string and
 * graphicDescription with a zero-length array. toString writes all fields into one string, equals
 * compares them in declaration order down to the coordinates, and cloneStruct returns a shallow
 * copy.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Arrow Definition
 */
public final class ArrowDefinitionStruct implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/** ID of this Arrow Definition */
	public long arrowDefinitionId;

	/** type of the arrow */
	public long arrowTypeId;

	/** id of the process definition the arrow belongs to */
	public long processDefinitionId;

	/** describing text */
	public String label;

	/** graphics definition */
	public byte[] graphicDescription;

	public String viewerScript;

	public String serverScript;

	/** specifies timer expiration */
	public String timerSpec;

	/** description of the arrow definition */
	public String description;

	/** id of the source activity definition */
	public long srcActivityDefinitionId;

	/** id of the target activity definition */
	public long targetActivityDefinitionId;

	/** event that causes firing of this arrow */
	public String event;

	/** position values */
	public short posX1;
	/**
	 * posX1/posY1 and posX2/posY2 form two coordinate pairs stored as short, so each value must
	 * fit in -32768..32767.
	 */
	public short posY1;

	public short posX2;
	public short posY2;

	public ArrowDefinitionStruct() {
		label = "";
		// equals reads the length of graphicDescription on both objects directly, so the field
		// must be non-null on each side of a comparison; this empty array meets that for new
		// instances.
		graphicDescription = new byte[0];
		viewerScript = "";
		serverScript = "";
		timerSpec = "";
		description = "";
		event = "";
	}

	public String toString() {
		StringBuffer _ret = new StringBuffer(
				"struct com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct {");
		// No newline follows the opening brace and none comes before the closing one, so the dump
		// starts with arrowDefinitionId on the header line and ends with posY2 followed directly
		// by the brace.
		_ret.append("long arrowDefinitionId=");
		_ret.append(arrowDefinitionId);
		_ret.append(",\n");
		_ret.append("long arrowTypeId=");
		_ret.append(arrowTypeId);
		_ret.append(",\n");
		_ret.append("long processDefinitionId=");
		_ret.append(processDefinitionId);
		_ret.append(",\n");
		_ret.append("java.lang.String label=");
		_ret.append(((label != null) ? ("\"" + label + "\"") : null));
		_ret.append(",\n");
		_ret.append("byte[] graphicDescription=");
		// graphicDescription is written as comma-separated signed bytes in braces, for example
		// {0,12,-5}; the empty array set by the constructor shows as {}.
		_ret.append("{");
		if (graphicDescription != null) {
			for (int i = 0; i < graphicDescription.length; i++) {
				_ret.append(graphicDescription[i]);
				if (i < graphicDescription.length - 1) {
					_ret.append(",");
				}
			}
		} else {
			_ret.append(graphicDescription);
		}
		_ret.append("}");
		_ret.append(",\n");
		_ret.append("java.lang.String viewerScript=");
		_ret.append(((viewerScript != null) ? ("\"" + viewerScript + "\"")
				: null));
		_ret.append(",\n");
		_ret.append("java.lang.String serverScript=");
		_ret.append(((serverScript != null) ? ("\"" + serverScript + "\"")
				: null));
		_ret.append(",\n");
		_ret.append("java.lang.String timerSpec=");
		_ret.append(((timerSpec != null) ? ("\"" + timerSpec + "\"") : null));
		_ret.append(",\n");
		_ret.append("java.lang.String description=");
		_ret.append(((description != null) ? ("\"" + description + "\"") : null));
		_ret.append(",\n");
		_ret.append("long srcActivityDefinitionId=");
		_ret.append(srcActivityDefinitionId);
		_ret.append(",\n");
		_ret.append("long targetActivityDefinitionId=");
		_ret.append(targetActivityDefinitionId);
		_ret.append(",\n");
		_ret.append("java.lang.String event=");
		_ret.append(((event != null) ? ("\"" + event + "\"") : null));
		_ret.append(",\n");
		_ret.append("short posX1=");
		_ret.append(posX1);
		_ret.append(",\n");
		_ret.append("short posY1=");
		_ret.append(posY1);
		_ret.append(",\n");
		_ret.append("short posX2=");
		_ret.append(posX2);
		_ret.append(",\n");
		_ret.append("short posY2=");
		_ret.append(posY2);
		_ret.append("}");
		return _ret.toString();
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof ArrowDefinitionStruct) {
			ArrowDefinitionStruct obj = (ArrowDefinitionStruct) o;
			boolean res = true;

			res = (arrowDefinitionId == obj.arrowDefinitionId);
			if (res) {
				res = (arrowTypeId == obj.arrowTypeId);
				if (res) {
					res = (processDefinitionId == obj.processDefinitionId);
					if (res) {
						res = ((label == obj.label) || ((label != null)
								&& (obj.label != null) && label
								.equals(obj.label)));
						if (res) {
							// Arrays match by content: equal length first, then each byte in turn,
							// stopping at the first difference; e.g. {1,2} and a separate {1,2}
							// match, while {1,2} and {1,3} fail at index 1.
							res = (graphicDescription.length == obj.graphicDescription.length);
							for (int i = 0; res
									&& (i < graphicDescription.length); i++) {
								res = (graphicDescription[i] == obj.graphicDescription[i]);
							}
							if (res) {
								res = ((viewerScript == obj.viewerScript) || ((viewerScript != null)
										&& (obj.viewerScript != null) && viewerScript
										.equals(obj.viewerScript)));
								if (res) {
									res = ((serverScript == obj.serverScript) || ((serverScript != null)
											&& (obj.serverScript != null) && serverScript
											.equals(obj.serverScript)));
									if (res) {
										res = ((timerSpec == obj.timerSpec) || ((timerSpec != null)
												&& (obj.timerSpec != null) && timerSpec
												.equals(obj.timerSpec)));
										if (res) {
											res = ((description == obj.description) || ((description != null)
													&& (obj.description != null) && description
													.equals(obj.description)));
											if (res) {
												res = (srcActivityDefinitionId == obj.srcActivityDefinitionId);
												if (res) {
													res = (targetActivityDefinitionId == obj.targetActivityDefinitionId);
													if (res) {
														res = ((event == obj.event) || ((event != null)
																&& (obj.event != null) && event
																.equals(obj.event)));
														if (res) {
															// The four coordinates are compared last, so two
															// arrows that differ only in position still compare
															// unequal.
															res = (posX1 == obj.posX1);
															if (res) {
																res = (posY1 == obj.posY1);
																if (res) {
																	res = (posX2 == obj.posX2);
																	if (res) {
																		res = (posY2 == obj.posY2);
																	}
																}
															}
														}
													}
												}
											}
										}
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

	// creating shallow copy of the class ArrowDefinitionStruct

	public ArrowDefinitionStruct cloneStruct() throws Exception {

		// The copy shares the original's graphicDescription array, so changing a byte through one
		// object changes it in the other; the Strings are shared too but cannot be changed.
		ArrowDefinitionStruct ads = (ArrowDefinitionStruct) super.clone();
		return ads;

	}

	public static void main(String args[]) {

	}

}
