package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ArchivedProcessDefinitionFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ArchivedProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.HistoryEventCodeEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.ListFieldsEnum;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.TWFFilter;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.dataobjects.WorkItemStatesEnum;
import com.belnonex.iflow.server.impl.TransportFactory;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.definitionsimpl.TWFProcessDefinitionImpl;
import com.belnonex.iflow.server.impl.metamodel.ProcessType;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationPullSupplierImpl;
import com.belnonex.iflow.server.impl.notificationimpl.OnePIAINFE;
import com.belnonex.iflow.server.impl.notificationimpl.PDNotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.PINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;
import com.belnonex.iflow.server.intf.BaseProcessInstanceIntf;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.TWFElementIterator;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;
import com.belnonex.iflow.server.intf.UserAgent;
import com.belnonex.iflow.utilities.Util;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the implementation of the UserAgent interface.
 * The UserAgent interface provides most of the methods for the system
 * including methods dealing with process definitions, process instances,
 * work items, changeable lists, user and group information, administrative
 * methods for instance changing the state of a process definition, as
 * well as methods to enable heart beat monitoring. There is one instance of
 * this class per user session.
 */
public class UserAgentImpl implements UserAgent, Serializable
{
	protected String userName;
	private String password;
	protected String _clientContext;
	protected boolean pulse = true;
	protected int pulseInterval;
	protected DebugLog dLog;
	protected transient ServerEnvServices svcs;

	/** Notification observers registered by this user agent, keyed by observer ID. */
	public Hashtable notificationObservers;
	/** Notification observers of process instances, keyed by process instance ID. */
	public Hashtable procInstObservers;
	/** Notification manager for this user agent */
	public transient NotificationAgent notificationMgr;

	protected transient UserAgent userAgent;

	private Vector pullSuppliers = null;
	private long DDAdapterClientID;
	private byte[] corbaObjectId = null;
	private Hashtable iterators;
	private DirSession dirSession = null;
	private DmsSession dmsSession = null;

	/**
	 * This flag toggles message tracing on or off.
	 * Values: true => Trace all interface calls
	 * false => Only trace errors
	 */
	public static boolean traceAllInterfaceCalls = true;

	/** Default constructor */
	public UserAgentImpl() {
	}

	/**
	 * This constructor creates an instance of this class.
	 * @param name String Indicates the name of the user for that session.
	 * @param password String Password assigned to that user.
	 * @param svcs ServerEnvServices Server environment data object.
	 * @param clientId long The client ID associated with the client session.
	 */
	public UserAgentImpl(String name, String password, ServerEnvServices svcs, long clientId)
	{
		dLog = new DebugLog("uai " + clientId);
		traceAllInterfaceCalls = DebugLog.TRACE_INF;

		pullSuppliers = new Vector(5);
		this.svcs = svcs;
		userName = name;
		this.password = password;
		DDAdapterClientID = clientId;
		_clientContext = getContext(name,clientId);

		notificationObservers = new Hashtable();
		procInstObservers = new Hashtable();

		iterators =  new Hashtable();
		pulseInterval = Math.max(5,SystemEnvironment.vTWFServerClientSessionHeartBeat);
	}

	/**
	 * This method returns a session to the Document Management System for
	 * this client.  Authentication is not done here.
	 * @param clientContext String Not used; the session is looked up by the
	 * client ID of this user agent.
	 * @throws RemoteException Required because this method can be invoked
	 * remotely.
	 * @throws ServerOperationFailed Thrown if there is some problem obtaining
	 * a DMS session.
	 * @return DmsSession A session to a Document Management System.
	 */
	public DmsSession getDmsSession(String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		DmsSession dmsObj = null;
		try {
			dmsObj = svcs.ddFramework.getDmsSession(DDAdapterClientID);
		} catch (DdfOperationFailed ddfEx) {
			ServerOperationFailed sof = new ServerOperationFailed(10112,ddfEx);
			dLog.prn(0,"getDmsSession: "+sof);
			throw sof;
		}
		return (dmsObj);
	}

	/**
	 * This method returns a session to the Directory Adapter System for
	 * this client.  Authentication is not done here.
	 * @param clientContext String Not used; the session is looked up by the
	 * client ID of this user agent.
	 * @throws RemoteException Required because this method can be invoked
	 * remotely.
	 * @throws ServerOperationFailed Thrown if there is some problem obtaining
	 * a directory session.
	 * @return DirSession A session to a Directory Adapter.
	 */
	public DirSession getDirSession(String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		DirSession dirObj = null;
		try {
			dirObj = svcs.ddFramework.getDirSession(DDAdapterClientID);
		} catch (DdfOperationFailed ddfEx) {
			ServerOperationFailed sof = new ServerOperationFailed(10112,ddfEx);
			dLog.prn(0,"getDirSession: "+sof);
			throw sof;
		}
		return (dirObj);
	}

	/**
	 * Create a Process Definition in the server in the draft state and record
	 * it as the latest version for its label.  If a version record for the
	 * label already exists, the new definition gets the next major version,
	 * otherwise major version 1.  The minor version is set to 0.
	 * @param procDefStruct ProcessDefinitionStruct The object containing
	 * the process definition information.
	 * @param clientContext String Client context.
	 * @exception RemoteException Required because this method can be invoked
	 * remotely.
	 * @exception ServerOperationFailed Failed to get a database connection,
	 * the user does not have permission to create process definition, or the
	 * process definition could not be created.
	 * @return long ProcessDefinitionId value of the created Process Definition.
	 */
	public long createProcessDefinition(ProcessDefinitionStruct procDefStruct, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) {
			dLog.prn(-1,"CreateProcessDefinition(ProcessDefinitionStruct)");
		}

		boolean bExists = false;
		TWFProcessDefinition procDef = null;
		DbConnection dbConn = null;
		ProcessDefinitionVersionStruct procDefVerStruct = null;
		boolean templatePublishers = false;

		authenticate(_clientContext,"creatProcessDefinition");

		try{
			// Check if caller is allowed to upload templates
			if( SystemEnvironment.vSecuritySwitch ) {
				String [] pubList = new String[0];
				pubList = svcs.dirSession.getUserList(SystemEnvironment.vTWFTemplatePublishers);
				if( pubList == null ) {
					throw new ServerOperationFailed(10115,SystemEnvironment.vTWFTemplatePublishers);

				}
				int i=0;
				for( i=0; i<pubList.length && !userName.equalsIgnoreCase(pubList[i]); i++ );
				if( i >= pubList.length ) {
					templatePublishers = true;
					throw new ServerOperationFailed(10116,userName);
				}
			}


			// Look up the existing version record for this label, if any
		   try {
			   dbConn = ServerEnvServices.dbAdapter.getConnection();
			   procDefVerStruct = dbConn.getProcessDefinitionVersionStruct(procDefStruct.label);
			   bExists = true;

		   } catch (DbOperationFailed dbe) {
				if( DebugLog.TRACE_INF ) {
					dLog.prn("createProcessDefinition: No existing ProcessDefinitionVersion, so create one."); 
				}
		   } finally {
		       try {
			       if( dbConn != null ) {
				       ServerEnvServices.dbAdapter.releaseConnection(dbConn);
				       dbConn = null;
			       }
		       } catch (DbOperationFailed re) {
			       ServerOperationFailed sof = new ServerOperationFailed(10434,re);
			       dLog.prn(0,"createProcessDefinition: "+sof);
			       throw sof;
		       }
	       }

		   // New definitions start at minor version 0; the major version follows the latest one
			Date dt = new Date();
			procDefStruct.creationTime = dt.getTime();
			procDefStruct.minorVersion = 0;
			if( bExists ) {
				procDefStruct.majorVersion = procDefVerStruct.latestMajorVersion+1;
			} else {
				procDefStruct.majorVersion = 1;
			}

			String owner = null;
			if (procDefStruct.owner != null && procDefStruct.owner.length() > 0)
				owner = procDefStruct.owner;
			else
				owner = userName;
			procDef = TransportFactory.createProcessDefinition(procDefStruct,ProcessDefinitionStatesEnum.Draft.value(),_clientContext,0L,owner);
		} 
		catch (Exception e) {
		    try {
				if ( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
		    } catch (DbOperationFailed dbe ) {
				dLog.prn(0,"createProcessDefinition: "+dbe);
		    }
			dLog.prn(0,"createProcessDefinition: "+e);
			if( e instanceof ServerOperationFailed )
				throw (ServerOperationFailed)e;
			if( templatePublishers )
				throw new ServerOperationFailed(10116,e);
			throw new ServerOperationFailed(10400,e);
		}

		// First version record for this label
		if( !bExists ) {
			procDefVerStruct = new ProcessDefinitionVersionStruct();
			procDefVerStruct.label = procDefStruct.label;
			procDefVerStruct.publishedProcessDefinitionId = -1;
		}
		procDefVerStruct.latestMinorVersion =  procDefStruct.minorVersion;
		procDefVerStruct.latestMajorVersion = procDefStruct.majorVersion;
		procDefVerStruct.latestProcessDefinitionId = procDefStruct.processDefinitionId;
		// Store the version record for this process definition name
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			if( bExists ) {
				dbConn.updateProcessDefinitionVersion(procDefVerStruct,procDefStruct.label);
			} else {
				dbConn.createProcessDefinitionVersion(procDefVerStruct,procDefStruct.label);
			}
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
	
		} catch (DbOperationFailed dba) {
		    try {
		    	if (dbConn != null) {
		    		ServerEnvServices.dbAdapter.releaseConnection(dbConn);
		    		dbConn = null;
	            }
		    } catch (DbOperationFailed dbe) {
		    	dLog.prn(0,"createProcessDefinition: "+dbe);
		    }
	        ServerOperationFailed sof = new ServerOperationFailed(10425,dba);
	        dLog.prn(0,"createProcessDefinition: "+sof);
	        throw sof;

		}

