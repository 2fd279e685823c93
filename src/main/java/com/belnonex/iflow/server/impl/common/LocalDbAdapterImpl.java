/*
 * Wraps another DbAdapter and forwards each call unchanged. It adds no state, locking or error
 * handling, so exceptions from the wrapped adapter reach the caller as they are.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;

import java.rmi.RemoteException;

/**
 * The local face of a DbAdapter (for example one resolved over RMI): passes every call on.
 */
public class LocalDbAdapterImpl implements DbAdapter
{
    /**
     * The adapter every call goes to; fixed at construction.
     */
    private final DbAdapter dbAdapter;

    public LocalDbAdapterImpl(DbAdapter dbAdapter)
    {
        this.dbAdapter = dbAdapter;
    }

    public void connect(String driver, String driverUrl, String loginName, String loginPassword) throws DbOperationFailed, RemoteException
    {
        dbAdapter.connect(driver, driverUrl, loginName, loginPassword);
    }

    public void disconnect() throws DbOperationFailed, RemoteException
    {
        dbAdapter.disconnect();
    }

    public DbConnection getConnection() throws DbOperationFailed, RemoteException
    {
        return dbAdapter.getConnection();
    }

    public void releaseConnection(DbConnection dbConnection) throws DbOperationFailed, RemoteException
    {
        dbAdapter.releaseConnection(dbConnection);
    }

    public void setDebugLevel(int level, String runPath, String adapter) throws RemoteException
    {
        dbAdapter.setDebugLevel(level, runPath, adapter);
    }
}
