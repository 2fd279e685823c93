/*
 * Serves the server side of the directory adapter's remote interface. Session creation and
 * teardown are handed to TransportFactory, readiness is read from a static flag, and debug-level
 * changes are passed to DebugLog. Failures from TransportFactory are logged and rethrown as
 * DirOperationFailed so that they can travel back to the remote caller.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;

import java.rmi.RemoteException;

/**
 * This class represents a RMI implementation of an directory adapter.
 */

public class DirAdapterImpl implements DirAdapter {

  private static DebugLog dLog = new DebugLog("DirAdapterImpl");

  /**
   * flag indicating this DirAdapter is ready to accept client requests
   */
  public static boolean dirAdapterReady = false;

  private static SystemEnvironment sysEnv;
  private static ErrorMessage errorMessage;

  /**
   * @see DirAdapter#createDirSession
   */
  public DirSession createDirSession(long clientId, String userid, long userToken) throws RemoteException, DirOperationFailed {
    if (DebugLog.TRACE_INF) dLog.prn("createDIRSession("+userid+")");
    DirSession dirSession = null;
    try {
      dirSession = TransportFactory.createDirSession( clientId, userid, userToken);
    } catch(Exception e) {
      // A DirOperationFailed from the factory is rethrown unchanged, which keeps its own details
      // instead of wrapping it a second time.
      if (e instanceof DirOperationFailed) {
        throw (DirOperationFailed) e;
      }
      // return an exception, so it gets transported back to the client
      DirOperationFailed sof = new DirOperationFailed(18826, e);
      dLog.prn(0, "createDirSession: " + sof.getMessage());
      throw sof;
    }

    return dirSession;
  }

    public void destroyDirSession(long clientId) throws RemoteException, DirOperationFailed {
        if (DebugLog.TRACE_INF) dLog.prn("destroyDirSession("+clientId+")");
        try {
            TransportFactory.destroyDirSession(clientId);
        } catch(Exception e) {
            // Every exception is wrapped anew here, including a DirOperationFailed, unlike in
            // createDirSession.
            DirOperationFailed sof = new DirOperationFailed(18832, e);
            dLog.prn(0, "destroyDirSession: " + sof.getMessage());
            throw sof;
        }
    }

  /**
   * @see DirAdapter#isReady
   */
  public boolean isReady() throws RemoteException, DirOperationFailed {
    // Reports the static flag, so every instance gives the same answer.
    return dirAdapterReady;
  }

  /**
   * @see DirAdapter#setDebugLevel
   */
  public void setDebugLevel(int debugLevel, String source, String level) throws RemoteException {
    DebugLog.setDebugLevel(debugLevel, source, level);
    dLog.prn(-1, "setDebugLevel: "+debugLevel+" "+source+" "+level);
  }

}
