/*
 * Remote contract of the adapter process: callers connect it once, then borrow DbConnection
 * objects and give each one back through releaseConnection.
 */
package com.belnonex.iflow.dbadapter.intf;

import com.belnonex.iflow.common.exceptions.DbOperationFailed;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server's database adapter: a pool of DbConnections on the configured store.
 */
public interface DbAdapter extends Remote
{
    /**
     * Opens the store; "*" for an argument means the configured value
     * (DBADriver, DBADriverUrl, DBALoginName, DBALoginPassword).
     */
    public void connect(String driver, String driverUrl, String loginName, String loginPassword)
        throws DbOperationFailed, RemoteException;

    /** Closes every pooled connection; does nothing when not connected. */
    public void disconnect() throws DbOperationFailed, RemoteException;

    /**
     * Takes an idle pooled connection or opens a new one; throws DbOperationFailed when connect
     * has not succeeded.
     */
    public DbConnection getConnection() throws DbOperationFailed, RemoteException;

    /** Returns the connection to the pool, rolling back an open transaction; null is ignored. */
    public void releaseConnection(DbConnection dbConnection) throws DbOperationFailed, RemoteException;

    /**
     * Passes the level, run path and adapter name on to the debug log settings.
     */
    public void setDebugLevel(int level, String runPath, String adapter) throws RemoteException;
}
