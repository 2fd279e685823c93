/*
 * Declares the two queries a TWF element answers, its kind as a TWFElementTypeEnum and its numeric
 * id, either of which may fail with RemoteException or ServerOperationFailed.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;

import java.rmi.RemoteException;

public interface TWFElement {

    /**
     * Method getTWFElementType.
     * 
     * @return TWFElementTypeEnum
     */
    public TWFElementTypeEnum getTWFElementType() throws RemoteException,
            ServerOperationFailed;

    /**
     * Method getTWFElementId.
     * 
     * @return long
     */
    public long getTWFElementId() throws RemoteException, ServerOperationFailed;
}
