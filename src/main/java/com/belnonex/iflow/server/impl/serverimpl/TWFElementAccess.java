/*
 * Declares how callers obtain TWFTransaction objects for read, write and enactment work on an
 * element, and how an edit lock is taken, committed or cancelled under a user agent name. The
 * write accessor, the three edit methods and isLockedForEdit declare ServerOperationFailed and
 * RemoteException. The read and enactment accessors, the two setters and getTWFElementAccessSize
 * declare no checked exceptions. setWriteTxn and setReadTxn take a transaction from the caller
 * rather than creating one.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.rmi.RemoteException;

/**
 * None of the three getTxnForReadOp overloads declares a checked exception, so implementations
 * cannot throw ServerOperationFailed or RemoteException from them and must report failure some
 * other way.
 */
public interface TWFElementAccess {

    /**
     * Method getTxnForReadOp.
     * 
     * @param userAgentname
     * @return TWFTransaction
     */
    public TWFTransaction getTxnForReadOp(String userAgentname);

    /**
     * Method getTxnForWriteOp.
     * 
     * @param userAgentname
     * @return TWFTransaction
     */
    public TWFTransaction getTxnForWriteOp(String userAgentname)
            throws ServerOperationFailed, RemoteException;

    /**
     * Method lockForEdit.
     * 
     * @param userAgentname
     */
    public void lockForEdit(String userAgentname) throws ServerOperationFailed,
            RemoteException;

    /**
     * Method commitEdit.
     * 
     * @param userAgentname
     */
    public void commitEdit(String userAgentname) throws ServerOperationFailed,
            RemoteException;

    /**
     * Method cancelEdit.
     * 
     * @param userAgentname
     */
    public void cancelEdit(String userAgentname) throws ServerOperationFailed,
            RemoteException;

    /**
     * Method isLockedForEdit.
     * 
     * @return boolean
     */
    public boolean isLockedForEdit() throws ServerOperationFailed,
            RemoteException;

    /**
     * Method setWriteTxn.
     * 
     * @param twfTxn
     */
    public void setWriteTxn(TWFTransaction twfTxn);

    /**
     * Method setReadTxn.
     * 
     * @param twfTxn
     */
    public void setReadTxn(TWFTransaction twfTxn);

    /**
     * Method getTxnForEnactment.
     * 
     * @return TWFTransaction
     */
    public TWFTransaction getTxnForEnactment();

    /**
     * Method getTxnForReadOp.
     * 
     * @return TWFTransaction
     */
    public TWFTransaction getTxnForReadOp();

    /**
     * Method getTxnForReadOp.
     * 
     * @param userAgentname
     * @param planOnly
     * @return TWFTransaction
     */
    public TWFTransaction getTxnForReadOp(String userAgentname, boolean planOnly);

    /**
     * Method getTWFElementAccessSize.
     * 
     * @return long
     */
    public long getTWFElementAccessSize();
}
