package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.intf.UserAgent;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * <p>Title: AuthenticatorIntf</p>
 * <p>Description: Interface for the Authenticator implementation</p>
 */
public interface AuthenticatorIntf
{
  /**
   * @param userAgent UserAgent
   * @param clientId long
   * @throws ServerOperationFailed
   */
  public void addClient(UserAgent userAgent, long clientId) throws
      ServerOperationFailed;

  /**
   * Retrieve client data
   *
   * @param clientId long
   * @throws ServerOperationFailed
   * @return UserAgent
   */
  public UserAgent getClient(long clientId) throws ServerOperationFailed;

  /**
   * Delete client
   *
   * @param clientId long
   * @throws ServerOperationFailed
   * @return boolean
   */
  public boolean deleteClient(long clientId) throws ServerOperationFailed;

  /**
   * Authenticate the given context, returns TRUE, if Context is valid
   *
   * @param _context String
   * @return boolean
   */
  public boolean authenticate(String _context) throws ServerOperationFailed;

  /**
   * returns the UserAgent for a given Context, null if Context is invalid
   *
   * @param _context String
   * @return UserAgent
   */
  public UserAgent getUserAgentFromContext(String _context);

  /**
   * returns the LoginName from a Context (= ClientID)
   *
   * @param _context String
   * @throws ServerOperationFailed
   * @return String
   */
  public String getClientLoginNameFromContext(String _context) throws ServerOperationFailed,
      RemoteException;

  /**
   * returns the LoginName and ClientID from a Context as a Set
   *
   * @param _context String
   * @throws ServerOperationFailed
   * @return String
   */
  public String getClientNameIdSetFromContext(String _context) throws
      ServerOperationFailed, RemoteException;

  /**
   * returns all UserAgents of all Users logged in
   *
   * @return java.util.Hashtable
   */
  public Hashtable getAllUserAgents();

  /**
  * Add a local Context for an Server Internal Object
  *
  * @param serverInternalObjectIdentifier String
  * @throws ServerOperationFailed
  */
 public void addServerInternalContext(String serverInternalObjectIdentifier) throws ServerOperationFailed;

 /**
  * Returns a local Context for an Server Internal Object
  *
  * @param serverInternalObjectIdentifier String
  * @throws ServerOperationFailed
  * @return String
  */
 public String getServerInternalContext(String serverInternalObjectIdentifier) throws ServerOperationFailed;

 /**
  * Returns true if an Object is registered as internal Context
  *
  * @param _context String
  * @throws ServerOperationFailed
  * @return boolean
  */
 public boolean isServerInternalContext(String _context) throws ServerOperationFailed;

 // identifier of the trigger handler as a server internal object
 public static final String SERVER_INTERNAL_OBJECT_TRIGGER_HANDLER = "iflowTrigger";

}
