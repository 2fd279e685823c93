package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.impl.common.SrvrUtils;

/**
 * <p>Title: AccessController</p>
 * The edit lock of a TWF element: one client holds it at a time (10410 for any other), and only
 * the holder may commit or cancel its edit (10411). The holder reads the write transaction,
 * everybody else the read transaction.
 */

public class AccessController implements TWFElementAccess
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

   public synchronized void lockForEdit(String userAgentname) throws ServerOperationFailed
   {
      String clientId = getClientIDFromContext(userAgentname);
      if (isLockedForEdit && !clientId.equals(lockingClientId))
         throw new ServerOperationFailed(10410, lockingClientId);
      isLockedForEdit = true;
      lockingClientId = clientId;
   }

   public synchronized void commitEdit(String userAgentname) throws ServerOperationFailed
   {
      checkLockHolder(userAgentname);
      isLockedForEdit = false;
      lockingClientId = null;
      writeTxn = null;
   }

   public void cancelEdit(String userAgentname) throws ServerOperationFailed
   {
      commitEdit(userAgentname);
   }

   /** Throws 10411 unless the context holds the edit lock. */
   public synchronized void checkLockHolder(String userAgentname) throws ServerOperationFailed
   {
      if (!holdsEditLock(userAgentname))
         throw new ServerOperationFailed(10411, userAgentname);
   }

   public synchronized boolean holdsEditLock(String userAgentname)
   {
      return isLockedForEdit && userAgentname != null && getClientIDFromContext(userAgentname).equals(lockingClientId);
   }

   public synchronized boolean isLockedForEdit()
   {
      return isLockedForEdit;
   }

   public synchronized TWFTransaction getTxnForReadOp(String userAgentname)
   {
      return holdsEditLock(userAgentname) ? writeTxn : readTxn;
   }

   public TWFTransaction getTxnForReadOp(String userAgentname, boolean planOnly)
   {
      return getTxnForReadOp(userAgentname);
   }

   public synchronized TWFTransaction getTxnForReadOp()
   {
      return readTxn;
   }

   public synchronized TWFTransaction getTxnForWriteOp(String userAgentname) throws ServerOperationFailed
   {
      checkLockHolder(userAgentname);
      return writeTxn;
   }

   public synchronized void setWriteTxn(TWFTransaction twfTxn)
   {
      writeTxn = twfTxn;
   }

   public synchronized void setReadTxn(TWFTransaction twfTxn)
   {
      readTxn = twfTxn;
   }

   /** Locks the element for enactment until unlockForEnactment. */
   public synchronized TWFTransaction getTxnForEnactment()
   {
      isLockedForEnactment = true;
      return readTxn;
   }

   /** Frees both locks (administrator's unlock); returns whether the element was locked. */
   public synchronized boolean unlockForEnactment()
   {
      boolean wasLocked = isLockedForEnactment || isLockedForEdit;
      isLockedForEnactment = false;
      isLockedForEdit = false;
      lockingClientId = null;
      writeTxn = null;
      return wasLocked;
   }

   /** The number of transactions held. */
   public synchronized long getTWFElementAccessSize()
   {
      return (readTxn != null ? 1 : 0) + (writeTxn != null ? 1 : 0);
   }
}
