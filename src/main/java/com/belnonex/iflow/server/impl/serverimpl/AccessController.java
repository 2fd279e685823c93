package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.server.impl.common.SrvrUtils;

/**
 * <p>Title: AccessController</p>
 */

public class AccessController
{
   public DebugLog dLog = new DebugLog("AccessController");

   private boolean isLockedForEdit;
   private boolean isLockedForEnactment;
   private TWFTransaction readTxn, writeTxn;
   private String lockingClientId;

   /**
    * Starts unlocked for both edit and enactment, with no read or write transaction.
    */
   public AccessController()
   {
      if(DebugLog.TRACE_INF==true)dLog.prn("AccessController()");

      isLockedForEdit = false;
      isLockedForEnactment = false;
      readTxn = null;
      writeTxn = null;

   }


   /**
    *
    * @param _context String
    * @return String
    */
   public String getClientIDFromContext(String _context) {
     if(DebugLog.TRACE_INF==true)dLog.prn("getClientIDFromContext(_context)");

     // SrvrUtils does the extraction; this method adds only trace logging.
     return SrvrUtils.getClientIDFromContext(_context);
   }
}
