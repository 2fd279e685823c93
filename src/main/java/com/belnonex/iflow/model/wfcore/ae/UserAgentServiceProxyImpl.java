/*
 * Keeps one client-side proxy per workflow server name, connects it to the remote Server through
 * ModelConnector and tracks every user agent proxy that logs in through it, keyed by client id.
 * The constructor relies on _server being set by the time ModelConnector.resolveServer returns.
 * When the server option TWFServerProactiveNotification is "true", it also registers two push
 * adapters feeding two queues, which dispatcher threads drain. A heartbeat thread, started on the
 * first setWrappedObject call, drives sendPulse, which drops sessions the server has invalidated
 * and re-resolves the server after connection failures. Removing the last client triggers
 * shutdown, which stops threads, unregisters the adapters, and drops this instance from the static
 * cache.
 */
package com.belnonex.iflow.model.wfcore.ae;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.model.event.NtfxDispatcher;
import com.belnonex.iflow.model.event.SQNtfxDispatcher;
import com.belnonex.iflow.model.util.Env;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.wfcore.NtfxFilterer;
import com.belnonex.iflow.model.wfcore.ProcessDefinitionProxy;
import com.belnonex.iflow.model.wfcore.ProcessInstanceProxy;
import com.belnonex.iflow.model.wfcore.UserAgentProxy;
import com.belnonex.iflow.model.wfcore.UserAgentServiceProxy;
import com.belnonex.iflow.model.wfcore.WFSessionHeartBeat;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.iflow.server.intf.UserAgent;