		ProcessDefinitionStruct pds = procDef.getAllDetails(_clientContext);
		return( pds.processDefinitionId );
	}		

	/**
	 * This method retrieves a process definition from the server. Process Definition
	 * is described in a ProcessDefinitionStruct object containing all of its details.
	 * @param processDefinitionId long The processDefinitionId value of the process definition
	 * to be retrieved.
	 * @param clientContext String Client context.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the ProcessDefinition retrieval
	 * fails for reasons other than network failures.
	 * @return ProcessDefinitionStruct Contains all the details of the retrieved
	 * Process Definition.
	 */
	public ProcessDefinitionStruct getProcessDefinition(long processDefinitionId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getProcessDefinition( "+processDefinitionId+" )");

		authenticate(_clientContext,"getProcessDefinition");

		TWFProcessDefinition procDef = null;
		procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,
															  processDefinitionId,
															  this);

		return( procDef.getAllDetails(_clientContext) );
	}

	/**
	 * This method retrieves a process instance from the server and checks
	 * that the user may access it.
	 * @param processInstanceId long The processInstanceId value of the process
	 * instance to be retrieved.
	 * @param clientContext String Client context.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the ProcessInstance retrieval fails
	 * for reasons other than network failures, or the user does not have access
	 * permission.
	 * @return long The ID of the retrieved Process Instance.
	 */
	public long getProcessInstance(long processInstanceId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getProcessInstance("+processInstanceId+")");

		authenticate(_clientContext,"getProcessInstance");

		TWFProcessInstance procInst = null;
		procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,
															 processInstanceId,
															 this);
		boolean flag = false;
		if (SystemEnvironment.vSecuritySwitch)
			flag = procInst.hasAccessPermission(userName);
		else
			flag = true;

		if (flag)
			return (procInst.getAllDetails(_clientContext)).processInstanceId;

		ServerOperationFailed sof = new ServerOperationFailed(10118,userName);
		sof.setParam(1,processInstanceId);
		dLog.prn(0,"getProcessInstance: "+sof);
		throw(sof);
	}

	/**
	 * Get the details of a given work item. An activity instance
	 * can have more then one work items. Responsible parameter is needed
	 * to identify the work item uniquely.
	 * @param activityInstanceId long The ID of the activity instance
	 * which has the desired work item.
	 * @param responsible String The responsible of the work item.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the connection to the database
	 * cannot be obtained or the requested object is not found in the database.
	 * @return WorkItemDetailStruct The requested work item details.
	 */
	public WorkItemDetailStruct getWorkItem(long activityInstanceId, String responsible, String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getWorkItemWIId(activityInstanceId = "+activityInstanceId+
									                                   ", responsible = "+responsible+
									                                   ")");
		authenticate(_clientContext,"getWorkItem");

		WorkItemStruct wiStruct = null;
		DbConnection dbConn = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			wiStruct = dbConn.getWorkItem(activityInstanceId,responsible);
		} catch (DbOperationFailed e) {
			ServerOperationFailed sof = new ServerOperationFailed(10439,
																  "activityInstanceId : "+activityInstanceId+" responsible : "+responsible);
			dLog.prn(0,"getWorkItem: "+sof);
			throw(sof);
		} finally {
			try {
				if( dbConn != null ) {
				    ServerEnvServices.dbAdapter.releaseConnection(dbConn);
				    dbConn = null;
				}
			} catch (DbOperationFailed ex) {
				ServerOperationFailed sof =  new ServerOperationFailed(10434,ex);
				dLog.prn(0,"getWorkItem: "+sof);
				throw sof;
			}
		}
		WorkItemDetailStruct widStruct = new WorkItemDetailStruct(wiStruct,wiStruct.processInstanceId);
		return(widStruct);
	}

	/**
	 * Get the details of a given work item.
	 * @param workItemId long The ID of the work item.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the connection to the database cannot
	 * be obtained or the requested object is not found in the database.
	 * @return WorkItemDetailStruct The requested work item details.
	 */
	public WorkItemDetailStruct getWorkItemWIId(long workItemId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getWorkItemWIId(workItemId = "+workItemId+" )");

		authenticate(_clientContext,"getWorkItemWIId");

		WorkItemStruct wiStruct = null;
		DbConnection dbConn = null;

		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			wiStruct = dbConn.getWorkItemWIId(workItemId);
		} catch (DbOperationFailed db) {
			ServerOperationFailed sof = new ServerOperationFailed(10439,db);
	        dLog.prn(0,"getWorkItemWIId: "+sof);
	        throw(sof);
 		} finally {
			try {
				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch (DbOperationFailed ex) {
				ServerOperationFailed sof =  new ServerOperationFailed(10434,ex);
				dLog.prn(0,"getWorkItemWIId: "+sof);
				throw sof;
			}
		}

		WorkItemDetailStruct widStruct = new WorkItemDetailStruct(wiStruct,wiStruct.processInstanceId);
		return(widStruct);
	}

	/**
	 * Open process instance.
	 * @param procInstId long The ID of the process instance.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the process instance cannot be
	 * retrieved or the user does not have access permission.
	 */
	public long openProcessInstance(long procInstId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"openProcessInstance(procInstId = "+procInstId+" )");

		authenticate(_clientContext,"openProcessInstance");

		return(getProcessInstance(procInstId,_clientContext));
	}

	/**
	 * Releases the server element of a given process instance for this user agent.
	 * @param procInstId long The ID of the process instance.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the element cannot be released.
	 */
	public void closeProcessInstance(long procInstId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"closeProcessInstance(procInstId = "+procInstId+" )");

		authenticate(_clientContext,"closeProcessInstance");

		svcs.lc.releaseTWFElement(TWFElementTypeEnum.ProcessInstanceElement,procInstId,this);
	}

	/**
	 * Opens a list for the given filter, combining the predefined criteria of the
	 * filter with the given list field and UDA filters and sort orders.
	 * @param filterId FilterEnum The predefined filter.
	 * @param listFieldFilters SelectElement[] Additional list field criteria.
	 * @param udaFilters UdaSelectElement[] UDA criteria.
	 * @param listFieldSortOrder OrderByElement[] List field sort order.
	 * @param udaSortOrder UdaOrderByElement[] UDA sort order; cannot be combined with
	 * a list field sort order.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown for invalid sort or filter combinations
	 * or when the iterator cannot be created.
	 * @return long The object ID of the opened iterator.
	 */
	public long openListCompositeFilter( FilterEnum filterId, SelectElement [] listFieldFilters, UdaSelectElement [] udaFilters,
										 OrderByElement [] listFieldSortOrder, UdaOrderByElement [] udaSortOrder, String clientContext )
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"openListCompositeFilter()");

		authenticate(_clientContext,"openListCompositeFilter");

		if( listFieldSortOrder != null && listFieldSortOrder.length > 0 &&
			udaSortOrder != null && udaSortOrder.length > 0 ) {
			ServerOperationFailed sof = new ServerOperationFailed(10552,"UDA sort order cannot be mixed with list field sort order.");
			dLog.prn(0,"openListCompositeFilter: "+sof);
			throw sof;
		}
		if( udaFilters != null && udaFilters.length > 0 && udaSortOrder != null && udaSortOrder.length > 0 &&
			!udaFilters[0].udaName.equals(udaSortOrder[0].udaName) ) {
			ServerOperationFailed sof = new ServerOperationFailed(10553,"The same UDA has to be specified for filtering and sorting.");
			dLog.prn(0,"openListCompositeFilter: "+sof);
			throw sof;
		}

		TWFFilter twfFilter = new TWFFilter();
		TWFElementTypeEnum elementType = null;
		String dbObjects = "";
		Vector selectElementVector = new Vector();
		SelectElement [] selectList = null;
		String piStateField = ListFieldsEnum.LfProcessInstanceState.toString();

		// Predefined criteria of the filter
		switch( filterId.value() ) {
			case 1:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceState.value(),"=",
						Integer.toString(ProcessInstanceStatesEnum.PisRunning.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisError.value())));
				break;
			case 2:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceState.value(),"=",
						Integer.toString(ProcessInstanceStatesEnum.PisClosed.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisSuspend.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisError.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisAborted.value())));
				break;
			case 3:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceInitiator.value(),"=",
						initiatorOrOwnerClause()));
				break;
			case 4:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceInitiator.value(),"=",
						initiatorOrOwnerClause()));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceState.value(),"=",
						Integer.toString(ProcessInstanceStatesEnum.PisRunning.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisError.value())));
				break;
			case 5:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceInitiator.value(),"=",
						initiatorOrOwnerClause()));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceState.value(),"=",
						Integer.toString(ProcessInstanceStatesEnum.PisClosed.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisSuspend.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisError.value())+
						orClause(piStateField,ProcessInstanceStatesEnum.PisAborted.value())));
				break;
			case 6:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"!=",
						Integer.toString(WorkItemStatesEnum.Voted.value())));
				break;
			case 7:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemResponsible.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"!=",
						Integer.toString(WorkItemStatesEnum.Voted.value())));
				break;
			case 8: {
				// Published definitions, or drafts owned by the user
				String stateFieldName = ListFieldsEnum.LfProcessDefinitionState.toString();
				String ownerFieldName = ListFieldsEnum.LfProcessDefinitionOwner.toString();
				String draftsOfUser = " OR "+" ( "+
						" ( "+stateFieldName+"="+Integer.toString(ProcessDefinitionStatesEnum.Draft.value())+" ) "+
						" AND "+
						" ( "+"lower("+ownerFieldName+")"+"="+"'"+userName.toLowerCase()+"'"+" ) "+
						" ) ";
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"=",
						Integer.toString(ProcessDefinitionStatesEnum.Published.value())+draftsOfUser));
				break;
			}
			case 9:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionOwner.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"!=",
						Integer.toString(ProcessDefinitionStatesEnum.Private.value())));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"!=",
						Integer.toString(ProcessDefinitionStatesEnum.Obsoleted.value())));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"!=",
						Integer.toString(ProcessDefinitionStatesEnum.Deleted.value())));
				break;
			case 10:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemResponsible.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"=",
						Integer.toString(WorkItemStatesEnum.Accepted.value())));
				break;
			case 11:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemResponsible.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"=",
						Integer.toString(WorkItemStatesEnum.Active.value())));
				break;
			case 12:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemResponsible.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"=",
						Integer.toString(WorkItemStatesEnum.Declined.value())));
				break;
			case 14:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfWorkItemState.value(),"=",
						Integer.toString(WorkItemStatesEnum.Inactive.value())));
				break;
			case 15:
				// Map list field IDs to archived process definition field IDs
				if( listFieldFilters != null && listFieldFilters.length > 0 ) {
					for( int i=0; i<listFieldFilters.length; i++ ) {
						if( listFieldFilters[i].fieldId == 0 ) {
							listFieldFilters[i].fieldId = 0;
						} else
						if( listFieldFilters[i].fieldId == 2 ) {
							listFieldFilters[i].fieldId = 1;
						} else {
							ServerOperationFailed sof = new ServerOperationFailed(18084);
							sof.setParam(0,ListFieldsEnum.from_int(listFieldFilters[i].fieldId).toString());
							dLog.prn(0,"openListCompositeFilter: "+sof);
							throw sof;
						}
					}
				}
				break;
			case 16:
				// Map list field IDs to archived process instance field IDs
				if( listFieldFilters != null && listFieldFilters.length > 0 ) {
					for( int i=0; i<listFieldFilters.length; i++ ) {
						if( listFieldFilters[i].fieldId == 5 ) {
							listFieldFilters[i].fieldId = 0;
						} else
						if( listFieldFilters[i].fieldId == 11 ) {
							listFieldFilters[i].fieldId = 1;
						} else
						if( listFieldFilters[i].fieldId == 0 ) {
							listFieldFilters[i].fieldId = 2;
						} else
						if( listFieldFilters[i].fieldId == 9 ) {
							listFieldFilters[i].fieldId = 3;
						} else
						if( listFieldFilters[i].fieldId == 10 ) {
							listFieldFilters[i].fieldId = 4;
						} else {
							ServerOperationFailed sof = new ServerOperationFailed(18084);
							sof.setParam(0,ListFieldsEnum.from_int(listFieldFilters[i].fieldId).toString());
							dLog.prn(0,"openListCompositeFilter: "+sof);
							throw sof;
						}
					}
				}
				break;
			case 17:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionOwner.value(),"=","'"+userName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"!=",
						Integer.toString(ProcessDefinitionStatesEnum.Draft.value())));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionState.value(),"!=",
						Integer.toString(ProcessDefinitionStatesEnum.Published.value())));
				break;
			case 20:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessDefinitionOwner.value(),"=","'"+userName+"'"));
				break;
			case 21:
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfProcessInstanceState.value(),"=",
						Integer.toString(ProcessInstanceStatesEnum.PisError.value())));
				break;
			default:
				break;
		}

		boolean useUdaView = false;
		boolean useGroupsWithBatching = false;

		if( listFieldFilters != null && listFieldFilters.length > 0 ) {
			for( int i=0; i<listFieldFilters.length; i++ )
				selectElementVector.addElement(listFieldFilters[i]);
		}

		int udaTypeValueColumn = -1;
		if( udaFilters != null && udaFilters.length > 0 ) {
			useUdaView = true;
			for( int i=0; i<udaFilters.length; i++ ) {
				udaTypeValueColumn = ListFieldsEnum.getUdaValueColumnFromType(udaFilters[0].udaType);
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfUdaName.value(),"=","'"+udaFilters[i].udaName+"'"));
				selectElementVector.addElement(new SelectElement(ListFieldsEnum.getUdaValueColumnFromType(udaFilters[i].udaType),
						udaFilters[i].operation,udaFilters[i].value));
			}
		}

		boolean udaSort = false;
		OrderByElement [] orderByList = null;
		if( listFieldSortOrder != null && listFieldSortOrder.length > 0 ) {
			orderByList = listFieldSortOrder;
			if( !ListFieldsEnum.isPrimaryKey(listFieldSortOrder[0].fieldId) ||
				(ListFieldsEnum.isPrimaryKey(listFieldSortOrder[0].fieldId) && !listFieldSortOrder[0].ascending) ) {
				// Range placeholders on the first sort field for batching with groups
				selectElementVector.addElement(new SelectElement(listFieldSortOrder[0].fieldId,
						listFieldSortOrder[0].ascending ? ">=" : "<=","temporaryValue"));
				selectElementVector.addElement(new SelectElement(listFieldSortOrder[0].fieldId,
						listFieldSortOrder[0].ascending ? "<=" : ">=","temporaryValue"));
				useGroupsWithBatching = true;
			}
		}
		if( udaSortOrder != null && udaSortOrder.length > 0 ) {
			useUdaView = true;
			udaSort = true;
			udaTypeValueColumn = ListFieldsEnum.getUdaValueColumnFromType(udaSortOrder[0].udaType);
			orderByList = new OrderByElement[1];
			orderByList[0] = new OrderByElement(ListFieldsEnum.getUdaValueColumnFromType(udaSortOrder[0].udaType),
					udaSortOrder[0].ascending);
			selectElementVector.addElement(new SelectElement(ListFieldsEnum.LfUdaName.value(),"=","'"+udaSortOrder[0].udaName+"'"));
			selectElementVector.addElement(new SelectElement(ListFieldsEnum.getUdaValueColumnFromType(udaSortOrder[0].udaType),
					udaSortOrder[0].ascending ? ">=" : "<=","temporaryValue"));
			selectElementVector.addElement(new SelectElement(ListFieldsEnum.getUdaValueColumnFromType(udaSortOrder[0].udaType),
					udaSortOrder[0].ascending ? "<=" : ">=","temporaryValue"));
			useGroupsWithBatching = true;
		}

		boolean sortGiven = (listFieldSortOrder != null && listFieldSortOrder.length > 0) ||
							(udaSortOrder != null && udaSortOrder.length > 0);

		// Projection, view and default sort order for the filter
		int [] projectList = null;
		int projectListCount = 0;
		int projectListIndex = 0;
		switch( filterId.value() ) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 21:
				elementType = TWFElementTypeEnum.ListFieldsEnum;
				projectListCount = 11 + (udaSort ? 2 : 0);
				projectListIndex = 0;
				projectList = new int[projectListCount];
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceInitiator.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceState.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstancePriority.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceCreatedTime.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceParentId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceClosedTime.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceTitle.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionIdentifier.value();
				if( udaSort ) {
					projectList[projectListIndex++] = 21;
					projectList[projectListIndex++] = udaTypeValueColumn;
				}
				if( useUdaView )
					dbObjects = "ProcessInstanceUdaListView";
				else
					dbObjects = "ProcessInstanceListView";
				if( !sortGiven ) {
					orderByList = new OrderByElement[1];
					orderByList[0] = new OrderByElement(5,true);
				}
				break;
			case 6:
			case 7:
			case 10:
			case 11:
			case 12:
			case 14:
				elementType = TWFElementTypeEnum.ListFieldsEnum;
				projectListCount = 12 + (udaSort ? 2 : 0);
				projectListIndex = 0;
				projectList = new int[projectListCount];
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemActivityInstanceId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemResponsible.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemState.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemCreatedTime.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfWorkItemPriority.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessInstanceTitle.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionIdentifier.value();
				if( udaSort ) {
					projectList[projectListIndex++] = 21;
					projectList[projectListIndex++] = udaTypeValueColumn;
				}
				if( useUdaView )
					dbObjects = "WorkItemUdaListView";
				else
					dbObjects = "WorkItemListView";
				if( !sortGiven ) {
					orderByList = new OrderByElement[1];
					orderByList[0] = new OrderByElement(14,true);
				}
				break;
			case 8:
			case 9:
			case 17:
			case 19:
			case 20:
				projectListCount = 6;
				projectListIndex = 0;
				projectList = new int[projectListCount];
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionId.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionLabel.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionOwner.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionState.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionMajorVersion.value();
				projectList[projectListIndex++] = ListFieldsEnum.LfProcessDefinitionMinorVersion.value();
				elementType = TWFElementTypeEnum.ListFieldsEnum;
				dbObjects = "ProcessDefinitionListView";
				if( !sortGiven ) {
					orderByList = new OrderByElement[1];
					orderByList[0] = new OrderByElement(0,true);
				}
				break;
			case 15:
				projectList = new int[2];
				projectList[0] = ArchivedProcessDefinitionFieldsEnum.ApdfId.value();
				projectList[1] = ArchivedProcessDefinitionFieldsEnum.ApdfLabel.value();
				elementType = TWFElementTypeEnum.ArchivedProcessDefinitionElement;
				dbObjects = "ArchivedProcessDefinition";
				orderByList = new OrderByElement[1];
				orderByList[0] = new OrderByElement(ArchivedProcessDefinitionFieldsEnum.ApdfId.value(),true);
				break;
			case 16:
				projectList = new int[5];
				projectList[0] = ArchivedProcessInstanceFieldsEnum.ApifId.value();
				projectList[1] = ArchivedProcessInstanceFieldsEnum.ApifLabel.value();
				projectList[2] = ArchivedProcessInstanceFieldsEnum.ProcessDefinitionId.value();
				projectList[3] = ArchivedProcessInstanceFieldsEnum.TimeCreated.value();
				projectList[4] = ArchivedProcessInstanceFieldsEnum.TimeCompleted.value();
				elementType = TWFElementTypeEnum.ArchivedProcessInstanceElement;
				dbObjects = "ArchivedProcessInstance";
				orderByList = new OrderByElement[1];
				orderByList[0] = new OrderByElement(ArchivedProcessInstanceFieldsEnum.ApifId.value(),true);
				break;
			default:
				break;
		}

		selectList = new SelectElement[selectElementVector.size()];
		for( int i=0; i<selectElementVector.size(); i++ )
			selectList[i] = (SelectElement)selectElementVector.elementAt(i);

		if( filterId.value() == 22 )
			return( getAllCompletedWorkItems(listFieldFilters,listFieldSortOrder) );

		if( filterId.value() == 13 ) {
			// Work items the user has completed, taken from the history
			CriteriaStruct [] dbSelect = new CriteriaStruct[7];
			dbObjects = "History, ActivityInstance, ActivityDefinition, ProcessInstance";
			for( int i=0; i<7; i++ )
				dbSelect[i] = new CriteriaStruct();

			dbSelect[0].field = "History.producerType";
			dbSelect[0].sqlOperator = "=";
			dbSelect[0].value = new Integer(DbObjectTypeEnum.ProcessType.value()).toString();

			dbSelect[1].field = "History.eventCode";
			dbSelect[1].sqlOperator = "=";
			dbSelect[1].value = new Integer(HistoryEventCodeEnum.MakeChoice.value()).toString();

			dbSelect[2].field = "History.consumerId";
			dbSelect[2].sqlOperator = "=";
			dbSelect[2].value = "ActivityInstance.activityInstanceId";

			dbSelect[3].field = "ActivityInstance.activityDefinitionId";
			dbSelect[3].sqlOperator = "=";
			dbSelect[3].value = "ActivityDefinition.activityDefinitionId";

			dbSelect[4].field = "ActivityDefinition.activityTypeId";
			dbSelect[4].sqlOperator = "=";
			StringBuffer sb1 = new StringBuffer();
			sb1.append(Integer.toString(ActivityTypeEnum.ActivityNode.value()));
			sb1.append(" OR ");
			sb1.append("ActivityDefinition.activityTypeId");
			sb1.append("=");
			sb1.append(Integer.toString(ActivityTypeEnum.VotingActivityNode.value()));
			dbSelect[4].value = sb1.toString();

			dbSelect[5].field = "History.responsible";
			dbSelect[5].sqlOperator = "=";
			dbSelect[5].value = "'"+userName+"'";

			dbSelect[6].field = "ActivityInstance.processInstanceId";
			dbSelect[6].sqlOperator = "=";
			dbSelect[6].value = "ProcessInstance.processInstanceId";

			String [] dbProject = new String[10];
			dbProject[0] = "History.historyId";
			dbProject[1] = "History.eventType";
			dbProject[2] = "ActivityInstance.processInstanceId";
			dbProject[3] = "ActivityInstance.activityInstanceId";
			dbProject[4] = "ActivityDefinition.label";
			dbProject[5] = "History.responsible";
			dbProject[6] = "History.createdTime";
			dbProject[7] = "ProcessInstance.priority";
			dbProject[8] = "ProcessInstance.label";
			dbProject[9] = "ProcessInstance.title";

			OrderByStruct [] dbOrderBy = new OrderByStruct[1];
			dbOrderBy[0] = new OrderByStruct("historyId",true);

			TWFElementIterator iter = TransportFactory.createElementIterator(dbObjects,dbSelect,dbProject,dbOrderBy,twfFilter);
			iterators.put(new Long(iter.getObjectId()),iter);
			return( iter.getObjectId() );
		}

		twfFilter.select = selectList;
		twfFilter.project = projectList;
		twfFilter.orderBy = orderByList;
		TWFElementIterator itera = getDBIterator(dbObjects,twfFilter,elementType,useGroupsWithBatching);
		iterators.put(new Long(itera.getObjectId()),itera);
		return( itera.getObjectId() );
	}

	// Returns " OR  ( <fieldName>=<value> ) " to chain an alternative onto a select value
	private static String orClause( String fieldName, int value )
	{
		return( " OR "+" ( "+fieldName+"="+Integer.toString(value)+" ) " );
	}

	// Select value matching process instances initiated or owned by the user
	private String initiatorOrOwnerClause()
	{
		return( "'"+userName+"'"+" OR "+" ( "+ListFieldsEnum.LfProcessInstanceOwner.toString()+"="+"'"+userName+"'"+" ) " );
	}

	/**
	 * Opens an iterator over the process instances closed between the given times.
	 * @param filterId FilterEnum Not used.
	 * @param start Date Lower bound of the closed time.
	 * @param end Date Upper bound of the closed time.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the database access fails.
	 * @return TWFElementIterator The iterator over the process instances.
	 */
	public TWFElementIterator openList( FilterEnum filterId, Date start, Date end ) 
		throws RemoteException, ServerOperationFailed
	{
		TWFElementIterator iter = null;
		DbConnection dbConn = null;
		TWFFilter twfFilter = new TWFFilter();
		CriteriaStruct [] dbSelect = new CriteriaStruct[2];
		int i=0;
		String dbObjects = "";
		String starttime = "";
		String endtime = "";
		String [] dbProject; 
		OrderByStruct [] dbOrderBy;
		dbConn = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			starttime = dbConn.getDateForDb(start.getTime());
			endtime = dbConn.getDateForDb(end.getTime());
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
			dbObjects =  "ProcessInstance";
			for( i=0; i<2; i++ )
				dbSelect[i] = new CriteriaStruct();
			dbSelect[0].field = "ProcessInstance.closedTime";
			dbSelect[0].sqlOperator = ">=";
			dbSelect[0].value = starttime;
			dbSelect[1].field = "ProcessInstance.closedTime";
			dbSelect[1].sqlOperator = "<=";
			dbSelect[1].value = endtime;

		    dbProject = new String[5];
    	    dbProject[0] = "ProcessInstance.processInstanceId";
	    	dbProject[1] = "ProcessInstance.label";
    	    dbProject[2] = "ProcessInstance.initiator";
    	    dbProject[3] = "ProcessInstance.state";
    	    dbProject[4] = "ProcessInstance.priority";

			dbOrderBy = new OrderByStruct[1];
			dbOrderBy[0] = new OrderByStruct("processInstanceId",true);

		} catch( DbOperationFailed db)  {
			try {
				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch (DbOperationFailed ex) {
				dLog.prn(0,"openList: "+ex);
			}
			ServerOperationFailed sof = new ServerOperationFailed(10428,db);
			dLog.prn(0,"openList: "+sof);
			throw sof;
		}
		iter = TransportFactory.createElementIterator(dbObjects,dbSelect,dbProject,dbOrderBy,twfFilter);
		iterators.put(new Long(iter.getObjectId()),iter);

		return( iter );
	}

	/** 
	 * Register for observer with the given observerID to obtain notification
	 * of process instance delete and/or modify to allow the client to update
	 * their view of affected process instances.  This method is for use
	 * where an Event Service sits between the client and server.
	 * @param procInstId long The ID of the process instance to be monitored.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the process instance cannot be opened.
	 */
	public long openProcessInstanceWithESNotification(long procInstId, String clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"openProcessInstanceWithNotification(procInstId = "+procInstId+" )");

		openProcessInstance(procInstId,_clientContext);
		NotificationObserverInfo obsInfo = new NotificationObserverInfo();
		obsInfo.isEventServiceObserver = true;
		obsInfo.eventClass = NotificationClassEnum.Any;
		obsInfo.notificationFilterList.addElement(new OnePIAINFE(procInstId));
		notificationObservers.put(new Long(obsInfo.observerId),obsInfo);
		return(procInstId);
	}

	/**
	 * Closes a list and releases all associated resources
	 * @param observerId long The ID observer to close.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed If the observer ID if invalid.
	 */
	public void closeList( long observerId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"closeList(observerId = "+observerId+")");
		closeList(observerId);
	}

	/**
	 * Remove iterator from hash of iterators and calls release.
	 * @param observerId long The ID observer to delete.
	 * @exception ServerOperationFailed If the observer ID if invalid.
	 */
	public void closeList( long observerId ) 
		throws ServerOperationFailed
	{
		TWFElementIterator iter = null;

		if( observerId != -1 ) {
			if( (iter = (TWFElementIterator)iterators.remove(new Long(observerId))) == null ) {
				ServerOperationFailed sof = new ServerOperationFailed(10428,"closeList");
				dLog.prn(0,"closeList: "+sof);
				throw sof;
			}
			TransportFactory.destroyElementIterator(iter);
		}
	}

	/** 
	 * Returns the observer ID of a given iterator.
	 * @param iter TWFElementIterator The iterator to be examined.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed
	 */
	public long getIteratorObserverId(TWFElementIterator iter) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getIteratorObserverId(Iterator)");		
		return(iter.getObjectId());
	}

	/** 
	 * Returns the observer ID for a given process instance ID.
	 * @param procInstId long The ID of the process instance to be monitored.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the observer ID is not found.
	 * @return long The observer ID.
	 */
	public long getProcessInstanceObserverId(long procInstId) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getProcessInstanceObserverId("+procInstId+")");		
		NotificationObserverInfo obsInfo = null;
		if( (obsInfo = (NotificationObserverInfo)procInstObservers.get(new Long(procInstId))) == null ) {
			ServerOperationFailed sof = new ServerOperationFailed(10402,"processInstance, id = "+procInstId);
			dLog.prn(0,"getProcessInstanceObserverId: "+sof);
			throw sof;
		}
		return(obsInfo.observerId);
	}

	/**
	 * This method returns the Notification Agent.
	 * @param clientContext String 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed
	 * @return NotificationAgent behind this user agent.
	 */
	public NotificationAgent getNotificationAgent(String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( DebugLog.TRACE_INF ) dLog.prn("getNotificationAgent()");
		return( notificationMgr );
	}

	/**
	 * This method creates a notification pull supplier for this user agent.
	 * @param clientContext String 
	 * @exception RemoteException Required as this can be invoked remotely.
	 * @exception ServerOperationFailed
	 * @return NotificationPullSupplier
	 */
	public NotificationPullSupplier createNotificationPullSupplier(String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"createNotificationPullSupplier( "+clientContext+")");

		NotificationPullSupplier nps = null;

		nps = TransportFactory.createNotificationPullSupplier();
		pullSuppliers.addElement(nps);
		return (nps);
	}

	/**
	* This method validates the process definition.
	* @param procDefStruct Reference to ProcessDefinitionStruct object
	* @param clientContext Reference to the client context
	*/
	public String validateProcessDefinition( ProcessDefinitionStruct procDefStruct, String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"validateProcessDefinition()");	

		String validateMsg = null;
		ProcessType procType = null;
		authenticate(_clientContext,"validateProcessDefinition");

		// call validate code in TWFProcessDefinitionImpl.java
		validateMsg = TWFProcessDefinitionImpl.validateProcessDefinition(svcs, procDefStruct);

		return( validateMsg );
	}

	/**
	 * This method returns the value of the given server option.  Options starting
	 * with "Client." are looked up as client properties.
	 * @param parmName String The name of the option.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when an invalid option is requested or the session has ended.
	 */
	public String getServerOption(String parmName)
		throws RemoteException, ServerOperationFailed
	{
		authenticate(_clientContext,"getServerOption");
		if( parmName.equals("TWFServerAcceptRequired") ) return(String.valueOf(SystemEnvironment.vTWFServerAcceptRequired));
		if( parmName.equals("TWFServerReassignMode") )return( SystemEnvironment.vTWFServerReassignMode );
		if( parmName.equals("SecuritySwitch") ) return( String.valueOf(SystemEnvironment.vSecuritySwitch) );
		if( parmName.equals("FTPUserName") ) return( SystemEnvironment.vFTPUserName );
		if( parmName.equals("FTPPassword") ) return( SystemEnvironment.vFTPPassword );
		if( parmName.equals("DMSFileTransferProtocol") ) return( SystemEnvironment.vDMSFileTransferProtocol );
		if( parmName.equals("TWFServerRoot") ) return( SystemEnvironment.vTWFServerRoot );
		if( parmName.equals("FTPRoot") ) return( SystemEnvironment.vFTPRoot );
		if( parmName.equals("FTPPath") ) return( SystemEnvironment.vFTPPath );
		if( parmName.equals("TWFServerEmailAddress") ) return( SystemEnvironment.vTWFServerEmailAddress );
		if( parmName.equals("DMSRoot") ) return( SystemEnvironment.vDMSRoot );
		if( parmName.equals("LDAPServer") ) return( SystemEnvironment.vLDAPServer );
		if( parmName.equals("LDAPAccessUserID") ) return( SystemEnvironment.vLDAPAccessUserID );
		if( parmName.equals("LDAPAccessUserPassword") ) return( SystemEnvironment.vLDAPAccessUserPassword );
		if( parmName.equals("TWFServerBaseURL") ) return( SystemEnvironment.vTWFServerBaseURL );
		if( parmName.equals("TWFServerEMailBaseURL") ) return( SystemEnvironment.vTWFServerEMailBaseURL );
		if( parmName.equals("TWFServerProactiveNotification") ) return( String.valueOf(SystemEnvironment.vTWFServerProactiveNotification) );
		if( parmName.equals("AnalyticsServerName") ) return( SystemEnvironment.vAnalyticsServerName );
		if( parmName.equals("AnalyticsCubeNames") ) return( SystemEnvironment.vAnalyticsCubeNames );
		if( parmName.equals("TWFServerName") ) return( SystemEnvironment.vTWFServerName );
		if( parmName.equals("TWFAdminRole") ) return( SystemEnvironment.vTWFAdminRole);
		
		// Client properties
		if( parmName.startsWith("Client.") ) return( SystemEnvironment.getClientProperty(parmName) );

		ServerOperationFailed sof = new ServerOperationFailed(11005,parmName);
		dLog.prn(0,"getServerOption: "+sof);
		throw sof;
	}

	/**
	 * Returns a database iterator for a given objectName and filter.
	 * @param dbObjects String ProcessDefinitionListView,
	 * ProcessInstanceListView, WorkItemListView, ProcessInstance.
	 * @param filter TWFFilter Select elements.
	 * @param twfElemType TWFElementTypeEnum The element, 
	 * TWFElementTypeEnum.ListFieldsEnum, ArchivedProcessDefinitionElement,
	 * ProcessDefinitionElement, and ProcessInstanceElement.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when failed to obtain a process definition
	 * iterator, process instance iterator or work item iterator from the factory.
	 * @return TWFElementIterator The database iterator of the given object name constrained
	 * by the given filter.
	 */
	public TWFElementIterator getDBIterator( String dbObjects, TWFFilter filter, TWFElementTypeEnum twfElemType )
		throws RemoteException, ServerOperationFailed
	{
		return( getDBIterator(dbObjects,filter,twfElemType,false) );
	}

	/**
	 * Returns a database iterator for a given objectName and filter.
	 * @param dbObjects String ProcessDefinitionListView,
	 * ProcessInstanceListView, WorkItemListView, ProcessInstance.
	 * @param filter TWFFilter Select elements.
	 * @param twfElemType TWFElementTypeEnum The element, 
	 * TWFElementTypeEnum.ListFieldsEnum, ArchivedProcessDefinitionElement,
	 * ProcessDefinitionElement, and ProcessInstanceElement.
	 * @param useGroupsWithBatching boolean Whether the iterator batches with groups.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when failed to obtain a process definition
	 * iterator, process instance iterator or work item iterator from the factory.
	 * @return TWFElementIterator The database iterator of the given object name constrained
	 * by the given filter.
	 */
	public TWFElementIterator getDBIterator( String dbObjects, TWFFilter filter, TWFElementTypeEnum twfElemType, boolean useGroupsWithBatching )
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getDBIterator(String, TWFFilter, TWFElementType)");

		TWFElementIterator iter = null;
		CriteriaStruct [] dbSelect;

		if( filter.select != null ) {
			dbSelect = new CriteriaStruct[filter.select.length];
			for( int i=0; i < dbSelect.length; i++ ) {
				dbSelect[i] = new CriteriaStruct();
				dbSelect[i].field = IdlEnumToDBFieldName.getFieldName(twfElemType,filter.select[i].fieldId);
				dbSelect[i].sqlOperator = filter.select[i].operation;
				dbSelect[i].value = filter.select[i].value;
			}
		} else
			dbSelect = new CriteriaStruct[0];

		String [] dbProject ; 
		if( filter.project != null ) {
			dbProject = new String[filter.project.length];
			for( int i=0; i<filter.project.length; i++ ) {
				if(twfElemType.equals(TWFElementTypeEnum.ArchivedProcessDefinitionElement) ||
				   twfElemType.equals(TWFElementTypeEnum.ArchivedProcessInstanceElement)){
				   	dbProject[i] = IdlEnumToDBFieldName.getFieldName(twfElemType,filter.project[i]);
				}else{
					dbProject[i] = ListFieldsEnum.from_int(filter.project[i]).toString();
				}
			}
		} else
			dbProject = new String[0]; 

		OrderByStruct [] dbOrderBy;
		if( filter.orderBy != null ) {
			dbOrderBy = new OrderByStruct[filter.orderBy.length];
			for( int i=0; i<filter.orderBy.length; i++ ) {
				dbOrderBy[i] = new OrderByStruct();
				if(twfElemType.equals(TWFElementTypeEnum.ArchivedProcessDefinitionElement) ||
				   twfElemType.equals(TWFElementTypeEnum.ArchivedProcessInstanceElement)){
					dbOrderBy[i].field = IdlEnumToDBFieldName.getFieldName(twfElemType,filter.orderBy[i].fieldId);
				}else{
					dbOrderBy[i].field =  ListFieldsEnum.from_int(filter.orderBy[i].fieldId).toString();
				}

				dbOrderBy[i].ascending = filter.orderBy[i].ascending;
			}
		} else
			dbOrderBy = new OrderByStruct[0];

		iter = TransportFactory.createElementIterator(dbObjects,dbSelect,dbProject,dbOrderBy,filter);
		iter.useGroups( useGroupsWithBatching );
		iterators.put(new Long(iter.getObjectId()),iter);
		return( iter );
	}

	/**
	 * This method returns the user name of this user agent.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed
	 * @return String User name behind this user agent.
	 */
	public String getClientLoginName()
		throws RemoteException, ServerOperationFailed
	{
		return( userName );
	}

	/** Alias of getClientLoginName */
	public String getUserName()
		throws RemoteException, ServerOperationFailed
	{
		return( userName );
	}

	public long getClientId() 
		throws RemoteException, ServerOperationFailed 
	{ 
		return DDAdapterClientID; 
	}

	public int setPulse( boolean sw )
		throws RemoteException, ServerOperationFailed
	{
		pulse = sw;
		return( pulseInterval );
	}

	public boolean isAlive() 
		throws RemoteException, ServerOperationFailed 
	{ 
		return(pulse); 
	}

	/**
	 * Releases all the database iterators and closes them.
	 * @exception ServerOperationFailed se If any iterators could not be closed.
	 */
	public void releaseResources() 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"releaseResources()");
		long observerId;
 		Long enumId;

		for( Enumeration enumeration = iterators.keys(); enumeration.hasMoreElements(); ) {
			enumId = (Long) enumeration.nextElement();
			observerId = (long)(enumId.longValue());
			closeList(observerId);
		}

		svcs.lc.releaseUserAgentResources(this);
		while( !pullSuppliers.isEmpty() ) {
			NotificationPullSupplier nps = (NotificationPullSupplier)pullSuppliers.elementAt(0);
			((NotificationPullSupplierImpl)nps).releaseResources();
			pullSuppliers.removeElementAt(0);
		}
	}

	/**
	 * This method saves the corba object id for the current UserAgent.
	 * @param objectId byte[] The corba object id.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed
	 */

	public void setCorbaObjectId( byte[] objectId )
		throws RemoteException, ServerOperationFailed
	{
		this.corbaObjectId = objectId;
	}
	
	/**
	 * This method returns currently saved corba object id.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed
	 */

	public byte[] getCorbaObjectId()
		throws RemoteException, ServerOperationFailed
	{
		return( corbaObjectId );
	}

	/**
	 * Delete process definition with the specified ID.  Only the owner may delete
	 * a process definition, and only in the draft or private state.  Delete
	 * notifications are sent for the definition and its process instances.
	 * @param procDefId long The ID of the process definition to delete.
	 * @param clientContext String Client context.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when failed to obtain a connection to
	 * the database, or the process definition for deletion has active process
	 * instances, or the process definition's invalid or (was) not found.
	 */
	public void deleteProcessDefinition(long procDefId, String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"deleteProcessDefinition(procDefId = "+procDefId+" )");

		authenticate(_clientContext,"deleteProcessDefinition");

		int curState = -1;
		String user = null;
		DbConnection dbConn = null;
		NotificationInfo ni = null;
		NotificationInfo [] ntfxArray;
		PDNotificationData nd = null;
		ProcessDefinitionStruct procDefStruct = null;
		PINotificationData pind = null;
		
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			// Get process definition
			procDefStruct = dbConn.getProcessDefinition(procDefId);
			if( procDefStruct == null || procDefStruct.processDefinitionId != procDefId )
				throw new ServerOperationFailed(10418,""+procDefId);

			// Check for permission to delete
			user = userName;
			if( !user.equalsIgnoreCase(procDefStruct.owner)) {
				throw new ServerOperationFailed(10419,user);
			}
  
			// Check if process definition is in a deletable state
			curState = procDefStruct.state;
			if( curState == ProcessDefinitionStatesEnum.Deleted.value() )
				throw new ServerOperationFailed(10418,""+procDefId);

			if( curState != ProcessDefinitionStatesEnum.Draft.value() &&
				curState != ProcessDefinitionStatesEnum.Private.value() )
				throw new ServerOperationFailed(10213,procDefStruct.owner);


			int activeProcCount = getActiveProcessesCount(procDefId,dbConn);
			if( activeProcCount != 0 ) {
				ServerOperationFailed sof = new ServerOperationFailed(10420);
				sof.setParam(0,procDefStruct.label);
				sof.setParam(1,Integer.toString(activeProcCount));
				throw sof;
			}

			// We need to send PI delete notifications here.  First get the list of process instances
			ProcessInstanceStruct [] procInsts = dbConn.getProcInstsForProcDef(procDefId);

			ntfxArray = new NotificationInfo[procInsts.length];
			for( int i=0; i < procInsts.length; i++ ) {
				ntfxArray[i] = new NotificationInfo();
				pind = new PINotificationData();
				pind.eventType = NotificationTypeEnum.Delete.value();
				pind.eventClass = NotificationClassEnum.ProcessInstance.value();
				pind.procInstId = procInsts[i].processInstanceId;
				pind.procInstLabel = procInsts[i].label;
				pind.procInstOwner = procInsts[i].owners;
				pind.procInstState = procInsts[i].state;
				pind.procInstInitiator = procInsts[i].initiator;
				pind.priority = procInsts[i].priority;
				ntfxArray[i].data = pind;
				ntfxArray[i].serializedData = new byte[0];
				ntfxArray[i].serializedData = PINotificationData.convertToByteArray(pind);
			}

			// Delete process definition
			dbConn.deleteProcessDefinition(procDefId);

			// Send PI delete notifications
			for( int i=0; i < ntfxArray.length; i++) 	
				svcs.nm.push(ntfxArray[i]);

			// Send a notification to the NotificationManager
			ni = new NotificationInfo();
			nd = new PDNotificationData();
			nd.eventType = NotificationTypeEnum.Delete.value();
			nd.eventClass = NotificationClassEnum.ProcessDefinition.value();
			nd.procDefId = procDefId;
			nd.procDefLabel = procDefStruct.label;
			nd.procDefOwner = procDefStruct.owner;
			nd.procDefState = procDefStruct.state;
			ni.data = nd;
			ni.serializedData = new byte[0];
			ni.serializedData = PDNotificationData.convertToByteArray(nd);
			svcs.nm.push(ni);

			// Clean up object
			svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,procDefId);

		} catch(Exception e) {
			try {
				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch (DbOperationFailed ex ) {
				ServerOperationFailed sof = new ServerOperationFailed(10434,ex);
				dLog.prn(0,"deleteProcessDefinition: "+sof);
				throw sof;
			}
			if( e instanceof ServerOperationFailed )
				throw (ServerOperationFailed)e;
			else
				throw new ServerOperationFailed(10406,procDefStruct != null ? procDefStruct.label : Long.toString(procDefId));
		} finally {
			try {
   				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch (DbOperationFailed ex ) {
				ServerOperationFailed sof =   new ServerOperationFailed(10434,ex);
				dLog.prn(0,"deleteProcessDefinition: "+sof);
				throw sof;
			}
		}
	}

	/**
	 * Opens a grouped iterator over the completed work items recorded in the history.
	 * @param listFieldFilters SelectElement[] Owner and state criteria.
	 * @param listFieldSortOrder OrderByElement[] Sort order.
	 * @return long The object ID of the opened iterator.
	 */
	public long getAllCompletedWorkItems(SelectElement[] listFieldFilters, OrderByElement[] listFieldSortOrder)
	throws RemoteException, ServerOperationFailed {

		int selectCnt = 8;
		TWFElementIterator iter = null;
		String dbObjects =  "";

		TWFFilter twfFilter = new TWFFilter();
		boolean ownerCriteria = false;
		int idx = 5;

		// Let's first calculate a correct size for criteria list
		if( listFieldFilters != null  && listFieldFilters.length > 0 ) {
			for( int i=0; i<listFieldFilters.length; i++ ) {
				dLog.prn("Field Id"+i+" = "+listFieldFilters[i].fieldId);					
				if(listFieldFilters[i].fieldId == 31){ // Change to enum
					selectCnt+=2;
					ownerCriteria = true;
				} else
				if(listFieldFilters[i].fieldId == 6){ // Change to enum
					selectCnt+=1;
				}
			}
		}

		CriteriaStruct [] dbSelect = new CriteriaStruct[selectCnt];

		if (ownerCriteria)
			dbObjects = "History, ActivityInstance, ActivityDefinition, ProcessInstance, ProcessInstanceOwner";
		else
			dbObjects = "History, ActivityInstance, ActivityDefinition, ProcessInstance";

		for( int i=0; i<selectCnt; i++ )
			dbSelect[i] = new CriteriaStruct();

		dbSelect[0].field = "History.producerType";
		dbSelect[0].sqlOperator = "=";
		dbSelect[0].value = new Integer(DbObjectTypeEnum.ProcessType.value()).toString();

		dbSelect[1].field = "History.eventCode";
		dbSelect[1].sqlOperator = "=";
		dbSelect[1].value =  new Integer(HistoryEventCodeEnum.MakeChoice.value()).toString();

		dbSelect[2].field = "History.consumerId";
		dbSelect[2].sqlOperator = "=";
		dbSelect[2].value = "ActivityInstance.activityInstanceId";

		dbSelect[3].field = "ActivityInstance.activityDefinitionId";
		dbSelect[3].sqlOperator = "=";
		dbSelect[3].value = "ActivityDefinition.activityDefinitionId";
						
		String leftBrace = "(";
		String rightBrace = ")";
		dbSelect[4].field = leftBrace + "ActivityDefinition.activityTypeId";
		dbSelect[4].sqlOperator = "=";
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toString(ActivityTypeEnum.ActivityNode.value()));
		sb.append(" OR ");
		sb.append("ActivityDefinition.activityTypeId");
		sb.append("=");
		sb.append(Integer.toString(ActivityTypeEnum.VotingActivityNode.value()));						
		sb.append(rightBrace);
		dbSelect[4].value = sb.toString(); //get types from enum
		
		dbSelect[5].field = "ActivityInstance.processInstanceId";
		dbSelect[5].sqlOperator = "=";
		dbSelect[5].value = "ProcessInstance.processInstanceId";

		// Add filtering criteria coming from the input
		if( listFieldFilters != null  && listFieldFilters.length > 0 ) {
			
			for( int i=0; i<listFieldFilters.length; i++ ) {
				
				if(listFieldFilters[i].fieldId == 31){ 
					idx++;
					dbSelect[idx].field = "ProcessInstance.processInstanceId";
					dbSelect[idx].sqlOperator = "=";
					dbSelect[idx].value = "ProcessInstanceOwner.processInstanceId";
					idx++;
					dbSelect[idx].field = "ProcessInstanceOwner.owner";
					dbSelect[idx].sqlOperator = listFieldFilters[i].operation;
					dbSelect[idx].value = listFieldFilters[i].value;
				}
				
				if(listFieldFilters[i].fieldId == 6){
					idx++;
					dbSelect[idx].field = "ProcessInstance.state";
					dbSelect[idx].sqlOperator = listFieldFilters[i].operation;								
					listFieldFilters[i].value = listFieldFilters[i].value.substring(1, listFieldFilters[i].value.length() - 1);
					dbSelect[idx].value = listFieldFilters[i].value;
				}
			}
		}

		dLog.prn(-1, "UserAgentImpl:getAllCompletedWorkItems: select statement[");
		for(int k=0; k < dbSelect.length ; k++)
			dLog.prn(-1,  dbSelect[k].field + " " + dbSelect[k].sqlOperator +" "+ dbSelect[k].value);
		dLog.prn(-1, "UserAgentImpl:getAllCompletedWorkItems: ]");

		String [] dbProject = new String[10]; 

		dbProject[0] = "History.historyId";
		dbProject[1] = "History.eventType";
		dbProject[2] = "ActivityInstance.processInstanceId";
		dbProject[3] = "ActivityInstance.activityInstanceId";
		dbProject[4] = "ActivityDefinition.label";
		dbProject[5] = "History.responsible";
		dbProject[6] = "History.createdTime";
		dbProject[7] = "ProcessInstance.priority";
		dbProject[8] = "ProcessInstance.label";
		dbProject[9] = "ProcessInstance.title";
				
		// Set default ordering, if none is passed
		OrderByStruct [] dbOrderBy;
		String firstField = "";
		boolean firstAscendingOrder = true;

		if( listFieldSortOrder != null && listFieldSortOrder.length > 0 ) {
			dbOrderBy = new OrderByStruct[listFieldSortOrder.length];
			for( int i=0; i<listFieldSortOrder.length; i++ ) {				
				String thisField = "";
				switch(listFieldSortOrder[i].fieldId){
					case 5:	thisField = "ActivityInstance.processInstanceId"; break;
					case 6:	thisField = "ProcessInstance.state"; break;
					case 7:	thisField = "ProcessInstance.initiator"; break;
					case 8:	thisField = "ProcessInstance.priority"; break;
					case 9:	thisField = "ProcessInstance.createdTime"; break;
					case 11:	thisField = "ProcessInstance.label"; break;
					case 12:	thisField = "ProcessInstance.title"; break;
					case 15:	thisField = "History.responsible"; break;
					case 17:	thisField = "History.createdTime"; break;
					case 19:	thisField = "ActivityDefinition.label"; break;
					case 20:  thisField = "ActivityInstance.activityInstanceId"; break;
					default:  thisField = ListFieldsEnum.from_int(listFieldSortOrder[i].fieldId).toString();
				}
				dbOrderBy[i] = new OrderByStruct(thisField, listFieldSortOrder[i].ascending);
				if(i==0){
					firstField = thisField;
					firstAscendingOrder = listFieldSortOrder[i].ascending;
				}
			}

		} else {
			dbOrderBy = new OrderByStruct[2];
			dbOrderBy[0] = new OrderByStruct("History.historyId",true);
			dbOrderBy[1] = new OrderByStruct("History.responsible",true);
			firstField = "History.historyId";
			firstAscendingOrder = true;
		}

		// Determine lower end of avl to be used with group by
		idx++;
		dbSelect[idx].field = firstField;
		if( firstAscendingOrder )
			dbSelect[idx].sqlOperator = ">=";
		else
			dbSelect[idx].sqlOperator = "<=";
		dbSelect[idx].value = "temporaryValue" ;

		// Determine upper end of avl to be used with groups
		idx++;
		dbSelect[idx].field = firstField;
		if( firstAscendingOrder )
			dbSelect[idx].sqlOperator = "<=";
		else
			dbSelect[idx].sqlOperator = ">=";
		dbSelect[idx].value = "temporaryValue" ;

		dLog.prn(-1, "UserAgentImpl:getAllCompletedWorkItems: order by[");
		for(int k=0; k < dbOrderBy.length ; k++){
			String seq = "";
			if(dbOrderBy[k].ascending)
				seq = "Ascending";
			else
				seq = "Descending";
			dLog.prn(-1,  dbOrderBy[k].field + " " + seq);
		}
		dLog.prn(-1, "UserAgentImpl:getAllCompletedWorkItems: ]");
													
		iter = TransportFactory.createElementIterator(dbObjects,dbSelect,dbProject,dbOrderBy,twfFilter);
		iter.useGroups( true );
		iterators.put(new Long(iter.getObjectId()),iter);

		return( iter.getObjectId() );
	}

	/**
	 * Gets the active process instance count for a given process definition ID.
	 * @param procDefId long The ID of the process definition from which the
	 * process instance count is needed.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception DbOperationFailed
	 */
	protected int getActiveProcessesCount(long procDefId, DbConnection dbConn)
		throws RemoteException, DbOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getActiveProcessesCount()");
		int piCount = -1;

		piCount = dbConn.getActiveProcessCount(procDefId);

		return( piCount );
	}

	/**
	 * Get closed process instance IDs for a given process definition ID.
	 * @param procDefId long The ID of the process definition from which closed process instance
	 * IDs are to be obtained.
	 * @param owner String Not used.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception DbOperationFailed 
	 */
	protected long [] getClosedProcessIds(long procDefId, String owner, DbConnection dbConn)
		throws RemoteException, DbOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"getClosedProcessIds()");
		long [] piIds = null;

		piIds = dbConn.getClosedProcessInstanceIds(procDefId);

		return( piIds );
	}

	/**
	 * Change process definition state to given value and return the previous
	 * state.  When a definition is published, the currently published definition
	 * with the same label is obsoleted.
	 * @param newState int 
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when failed to obtain a connection
	 * or the proposed state change is invalid, or the process definition's
	 * not found.
	 */
	protected int setProcDefState(long procDefId, int newState) 
		throws RemoteException, ServerOperationFailed
	{
		DbConnection dbConn = null;
		ProcessDefinitionStruct procDefStruct = null;
		ProcessDefinitionVersionStruct procDefVerStruct = null;
		int curState = -1;
		String procDefName = null;
		String request = null;

		try {  
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			dbConn.beginTransaction();

			procDefStruct = dbConn.getProcessDefinition(procDefId);
			procDefName = procDefStruct.label;
			curState = procDefStruct.state;
			request = procDefName+" from "+
					ProcessDefinitionStatesEnum.from_int(curState).toString()+" to "+
					ProcessDefinitionStatesEnum.from_int(newState).toString();

			// Nothing to do for a no-op request; reject invalid transitions
			if( newState == curState ) {
				return(curState);
			} else
			if( newState == 0 || newState == 2 || (newState == 3 && curState == 0) ) {
				throw(new ServerOperationFailed(10417,request));
			} else
			if( curState == 2 || curState == 4 ) {
				throw(new ServerOperationFailed(10417,request));
			}
	 
			// Update the published definition of the version record
			procDefVerStruct = dbConn.getProcessDefinitionVersionStruct(procDefName);
			if( newState == 1 ) {
				long currentPublishedProcDefId = -1;
				currentPublishedProcDefId = procDefVerStruct.publishedProcessDefinitionId;
				if( currentPublishedProcDefId >= 0 ) {
					TWFProcessDefinition currentPublishedProcDef = null;
					currentPublishedProcDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,
																						  currentPublishedProcDefId,
																						  this);
					ProcessDefinitionStruct curPublishedPDS = dbConn.getProcessDefinition(currentPublishedProcDefId);
					curPublishedPDS.state = 3;
					curPublishedPDS.sequenceId++;
					svcs.updateProcessDefinition(curPublishedPDS,dbConn);
					currentPublishedProcDef.switchAccessController(3);
					procDefNotification(NotificationTypeEnum.Modify.value(),currentPublishedProcDefId,procDefName,curPublishedPDS.owner,3,curPublishedPDS.majorVersion,curPublishedPDS.minorVersion);
				}
				procDefVerStruct.publishedProcessDefinitionId = procDefId; 
			} else
			if( (newState == 3 || newState == 4) && curState == 1 ) {
				procDefVerStruct.publishedProcessDefinitionId = -1;
			}

			// Update process definition and its version information 
			TWFProcessDefinition procDef = null;
			procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,
																  procDefId,
																  this);
			procDefStruct.state= newState;
			procDefStruct.sequenceId++;
			svcs.updateProcessDefinition(procDefStruct,dbConn);
			procDef.switchAccessController(newState);
			dbConn.updateProcessDefinitionVersion(procDefVerStruct,procDefName);
			dbConn.commitTransaction();
			procDefNotification(NotificationTypeEnum.Modify.value(),procDefId,procDefName,procDefStruct.owner,newState,procDefStruct.majorVersion,procDefStruct.minorVersion);

		} catch (Exception ex) {
			if( dbConn != null ) {
				try {
					dbConn.rollbackTransaction();
				} catch (DbOperationFailed rbEx) {
					dLog.prn(0,"setProcDefState: "+rbEx);
				}
			}
			ServerOperationFailed sof = new ServerOperationFailed(10417,ex,request);
			dLog.prn(0,"setProcDefState: "+sof);
			if( ex instanceof ServerOperationFailed )
				throw (ServerOperationFailed)ex;
			throw sof;
		} finally {
			try {
				// release connection to database
				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch( Exception ex ) {
				dLog.prn(0,"setProcDefState: "+ex);
			}
		}
		return(curState);
	}

	/**
	 * This internal method pushes a process definition notification into the notification queue.
	 * @param eventType int Event type, one of NotificationTypeEnum.
	 * @param procDefId long The ID of the process definition to invoke notification for.
	 * @param label String The label of the process definition to invoke notification for.
	 * @param owner String The owner of the process definition to invoke notification for.
	 * @param state int The state of the process definition to invoke notification for.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed Thrown when the I/O operation fails.
	 */
	protected void procDefNotification(int eventType, long procDefId, String label, String owner, int state, int majorVer, int minorVer) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"procDefNotification("+eventType+","+label+")");

		NotificationInfo ni =  new NotificationInfo();
		PDNotificationData nd = new PDNotificationData();
		nd.eventClass = NotificationClassEnum.ProcessDefinition.value();
		nd.eventType = eventType;
		nd.procDefId = procDefId;
		nd.procDefLabel = label;
		nd.procDefOwner = owner;
		nd.procDefState = state;
		nd.procDefMajorVersion = majorVer;
		nd.procDefMinorVersion = minorVer;
		ni.data = nd;
		ni.serializedData = new byte[0];
		try {
			ni.serializedData = PDNotificationData.convertToByteArray(nd);
			svcs.nm.push(ni);
		} catch(IOException io) {
			ServerOperationFailed sof = new ServerOperationFailed(10213,io);
			dLog.prn(0,"procDefNotification: "+sof);
			throw sof;
		}
	}

	protected boolean isProcessOwnerOrAdmin( String user, String ownerCSList, long procInstId )
		throws RemoteException, ServerOperationFailed
	{
		boolean isOwnerOrAdmin = false;

		// Check if user is in ownerCSList
		StringTokenizer st = new StringTokenizer(ownerCSList, ", \t\n\r\f");
		while( st.hasMoreTokens() ) {
			if( st.nextToken().equalsIgnoreCase(user) ) {
				isOwnerOrAdmin = true;
				break;
			}
		}
		if( !isOwnerOrAdmin ) {
			// Check if the user has the administrator right
			try {
				String [] adminUsers = svcs.dirSession.getUserList(SystemEnvironment.vTWFAdminRole,procInstId);
				for( int i=0; i<adminUsers.length; i++ )
					if( adminUsers[i].equalsIgnoreCase(user) ) {
						isOwnerOrAdmin = true;
						break;
					}
			} catch (Exception e) {
				ServerOperationFailed sof = new ServerOperationFailed(10603,e);
				dLog.prn(0,"isProcessOwnerOrAdmin: "+sof);
				throw sof;
			}
		}
		return( isOwnerOrAdmin );
	}

	/**
	 * This method closes the client session and releases its resources.
	 * @exception RemoteException Required because this method can be invoked remotely.
	 * @exception ServerOperationFailed If client session cannot be terminated.
	 */
	public void logout() 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"logout()");

		try {
			boolean deleted = svcs.au.deleteClient( DDAdapterClientID );
			if( deleted ) {
				releaseResources();
				TransportFactory.destroyUserAgent(this);
				svcs.ddFramework.logout( DDAdapterClientID );
			}			
		} catch( DdfOperationFailed ddf ) {
			dLog.prn(0,"logout: "+ddf);
		}
	}

	/**
	 * This method fetches a range of ID values for the given object type
	 * from the object ID factory.
	 * @param dbObjectType DbObjectTypeEnum The object type.
	 * @param numberOfId int The number of IDs needed.
	 * @return ObjectIDRange The range of ID values.
	 * @exception RemoteException  Required as this can be invoked remotely.
	 * @exception ServerOperationFailed
	 */
	public ObjectIDRange getObjectIDRange(DbObjectTypeEnum dbObjectType, int numberOfId) 
		throws RemoteException, ServerOperationFailed
	{
		return svcs.getObjectIDFactory().getObjectIDRange(dbObjectType, numberOfId);
	}//end getObjectIDRange

	public int pdEdit( long processDefinitionId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdEdit("+processDefinitionId+")");	

		authenticate(_clientContext,"pdEdit");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,processDefinitionId,this);
		return( procDef.edit(_clientContext) );
	}

	public boolean checkAccessPermission( ProcessDefinitionStruct procDefStruct, String clientContext )
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"checkAccessPermission()");	

		authenticate(_clientContext,"checkAccessPermission");

		return( TWFProcessDefinitionImpl.checkAccessPermission(svcs, procDefStruct, _clientContext) );
	}

	public boolean pdIsLockedForEdit( long pdId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdIsLockedForEdit("+pdId+")");	

		authenticate(_clientContext,"pdIsLockedForEdit");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,pdId,this);
		return( procDef.isLockedForEdit(clientContext));
	}

	public void pdCancel( long processDefinitionId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdCancel("+processDefinitionId+")");	

		authenticate(_clientContext,"pdCancel");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,processDefinitionId,this);
		procDef.cancel(_clientContext);
	}

	public ProcessDefinitionStruct pdCommit( long processDefinitionId, ProcessDefinitionStruct procDefStruct, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdCommit("+processDefinitionId+")");	

		authenticate(_clientContext,"pdCommit");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,processDefinitionId,this);
		ProcessDefinitionStruct procDefStr = procDef.commit(procDefStruct,_clientContext);

		// Delete closed process instances of this process definition
		DbConnection dbConn = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			long [] procInsts = getClosedProcessIds(processDefinitionId,null,dbConn);
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
			for( int i=0; i < procInsts.length; i++ )
				deleteProcessInstance(procInsts[i],false,_clientContext);

		} catch( Exception e ) {
			try {
				if (dbConn != null) {
					 ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			    }
				dbConn = null;
			} catch(DbOperationFailed db) {
				dLog.prn(0,"pdCommit: "+db);
			}
			if( e instanceof ServerOperationFailed )
				throw((ServerOperationFailed)e);
			ServerOperationFailed sof = new ServerOperationFailed(10007,e);
			dLog.prn(0,"pdCommit: "+sof);
			throw(sof);
		}
		return(procDefStr);
	}

	/**
	 * This method deletes a process instance without first aborting it.
	 * Only an owner or an administrator may delete it.
 	 * @param procInstId long The ID of the process instance.
 	 * @param pis ProcessInstanceStruct Not used.
 	 * @param clientContext String Client context.
     */
	public void deleteProcessInstance(long procInstId, ProcessInstanceStruct pis, String clientContext) 
		throws RemoteException, ServerOperationFailed 
	{
		deleteProcessInstance(procInstId, true,clientContext); // True means security check needed
	}

	/**
	 * This method deletes process instance.
 	 * @param procInstId long The ID of the process instance.
 	 * @param securityCheckRequired boolean Whether to check that the user is an owner or administrator.
 	 * @param clientContext String Client context.
     */
	private void deleteProcessInstance(long procInstId, boolean securityCheckRequired, String clientContext)
		throws RemoteException, ServerOperationFailed 
	{
		if( DebugLog.TRACE_INF )
			dLog.prn("deleteProcessInstance(procInstId = "+procInstId+" )");

		DbConnection dbConn = null;
		ProcessInstanceStruct procInstStruct = null;
		NotificationInfo ni = null;
		WINotificationData nd = null;
		PINotificationData pind = null;
		Vector processWorkItemsVect;
		WorkItemStruct ws, wis;

		try {
			TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,procInstId,this);
			procInstStruct = procInst.getAllDetails(clientContext);

			if (securityCheckRequired)
			{
				dLog.prn(-1, "securityCheckRequired :"+securityCheckRequired);
				if (!isProcessOwnerOrAdmin(userName, procInstStruct.owners, procInstId))
					throw new ServerOperationFailed(10216, Long.toString(procInstId));
			}

			dbConn = ServerEnvServices.dbAdapter.getConnection();

			long [] actIds = null;
			processWorkItemsVect = new Vector();				
			actIds = procInst.getActiveActivities(); //get all active activities behind this PI

			for( int i= 0; i < actIds.length; i++ ) {	
				String[] responsibles = dbConn.getActivityResponsibles(actIds[i]);
				for( int j=0; j<responsibles.length; j++ ){
					wis = dbConn.getWorkItem(actIds[i],responsibles[j]);
					processWorkItemsVect.addElement(wis);
				}
			}

			// Delete the process instance in the database
			dbConn.deleteProcessInstance(procInstStruct.processInstanceId);
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;

			//send deletion notifications for all the work items corresponding to the Pi...
			for(int m=0; m < processWorkItemsVect.size(); m++)
			{
				ws = (WorkItemStruct)processWorkItemsVect.elementAt(m);
				ni = new NotificationInfo();

				nd = new WINotificationData();
				nd.eventType = NotificationTypeEnum.Delete.value();
				nd.eventClass = NotificationClassEnum.WorkItem.value();
				nd.activityInstanceId = ws.activityInstanceId;
				nd.processInstanceId = procInstId;
				nd.workItemId= ws.workItemId;
				nd.activityLabel = ws.label;
				nd.processInstanceLabel = procInstStruct.label;
				nd.timeStamp = System.currentTimeMillis();
				nd.responsible = ws.responsible;
				nd.workItemState = ws.state;
				nd.templateIdentifier = ws.templateIdentifier;
				nd.processDefinitionLabel = ws.processDefinitionLabel;
				ni.data = nd;
				ni.serializedData = new byte[0];
				ni.serializedData = WINotificationData.convertToByteArray(nd);
				svcs.nm.push(ni);
			}
				

			ni = new NotificationInfo();
			pind = new PINotificationData();
			pind.eventType = NotificationTypeEnum.Delete.value();
			pind.eventClass = NotificationClassEnum.ProcessInstance.value();
			pind.procInstId = procInstStruct.processInstanceId;
			pind.procInstLabel = procInstStruct.label;
			pind.procInstOwner = procInstStruct.owners;
			pind.procInstState = procInstStruct.state;
			pind.procInstInitiator = procInstStruct.initiator;
			pind.priority = procInstStruct.priority;
			ni.data = pind;
			ni.serializedData = new byte[0];
			ni.serializedData = PINotificationData.convertToByteArray(pind);
			svcs.nm.push(ni);

			// Clean up object
			svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessInstanceElement,procInstStruct.processInstanceId);

		} catch( Exception e ) {
			try {
				if (dbConn != null) {
					 ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			    }
				dbConn = null;
			} catch(Exception db) {
				dLog.prn(0,"deleteProcessInstance: "+db);
			}
			ServerOperationFailed sof = new ServerOperationFailed(10407,e,Long.toString(procInstId));
			dLog.prn(0,"deleteProcessInstance: "+sof);
			throw(sof);
		}
	}

	/**
	 * Create process instance of a given process definition
	 * @param processDefinitionId long Id of the process definition behind PI.
	 * @param clientContext String
	 * @return long The ID of the created process instance.
     */
	public long pdCreateProcess( long processDefinitionId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdCreateProcess("+processDefinitionId+")");	

		authenticate(_clientContext,"pdCreateProcess");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,processDefinitionId,this);
		TWFProcessInstance procInst = procDef.createProcess(_clientContext);
		return( (procInst.getAllDetails(_clientContext)).processInstanceId );
	}

	/**
	 * This is used to set data map + attachments and then start the PI All 
	 * info is passed in one call.
	 * @param long, ProcessInstanceAVLElement [], NameValueStruct [], NameValueStruct []
	 * clientContext String
	 * @return long The ID of the started process instance.
     */
	public long pdStartNewProcessWithData( long processDefinitionId, ProcessInstanceAVLElement [] avl, NameValueStruct [] dataSetAvl, NameValueStruct [] attachments, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"pdStartNewProcessWithData("+processDefinitionId+")");	

		authenticate(_clientContext,"pdStartNewProcessWithData");

		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,processDefinitionId,this);
		BaseProcessInstanceIntf procInst = procDef.startNewProcessWithData(avl, dataSetAvl, attachments,_clientContext );
		return( (procInst.getAllDetails(_clientContext)).processInstanceId );
	}

	public int piEdit( long piId, String clientContext, boolean editProcess ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piEdit("+piId+")");	

		authenticate(_clientContext,"piEdit");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.edit(_clientContext,editProcess));
	}

	public boolean piIsLockedForEdit( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piIsLockedForEdit("+piId+")");	

		authenticate(_clientContext,"piIsLockedForEdit");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.isLockedForEdit(clientContext));
	} 

	public ProcessInstanceStruct piCommit (long piId, ProcessEditStruct pes, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piCommit("+piId+")");	

		authenticate(_clientContext,"piCommit");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.commit(pes,_clientContext));
	} 

	public void piCancel (long piId, String clientContext, boolean cancelProcessDefEdit ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piCancel("+piId+")");	

		authenticate(_clientContext,"piCancel");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.cancel(_clientContext,cancelProcessDefEdit);
	}

	public ProcessInstanceStruct piGetAllDetails (long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetAllDetails("+piId+")");	

		authenticate(_clientContext,"piGetAllDetails");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return( procInst.getAllDetails(_clientContext) );
	}

	/**
	 * Opens an iterator over the history events of a given pi.
	 * @param 			piId	long	process instance id
	 * @param clientContext  String	Client context.
	 * @returns 		the object ID of the history iterator
	 */
	public long piGetHistory (long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetHistory("+piId+")");	

		authenticate(_clientContext,"piGetHistory");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		TWFElementIterator piEi = procInst.getHistory(_clientContext);
		iterators.put(new Long( piEi.getObjectId()), piEi);

		return( piEi.getObjectId() );
	}

	public void piStart( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piStart("+piId+")");	

		authenticate(_clientContext,"piStart");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.start(_clientContext);
	}

	public void piAbort( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piAbort("+piId+")");	

		authenticate(_clientContext,"piAbort");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.abort(_clientContext);
	}

	public void piSuspend( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piSuspend("+piId+")");	

		authenticate(_clientContext,"piSuspend");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.suspend(_clientContext);
	}

	public void piResume( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piResume("+piId+")");	

		authenticate(_clientContext,"piResume");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.resume(_clientContext);
	}

	public void piMakeChoice( long piId, long wid, long arrowId, String clientContext, long duration ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piMakeChoice("+piId+","+wid+","+arrowId+")");	

		authenticate(_clientContext,"piMakeChoice");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.makeChoice(wid,arrowId,_clientContext,duration);
	}

	public void piMarkWorkItemRead( long piId, long workItemId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piMarkWorkItemRead("+piId+","+workItemId+")");	

		authenticate(_clientContext,"piMarkWorkItemRead");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.markWorkItemRead(workItemId,_clientContext);
	}

	public long piSubProcessWorkItem( long piId, long subProcDefId, long actInstId, MapElement [] dataMap, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piMakeChoice("+piId+","+subProcDefId+","+actInstId+")");	

		authenticate(_clientContext,"piSubProcessWorkItem");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return( procInst.subProcessWorkItem(subProcDefId,actInstId,dataMap,_clientContext) );
	}

	public void piSuspendWorkItem( long piId, long workItemId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piSuspendWorkItem("+piId+","+workItemId+")");	

		authenticate(_clientContext,"piSuspendWorkItem");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.suspendWorkItem(workItemId,_clientContext);
	}

	public void piResumeWorkItem( long piId, long workItemId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piResumeWorkItem("+piId+","+workItemId+")");	

		authenticate(_clientContext,"piResumeWorkItem");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.resumeWorkItem(workItemId,_clientContext);
	}

	public void piAcceptWorkItem( long piId, long workItemId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piAcceptWorkItem("+piId+","+workItemId+")");	

		authenticate(_clientContext,"piAcceptWorkItem");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.acceptWorkItem(workItemId,_clientContext);
	}

	public void piDeclineWorkItem( long piId, long workItemId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piDeclineWorkItem("+piId+","+workItemId+")");	

		authenticate(_clientContext,"piDeclineWorkItem");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.declineWorkItem(workItemId,_clientContext);
	}

	public void piReassign( long piId, long activityInstanceId, String newSetOfAssignees, String clientContext )
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piReassign("+piId+","+activityInstanceId+")");	

		authenticate(_clientContext,"piReassign");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.reassign(activityInstanceId,Util.convertToStringArray(newSetOfAssignees),_clientContext);
	}

	public NameValueStruct [] piGetAttachments( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetAttachments("+piId+")");	

		authenticate(_clientContext,"piGetAttachments");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.getAttachments(_clientContext));
	}

	public int piEditForEnactment( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piEditForEnactment("+piId+")");	

		authenticate(_clientContext,"piEditForEnactment");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.editForEnactment(_clientContext));
	}

	public ProcessInstanceStruct piCommitEditForEnactment( long piId, String clientContext, ProcessEditStruct pes ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piCommitEditForEnactment("+piId+")");	

		authenticate(_clientContext,"piCommitEditForEnactment");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.commitEditForEnactment(_clientContext,pes));
	}

	public void piCancelEditForEnactment( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piCancelEditForEnactment("+piId+")");	

		authenticate(_clientContext,"piCancelEditForEnactment");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.cancelEditForEnactment(_clientContext);
	}

	public HistoryStruct [] piGetOutStandingEvents( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetOutStandingEvents("+piId+")");	

		authenticate(_clientContext,"piGetOutStandingEvents");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.getOutStandingEvents(_clientContext));
	}

	public TimerStatusAtt [] piGetProcessTimers( long piId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetProcessTimers("+piId+")");	

		authenticate(_clientContext,"piGetProcessTimers");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.getProcessTimers(_clientContext));
	}

	public TimerStatusAtt [] piGetActivityTimers( long piId, long activityInstanceId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piGetProcessTimers("+piId+","+activityInstanceId+")");	

		authenticate(_clientContext,"piGetActivityTimers");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		return(procInst.getActivityTimers(activityInstanceId,_clientContext));
	}

	public void piDeleteProcessTimerInstance( long piId, long timerInstanceId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piDeleteProcessTimerInstance("+piId+","+timerInstanceId+")");	

		authenticate(_clientContext,"piDeleteProcessTimerInstance");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.deleteProcessTimerInstance(timerInstanceId,_clientContext);
	}

	public void piDeleteActivityTimer( long piId, long activityDefinitionId, long timerDefinitionId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piDeleteActivityTimer("+piId+","+activityDefinitionId+","+timerDefinitionId+")");	

		authenticate(_clientContext,"piDeleteActivityTimer");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.deleteActivityTimer(activityDefinitionId,timerDefinitionId,_clientContext);
	}

	public void piDeleteProcessTimer( long piId, long timerDefinitionId, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piDeleteProcessTimer("+piId+","+timerDefinitionId+")");	

		authenticate(_clientContext,"piDeleteProcessTimer");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.deleteProcessTimer(timerDefinitionId,_clientContext);
	}

	public void piRecodWorkTime( long piId, long activityId, String clientContext, long duration ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piRecodWorkTime("+piId+","+activityId+","+duration+")");	

		authenticate(_clientContext,"piRecodWorkTime");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.recordWorkTime(activityId,_clientContext,duration);
	}

	public void piSubProcessCompleted( long piId, long niId, String option, Properties dataItemProperties, String clientContext ) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piSubProcessCompleted("+piId+","+niId+","+option+")");	

		authenticate(_clientContext,"piSubProcessCompleted");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.subProcessCompleted(niId,option,dataItemProperties,_clientContext);
	}

	private void authenticate( String clientContext, String callingMethod)
		throws RemoteException, ServerOperationFailed
	{
		if( !svcs.au.authenticate(clientContext) ) {
			String name = svcs.au.getClientLoginNameFromContext(clientContext);
			ServerOperationFailed sof = new ServerOperationFailed(10403,name);
			if( name == null || name.length() == 0 )
				sof = new ServerOperationFailed(10101,"no user session found");
			dLog.prn(0,callingMethod+": "+sof);
			throw sof;
		}
	}

	/**
	 * Get next N elements for a given iterator
	 * @param objectId long iterator object ID
	 * @return IteratorElement array
	 * @exception ServerOperationFailed
	 */
	public IteratorElement [] eiGetNextN ( long objectId, long howMany ) 
		throws ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn("eiGetNextN objectid="+objectId);
		try {
			TWFElementIterator ei = (TWFElementIterator) iterators.get(new Long(objectId));
			return ( ei.getNextN ( howMany ));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(10001,e);
			dLog.prnEx(sof,"eiGetNextN");
			throw(sof);
		}
	}

	/**
	 * Get next N elements for a given iterator. We get items between ]batchStartId, next howMany]
	 * @param long,long,int iterator object ID,batch id, number
	 * @return IteratorElement array
	 * @exception ServerOperationFailed
	 */
	public IteratorElement [] eiGetNextBatch( long objectId, long batchStartId, int howMany ) 
		throws ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn("eiGetNextBatch objectid="+objectId);
		try {
			TWFElementIterator ei = (TWFElementIterator) iterators.get(new Long(objectId));
			return ( ei.getNextBatch ( batchStartId, howMany ));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(10001,e,Long.toString(objectId));
			dLog.prnEx(sof,"eiGetNextBatch");
			throw(sof);
		}
	}
	/**
	 * Get previous N elements for a given iterator, ending at batchEndId.
	 * @param long,long,int iterator object ID,batch id, number
	 * @return IteratorElement array
	 * @exception ServerOperationFailed
	 */
	public IteratorElement [] eiGetPreviousBatch ( long objectId, long batchEndId, int howMany ) 
		throws ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn("eiGetPreviousBatch objectid="+objectId);
		try {
			TWFElementIterator ei = (TWFElementIterator) iterators.get(new Long(objectId));
			return ( ei.getPreviousBatch ( batchEndId, howMany ));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(10001,e,Long.toString(objectId));
			dLog.prnEx(sof,"eiGetPreviousBatch");
			throw(sof);
		}
	}

	/** methods to access the file agent
	 * Use case:
	 * getDocuments [read]
	 * openForReading [read]
	 * readFile [read]
	 * closeFile [read overWrite=false]
	 */

	public Entity [] dmsGetDocuments( String dirPath ) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsGetDocuments path="+dirPath);
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return dmsSession.getDocuments( dirPath );
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14604,e,dirPath);
			dLog.prnEx(sof,"dmsGetDocuments");
			throw(sof);
		}
	}

	public String dmsCheckOut ( String file,  String mode) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsCheckOut file="+file);
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return (dmsSession.checkOut( file, mode));
		}
		catch( Exception e ) {
			if(e instanceof DmsOperationFailed) 
				throw new ServerOperationFailed (e);
			ServerOperationFailed sof = new ServerOperationFailed(14601,e,file);
			dLog.prnEx(sof,"dmsCheckOut");
			throw(sof);
		}
	}

	public void dmsCheckIn ( String path,int fileID) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsCheckIn path="+path);
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			dmsSession.checkIn( path, fileID);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e,path);
			dLog.prn(0,"dmsCheckIn: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}

	public String dmsGetReadDirectory () throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsGetReadDirectory");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.getReadDirectory());
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetReadDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}

	public String dmsGetWriteDirectory () throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsGetWriteDirectory");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.getWriteDirectory());
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}

	public void dmsCheckInNew ( String fileName, String destPath, boolean overwrite) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsCheckInNew path="+destPath+" file="+fileName);
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			dmsSession.checkInNew( fileName, destPath,  overwrite);
		}
		catch( Exception e ) {
			if(e instanceof DmsOperationFailed) {
				DmsOperationFailed dmse = (DmsOperationFailed)e;
				ServerOperationFailed sof = new ServerOperationFailed(dmse.getErrorCode(),fileName);
				sof.setParam(1,destPath);
				dLog.prnEx(sof,"dmsCheckInNew");
				throw sof;
			}
			else {
				ServerOperationFailed sof = new ServerOperationFailed(14601,e,fileName);
				sof.setParam(1,destPath);
				dLog.prnEx(sof,"dmsCheckInNew");
				throw sof;
			}
		}
	}

	public String [] dmsGetRootDirectories () throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsGetRootDirectories");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.getRootDirectories());
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetRootDirectories: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}

	public void dmsDeleteFile( String filePath) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsDeleteFile(filePath:"+filePath+")");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			dmsSession.deleteFile(filePath);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(10024,e);
			dLog.prn(0,"dmsDeleteFile: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}

	public int dmsOpenForReading(String file, int sizeInK)throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsOpenForReading");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.openForReading(file, sizeInK));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dmsOpenForReading

	public int dmsOpentForWritting(String file, int sizeInK) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsOpentForWritting");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.opentForWritting(file, sizeInK));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// endDmsOpenForWritting

	public byte [] dmsReadFile (int fileId)throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsReadFile");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			return(dmsSession.readFile(fileId));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// endDmsReadFile

	public void dmsWriteToFile (int fileId, byte [] data, int sizeInk)throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsWriteToFile");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			dmsSession.writeToFile(fileId, data, sizeInk);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// endDmsWriteToFile

	public void dmsCloseFile(int fileId, boolean save, boolean overWrite) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dmsWriteToFile");
		try {
			if(dmsSession==null)
				dmsSession = getDmsSession("notUsed");
			
			dmsSession.closeFile(fileId, save, overWrite);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14601,e);
			dLog.prn(0,"dmsGetWriteDirectory: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// endDmsCloseFile


	/**
	 * Directory methods:
	 * getUserList() all
	 * getUserProfile () one
	 * updateUserProfile () one
	 * getGroups()
	 * getUserDirectories
	 */
	public String [] dirGetUserList (String groupName)throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirGetUserList groupName="+groupName);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			return (dirSession.getUserList(groupName));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14300,e,groupName);
			dLog.prn(0,"dirGetUserList: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dirGetUserList

	public String [] dirGetGroups() throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirGetGroups");
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			return (dirSession.getGroups());
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14300,e);
			dLog.prn(0,"dirGetGroups: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// end dirGetGroups


	public AttributeData [] dirGetUserProfile (String key) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirGetUserProfile key="+key);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			return (dirSession.getUserProfile(key));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14301,e,key);
			dLog.prn(0,"dirGetUserProfile: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dirGetUserProfile

	public void dirCreateUserProfile (String key, AttributeData [] attributeList) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirCreateUserProfile key="+key);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			dirSession.createUserProfile (key, attributeList);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14306,e,key);
			dLog.prn(0,"dirCreateUserProfile: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}// end dirCreateUserProfile

	public void dirUpdateUserProfile (String key, AttributeData []attributeList) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirUpdateUserProfile key="+key);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			dirSession.updateUserProfile (key, attributeList);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(e);
			dLog.prn(0,"dirUpdateUserProfile: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dirUpdateUserProfile

	public String [] dirGetUserDirectories (String key) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirGetUserDirectories key="+key);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			return(dirSession.getUserDirectories (key));
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(18403,e,key);
			dLog.prn(0,"dirGetUserDirectories: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dirGetUserDirectories

	public void dirDeleteUserProfile (String key) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"dirDeleteUserProfile key="+key);
		try {
			if(dirSession==null)
				dirSession = getDirSession("notUsed");
			
			dirSession.deleteUserProfile (key);
		}
		catch( Exception e ) {
			ServerOperationFailed sof = new ServerOperationFailed(14307,e,key);
			dLog.prn(0,"dirDeleteUserProfile: "+sof);
			if( e instanceof IflowException )
				throw new ServerOperationFailed(e);
			throw(sof);
		}
	}//end dirDeleteUserProfile

	/**
	 * Returns the client context for a given user session, which is the
	 * client ID as a string.
	 */ 
	protected static String getContext(String userName, long userId)
	{
		return (Long.toString(userId));
	}

	public int pdSetTriggerState(TriggerDefinitionStruct trigger, int state) throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls ) dLog.prn(-1,"setTriggerState("+trigger.id+", state= "+state+")");
		authenticate(_clientContext,"pdSetTriggerState");
		TWFProcessDefinition procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,trigger.processDefinitionId,this);
		ProcessDefinitionStruct pds = procDef.getAllDetails(_clientContext);
		int prevState =procDef.setTriggerState(trigger,state,_clientContext);
		procDefNotification(NotificationTypeEnum.Modify.value(),trigger.processDefinitionId,pds.label,pds.owner,pds.state,pds.majorVersion,pds.minorVersion);
		return (prevState);
	}

	/**
	 * Get all versions history for a process definition.
	 * @param procDefName  String Identifier of the process definition
	 * @param clientContext String Client context
	 */ 
	public ProcDefVersionHistoryStruct [] getPlanVersionHistory( String procDefName, String clientContext)
		throws RemoteException, ServerOperationFailed
	{
		if( DebugLog.TRACE_INF ) dLog.prn("getPlanVersionHistory()");
		authenticate(_clientContext,"getPlanVersionHistory");
		DbConnection dbConn = null;
		ProcDefVersionHistoryStruct [] pdvhsArray = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			pdvhsArray = dbConn.getProcDefVersionHistory(procDefName);
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			return( pdvhsArray );
		}
		catch( Exception ex ) {
			try {
				if( dbConn != null ) {
					ServerEnvServices.dbAdapter.releaseConnection(dbConn);
					dbConn = null;
				}
			} catch( DbOperationFailed e ) {
				dLog.prn(0,"getPlanVersionHistory: "+e);
			}
			ServerOperationFailed sof = new ServerOperationFailed(10423,ex);
			dLog.prn(0,"getPlanVersionHistory: "+sof);
			throw sof;
		}
	}

	public TriggerResult processTriggerEvent( String eventXml ) throws RemoteException, ServerOperationFailed
	{
		return(svcs.trgrHandler.processEventXml(eventXml));
	}

	public void piSetWorkItemPriority(long piId, long workItemId, int priority, String _clientContext) 
		throws RemoteException, ServerOperationFailed
	{
		if( traceAllInterfaceCalls )
			dLog.prn(-1,"piSetWorkItemPriority("+piId+","+workItemId+")");	

		dLog.prn(0,"Set Priority"+workItemId+"  "+priority+"  "+_clientContext );

		authenticate(_clientContext,"piSetWorkItemPriority");

		TWFProcessInstance procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,piId,this);
		procInst.setWorkItemPriority(workItemId,priority,_clientContext);
	}
}
