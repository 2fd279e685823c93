/*
 * Implements the remote DMS adapter by handing session creation and removal to TransportFactory's
 * static methods, keyed by the client id, and by forwarding debug-level changes to DebugLog. Each
 * call logs its argument when info tracing is on.
 */
package com.belnonex.iflow.dmsadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.rmi.RemoteException;

/**
 * RMI entry point of the DMS adapter: creates and destroys the per-client sessions through
 * TransportFactory.
 */
public class DmsAdapterImpl implements DmsAdapter
{
  private static DebugLog dLog = new DebugLog("DmsAdapterImpl");

  public DmsSession createDmsSession(long clientId, String userId, long userToken) throws RemoteException, DmsOperationFailed {
    if (DebugLog.TRACE_INF) dLog.prn("createDmsSession(" + userId + ")");
    // The session is built by TransportFactory from the client id, user and token; this class
    // keeps only its logger.
    return TransportFactory.createDmsSession(clientId, userId, userToken);
  }

  public void destroyDmsSession(long clientId) throws RemoteException, DmsOperationFailed {
    if (DebugLog.TRACE_INF) dLog.prn("destroyDmsSession(" + clientId + ")");
    // Only the client id names the session to remove.
    TransportFactory.destroyDmsSession(clientId);
  }

  public void setDebugLevel(int debugLevel, String source, String level) throws RemoteException {
    DebugLog.setDebugLevel(debugLevel, source, level);
    // Logged after the change, so the message shows under the new settings.
    dLog.prn(-1, "setDebugLevel: " + debugLevel + " " + source + " " + level);
  }

  /**
   * The adapter is bound only after its start-up checks, so a reachable adapter is ready.
   */
  public boolean isReady() throws RemoteException, DmsOperationFailed {
    return true;
  }
}
