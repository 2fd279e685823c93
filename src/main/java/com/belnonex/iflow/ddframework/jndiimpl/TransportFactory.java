/*
 * Starts the DdFramework server side. It first waits for the DmsAdapter and then the DirAdapter to
 * appear in the RMI registry, polling Naming.lookup every 10 seconds and throwing
 * DdfOperationFailed if a lookup never succeeds. Only after both succeed does createDdFramework
 * load the implementation class named in SystemEnvironment. It exports that instance on the
 * configured port and rebinds it under a plain name and under a name carrying version and build.
 * All settings come from static SystemEnvironment fields.
 */
package com.belnonex.iflow.ddframework.jndiimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import java.rmi.server.UnicastRemoteObject;

/**
 * This class creates an instance of the DdFramework server and binds to the
 * registry.
 */
public final class TransportFactory
{
  private static DebugLog dLog = new DebugLog("TransportFactory");

  /**
   * Filled by the first successful Class.forName, so later calls to createDdFramework skip the
   * lookup by name.
   */
  private static Class ddImplClass = null;

  /**
   * To create the DdFramework and bind to the RMI registry
   * @throws DdfOperationFailed
   */
  public static void createDdFramework() throws DdfOperationFailed
  {
    // Called outside the try below, so an adapter that cannot be resolved propagates its own
    // DdfOperationFailed (10124 or 10123) rather than 10125. The returned adapter is not kept.
    resolveDmsAdapter();
    if (DebugLog.TRACE_INF) dLog.prn("Resolved DmsAdapter.");

    resolveDirAdapter();
    if (DebugLog.TRACE_INF) dLog.prn("Resolved DirAdapter.");

    try
    {
      if (ddImplClass == null)
      {
        ddImplClass = java.lang.Class.forName(SystemEnvironment.vDDFrameWorkImplClass);
      }
      // newInstance needs an accessible no-argument constructor. If the class does not implement
      // DdFramework, the cast fails and is reported as 10125.
      DdFramework ddf = (DdFramework)(ddImplClass.newInstance());
      UnicastRemoteObject.exportObject(ddf, SystemEnvironment.vRMIExPort);

      String registryHost = SystemEnvironment.vTWFServerHostName;
      // When the adapter host differs from the server host, this JVM tries to start its own
      // registry on vRMIPort and binds there. If that throws, for example because a registry
      // already listens on the port, the message is logged and binding stays on the server host.
      if (!SystemEnvironment.vTWFDDAdapterHost.equals(registryHost))
      {
        try
        {
          LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
          registryHost = SystemEnvironment.vTWFDDAdapterHost;
        }
        catch (RemoteException ex)
        {
          if (DebugLog.TRACE_INF) dLog.prn("createDdFramework: " + ex);
        }
      }

      String ddAdapterRmiName = "rmi://" + registryHost + ":" +
        SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vDDAdapterName;

      String ddAdapterVersion = ddAdapterRmiName + "Version=" +
        SystemEnvironment.vVersion + ",Build=" + SystemEnvironment.vBuild;

      // rebind replaces any existing binding under either name.
      Naming.rebind(ddAdapterRmiName, ddf);
      Naming.rebind(ddAdapterVersion, ddf);

      dLog.prn(-1, 10141,
               "" + SystemEnvironment.vRMIPort);

    }
    catch (Exception e)
    {
      // A DdfOperationFailed raised inside the try is rethrown as it is. Every other failure, such
      // as class loading, instantiation, export or registry errors, is wrapped with code 10125 and
      // logged.
      if (e instanceof DdfOperationFailed) throw (DdfOperationFailed)e;
      DdfOperationFailed sof = new DdfOperationFailed(10125, e);
      dLog.prn(0, "createDdFramework: " + sof);
      throw sof;
    }
  }

