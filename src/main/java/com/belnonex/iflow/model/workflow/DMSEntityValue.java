/*
 * Result type of the DMS checkout and folder-listing calls, exposing entry names and integer type
 * codes.
 */
package com.belnonex.iflow.model.workflow;

public interface DMSEntityValue {

	public String[] getNames();

    public int[] getTypes();

}
