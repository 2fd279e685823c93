package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.common.SrvrUtils;
import com.belnonex.iflow.server.intf.UserAgent;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * <p>Title: Authenticator</p>
 * <p>Description: Authenticator implementation</p>
 */

public class Authenticator
    implements AuthenticatorIntf, Serializable
{

   /**
    * Static, so all Authenticator instances share one registry keyed by the decimal client id,
    * e.g. 42 is stored as "42". Hashtable rejects null keys and values.
    */
   private static Hashtable clientList = new Hashtable();
   private static Hashtable internalContexts = new Hashtable(); // for server internal uses
   private static final int CLIENTIDINDEX = 0;
   private static final String CLIENTIDFIELDNAME = "ClientID";

   private static ServerEnvServices svcs;
   private DebugLog dLog = new DebugLog("Authenticator");

   public Authenticator(ServerEnvServices svcs) {
      // svcs is static, so each new Authenticator replaces it for every instance.
      this.svcs = svcs;
   }

   /**
    *
    * @param userAgent UserAgent
    * @param clientId long
    * @throws ServerOperationFailed
    */
   public void addClient(UserAgent userAgent, long clientId) throws
       ServerOperationFailed {

      String id = Long.toString(clientId);

      ServerOperationFailed sof;

      // A duplicate id fails with code 10034 and keeps the agent already registered.
      if (clientList.get(id) != null) {
        sof = new ServerOperationFailed(10034,

                                        "Userid already exists: " + id);

        dLog.prn(0, "addClient: " + sof.getMessage());

        throw sof;
      }

      // A null userAgent throws NullPointerException here.
      clientList.put(id, userAgent);

      return;
   }

 /**
  * Retrieve client data associated with client-ID
  *
  * @param clientId long
  * @throws ServerOperationFailed
  * @return UserAgent
  */
 public UserAgent getClient(long clientId) throws ServerOperationFailed {

    String id = Long.toString(clientId);

    // Returns null when the id is not registered.
    return (UserAgent)clientList.get(id);
 }

   /**
    * Delete user from the client list
    *
    * @param clientId long
    * @return boolean
    */
   public boolean deleteClient(long clientId) throws ServerOperationFailed {

      if (clientList.remove(Long.toString(clientId)) == null) {
         if (DebugLog.TRACE_INF) {
           dLog.prn("ClientId " + clientId + " not found.");
         }

         return false;
      }

      return true;
   } // deleteClient

   /**
    * @param _context String
    * @return boolean
    */
   public boolean authenticate(String _context) throws ServerOperationFailed
   {
      // A context is valid only if it equals the decimal form of a registered client id. The null
      // check must come first because Hashtable.get(null) throws.
      if (_context == null || clientList.get(_context) == null)
         return false;
      return true;
   }

 /**
  *
  * @param _context String
  * @return UserAgent
  */
 public UserAgent getUserAgentFromContext(String _context) {
   UserAgent userAgent = null;
   if (_context != null) {
     userAgent = (UserAgent)clientList.get(_context);
   }
   return userAgent;
 }

 /**
  * Returns the LoginName from a Context (= ClientID).
  * A Context starting with "@" is returned unchanged, as is a registered server internal Context.
  *
  * @param _context String
  * @throws ServerOperationFailed
  * @throws RemoteException
  * @return String
  */
 public String getClientLoginNameFromContext(String _context) throws ServerOperationFailed, RemoteException {
   // Order matters: an "@" name passes through before any lookup, then internal contexts are
   // checked, then the client table. An unknown or null context yields "".
   if (_context != null && _context.startsWith("@")) return _context; // context is already a name
   // if context is a internal context, return it
   if (_context != null && internalContexts.get(_context) != null) return (String)internalContexts.get(_context);

   String loginName = "";
   UserAgent userAgent = getUserAgentFromContext(_context);
   if (userAgent != null) {
      loginName = userAgent.getUserName();
   }
   return loginName;
 }

 /**
  * Returns the LoginName and ClientID from a Context as a Set.
  * A registered server internal Context is returned unchanged.
  *
  * @param _context String
  * @throws ServerOperationFailed
  * @throws RemoteException
  * @return String
  */
 public String getClientNameIdSetFromContext(String _context) throws ServerOperationFailed, RemoteException {
   // if context is a internal context, return it
   if (_context != null && internalContexts.get(_context) != null) return (String)internalContexts.get(_context);

   // An unknown or null context yields ","; otherwise the result is "loginName,id". Unlike the
   // login-name lookup, an "@" context is not passed through.
   String nameIdSet = ",";
   UserAgent userAgent = getUserAgentFromContext(_context);
   if (userAgent != null) {
      String loginName = userAgent.getUserName();
      String id = SrvrUtils.getClientIDFromContext(_context);
     nameIdSet = loginName + "," + id;
   }
   return nameIdSet;
 }

 /**
  * returns all UserAgents of all Users logged in
  *
  * @return java.util.Hashtable
  */
 public Hashtable getAllUserAgents() {
   Hashtable clist;
   // Returns the live shared table, not a copy, so a caller's changes alter the registry.
   clist = clientList;
   return clist;
 }

 /*
  * @see com.belnonex.iflow.server.impl.serverimpl.AuthenticatorIntf#addServerInternalContext(String)
  */
 public void addServerInternalContext(String serverInternalObjectIdentifier) throws ServerOperationFailed {
   // The identifier maps to itself, so lookups return either the identifier or null. A null
   // identifier throws NullPointerException.
   internalContexts.put(serverInternalObjectIdentifier, serverInternalObjectIdentifier);
 }

 /*
  * @see com.belnonex.iflow.server.impl.serverimpl.AuthenticatorIntf#getServerInternalContext(String)
  */
 public String getServerInternalContext(String serverInternalObjectIdentifier) throws ServerOperationFailed {
   return (String)internalContexts.get(serverInternalObjectIdentifier);
 }

 /*
  * @see com.belnonex.iflow.server.impl.serverimpl.AuthenticatorIntf#isServerInternalContext(String)
  */
 public boolean isServerInternalContext(String _context) throws ServerOperationFailed {
   // _context must be non-null, because Hashtable.get(null) throws NullPointerException.
   if (internalContexts.get(_context) != null) return true;

   return false;
 }

}
