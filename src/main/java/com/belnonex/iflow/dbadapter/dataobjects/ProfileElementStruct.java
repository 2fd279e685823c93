/*
 * Holds two strings, a field name and its value, as one serializable pair.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ProfileElementStruct implements Serializable
{
	private static final long serialVersionUID = 1L;

	
	public String fieldName;

	
	public String value;
}
