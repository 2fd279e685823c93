package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;

/**
 * a simple interface for Identifier factories.
 */
public interface ObjectIDFactoryIntf
{
	/** 
	 * allocate an object ID for creating a new <code>dbObjType</code> Object.
	 * @param dbObjType the type of object we need an ID for.
	 * @exception Exception if no ID can be allocated.
	 */
	public long getDBObjectID(DbObjectTypeEnum dbObjType) throws Exception;
}
