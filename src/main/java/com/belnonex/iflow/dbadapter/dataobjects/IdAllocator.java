/*
 * Contract for handing out long ids; either method may throw Exception.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public interface IdAllocator
{
    public long getUniqueId()
        throws Exception;

    public long getNewId(long oldId)
        throws Exception;

}
