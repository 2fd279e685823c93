package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.rmi.RemoteException;

/**
 * The iFlow server interface
 * The interface has methods to enable login and to handle subscriptions from
 * the integration adapter for later notification of whenever process state
 * changes.
 * 
 */
public interface Server extends java.rmi.Remote {

	/**
	 * method login
	 * Used to log into the iFlow system
	 * 
	 * @param 	loginName - the name of the user (may be on different naming formats)
	 * @param	password - must correspond to the iFlow internal password
	 * 
	 * @return	An object reference of the type UserAgent
	 * 
	 * @exception java.rmi.RemoteException
	 *       
	 * @exception ServerOperationFailed
	 * 		This exception contains the iFlow error code describing the failure that
     *      occurred. Valid error codes are listed below.
	 * 
     *  @throws	NTF_SUBSCRIBE_ADP_FAILED(11057)
     *      Subscribing for the integration adapter with the Notification server
     *      failed.
     *      
     *   @throws NTF_REGISTRY_GET_CNX_OPTION_FAILED(11112)
     *      Retrieving connection options for the NTF Server from the 
     *      Registry failed.
     *                
     *   @throws NTF_REGISTERING_OBJECT_WITH_POA_FAILED(11109)
     *  	Notification Server's failed to register with POA.
     *                
     *   @throws NTF_REGISTRY_CHNG_SYS_OPTION_FAILED(11118)
     *      Can't change connection options for the NTF Server.
	 *      
	 *   @throws INFORM_MODULE_UNSUPPORTED_FOR_ID(9284)
     *      Communication Module is not supported for [dynamic]. 
     *                
     *   @throws NTF_INFORM_MODULE_CONNECTION_ERROR(11107)
     *      InformModule Connection failed.
	 * 
     *   @throws SERVER_CIO_COMMAND_NOT_SUPPORTED(9150)
	 *     AdminEvent:NTFConnectException [dynamic]
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws SERVER_INVALID_LOGIN  (9025)
	 *		The user name and password combination are incorrect for the specified server
	 *		 
	 */

	public com.belnonex.iflow.server.intf.UserAgent login(
			String loginName, String password) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * method getHeartBeatInterval
	 * Called to determine with which interval the UserAgent of the logged in
	 * user must send a ping to the iFlow server
	 * 
	 * @param none
	 * 
	 * @return 		The number of seconds between the required pings
	 * 
	 */

	public int getHeartBeatInterval() throws java.rmi.RemoteException;

	/**
	 * method sendPulse
	 * Called by the UserAgent to signal that it is still alive
	 * 
	 * @param			id - identification number
	 * 
	 * @return 			True or false depending on heatbeat status
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 		This exception contains the iFlow error code describing the failure that
     *      occurred. Valid error codes are listed below.
     *      
     *  @throws SERVER_USER_IDENTIFICATION_FAILED(9200)
	 *			Failed to identify User
	 *			
     * 
	 * 
	 */

	public boolean sendPulse(long id) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * method adminLogin
	 * Used to log into the iFlow system in ADMINSTRATION mode. If successful  an
	 * Administrator User agent object is returned. To login an administrator should have
	 * ADMINISTRATOR role.
	 * 
	 * @param 		loginName - the name of the user (may be on different naming formats)
	 * @param 		password - must correspond to the iflow internal password
	 * 
	 * @return 		An AdminUserAgent
	 * 
	 * @exception java.rmi.RemoteException
	 *       
	 * @exception ServerOperationFailed
	 * 		This exception contains the iFlow error code describing the failure that
     *      occurred. Valid error codes are listed below.
	 *  throws INVALID_LOGIN_ADM_REQUIRED(11200)
	 *  	Invalid login see log for further info.
	 * 
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws SERVER_INVALID_LOGIN  (9025)
	 *		The user name and password combination are incorrect for the specified server
 	 * 
	 */

	public AdminUserAgent adminLogin(String loginName, String password)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * method adminLogout
	 * Allows an admin user agent to logout
	 * 
	 * @param 	agentId - the id of the user agent
	 * 
	 * @return void 
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 
	 * 
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws SERVER_USERAGENT_NO_SUCH_AGENT(9100)
	 *     The AdminUserAgent was not found on the server.
	 *       
	 */

