/*
 * Picks the directory-service implementation from SystemEnvironment.vTWFDirectoryService and hands
 * framework creation and adapter lookup to the matching TransportFactory. Static fields hold the
 * codes 1 (JNDI), 2 (NT) and 3 (AD) along with the configured value. createDdFramework sets them
 * only on its first call, while each resolve method re-reads the configured value on every call. A
 * DdfOperationFailed from the transport layer is logged and rethrown with a fixed code per method;
 * RemoteException passes through unchanged.
 */
package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.jndiimpl.TransportFactory;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;

import java.rmi.RemoteException;

/**
 *<B>DdFrameworkFactory</B> takes the directory service from the SystemEnvironment, and resolves references to other DDA components like DMS or DIR.
 * @see TransportFactory
 */
public class DdFrameworkFactory
{
    /**
     * Configured service code copied from SystemEnvironment and compared against the three codes
     * below, which stay 0 until initialize runs.
     */
    private static int  dirService;    // JNDI, NT or AD
    private static int  dirServiceNT;
    private static int  dirServiceJNDI;
    private static int  dirServiceAD;

    /**
     * createDdFramework checks this flag, but the resolve methods call initialize regardless, so a
     * changed setting takes effect on their next call.
     */
    private static boolean initialized = false;

    private static DebugLog     debugLog         = new DebugLog("DdFrameworkFactory");

    private static void initialize()
    {
        initialized = true;
        dirServiceJNDI = 1;
        dirServiceNT = 2;
        dirServiceAD = 3;

        dirService = SystemEnvironment.vTWFDirectoryService;
    }

    public static void createDdFramework()
                               throws RemoteException,DdfOperationFailed
    {
        if (!initialized)
        {
            initialize();
        }

        try
        {
            // All three valid codes go to the jndiimpl factory; a value of 5 fails with
            // "'TWFDirectoryService=5' must be 1 or 2 or 3".
            if (dirService == dirServiceJNDI || dirService == dirServiceAD || dirService == dirServiceNT)
            {
                TransportFactory.createDdFramework();
            }
            else
            {
                throw new DdfOperationFailed(10125, "'TWFDirectoryService=" + SystemEnvironment.vTWFDirectoryService + "' must be " + dirServiceJNDI + " or " + dirServiceNT + " or " + dirServiceAD);
            }
        }
        catch(DdfOperationFailed e)
        {
            // The exception thrown by the else branch is also caught here, so it is logged and
            // wrapped once more with code 10125.
            debugLog.prn(0, "DDFramework creation failed -- " + e);

            throw new DdfOperationFailed(10125, e);
        }
    }

    public static DmsAdapter resolveDmsAdapter()
                                     throws RemoteException, DdfOperationFailed
    {
        DmsAdapter dms = null;

        initialize();
        try
        {
            // Only 1 (JNDI) and 3 (AD) use jndiimpl; 2 and any unrecognized value fall through to
            // ntimpl.
            if (dirService == dirServiceJNDI || dirService == dirServiceAD)
            {
                dms = com.belnonex.iflow.ddframework.jndiimpl.TransportFactory.resolveDmsAdapter();
            }
            else
            {
                dms = com.belnonex.iflow.ddframework.ntimpl.TransportFactory.resolveDmsAdapter();
            }
        }
        catch (DdfOperationFailed e)
        {
            debugLog.prn(0, "resolveDmsAdapter: " + e);

            // The original exception is only logged; callers see code 10124 and this fixed text.
            throw new DdfOperationFailed(10124, "Unable to resolve DmsAdapter");
        } 
        return(dms);
    }

    public static DirAdapter resolveDirAdapter()
                                     throws RemoteException, DdfOperationFailed
    {
        DirAdapter dirs = null;

        initialize();
        try
        {
            if (dirService == dirServiceJNDI || dirService == dirServiceAD)
            {
                dirs = com.belnonex.iflow.ddframework.jndiimpl.TransportFactory.resolveDirAdapter();
            }
            else
            {
                dirs = com.belnonex.iflow.ddframework.ntimpl.TransportFactory.resolveDirAdapter();
            }
        }
        catch (DdfOperationFailed e)
        {
            debugLog.prn(0, "resolveDirAdapter: " + e);

            // As with the DMS lookup, the cause is only logged and callers get code 10123.
            throw new DdfOperationFailed(10123, "Unable to resolve DirAdapter");
        }
        return(dirs);
    }

    public static void run()
                               throws RemoteException, DdfOperationFailed
    {
    }
}