  /**
   * Resolve DmsAdapter from the RMI registry. Waiting is for 10 seconds at
   * a time, as determined by the sleep interval, until the limit MaxWaitSec is
   * reached.
   *
   * @throws com.belnonex.iflow.common.exceptions.DdfOperationFailed
   * @return DmsAdapter
   */
  public static DmsAdapter resolveDmsAdapter() throws DdfOperationFailed
  {
    if (DebugLog.TRACE_INF)
      dLog.prn("resolveDmsAdapter: " + SystemEnvironment.vDMSAdapterName);

    // Grows by 10000 per sleep and is compared as stored against vMaxWaitSecForAdapters.
    // Integer.MAX_VALUE marks success for the check after the loop.
    int waitSecs = 0;
    DmsAdapter dms = null;

    String serverHost = SystemEnvironment.vTWFServerHostName;
    String dmsAdapterRmiName = "rmi://" + serverHost + ":" +
        SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vDMSAdapterName;

    // When vDIRAdapterName is empty, no lookup is tried, waitSecs stays 0 and the check after this
    // block throws 10124.
    if (!SystemEnvironment.vDIRAdapterName.equals(""))
    {
      while (waitSecs < SystemEnvironment.vMaxWaitSecForAdapters)
      {
        try
        {
          dms = (DmsAdapter)Naming.lookup(dmsAdapterRmiName);
          waitSecs = Integer.MAX_VALUE;
          break;
        }
        catch (Exception e)
        {
          if (DebugLog.TRACE_INF)
            dLog.prn("resolveDmsAdapter(: " + e);
        }
        if (waitSecs < Integer.MAX_VALUE)
        {
          try
          {
            // If this sleep is interrupted, waitSecs is not advanced and the next lookup follows
            // at once.
            Thread.sleep(10000); // sleep 10 seconds
            waitSecs += 10000;
          }
          catch (InterruptedException ie)
          {
            if (DebugLog.TRACE_INF)
              dLog.prn("resolveDmsAdapter(: " + ie);
          }
        }
        // After two failed attempts and two full sleeps the counter is 20000, so this warning
        // appears when the wait first reaches that point.
        if (waitSecs == 20000)
        { // 20 seconds
          dLog.prn(1, 10137,
                   SystemEnvironment.vDIRAdapterName);
        }
        // Fires every 300000, which is every 30 full sleeps. It also fires while waitSecs is still
        // 0 if the first sleep was interrupted.
        if ( (waitSecs % 300000) == 0)
        { // every 5 mins
          dLog.prn(0, 10137,
                   SystemEnvironment.vDIRAdapterName + " MaxWaitSec=" +
                   SystemEnvironment.vMaxWaitSecForAdapters +
                   " elapsedTime=" + (waitSecs / 1000) + " See the DmsAdapter log for more details.");
        }
      }
    }

    // Any exit other than the success break leaves waitSecs below Integer.MAX_VALUE, so running
    // out of wait time ends in 10124.
    if (waitSecs != Integer.MAX_VALUE)
    {
      DdfOperationFailed sof = new DdfOperationFailed(10124,
          " See the DmsAdapter log for more details.");
      dLog.prn(0, "resolveDmsAdapter: " + sof);
      throw sof;
    }
    return dms;
  }

  /**
   * Resolve DirAdapter from the RMI registry. Waiting is for 10 seconds at
   * a time, as determined by the sleep interval, until the limit MaxWaitSec is
   * reached.
   *
   * @throws com.belnonex.iflow.common.exceptions.DdfOperationFailed
   * @return DirAdapter
   */
  public static DirAdapter resolveDirAdapter() throws DdfOperationFailed
  {
    if (DebugLog.TRACE_INF)
      dLog.prn("resolveDirAdapter: " + SystemEnvironment.vDIRAdapterName);

    int waitSecs = 0;
    DirAdapter dirs = null;

    String serverHost = SystemEnvironment.vTWFServerHostName;
    String dirAdapterRmiName = "rmi://" + serverHost + ":" +
        SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vDIRAdapterName;

    // Same polling, logging and success marker as resolveDmsAdapter, but a lookup failure ends in
    // code 10123.
    if (!SystemEnvironment.vDIRAdapterName.equals(""))
    {
      while (waitSecs < SystemEnvironment.vMaxWaitSecForAdapters)
      {
        try
        {
          dirs = (DirAdapter)Naming.lookup(dirAdapterRmiName);
          waitSecs = Integer.MAX_VALUE;
          break;
        }
        catch (Exception e)
        {
          if (DebugLog.TRACE_INF)
            dLog.prn("resolveDirAdapter: " + e);
        }
        if (waitSecs < Integer.MAX_VALUE)
        {
          try
          {
            Thread.sleep(10000); // sleep 10 seconds
            waitSecs += 10000;
          }
          catch (InterruptedException ie)
          {
            if (DebugLog.TRACE_INF)
              dLog.prn("resolveDirAdapter: " + ie);
          }
        }
        if (waitSecs == 20000)
        { // 20 seconds
          dLog.prn(1, 10137,
                   SystemEnvironment.vDIRAdapterName);
        }
        if ( (waitSecs % 300000) == 0)
        { // every 5 mins
          dLog.prn(0, 10137,
                   SystemEnvironment.vDIRAdapterName + " MaxWaitSec=" +
                   SystemEnvironment.vMaxWaitSecForAdapters +
                   " elapsedTime=" + (waitSecs / 1000) + " See the DirAdapter log for more details.");
        }
      }
    }

    if (waitSecs != Integer.MAX_VALUE)
    {
      DdfOperationFailed sof = new DdfOperationFailed(10123,
          " See the DirAdapter log for more details.");
      dLog.prn(0, "resolveDirAdapter: " + sof);
      throw sof;
    }
    return dirs;
  }

  /**
   * Currently no function
   */
  public static void run()
  {

  }

}