import java.applet.Applet;
import java.rmi.ConnectException;
import java.rmi.MarshalException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class UserAgentServiceProxyImpl implements UserAgentServiceProxy
{
	/**
	 * Static cache of proxies keyed by cache name; the constructor inserts itself before
	 * connecting, so entries can exist for instances whose construction later failed.
	 */
	private static Hashtable servers = new Hashtable();
	/**
	 * Maps Long client id to UserAgentProxy; shutdown tears everything down only when this table
	 * is empty.
	 */
	private Hashtable clientTable = new Hashtable();
	private Server _server = null;
	private String _serverName = null;
	private Properties _props = null;
	private WFSessionHeartBeat heartBeat = null;
	private Queue ntfxQ = null;
	private Queue sqntfxQ = null;
	/**
	 * String-keyed filterers; this same Hashtable is passed to every NtfxDispatcher, so
	 * addNtfxFilterer and removeNtfxFilterer act on what the dispatchers were given.
	 */
	private Hashtable ntfxFiltererSet = new Hashtable();
	/**
	 * Holds the started NtfxDispatcher threads so that shutdown can stop each one.
	 */
	private Vector ntfxDispatcherSet = new Vector();
	private SQNtfxDispatcher sqntfxDispatcher = null;
	private NotificationPushObserver ntfxAdapter = null;
	private NotificationPushObserver sqntfxAdapter = null;


	/**
	 * A missing entry is built with serverName as both server name and cache name, and the
	 * constructor caches itself. On failure the half-built entry is removed so the next call
	 * retries, and the cause is wrapped in WFInternalException 18351.
	 */
	public static synchronized UserAgentServiceProxy getServer( String serverName, Properties sysProps) throws WFInternalException
	{
		UserAgentServiceProxy server = (UserAgentServiceProxy) servers.get( serverName );
		try
		{
			if(server == null){
				server = new UserAgentServiceProxyImpl(serverName, sysProps,  serverName );
			}
		}
		catch(Exception e)
		{
			servers.remove(serverName);
			WFInternalException wfie = new WFInternalException(18351, e);
			throw wfie;
		}
		return server;
	}

	/**
	 * Re-resolves the server, then registers any existing adapters again and stores the new
	 * observer ids, because ids from the old server reference are not reused. Any failure is
	 * logged and rethrown as ServerOperationFailed 18351 without the original cause.
	 */
	public void refreshServer() throws ServerOperationFailed
	{
		try
		{
			ModelConnector.resolveServer( _serverName, _props, this );
			
			// Register the notification adapters again
			if( ntfxAdapter != null)
			{
				long id = _server.registerNtfxAdapter(ntfxAdapter);
				ntfxAdapter.setObserverId(id);			
			}
			if( sqntfxAdapter != null)
			{
				long id = _server.registerSQNtfxAdapter(sqntfxAdapter);
				sqntfxAdapter.setObserverId(id);
			}
		}
		catch (Exception e)
		{
			ServerOperationFailed sof = new ServerOperationFailed(18351);
			Log.println(0, sof.getMessage());
			throw (sof);
		}
	}

	/**
	 * The instance is cached before resolveServer runs, so a failure during resolution leaves the
	 * entry in servers until getServer removes it.
	 */
	public UserAgentServiceProxyImpl( String name, Properties props, String cacheName) throws RemoteException, ServerOperationFailed, WFInternalException
	{
		_serverName = name;
		_props = props;
		servers.put(cacheName, this );
		ModelConnector.resolveServer( _serverName, _props, this );
		
		String notificationEnabled = "false";
		notificationEnabled = _server.getServerOption("TWFServerProactiveNotification");
		
		String rmiExPort = _server.getServerOption("RMIExPort");
		// The match ignores case. When notifications are off, the queues, adapters and dispatchers
		// stay null, so refreshServer skips re-registration and the SQ listener methods do
		// nothing.
		if(notificationEnabled.equalsIgnoreCase("true"))
		{
			ntfxQ = new Queue();
			sqntfxQ = new Queue();
			
			// Register and start the notification handler
			Queue[] queues = new Queue[] { ntfxQ, sqntfxQ };
			// Element 0 of the returned array is registered as the general adapter and element 1
			// as the sequenced one, matching the order of the queues array.
			NotificationPushObserver[] ntfxs = ModelConnector.createNtfxAdapter(props, queues, rmiExPort);
			ntfxAdapter = ntfxs[0];
			long id = _server.registerNtfxAdapter(ntfxAdapter);
			ntfxAdapter.setObserverId(id);			
			// The dispatcher count comes from the NtfxDispatcherThread property; see
			// startNtfxDisptchThrd for how it is parsed.
			startNtfxDisptchThrd(_props.getProperty("NtfxDispatcherThread"));
			
			sqntfxAdapter = ntfxs[1];
			id = _server.registerSQNtfxAdapter(sqntfxAdapter);
			sqntfxAdapter.setObserverId(id);
			startSQNtfxDisptchThrd();
		}
		
	}

	/**
	 * Does nothing while any client remains in clientTable; synchronized so concurrent removals
	 * cannot both run the teardown.
	 */
	private synchronized void shutdown()
	{
		Log.println(3, "UserAgentServiceProxy.shutdown()");
		if(clientTable.size()==0)
		{
			servers.remove(_serverName);
			// The shared static process caches are cleared only when no server proxy of any name
			// remains, because the other proxies may still be using them.
			if(servers.isEmpty())
			{
				if (ProcessDefinitionProxy.pdStructShare != null)
                    ProcessDefinitionProxy.pdStructShare.clear();
                if (ProcessDefinitionProxy.pdCache != null)
                    ProcessDefinitionProxy.pdCache.clear();
                if (ProcessInstanceProxy.piSharedStruct != null)
                    ProcessInstanceProxy.piSharedStruct.clear();
                if (ProcessInstanceProxy.procInstCache != null)
                	ProcessInstanceProxy.procInstCache.clear();            
            }

			// Asks the server again rather than checking the adapters; if the query throws, the
			// value stays "false" and all notification teardown is skipped.
			String notificationEnabled = "false";
			try
			{
				notificationEnabled = _server.getServerOption("TWFServerProactiveNotification");
			}
			catch(Exception e)
			{
				Log.println(0, "Failure to communicate with the server : " + e);
			}
			if(notificationEnabled.equalsIgnoreCase("true"))
			{
			
				// The sequence dispatcher is stopped before its queue is shut down and dropped.
				sqntfxDispatcher.stopThread();
				sqntfxQ.shutdown();
				sqntfxQ = null;
				try
				{
					_server.unRegisterNtfxAdapter(sqntfxAdapter.getObserverId());
				}
				catch(Exception e)
				{
					Log.println(0, "Failure to unregister the notificiation adapter, " + e);				
				}
				ModelConnector.destroyNtfxAdapter(sqntfxAdapter);
				
				NtfxDispatcher ntfx = null;
				// Every general dispatcher is stopped before ntfxQ is shut down, and a fresh empty
				// Queue replaces it.
				Enumeration e = ntfxDispatcherSet.elements();
				if( e != null)
				{
					while(e.hasMoreElements())
					{
						ntfx = (NtfxDispatcher)e.nextElement();
						ntfx.stopThread();
						ntfx = null;
					}
					ntfxQ.shutdown();
					ntfxQ = new Queue();
				}
				try
				{
					// The general adapter is unregistered even if stopping the dispatchers went
					// wrong; an unregister failure is only logged, and the adapter is destroyed
					// anyway.
					_server.unRegisterNtfxAdapter(ntfxAdapter.getObserverId());
				}
				catch(Exception sqe)
				{
					Log.println(0, "Failure to unregister the sequence notificiation adapter, " + sqe);
				}			
				ModelConnector.destroyNtfxAdapter(ntfxAdapter);

				// Both sets are emptied so that no filterer or stopped thread is kept after
				// teardown.
				ntfxFiltererSet.clear();
				ntfxDispatcherSet.clear();
			}

			// stopThread is followed by interrupt so a heartbeat blocked in a wait or sleep wakes
			// up and sees the stop.
			if( heartBeat != null )
			{
				heartBeat.stopThread();
				heartBeat.interrupt();
				heartBeat = null;
			}
		}
	}

	public static synchronized Properties resolveProperties( Applet applet, Properties props, String[] args) throws WFInternalException
	{
		return ModelConnector.resolveProperties( applet, props, args );
	}

	public Server getWrappedObject()
	{
		return _server;
	}

	/**
	 * Only the first call creates and starts the heartbeat; later calls just replace _server.
	 */
	public void setWrappedObject(Server server) throws WFInternalException
	{
		_server = server;

		// start the heart beat if it is not running yet
		if( heartBeat==null )
		{
			heartBeat = new WFSessionHeartBeat(this);
			heartBeat.start();
		}
	}

	public String getServerName()
	{
		return _serverName;
	}
		
	public void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	/**
	 * A null props is rejected with ModelInternalException 18833 before ModelConnector is called.
	 */
	public static String[] getListOfServers(Properties props) throws WFServerException, WFInternalException, ModelInternalException
	{
		if( props==null ) throw new ModelInternalException(18833,"Please complete the initialization sequence and retry");
		return ModelConnector.getListOfServers(props);
	}

	// Dispatcher thread number is passed as a string
	private synchronized void startNtfxDisptchThrd(String sdispThrdNo)
	{
		int dispThrdNo = 1;
		try
		{
			if (sdispThrdNo != null) {
				dispThrdNo = Integer.valueOf(sdispThrdNo) ;
				if (dispThrdNo < 1) {
					dispThrdNo = 1;
				}
			}
		}
		catch (Exception e) {
			dispThrdNo = 1;
		}
		NtfxDispatcher dispatcher = null;
		for(int i=0; i < dispThrdNo; i++)
		{
			dispatcher = new NtfxDispatcher( ntfxQ, i, ntfxFiltererSet);
			ntfxDispatcherSet.addElement(dispatcher);
			dispatcher.start();
		}
	}

	private synchronized void startSQNtfxDisptchThrd() throws WFInternalException
	{
		// A single dispatcher with index 1 serves the sequenced queue.
		sqntfxDispatcher = new SQNtfxDispatcher( sqntfxQ, 1);
		sqntfxDispatcher.start();
	}

	/**
	 * A null uaProxy gets a new UserAgentProxyImpl. The signature prefixes the name with Env
	 * version and build, e.g. "Version=V,Build=B,name". The loop has no retry limit: a
	 * connection-type failure refreshes the server and retries, and any other failure, or a failed
	 * refresh, is thrown out.
	 */
	public UserAgentProxy login( String name, String password, WFSession wfs, UserAgentProxy uaProxy ) throws RemoteException, ServerOperationFailed
	{
		if(uaProxy == null)
		{
			uaProxy = new UserAgentProxyImpl(wfs);
		}
		UserAgent ua=null;
		String userSignature = "Version="+Env.vVersion+",Build="+Env.vBuild+","+name;
		while(true)
		{
			try
			{
				ua = _server.login(userSignature,password);
				uaProxy.setWrappedObject(ua);
				// Registering in clientTable is what makes the heartbeat pulse this client and
				// what keeps shutdown from running.
				clientTable.put( new Long( ua.getClientId() ), uaProxy );
				return uaProxy;
			}
			catch(Exception e)
			{
				handleConnectException(e);
			}
		}
	}

	/**
	 * Follows the same retry and registration steps as login, but calls adminLogin and wraps an
	 * AdminUserAgent.
	 */
	public UserAgentProxy adminLogin( String name, String password, WFSession wfs, UserAgentProxy uaProxy ) throws RemoteException, ServerOperationFailed
	{
		if(uaProxy == null)
		{
			uaProxy = new UserAgentProxyImpl(wfs);
		}
		AdminUserAgent ua=null;
		String userSignature = "Version="+Env.vVersion+",Build="+Env.vBuild+","+name;
		while(true)
		{
			try
			{
				ua = _server.adminLogin(userSignature,password);
				uaProxy.setWrappedObject(ua);
				clientTable.put( new Long( ua.getClientId() ), uaProxy );
				return uaProxy;
			}
			catch(Exception e)
			{
				handleConnectException(e);
			}
		}
	}

	/**
	 * Unlike the other logins, this one always creates a new proxy and wraps a ConnectorUserAgent.
	 */
	public UserAgentProxy connectorLogin( String name, String password, WFSession wfs) throws RemoteException, ServerOperationFailed
	{
		String userSignature = "Version="+Env.vVersion+",Build="+Env.vBuild+","+name;
		UserAgentProxy uaProxy = new UserAgentProxyImpl(wfs);
		ConnectorUserAgent ua = null;
		while(true)
		{
			try
			{
				ua = _server.connectorLogin(userSignature,password);
				uaProxy.setWrappedObject(ua);
				clientTable.put( new Long( ua.getClientId() ), uaProxy );
				return uaProxy;
			}
			catch(Exception e)
			{
				handleConnectException(e);
			}
		}
	}

	/**
	 * shutdown is called on every removal, but it does nothing unless this was the last client.
	 */
	public void removeUserAgentProxy(long userId)
	{
		Log.println(2, "removeUserAgentProxy : " + userId);
		clientTable.remove( new Long ( userId ) );
		shutdown();
	}

	public void sendPulse(){
		Log.println(2, "UserAgentServiceProxy.sendPulse");
		if (_server == null)
		{
			Log.println(2, "SessionHeartBeat time : NULL server");
			return;
		}
		// For each client, a false pulse reply means the server has dropped the session, so the
		// proxy is invalidated and removed.
		Enumeration e = clientTable.keys();
		Long ifl = null;
		UserAgentProxy ua = null;
		while( e.hasMoreElements() )
		{
			ifl = (Long) e.nextElement();
			ua = (UserAgentProxy) clientTable.get(ifl);
			try
			{
				if( ! _server.sendPulse(ifl) )
				{
					Log.println(1, "Session invalidated on server for client : " + ifl);
					ua.invalidateSession();
					clientTable.remove(ifl); 
				}
			}
			catch( Exception excp )
			{
				Log.println(0, "SessionHeartBeat failed for client : " + ifl);
				Log.printStack(0, excp);
				// After a connection-type failure the server is refreshed and enumeration restarts
				// from the first key, so every client is pulsed again against the new reference.
				// If the refresh fails, the pass stops; other exceptions are only logged, and the
				// loop moves on.
				if(excp instanceof ConnectException || excp instanceof NoSuchObjectException || excp instanceof MarshalException) {
					Log.println(0, ErrorMessage.getErrorString(18351));
					try
					{
						refreshServer();
					}
					catch(Exception ee)
					{
						Log.println(0, ee.getMessage());
						break;
					}
					e = clientTable.keys();
					Log.println(2, "SessionHeartBeat resend all");
				}
			}
		}
	}

	public void removeNtfxFilterer(String key)
	{	
		ntfxFiltererSet.remove(key);
	}

	public void addNtfxFilterer(String key, NtfxFilterer filterer)
	{
		ntfxFiltererSet.put(key, filterer);
	}

  	/**
  	 * Does nothing when notifications are disabled and no sequence dispatcher exists.
  	 */
  	public void registerSQListener(long id, NtfxFilterer filterer) {
		if(sqntfxDispatcher != null)
			sqntfxDispatcher.registerListner(id, filterer);
  	}

  	public void unRegisterSQListener(long id, NtfxFilterer filterer) {
		if(sqntfxDispatcher != null)
			sqntfxDispatcher.unRegisterListner(id, filterer);
  	}

	public int getHeartBeatInterval() throws RemoteException {
		return _server.getHeartBeatInterval();
	}

	
	/**
	 * Connection-type exceptions (ConnectException, NoSuchObjectException, MarshalException)
	 * refresh the server and return normally so the caller can retry; ServerOperationFailed and
	 * other RemoteExceptions are rethrown. Any other exception is rethrown, checked ones wrapped
	 * in a RemoteException.
	 */
	private void handleConnectException(Exception e) throws RemoteException, ServerOperationFailed {
		if(e instanceof ConnectException || e instanceof NoSuchObjectException || e instanceof MarshalException)
		{
			// A ServerOperationFailed from refreshServer escapes here, which ends the caller's
			// retry loop.
			refreshServer();
		}
		else if(e instanceof ServerOperationFailed){
			throw (ServerOperationFailed)e;
		}else if(e instanceof RemoteException){
			throw (RemoteException)e;
		}else if(e instanceof RuntimeException){
			throw (RuntimeException)e;
		}else{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Delegates to ProcessInstanceProxy.getProcInstProxy. An IflowException is wrapped directly in
	 * WFServerException, and any other failure becomes WFServerException 18812, which is logged
	 * first.
	 */
	public synchronized ProcessInstanceProxy getProcessInstanceFromWIDStruct(
			WorkItemDetailStruct widStruct, UserAgentProxy userAgent,
			String context) throws WFServerException {
		long processInstanceId = 0;
		try
		{
			return ProcessInstanceProxy.getProcInstProxy(widStruct.processInstanceId, userAgent, context);
		}
		catch(Exception e)
		{
			WFServerException sof = new WFServerException(18812, e);
			Log.println(0, "ModelConnector.getProcessInstanceFromWIDStruct: " + sof);
			if (e instanceof IflowException)
			    throw new WFServerException(e);
			else
			    throw (sof);
		}
	}

	/**
	 * The bytes are decoded as UTF-8 and parsed as XML; any decoding or parsing failure becomes
	 * ServerOperationFailed 10017.
	 */
	public com.belnonex.iflow.server.impl.common.NameValueSet convertFromByteArrayOrXML(byte [] byteArray) throws ServerOperationFailed
	{
		try
		{
			String convStr = new String(byteArray, "UTF-8");
			return (com.belnonex.iflow.server.impl.common.NameValueSet)com.belnonex.iflow.server.impl.common.NameValueSet.convertFromXML(convStr);
		}
		catch(Exception pde)
		{
			ServerOperationFailed sof = new ServerOperationFailed(10017 , pde);
			Log.println(0, "ModelConnector.convertFromByteArrayOrXML: " + sof);
			throw (sof);
		}
	}

	/**
	 * Mirrors convertFromByteArrayOrXML: serializes to XML and encodes as UTF-8, with failures
	 * becoming 10017.
	 */
	public byte[] convertToByteArrayOrXML(com.belnonex.iflow.server.impl.common.NameValueSet nameValueSet) throws ServerOperationFailed
	{
		try
		{
			String convStr = com.belnonex.iflow.server.impl.common.NameValueSet.convertToXML(nameValueSet);
			return convStr.getBytes("UTF-8");
		}
		catch(Exception pde)
		{
			ServerOperationFailed sof = new ServerOperationFailed(10017 , pde);
			Log.println(0, "ModelConnector.convertToByteArrayOrXML: " + sof);
			throw (sof);
		}
	}

	
	/**
	 * Only the ids and the client context are passed on to userAgentProxy; the other arguments are
	 * not consulted here.
	 */
	public TimerStatusAtt[] getActivityTimers(ProcessInstanceProxy piProxy,
			ProcessInstanceStruct procInstStruct,
			UserAgentProxy userAgentProxy,
			long processInstanceId, long activityInstanceId,
			String clientContext) throws RemoteException, ServerOperationFailed {
		return userAgentProxy.piGetActivityTimers(processInstanceId, activityInstanceId, clientContext);
	}

	public TimerStatusAtt[] getProcessTimers(ProcessInstanceProxy piProxy,
			ProcessInstanceStruct procInstStruct,
			UserAgentProxy userAgentProxy, long processInstanceId,
			String clientContext) throws RemoteException,
			ServerOperationFailed {
		return userAgentProxy.piGetProcessTimers(processInstanceId, clientContext);
	}

	/**
	 * After the server-side delete succeeds, processStructureModified is set on the edit struct; a
	 * thrown exception leaves the flag untouched.
	 */
	public void deleteProcessTimer(ProcessInstanceProxy piProxy,
			ProcessEditStruct procEditStruct,
			ProcessDefinitionProxy privateProcDefProx,
			Vector deletedTimerInstId, UserAgentProxy userAgentProxy,
			long processInstanceId, long timerDefinitionId,
			String clientContext) throws RemoteException,
			ServerOperationFailed {
		userAgentProxy.piDeleteProcessTimer(processInstanceId, timerDefinitionId, clientContext);
		procEditStruct.processStructureModified = true;
	}

	/**
	 * Same as deleteProcessTimer, but also passes the activity definition id so the server deletes
	 * the timer on that activity.
	 */
	public void deleteActivityTimer(ProcessInstanceProxy piProxy,
			ProcessEditStruct procEditStruct,
			ProcessDefinitionProxy privateProcDefProx,
			Vector deletedTimerInstId, UserAgentProxy userAgentProxy,
			long processInstanceId, long activityDefinitionId,
			long timerDefinitionId, String clientContext)
			throws RemoteException, ServerOperationFailed {
		userAgentProxy.piDeleteActivityTimer(processInstanceId, activityDefinitionId, timerDefinitionId, clientContext);
		procEditStruct.processStructureModified = true;
	}

	/**
	 * Deletes one running timer instance and, on success, marks the edit struct as structurally
	 * modified.
	 */
	public void deleteProcessTimerInstance(ProcessEditStruct procEditStruct,
			Vector deletedTimerInstId, UserAgentProxy userAgentProxy,
			long processInstanceId, long timerInstanceId,
			String clientContext) throws RemoteException,
			ServerOperationFailed {
		userAgentProxy.piDeleteProcessTimerInstance(processInstanceId, timerInstanceId, clientContext);
		procEditStruct.processStructureModified = true;
	}

}
