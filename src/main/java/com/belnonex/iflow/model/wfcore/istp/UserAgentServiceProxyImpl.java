/*
 * Client-side proxy to a workflow server, kept as one instance per server name in a static table.
 * The constructor resolves the server through ModelConnector and reads _server right after, so
 * resolving supplies _server through setWrappedObject, which also starts the heartbeat the first
 * time. If the server's proactive notification option is "true", the constructor creates two
 * queues, registers two push observers with the server and starts dispatcher threads that drain
 * the queues. Each login method retries after a ConnectException by re-resolving the server, and
 * records the resulting proxy in clientTable by client id. removeUserAgentProxy drops a client and
 * calls shutdown, which tears everything down only once clientTable is empty.
 */
package com.belnonex.iflow.model.wfcore.istp;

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
import com.belnonex.iflow.model.wfcore.ae.UserAgentProxyImpl;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.iflow.server.intf.UserAgent;
import com.belnonex.microiflow.server.impl.serverimpl.ServerImpl;

import java.applet.Applet;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class UserAgentServiceProxyImpl implements UserAgentServiceProxy
{
	/* singleton model for the various servers */
	private static Hashtable servers = new Hashtable();
	/* need a list of all UserAgent's referencing this server */
	private Hashtable clientTable = new Hashtable();
	private Server _server = null;
	private String _serverName = null;
	private Properties _props = null;
	/**
	 * Created only when still null, so a later setWrappedObject keeps the running heartbeat
	 * thread; shutdown stops it and sets it back to null.
	 */
	private WFSessionHeartBeat heartBeat = null;
	/**
	 * Both queues stay null unless proactive notification is enabled; ntfxQ feeds every
	 * NtfxDispatcher thread, sqntfxQ feeds the single SQNtfxDispatcher.
	 */
	private Queue ntfxQ =null;
	private Queue sqntfxQ=null;
	/**
	 * The same Hashtable object is handed to every NtfxDispatcher, so filterers added or removed
	 * later through addNtfxFilterer and removeNtfxFilterer reach dispatchers that are already
	 * running.
	 */
	private Hashtable ntfxFiltererSet = new Hashtable();
	private Vector ntfxDispatcherSet = new Vector();

	private SQNtfxDispatcher sqntfxDispatcher = null;
	/**
	 * These adapters stay null when notification is off; refreshServer re-registers only the ones
	 * that are not null.
	 */
	private NotificationPushObserver ntfxAdapter = null;
	private NotificationPushObserver sqntfxAdapter = null;

	/**
	 * Static and synchronized, so two threads asking for a name that has no entry yet cannot both
	 * build a proxy; any failure while building is wrapped as WFInternalException 18351.
	 */
	public static synchronized UserAgentServiceProxy getServer(String serverName,
																Properties sysProps)
							 				throws WFInternalException
		{
			UserAgentServiceProxy server = (UserAgentServiceProxy)servers.get(serverName);
		
			try
			{		
				// The new instance is not stored here; the constructor puts itself into servers,
				// so the next call with this name finds it.
				if(server == null)
					server = new UserAgentServiceProxyImpl(serverName,sysProps,serverName);
				return server;
			}
			catch(Exception e)
			{
				WFInternalException wfie = new WFInternalException(18351, e);
				throw wfie;
			}
		}

	/**
	 * Called by the login loops after a lost connection. The ids returned by the new registration
	 * replace the stored observer ids, which shutdown later uses to unregister. Any failure is
	 * logged and rethrown as ServerOperationFailed, which ends those loops.
	 */
	public void refreshServer() throws ServerOperationFailed
	{
		try //retry in case we have a new server
		{
			ModelConnector.resolveServer(_serverName,_props,this);
			
			if(ntfxAdapter!=null)
			{
				long id=_server.registerNtfxAdapter(ntfxAdapter);
				ntfxAdapter.setObserverId(id);
			}

			if(sqntfxAdapter!=null)
			{
				long id=_server.registerSQNtfxAdapter(sqntfxAdapter);
				sqntfxAdapter.setObserverId(id);
			}
		}
		catch(Exception e)
		{
			ServerOperationFailed sof = new ServerOperationFailed(18351, e);
			Log.println(0,sof.getMessage());
			throw sof;
		}
	}
	
	/**
		The server name may not be resolved yet. This is used as key 
		to Hashtable in the constructor. A valid _serverName field is used
		in shutdown(). Hence passing both here.
	*/
	public UserAgentServiceProxyImpl(String name,Properties props, String cacheName)
									 	throws RemoteException, ServerOperationFailed,
											   WFInternalException
	{
		// _serverName must be set before resolveServer, because it is the name being resolved.
		_serverName = name;
		_props = props;

		ModelConnector.resolveServer(_serverName,_props,this);
		String notificationEnabled = "false";
		notificationEnabled = _server.getServerOption("TWFServerProactiveNotification");
		// The check ignores case, so "TRUE" also enables notification; the initial "false" is
		// always overwritten by the server's answer.
		if(notificationEnabled.equalsIgnoreCase("true"))
		{
			ntfxQ =new Queue();
			sqntfxQ=new Queue();
			// Order matters: index 0 carries the notification queue and index 1 the sequence
			// queue, and the returned adapters are read in the same order below.
			Queue queues[]=new Queue[2];
			queues[0]=ntfxQ;
			queues[1]=sqntfxQ;
			NotificationPushObserver ntfxs[]=ModelConnector.createNtfxAdapter(props,queues);
			ntfxAdapter=ntfxs[0];
			// The id returned by registration is kept on the adapter so shutdown can unregister it
			// later.
			long id=_server.registerNtfxAdapter(ntfxAdapter);
			ntfxAdapter.setObserverId(id);
			startNtfxDisptchThrd(_props.getProperty("NtfxDispatcherThread"));
			
			sqntfxAdapter=ntfxs[1];
			id=_server.registerSQNtfxAdapter(sqntfxAdapter);
			sqntfxAdapter.setObserverId(id);
			startSQNtfxDisptchThrd();
		}

		// Reached only if everything above succeeded; after an exception no entry exists, so the
		// next getServer call builds a new proxy.
		servers.put(cacheName,this);
	}

	/*
		Called in case the last UserAgent has logged out.
    */
	private synchronized void shutdown()
	{
		Log.println(3,"UserAgentServiceProxy.shutdown()");
		// removeUserAgentProxy calls this after each removal, but the teardown runs only once the
		// last client is gone.
		if(clientTable.size() == 0)
		{
			((ServerImpl) _server).clearLocalCache(false);
			/*remove from the server table*/
			servers.remove(_serverName);
			// The process definition and instance caches are static, so they are cleared only
			// after the last server proxy has left the table.
			if(servers.isEmpty())
			{
				if(ProcessDefinitionProxy.pdStructShare!=null)
					ProcessDefinitionProxy.pdStructShare.clear();

				if(ProcessDefinitionProxy.pdCache!=null)
					ProcessDefinitionProxy.pdCache.clear();

				if(ProcessInstanceProxy.piSharedStruct!=null)
					ProcessInstanceProxy.piSharedStruct.clear();

				if(ProcessInstanceProxy.procInstCache!=null)
					ProcessInstanceProxy.procInstCache.clear();
			}
			String notificationEnabled = "false";

			// If the query fails, the failure is logged and the value stays "false", so the
			// notification teardown below is skipped.
			try{
				notificationEnabled = _server.getServerOption("TWFServerProactiveNotification");
			}catch(Exception e)
			{
				Log.println(0,new StringBuffer().append("Failure to communicate with the server : ").append(e).toString());
			}

/* cleanup the notification mechanism */
			if(notificationEnabled.equalsIgnoreCase("true"))
			{
		
				// The sequence dispatcher thread is stopped before its queue is shut down and
				// dropped.
				sqntfxDispatcher.stopThread();
				sqntfxQ.shutdown();
				sqntfxQ = null;
				try
				{
					_server.unRegisterNtfxAdapter(sqntfxAdapter.getObserverId());
				}
				catch (Exception e)
				{
					Log.println(0,new StringBuffer().append("Failure to unregister the notificiation adapter, ").append(e).toString());
				}
				ModelConnector.destroyNtfxAdapter(sqntfxAdapter);


				// Every notification dispatcher is stopped before the shared queue is shut down;
				// the queue is then replaced by a new empty Queue rather than set to null.
				Enumeration e = ntfxDispatcherSet.elements();

				if(e != null)
				{
					while(e.hasMoreElements())
					{
						NtfxDispatcher ntfx = (NtfxDispatcher)e.nextElement();
						ntfx.stopThread();
						ntfx = null;
					}
					ntfxQ.shutdown();			
					ntfxQ = new Queue();
				}
				try
				{
					_server.unRegisterNtfxAdapter(ntfxAdapter.getObserverId());
				}
				catch (Exception sqe)
				{
					Log.println(0,new StringBuffer().append("Failure to unregister the sequence notificiation adapter, ").append(sqe).toString());
				}			
				ModelConnector.destroyNtfxAdapter(ntfxAdapter);
				// Clearing both collections releases the filterers and the stopped dispatcher
				// objects.
				ntfxFiltererSet.clear();
				ntfxDispatcherSet.clear();
			}
			if(heartBeat != null)
			{
				heartBeat.stopThread();
				heartBeat.interrupt();
				heartBeat = null;
			}
		}
	}

	public static synchronized Properties resolveProperties(Applet applet,
															Properties props,
															String[] argv)
										throws WFInternalException
	{
		return ModelConnector.resolveProperties(applet,props,argv);
	}

	public Server getWrappedObject()
	{
		return _server;
	}

	public void setWrappedObject(Server server) throws WFInternalException
	{
		_server = server;

		if(heartBeat == null)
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
	 * Only checks that props is not null, then returns a one-element list holding a fixed label.
	 */
	public static String[] getListOfServers(Properties props)
				throws com.belnonex.iflow.model.util.WFServerException,
					   com.belnonex.iflow.model.util.WFInternalException,
					   com.belnonex.iflow.model.util.ModelInternalException
	{
		if(props == null)
			throw new ModelInternalException(18833,
											"Please complete the initialization sequence and retry");

		String[] list = new String[1];
		list[0]="Micro Version Of IFlow";
		return list;
	}

	private synchronized void startNtfxDisptchThrd(String sdispThrdNo)
	{
		int dispThrdNo=1;

		// Without the property, one dispatcher thread is started. Values below 1 are raised to 1.
		// For example, "3" starts dispatchers 0, 1 and 2, all sharing ntfxQ and the filterer set.
		if(sdispThrdNo != null)
		{
			// A value that is not a number makes Integer.valueOf throw NumberFormatException,
			// which leaves the constructor, and getServer then wraps it.
			dispThrdNo=Integer.valueOf(sdispThrdNo).intValue();
			if(dispThrdNo < 1)
				dispThrdNo=1;
		}
		for(int i=0; i<dispThrdNo; i++)
		{
			NtfxDispatcher dispatcher=new NtfxDispatcher(ntfxQ,i, ntfxFiltererSet);
			ntfxDispatcherSet.addElement(dispatcher);
			dispatcher.start();		
		}
	}

	private synchronized void startSQNtfxDisptchThrd() throws WFInternalException
	{
		// Only one sequence dispatcher is started, and it is given index 1.
		sqntfxDispatcher=new SQNtfxDispatcher(sqntfxQ,1);
		sqntfxDispatcher.start();
	}
	
	public UserAgentProxy login(String name, String password, WFSession wfs, 
								 UserAgentProxy uaProxy)
								 throws RemoteException, ServerOperationFailed
	{

		// A caller may pass an existing proxy to be re-wrapped; otherwise a new one is built for
		// the session.
		if(uaProxy == null)
		{
			uaProxy = new UserAgentProxyImpl(wfs);
		}

		// The signature has the form "Version=<vVersion>,Build=<vBuild>,<name>", so the server
		// receives the client version together with the user name.
		String userSignature = new StringBuffer().append("Version=").append(Env.vVersion).append(",Build=").append(Env.vBuild).append(",").append(name).toString();
		// Only ConnectException leads to a refresh and a retry; other exceptions propagate, and a
		// failed refresh throws, so the loop ends on success or on the first such failure.
		while(true)
		{
			try
			{
				UserAgent ua = _server.login(userSignature,password);
				uaProxy.setWrappedObject(ua);
				// A client id that is already present replaces the earlier proxy under that key.
				clientTable.put(new Long(ua.getClientId()),uaProxy);
				return uaProxy;
			}
			catch (ConnectException ce)
			{
				//retry immediately in case we have a new server
				refreshServer();
			}
		}
	}
	public UserAgentProxy adminLogin(String name, String password,WFSession wfs,
									UserAgentProxy uaProxy)
								 	throws RemoteException, ServerOperationFailed
	{
		if(uaProxy == null)
		{
			uaProxy = new UserAgentProxyImpl(wfs);
		}
		String userSignature = new StringBuffer().append("Version=").append(Env.vVersion).append(",Build=").append(Env.vBuild).append(",").append(name).toString();

		// Only a lost connection triggers a refresh and a retry. Other failures propagate, and the
		// loop otherwise ends when the login succeeds or the refresh fails.
		while(true)
		{
			try
			{
				AdminUserAgent ua = _server.adminLogin(userSignature,password);
				/* set the object in the proxy
				* uaProxy -> ua -> _server
				*/
				uaProxy.setWrappedObject(ua);
					/*cache admin user agent proxy*/
				clientTable.put(new Long(ua.getClientId()),uaProxy);
				/* Important: the UserAgent reference is cached as key, value pair
				* where key == client id.
				*/
				return uaProxy;
			}
			catch (ConnectException ce)
			{
				refreshServer();
			}
		}
	}

	public UserAgentProxy connectorLogin(String name, String password, WFSession wfs)
								 throws RemoteException, ServerOperationFailed
	{
		String userSignature = new StringBuffer().append("Version=").append(Env.vVersion).append(",Build=").append(Env.vBuild).append(",").append(name).toString();
		// Unlike login and adminLogin, a new proxy is always created here.
		UserAgentProxy uaProxy = new UserAgentProxyImpl(wfs);

		while(true)
		{
			try
			{
				ConnectorUserAgent ua = _server.connectorLogin(userSignature,password);
				/* set the object in the proxy
				* uaProxy -> ua -> _server
				*/
				uaProxy.setWrappedObject(ua);
					/*cache connector user agent proxy*/
				clientTable.put(new Long(ua.getClientId()),uaProxy);
				/* Important: the UserAgent reference is cached as key, value pair
				* where key == client id.
				*/
				return uaProxy;
			}
			catch (ConnectException ce)
			{
				refreshServer();
			}
		}
	}

	public void removeUserAgentProxy(long userId)
	{
		Log.println(2,new StringBuffer().append("removeUserAgentProxy : ").append(userId).toString());
		// Removing an unknown id changes nothing, but shutdown still runs and tears down if the
		// table is empty.
		clientTable.remove(new Long(userId));
		/*if there are no clients remove the reference to the server_
		* so that at a later point we get a new reference to a new server if required
		* during the life time of the client (i.e. VM instance)
		*/
		shutdown();
	}

	/**
	 * Only writes log lines, with an extra line when _server has not been set.
	 */
	public void sendPulse()
	{
		Log.println(2,"UserAgentServiceProxy.sendPulse");
		if(_server == null)
		{
			Log.println(2,"SessionHeartBeat time : NULL server");
			return;
		}
	}

	public void removeNtfxFilterer(String key)
	{
		ntfxFiltererSet.remove(key);
	}
	

	public void addNtfxFilterer(String key, NtfxFilterer filterer)
	{
		ntfxFiltererSet.put(key,filterer);
	}
	

	public void registerSQListener(long id, NtfxFilterer filterer)
	{
		
	}
	

	public void unRegisterSQListener(long id, NtfxFilterer filterer)
	{
		
	}
	

	public int getHeartBeatInterval() throws RemoteException
	{
		return _server.getHeartBeatInterval();
	}

	public synchronized ProcessInstanceProxy getProcessInstanceFromWIDStruct(
		WorkItemDetailStruct widStruct, UserAgentProxy userAgent, String context)
		throws WFServerException
	{
		long processInstanceId = 0;
		try
		{
			// The process instance id comes from the work item struct and the proxy is looked up
			// through ProcessInstanceProxy.
			return ProcessInstanceProxy.getProcInstProxy(widStruct.processInstanceId,userAgent,context);
		}
		catch(Exception e)
		{
			WFServerException sof = new WFServerException(18812, e);
			Log.println(0,new StringBuffer().append("ModelConnector.getProcessInstanceFromWIDStruct: ").append(sof).toString());
			// An IflowException is rewrapped as is; any other failure is thrown as
			// WFServerException 18812, which is also the one logged.
			if (e instanceof IflowException)
			{
				throw new WFServerException(e);
			}
			else
			{
				throw sof;
			}
		}
	}

	public NameValueSet convertFromByteArrayOrXML(byte[] byteArray) throws ServerOperationFailed 
	{
		try
		{
			// The bytes are decoded as UTF-8 XML; any decoding or parsing failure is logged and
			// thrown as ServerOperationFailed 10017.
			return (NameValueSet) NameValueSet.convertFromXML(new String(byteArray, "UTF-8"));
		} 
		catch (Exception pde) 
		{
			ServerOperationFailed sof = new ServerOperationFailed(
				10017, pde);
			Log.println(0,new StringBuffer().append("ModelConnector.convertFromByteArrayOrXML: ").append(sof).toString());
			throw sof;
		} 
	}

	public byte[] convertToByteArrayOrXML(NameValueSet nameValueSet) throws ServerOperationFailed 
	{ 
		try
		{
			// Reverse of convertFromByteArrayOrXML: the XML text is encoded as UTF-8 bytes, with
			// the same 10017 failure handling.
			return NameValueSet.convertToXML(nameValueSet).getBytes("UTF-8");
		} 
		catch (Exception pde) 
		{
			ServerOperationFailed sof = new ServerOperationFailed(
				10017, pde);
			Log.println(0,new StringBuffer().append("ModelConnector.convertToByteArrayOrXML: ").append(sof).toString());
			throw sof;
		} 
	} 

	public TimerStatusAtt[] getActivityTimers(ProcessInstanceProxy piProxy,
			ProcessInstanceStruct procInstStruct,
 			UserAgentProxy userAgentProxy, long processInstanceId, 
			long activityInstanceId, String clientContext) 
			throws RemoteException, ServerOperationFailed
	{
		// Timers are read through the user agent proxy by instance ids only; the proxy and struct
		// arguments are not consulted here.
		return userAgentProxy.piGetActivityTimers(processInstanceId,
			activityInstanceId, clientContext);
	}

	public TimerStatusAtt[] getProcessTimers(ProcessInstanceProxy piProxy, 
		ProcessInstanceStruct procInstStruct, UserAgentProxy userAgentProxy,
		 long processInstanceId, String clientContext)
		 throws RemoteException, ServerOperationFailed
	{
		// Same forwarding as getActivityTimers, at process level.
		return userAgentProxy.piGetProcessTimers(processInstanceId, 
			clientContext);
	}

	public void deleteProcessTimer(ProcessInstanceProxy piProxy,
		ProcessEditStruct procEditStruct,
		ProcessDefinitionProxy privateProcDefProx, Vector deletedTimerInstId,
		UserAgentProxy userAgentProxy, long processInstanceId, 
		long timerDefinitionId, String clientContext) throws RemoteException,
		ServerOperationFailed
	{
		// The flag is set only after the server call returns, so a thrown exception leaves
		// processStructureModified unchanged.
		userAgentProxy.piDeleteProcessTimer(processInstanceId, timerDefinitionId, clientContext);
			procEditStruct.processStructureModified = true;
	}

	public void deleteActivityTimer(ProcessInstanceProxy piProxy,
		ProcessEditStruct procEditStruct,
		ProcessDefinitionProxy privateProcDefProx, Vector deletedTimerInstId,
		UserAgentProxy userAgentProxy, long processInstanceId, 
		long activityDefinitionId, long timerDefinitionId, 
		String clientContext) throws RemoteException,ServerOperationFailed
	{
		// Deletes the timer by process, activity and timer definition ids, then marks the edited
		// structure as modified.
		userAgentProxy.piDeleteActivityTimer(processInstanceId,
				activityDefinitionId, timerDefinitionId, clientContext);
			procEditStruct.processStructureModified = true;
	}

	public void deleteProcessTimerInstance(ProcessEditStruct procEditStruct,
		Vector deletedTimerInstId, UserAgentProxy userAgentProxy, 
		long processInstanceId, long timerInstanceId, String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		// Removes one timer instance by its id; as with the other deletes, the modified flag is
		// set only after success.
		userAgentProxy.piDeleteProcessTimerInstance(processInstanceId, timerInstanceId,
		clientContext);
			procEditStruct.processStructureModified = true;

	}
}
