/*
 * Keeps NameValueSets keyed by a long id in a Hashtable and forwards per-entry add, modify, delete
 * and get calls to the set for that id. Every method except addNameValueSet creates and stores an
 * empty set when the id is absent, so even reads register the id.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;

import java.io.Serializable;
import java.util.Hashtable;

public class IdNameValueSet implements Serializable {

	// key is java.lang.Long, the value is NameValueSet
	private Hashtable nameValueSets = new Hashtable();
	private static DebugLog dLog = new DebugLog("IdNameValueSet");

	/**
	 * Creates the id's set on first use, then passes the entry on to NameValueSet.add.
	 */
	public void add(long id, String name, String value, int type) throws ServerOperationFailed {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		nvset.add(name, value, type);
	}

	public void modify(long id, String name, String value) throws ServerOperationFailed {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		nvset.modify(name, value);
	}

	public void delete(long id, String name) throws ServerOperationFailed {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		nvset.delete(name);
	}

	/**
	 * Even a read stores an empty set for an unknown id, so a later addNameValueSet for that id is
	 * refused.
	 */
	public NameValueStruct get(long id, String name) throws ServerOperationFailed {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		return nvset.get(name);
	}

	public NameValueStruct[] getAll(long id) {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		return nvset.getAll();
	}

	/**
	 * Refuses an id that is already present with error 10461, whether that set was added here or
	 * created by an earlier call on the same id.
	 */
	public void addNameValueSet(long id, NameValueSet nameValueSet) 
			throws ServerOperationFailed {
		Long key = new Long(id);
		if(nameValueSets.containsKey(key)) {
			ServerOperationFailed sof
					= new ServerOperationFailed(10461, id+"");
			dLog.prn(0, "addNameValueSet: " + sof.getMessage());
			throw sof;
		}
		nameValueSets.put(key, nameValueSet);
	}

	/**
	 * Returns the stored instance, so changes made through it are seen by this container's other
	 * methods.
	 */
	public NameValueSet getNameValueSet(long id) {
		Long key = new Long(id);
		NameValueSet nvset = (NameValueSet)nameValueSets.get(key);
		if(nvset == null) {
			nvset = new NameValueSet();
			nameValueSets.put(key, nvset);
		}
		return nvset;
	}
}
