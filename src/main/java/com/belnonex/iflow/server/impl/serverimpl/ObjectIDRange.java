package com.belnonex.iflow.server.impl.serverimpl;

import java.io.Serializable;

/**
 * A range of object IDs and the next ID to hand out from it.
 **/
class ObjectIDRange implements Serializable
{
	/**
	 * The fields are public and unchecked, and nothing here keeps nextId between idRangeStart and
	 * idRangeEnd.
	 */
	public long idRangeStart;
	public long idRangeEnd;
	public long nextId;
}
