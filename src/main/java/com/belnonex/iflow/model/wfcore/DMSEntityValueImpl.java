package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.model.workflow.DMSEntityValue;

/**
 * names and types are parallel arrays of equal length, one slot per entity.
 */
public class DMSEntityValueImpl implements DMSEntityValue{
	private String []names;
	private int  []types;
	
	//This constructor can deal with the two types: DIR & DOC;
	public DMSEntityValueImpl(Entity[] items) {
		int len = items.length;
		names = new String[len];
		types = new int[len];
		for (int i = 0; i < len; i++) {
		    names[i] = items[i].value;
		    types[i] = items[i].type.value();	
		}
	}
	
	//Holds a single checked-out document: its URL or path and its id
	public DMSEntityValueImpl(String url, int id) {
		names = new String[1];
		types = new int[1];
		names[0] = new String(url);
		types[0] = id;
	}

	public String[] getNames() {
		return names;
	}

	public int[] getTypes() {
		return types;
	}

}