	public void adminLogout(long agentId) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * method getUserAgent
	 * Retrieves a usrAgent object of a currently logged in user according to a certain user agent id
	 * 
	 * @param 			agentId - the id of the user agent
	 * 
	 * @return 			Normal user agent
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * 
	 * @exception ServerOperationFailed
	 * 
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 			
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws   SERVER_USERAGENT_NO_SUCH_AGENT(9100) 
 	 *     The AdminUserAgent was not found on the server.
	 * 
	 */

	public UserAgent getUserAgent(long agentId) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * method getAdminUserAgent
	 * Retrieves a single AdminUserAgent object of a currently logged in administrator
	 * according to a certain user agent id
	 * 
	 * @param 			agentId - the id of the administrator user agent
	 * 
	 * @return 			Administrator user agent
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 			
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws   SERVER_USERAGENT_NO_SUCH_AGENT(9100) 
 	 *     The AdminUserAgent was not found on the server.
	 * 
	 */

	public AdminUserAgent getAdminUserAgent(long agentId)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * method getConnectorUserAgent
	 * Retrieves a ConnectorUserAgent object of a currently logged in
	 * Connector according to a certain Connector agent id
	 * 
	 * @param 	agentId - the id of the connector user agent
	 * 
	 * @return Connector user agent
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 		
	 *  @throws  SERVER_USERAGENT_NO_SUCH_AGENT(9100)
	 *  	The Connectoruseragent was not found on the server
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws   SERVER_USERAGENT_NO_SUCH_AGENT(9100) 
 	 *     The AdminUserAgent was not found on the server.
	 */

	public ConnectorUserAgent getConnectorUserAgent(long agentId)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * method connectorLogin
	 * Used to log into the iFlow system as a connector
	 * 
	 * @param 		loginName - the name of the user (may be in different naming formats)
	 * @param 		password - must correspond to the iFlow internal password
	 * 
	 * @return 		A connector user agent
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 *   
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws SERVER_CONNECTOR_USERAGENTS_LIMIT_REACHED  (9102)
	 * 		The server has reached the maximum amount of user agents for connector users		
	 */

	public ConnectorUserAgent connectorLogin(String loginName, String password)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * method connectorLogout
	 * Allows an connectoruseragent to log out
	 * 
	 * @param 	agentId - the id of the user agent
	 * 
	 * @return void 
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 
	 * ===========================================
	 * Note:iPortal additional error codes
	 * ===========================================
	 * @throws SERVER_USERAGENT_NO_SUCH_AGENT(9100)
	 * 		The Connector user agent was not found on the server
	 * 		 
	 */

	public void connectorLogout(long agentId) throws java.rmi.RemoteException,
			ServerOperationFailed;
	
/**
 * Registers an adapter observer and returns a long observer id. That id is what
 * unRegisterNtfxAdapter takes, and NotificationPushObserver can keep it through setObserverId so
 * it can unsubscribe later.
 */
public long registerNtfxAdapter(NotificationPushObserver observer) throws RemoteException, ServerOperationFailed;
	
	/**
	 * Same signature and long return as registerNtfxAdapter, but a separate entry point; callers
	 * must choose between the two explicitly.
	 */
	public long registerSQNtfxAdapter(NotificationPushObserver observer) throws RemoteException, ServerOperationFailed;
	
	/**
	 * Takes the long id from an adapter registration. Keep that id, because nothing else
	 * identifies the registration here.
	 */
	public void unRegisterNtfxAdapter(long observerId)throws RemoteException, ServerOperationFailed;

	/**
	 * method getServerOption
	 * Gets the current value of an iFlow system Registry/Server option
	 * 
	 * @param 		name - Registry option name
	 * 
	 * @return		The value of the Registry option
	 * 
	 * @exception java.rmi.RemoteException
	 * 
	 * @exception ServerOperationFailed
	 * 	This exception contains the iFlow erroc code describing the failure that 
	 * 		occurred. Valid error codes are listed below.
	 * 
	 * 
	 */	
	public String getServerOption(String name) throws RemoteException,
	ServerOperationFailed; 
	

	/**
	 * Declares only RemoteException, so server-side failure cannot surface as a
	 * ServerOperationFailed error code to the caller.
	 */
	public void setDebugLevel(int debugTrigger, String overrideTrigger, String overrideThresholdName)
                    throws RemoteException;
}
