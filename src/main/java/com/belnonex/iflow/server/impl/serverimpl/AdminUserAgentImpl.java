package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.archiving.ArchivedProcInstStruct;
import com.belnonex.iflow.common.server.archiving.ProcessDefinition;
import com.belnonex.iflow.common.server.archiving.ProcessInstance;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.HistoryEventCodeEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;
import com.belnonex.iflow.server.impl.TransportFactory;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.common.SrvrUtils;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.PDNotificationData;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.TWFElementIterator;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;
import com.belnonex.iflow.server.intf.UserAgent;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Administrative user agent that adds operations on other clients, definition and instance
 * lifecycle, archiving and versioning to UserAgentImpl. Across its methods, a
 * ServerOperationFailed raised inside is rethrown as is. Any other exception is logged and wrapped
 * in a new one with a code specific to the method.
 */
public class AdminUserAgentImpl extends UserAgentImpl implements AdminUserAgent {

	public AdminUserAgentImpl(String userName,
			String passWord, ServerEnvServices serverSvcs, long clientId)
	{
		super(userName, passWord, serverSvcs, clientId);
		// dLog is assigned after the superclass constructor so that entries from this class are
		// tagged with its own name.
		dLog = new DebugLog("AdminUserAgentImpl");
	}
	
	public AdminUserAgentImpl()
	{
		
	}
	
	public void startup(String clientContext) throws RemoteException,
			ServerOperationFailed {
	}

	public void shutdown(String clientContext) throws RemoteException,
			ServerOperationFailed {
	}

	public void forceLogout(long clientId, String clientContext) throws RemoteException,
			ServerOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("forceLogout"+clientId);
		try {
    		// An id with no registered client is ignored. A ServerOperationFailed from logout
    		// passes through unchanged; any other exception becomes 10408.
    		UserAgent ua = svcs.au.getClient(clientId);
    		if (ua != null) {
    		    ua.logout();
    		}
    	}
    	catch (Exception ex) {
    		ServerOperationFailed sof = new ServerOperationFailed(10408, ex);
	        dLog.prn(0, "forceLogout: " + sof.getMessage()); //$NON-NLS-1$ 
            if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed) ex;
            throw sof;
    	}
	}

	public UserAgentInfo[] getAllUserAgents(String clientcontext) throws RemoteException,
			ServerOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("getAllUserAgents()");
		int i = 0;
		UserAgentInfo[] uaInfo = null;
		UserAgent uAgent = null;

		// Keys are client ids in text form. Each key is parsed back to a long and used to look up
		// the agent, which supplies the user name.
		Hashtable agents = svcs.au.getAllUserAgents();
    	Enumeration enumeration = agents.keys();
    	uaInfo = new UserAgentInfo[agents.size()];
    	while(enumeration.hasMoreElements())
    	{
    		Object obj = enumeration.nextElement();
    		if (!obj.equals(null))
    		{
    			String str = obj.toString(); 				       
    	        long cid = new Long(str).longValue();
    	        UserAgentInfo ua = new UserAgentInfo();
    	        ua.clientId = cid;
    	        uAgent = (UserAgent)agents.get(new Long(cid).toString());
    	        ua.userName =uAgent.getUserName();
    	        uaInfo[i] = ua;
    	        i++;
    		}   		 
    	}
    	if(uaInfo == null)
    	{
    		ServerOperationFailed sof = new ServerOperationFailed(10429, "uaInfo.userName: "+ uaInfo[i-1].userName+" not found");
	        dLog.prn(0, "getAllUserAgents: " + sof.getMessage()); //$NON-NLS-1$ 
	        throw sof;
    	}	
		return uaInfo;
	}
	
	public void deleteAllUserAgents(String clientContext) throws RemoteException,
	ServerOperationFailed {
		if(DebugLog.TRACE_INF)
			dLog.prn("deleteAllUserAgents()");
		int i = 0;
		Hashtable agents = svcs.au.getAllUserAgents();
    	Enumeration enumeration = agents.keys();
    	long adminId = Long.parseLong(SrvrUtils.getClientIDFromContext(_clientContext));
    	while(enumeration.hasMoreElements())
    	{
    		Object obj = enumeration.nextElement();
    		if (!obj.equals(null))
    		{
    			String str = obj.toString(); 				       
    	        long cid = new Long(str).longValue();
    	        
    	        try
    	    	{
    	        	if(cid != adminId)
    	        	{
	    	    		forceLogout(cid, clientContext);
    	        	}
    	    	}
    	    	catch (Exception ex) {
    	    		ServerOperationFailed sof = new ServerOperationFailed(10408, ex);
    		        dLog.prn(0, "deleteAllUserAgents: " + sof.getMessage()); //$NON-NLS-1$ 
    	            if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed) ex;
    	            throw sof;
    	    	}
    		}   		 
    	}
	}

	public void unlockProcessDefinition(long procDefId, String clientContext)
			throws RemoteException, ServerOperationFailed {
		if (DebugLog.TRACE_INF)
		dLog.prn("unlockProcessDefinition(procDefId = "+procDefId+" )");
		TWFProcessDefinition procDef = null;
		try { 
			procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, procDefId, this);
		} 
		catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10002, ex);
			sof.setParam(0,procDefId);
			dLog.prn(0, "unlockProcessDefinition: " + sof.getMessage());
			if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed) ex;
			throw sof;
		}
		// Only the lookup is wrapped (10002, with the id as a parameter). Failures from
		// unlockForEnactment propagate as thrown.
		procDef.unlockForEnactment();
	}

	/**
	 * unlockProcessInstance method.
	 * 
	 * @param procInstId
	 * @param clientContext
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public void unlockProcessInstance(long procInstId, String clientContext)
	throws RemoteException, ServerOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("unlockProcessInstance(procInstId = "+procInstId+" )");
		TWFProcessInstance procInst = null;
		try {
			procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement, procInstId, this);
		} 
		catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10114, ex);
			dLog.prn(0, "unlockProcessInstance: " + sof.getMessage());
			if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed) ex;
			throw sof;
		}
		// Only the lookup is wrapped as 10114. Failures from unlockForEnactment propagate as
		// thrown.
		procInst.unlockForEnactment();
	}

	/**
	 * deleteProcessDefinition method.
	 * 
	 * @param procDefId
	 * @param clientContext
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public void deleteProcessDefinition(long procDefId, String clientContext)
			throws RemoteException, ServerOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("deleteProcessDefinition(procDefId = "+procDefId+" )");
			// Get the Process Definition to be deleted
			int curState = -1;
			DbConnection dbConn = null;
			ProcessDefinitionStruct procDefStruct = null;
			// Draft and Private definitions are removed physically. Definitions in any other state
			// are only marked Deleted. In both cases the element is then dropped from the locator
			// cache, so the cache no longer hands out the old object.
			try {
				dbConn = ServerEnvServices.dbAdapter.getConnection();
				procDefStruct = dbConn.getProcessDefinition(procDefId);
				curState = procDefStruct.state; 
				// A second delete is rejected with 10418 rather than treated as a no-op.
				if (curState == ProcessDefinitionStatesEnum.Deleted.value()) { // ProcessDefinition already in Deleted State !
					throw new ServerOperationFailed(10418, "ProcessDefinition " +procDefId+", is already in deleted state");
				}
				
				// A physical delete is refused with 10420, carrying the label and count, while any
				// instance of the definition is still active. Closed instances are deleted first,
				// so none are left referring to a removed definition.
				if (curState == ProcessDefinitionStatesEnum.Draft.value() || curState == ProcessDefinitionStatesEnum.Private.value()) { // Get an Active Count of the Process Definition
					int activeProcCount = getActiveProcessesCount(procDefId, dbConn);
					if (activeProcCount != 0) {
						ServerOperationFailed sof = new ServerOperationFailed(10420);
						sof.setParam(0, procDefStruct.label);
						sof.setParam(1, Integer.toString(activeProcCount));
						throw sof;
					}
					
                                        long[] closedProcInstIds = getClosedProcessIds(procDefId,null,dbConn);
                                        for (int i=0; i<closedProcInstIds.length;i++) {
                                            ProcessInstanceStruct procInstStruct = dbConn.getProcessInstance(closedProcInstIds[i]); 
                                            // Each closed instance is loaded first because
                                            // deleteProcessInstance takes its struct.
                                            deleteProcessInstance(closedProcInstIds[i],procInstStruct,_clientContext);
                                        }
					
                                        // Delete the Process Definition from the Db
					dbConn.deleteProcessDefinition(procDefId);
					// The Delete notification carries the id, label and owner. These come from the
					// struct read before deletion, because the definition can no longer be read
					// from the database.
					NotificationInfo ni = new NotificationInfo();
					PDNotificationData nd = new PDNotificationData();
					nd.eventType = NotificationTypeEnum.Delete.value();
					nd.eventClass = NotificationClassEnum.ProcessDefinition.value();
					nd.procDefId = procDefId;
					nd.procDefLabel = procDefStruct.label;
					nd.procDefOwner = procDefStruct.owner;
                    ni.data = nd;
					ni.serializedData = new byte[0];
					ni.serializedData = PDNotificationData.convertToByteArray(nd);
                    svcs.nm.push(ni);                                           
				}
				else {
					int pdState = ProcessDefinitionStatesEnum.Deleted.value();
					setProcDefState(procDefId, pdState);
				}
								
				// Remove the Process Definition from Locator Cache and return.
				svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, procDefId);
				ServerEnvServices.dbAdapter.releaseConnection(dbConn);
				dbConn = null;
			} catch (Exception e) {										
				try {
                    if (dbConn!=null) {
					           ServerEnvServices.dbAdapter.releaseConnection(dbConn);
                    }
                    dbConn=null;
				} catch(DbOperationFailed db) {
					dLog.prn(0, "deleteProcessDefinition: " + db);//$NON-NLS-1$
				}
				dLog.prn(0, "deleteProcessDefinition: " + e);//$NON-NLS-1$
				if (e instanceof ServerOperationFailed) throw (ServerOperationFailed)e;
				throw new ServerOperationFailed(10406,"deleteProcessDefinition: " + e);
			}
	} // End deleteProcessDefinition

	/**
	 * changeIds method.
	 * 
	 * @param procDefStruct
	 * @return
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	private ProcessDefinitionStruct changeIds(
			ProcessDefinitionStruct procDefStruct) throws RemoteException,
			ServerOperationFailed {
		// The given struct is changed in place and the same object is returned. Every id in it is
		// replaced with a fresh one from the object id factory, so no id from the input survives.
		// On any failure the struct may be left partly rewritten. The error is always wrapped as
		// 10002, carrying whatever processDefinitionId holds at that moment, which may be the old
		// or the new id.
		try {
			ObjectIDFactory dbObjectIDFactory = svcs.getObjectIDFactory();
			int i = 0;

			// Process Definition Mapping
			procDefStruct.processDefinitionId = dbObjectIDFactory
					.getDBObjectID(DbObjectTypeEnum.ProcessDefinition);

			// DataSet for Process Definition
			// Change the definitionId for the ProcessDefinition Dataset
			if (procDefStruct.dataset != null) {
				procDefStruct.dataset.definitionId = procDefStruct.processDefinitionId;
			}

			// Change the srcActivityDefinitionId and
			// targetActivityDefinitionId values for the ArrowDefinitions
			for (int j = 0; j < procDefStruct.arrowDefinitions.length; j++) {
				// Arrow endpoints are negated before any activity gets a new id. The loop below
				// can then tell an endpoint still holding a client-assigned id (negative) from one
				// already rewritten to a database id. Without this, a new id that happened to
				// equal a later activity's client id would be remapped a second time.
				procDefStruct.arrowDefinitions[j].srcActivityDefinitionId = -procDefStruct.arrowDefinitions[j].srcActivityDefinitionId;
				procDefStruct.arrowDefinitions[j].targetActivityDefinitionId = -procDefStruct.arrowDefinitions[j].targetActivityDefinitionId;
			}

			// Activity Definitions
			long clientAssignedId;
			for (i = 0; i < procDefStruct.activityDefinitions.length; i++) {
				// The client-assigned id has to be captured before it is overwritten, because the
				// arrow rewrite below matches against it.
				clientAssignedId = procDefStruct.activityDefinitions[i].activityDefinitionId;
				procDefStruct.activityDefinitions[i].activityDefinitionId = dbObjectIDFactory
						.getDBObjectID(DbObjectTypeEnum.ActivityDefinition);

				procDefStruct.activityDefinitions[i].processDefinitionId = procDefStruct.processDefinitionId;

				// change the definitionId for the Activity Dataset
				if (procDefStruct.activityDefinitions[i].dataset != null) {
					// This runs after the new activity id is assigned, so the dataset refers to
					// the database id and not to the client one.
					procDefStruct.activityDefinitions[i].dataset.definitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
				}

				// Loop through and change the source and target ids of all
				// arrowdefinitions
				for (int j = 0; j < procDefStruct.arrowDefinitions.length; j++) {
					// Worked example: activities with client ids 1 and 2 and an arrow 1->2, which
					// became -1->-2 above. If activity 1 receives 501, the arrow becomes 501->-2.
					// When activity 2 then receives 502, it becomes 501->502. An endpoint that
					// matches no activity stays negative.
					if (procDefStruct.arrowDefinitions[j].srcActivityDefinitionId == -clientAssignedId) {
						procDefStruct.arrowDefinitions[j].srcActivityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
					}
					if (procDefStruct.arrowDefinitions[j].targetActivityDefinitionId == -clientAssignedId) {
						procDefStruct.arrowDefinitions[j].targetActivityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
					}
				}

				// change the Ids for activity triggers
				for (int k = 0; k < procDefStruct.activityDefinitions[i].triggerDefinitions.length; k++) {
					procDefStruct.activityDefinitions[i].triggerDefinitions[k].id = dbObjectIDFactory
							.getDBObjectID(DbObjectTypeEnum.ActivityTimer);
					// Triggers take the new process and activity ids, so this loop must stay after
					// the activity id assignment above.
					procDefStruct.activityDefinitions[i].triggerDefinitions[k].processDefinitionId = procDefStruct.processDefinitionId;
					procDefStruct.activityDefinitions[i].triggerDefinitions[k].activityDefinitionId = procDefStruct.activityDefinitions[i].activityDefinitionId;
				}
			} // End of change Ids for Activity Definitions

			// Timer Definitions
			for (int j = 0; j < procDefStruct.activityDefinitions.length; j++) {
				for (int k = 0; k < procDefStruct.activityDefinitions[j].timerDefinitions.length; k++) {
					procDefStruct.activityDefinitions[j].timerDefinitions[k].timerDefinitionId = dbObjectIDFactory
							.getDBObjectID(DbObjectTypeEnum.ActivityTimer);
					procDefStruct.activityDefinitions[j].timerDefinitions[k].activityDefinitionId = procDefStruct.activityDefinitions[j].activityDefinitionId;
				}
			}

			// change the arrow Definition Ids
			for (i = 0; i < procDefStruct.arrowDefinitions.length; i++) {
				procDefStruct.arrowDefinitions[i].arrowDefinitionId = dbObjectIDFactory
						.getDBObjectID(DbObjectTypeEnum.ArrowDefinition);
				procDefStruct.arrowDefinitions[i].processDefinitionId = procDefStruct.processDefinitionId;
			}

			// change the process timer definition ids
			for (i = 0; i < procDefStruct.timerDefinitions.length; i++) {
				procDefStruct.timerDefinitions[i].timerDefinitionId = dbObjectIDFactory
						.getDBObjectID(DbObjectTypeEnum.ProcessTimer);
				procDefStruct.timerDefinitions[i].processDefinitionId = procDefStruct.processDefinitionId;
			}

			// change the process trigger definition ids
			for (i = 0; i < procDefStruct.triggerDefinitions.length; i++) {
				procDefStruct.triggerDefinitions[i].id = dbObjectIDFactory
						.getDBObjectID(DbObjectTypeEnum.ProcessTimer);
				procDefStruct.triggerDefinitions[i].processDefinitionId = procDefStruct.processDefinitionId;
			}
		} catch (Exception e) {

			ServerOperationFailed sof = new ServerOperationFailed(
					10002, e);
			sof.setParam(0, procDefStruct.processDefinitionId);
			dLog.prn(0, "changeIds: " + sof.getMessage());
			throw sof;
		}
		return procDefStruct;
	}
	
    /**
     * This method archives the processdefinition definition i.e. all its
     * activities, arrows, etc. If deleteFromDb is set, the process definition
     * is also removed or marked as archived.
     * The method returns archived definition as a XML string.
     * 
     * @param processDefinitionId
     * @return String XML string of the archived process definition
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed The process exception to be thrown if an
     *                 error is encountered.
     */
    public String archiveProcDef(long processDefinitionId,boolean deleteFromDb, String clientContext)
        throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
		dLog.prn("archiveProcDef(processDefinitionId = "+processDefinitionId +" deleteFromDb = "+deleteFromDb+" )");
        
    	DbConnection dbConn = null;
    	ArchivedProcessDefinitionStruct apds = null;
    	try {
			TWFProcessDefinition procDef = null;
			ProcessDefinitionStruct pds = null;
			procDef = (TWFProcessDefinition)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, 
																	  processDefinitionId, 
																	  svcs.au.getUserAgentFromContext(_clientContext));
			pds = procDef.getAllDetails(_clientContext);
			apds = new ArchivedProcessDefinitionStruct();
			apds.id = pds.processDefinitionId;
			apds.label= pds.label;
			
			// Get an Active Count of the Process Definition
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			// The archive is refused with 10420 while any instance is active. This check runs
			// before anything is written, so no archive row is created for a definition that still
			// has active instances.
			int activeProcCount = getActiveProcessesCount(processDefinitionId, dbConn);
			if (activeProcCount > 0) {
				ServerOperationFailed sof = new ServerOperationFailed(10420);
				sof.setParam(0, pds.label);
				sof.setParam(1, Integer.toString(activeProcCount));
				throw sof;
			}
                        
			apds.xmlString = ProcessDefinition.convertToXML(pds);			
			// The archive row is written before the optional delete below. If deleting or changing
			// the state of the definition then fails, the error reaches the caller but the
			// archived XML stays stored.
			dbConn.createArchivedProcessDefinition(apds);
			
                        if (deleteFromDb) {
//                          States 0 and 2 are deleted, states 3 and 1 are set to state 4
                          if (pds.state == 0 ||
                              pds.state == 2) {
                            // deleteProcessDefinition takes its own connection while this one is
                            // still held.
                            deleteProcessDefinition(processDefinitionId,_clientContext);
                          }
                          
                          if (pds.state == 3 ||
                              pds.state == 1) {
                            setProcDefState(processDefinitionId,4);
                          }
                        }
                                                                                
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn=null;
		}
		catch (Exception e) {
            try {
               if (dbConn!=null) {
                  ServerEnvServices.dbAdapter.releaseConnection(dbConn);
               }
               dbConn=null;
            } catch (DbOperationFailed db) {
                dLog.prn(0, "archiveProcDef: " + db);//$NON-NLS-1$
            }    
			dLog.prn(0, "archiveProcDef: " + e);//$NON-NLS-1$
			if (e instanceof ServerOperationFailed) throw (ServerOperationFailed)e;
			throw new ServerOperationFailed(10530, "archiveProcDef: " + e);
		}
        return apds.xmlString;
    }

    /**
     * This method archives the processdefinitions definition i.e. all its
     * activities, arrows, etc. For all processdefinitions in the input array.
     * If deleteFromDb is set, each process definition is also removed or
     * marked as archived.
     * The method returns the array of the ids of the processes archived.
     * 
     * @param procDefIdArray
     * @return long array of all the processdefinitionids that were archived.
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed The process exception to be thrown if an
     *                 error is encountered.
     */
    public long[] archiveMultipleProcDefs(long[] procDefIdArray,boolean deleteFromDb, String clientContext)
        throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
		dLog.prn("archiveMultipleProcDefs(deleteFromDb = "+deleteFromDb+" )");
        
        // Processing stops at the first failure. Definitions earlier in the array stay archived
        // (and deleted, if requested), and later ones are not touched. On success every id was
        // archived, so the input array itself is returned.
        for (int i=0;i<procDefIdArray.length;i++) {
            archiveProcDef(procDefIdArray[i],deleteFromDb,_clientContext);
        }
        
        return procDefIdArray;
    }

    /**
     * This method returns the information related to the process instance,
     * its process definition, its history and all the Timer Events as an XML
     * string. Nothing is stored or deleted.
     * 
     * @param processInstanceId
     * @return String The string in XML format that represents the process
     *         instance.
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed The process exception to be thrown if an
     *                 error is encountered.
     */
    public String archiveProcInst(long processInstanceId, boolean deleteFromDb,
        String clientContext) throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveProcInst(processInstanceId = " +
                processInstanceId + " deleteFromDb = " + deleteFromDb + " )");

        // Get the registers from the ProcessInstance
        TWFProcessInstance procInst;
        try {
            // get a handle for the Process Instance
            procInst = (TWFProcessInstance)svcs.lc.getTWFElement(
                TWFElementTypeEnum.ProcessInstanceElement,
                processInstanceId, null);
        } catch (Exception ex) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10114, ex);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            if (ex instanceof ServerOperationFailed) {
                throw (ServerOperationFailed)ex;
            }
            throw sof;
        }

        ProcessInstanceStruct pis = null;
        pis = procInst.getAllDetails(_clientContext);

        // get and add all the history values
        HistoryStruct[] historySet = null;
        DbConnection dbConn = null;

        try {
            dbConn = ServerEnvServices.dbAdapter.getConnection();
            // On success the connection is released right after the read. If the read fails, the
            // catch releases it.
            historySet = dbConn.getProcessHistory(processInstanceId);
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        } catch (DbOperationFailed db) {
            try {
                ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch (DbOperationFailed ex) {
                dLog.prn(0, "archiveProcInst: " + ex);
            }
            ServerOperationFailed sof = new ServerOperationFailed(
                10531, db);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            throw sof;
        }

        // Collect all the timed events
        TimedEvent[] unHandledTimerEventsArray = null;
        Vector unHandledTimerEventsVect = new Vector();
        TimedEvent tEvt;
        // Every event the timer service returns is copied in. A null enumeration gives an empty
        // array, not null.
        Enumeration allTimedEvents = svcs.te.getAllTimedEvents();
        if (allTimedEvents != null) {
            while (allTimedEvents.hasMoreElements()) {
                tEvt = (TimedEvent)allTimedEvents.nextElement();
                unHandledTimerEventsVect.addElement(tEvt);
            }
        }

        unHandledTimerEventsArray = new TimedEvent[unHandledTimerEventsVect.size()];
        unHandledTimerEventsVect.copyInto(unHandledTimerEventsArray);

        // Get the process definition for the process
        TWFProcessDefinition procDef = procInst.getProcessDefinition(
            _clientContext);
        ProcessDefinitionStruct pds = procDef.getAllDetails(_clientContext);

        // Create a combined class ArchivedProcInstStruct
        ArchivedProcInstStruct api = new ArchivedProcInstStruct(pis, pds,
            historySet, unHandledTimerEventsArray);
        try {
            String xmlString = ProcessInstance.convertToXML(api);
            return xmlString;
        } catch (PrivateDataException pde) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10532, pde);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            throw sof;
        }
    }


    /**
     * archiveClosedProcInst method.
     * 
     * @param processInstanceId
     * @param deleteFromDb
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public String archiveClosedProcInst(long processInstanceId,
        boolean deleteFromDb, String clientContext) throws RemoteException,
        ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveClosedProcInst(processInstanceId = " +
                processInstanceId + " deleteFromDb = " + deleteFromDb + " )");

		// With closed=true this fails with 10539 unless the instance is in state 8, 10 or 11.
		// Unlike the public archiveProcInst, this path stores the archive row.
		String xmlString = archiveProcInst(processInstanceId,deleteFromDb,true,_clientContext);		         
        return xmlString;
    }

    /**
     * archiveMultipleProcInsts method.
     * 
     * @param procInstIdArray
     * @param deleteFromDb
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public long[] archiveMultipleProcInsts(long[] procInstIdArray,
        boolean deleteFromDb, String clientContext) throws RemoteException,
        ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveMultipleProcInsts(deleteFromDb = " +
                deleteFromDb + " )");

        // closed=false, so an instance in any state is accepted. Each instance is stored in the
        // archive table, and the loop stops at the first failure.
        for (int i = 0; i < procInstIdArray.length; i++) {
            archiveProcInst(procInstIdArray[i], deleteFromDb,false,_clientContext);
        }
        
        return procInstIdArray;
    }

    /**
     * archiveMultipleClosedProcInsts method.
     * 
     * @param procInstIdArray
     * @param deleteFromDb
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public long[] archiveMultipleClosedProcInsts(long[] procInstIdArray,
        boolean deleteFromDb, String clientContext) throws RemoteException,
        ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveMultipleClosedProcInsts(deleteFromDb = " +
                deleteFromDb + " )");

        // A single instance that is not in a closed state aborts the rest with 10539. Instances
        // before it stay archived.
        for (int i = 0; i < procInstIdArray.length; i++) {
            archiveProcInst(procInstIdArray[i], deleteFromDb, true, _clientContext);
        }

        return procInstIdArray;
    }

    /**
     * archiveClosedProcInstsByDateRange method.
     * 
     * @param startDate
     * @param endDate
     * @param deleteFromDb
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public long[] archiveClosedProcInstsByDateRange(long startDate,
        long endDate, boolean deleteFromDb, String clientContext)
        throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveMultipleClosedProcInsts(startDate = " +
                new Date(startDate).toString() + "endDate = " +
                new Date(endDate).toString() + "deleteFromDb = " +
                deleteFromDb + " )");

        TWFElementIterator iter = null;
        Vector procInstIdVect = new Vector();

        // get an iterator to read all procInstIds between the specified date
        // range
        try {
            iter = openList(FilterEnum.AllClosedProcessesForDateRange,
                new Date(startDate), new Date(endDate));
        } catch (Exception ex) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10428, ex);

            dLog.prn(0,
                "archiveClosedProcInstsByDateRange: " + sof.getMessage());

            if (ex instanceof ServerOperationFailed) {
                throw (ServerOperationFailed)ex;
            }
            throw sof;
        }

        // Iterate and read all procInstIds from the returned iterator
        try {
            Long procInstId;
            IteratorElement[] elems;

            // Ids are read in pages of 1000 until an empty page comes back, and each page is
            // archived before the next one is fetched. The id is taken from the first value of
            // each element.
            elems = iter.getNextN(1000);
            while (elems.length > 0) {
                for (int i = 0; i < elems.length; i++) {
                    procInstId = new Long(elems[i].values[0].value);
                    procInstIdVect.addElement(procInstId);
                    // closed=false, so the state check is skipped for instances returned by this
                    // filter.
                    archiveProcInst(procInstId.longValue(), deleteFromDb, false, _clientContext);
                }
                elems = iter.getNextN(1000);
            }

        } catch (Exception ex) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10001, ex);
            dLog.prn(0, "archiveClosedProcInstsByDateRange: " +
                sof.getMessage());
            if (ex instanceof ServerOperationFailed) {
                throw (ServerOperationFailed)ex;
            }
            throw sof;
        }
        
        // The boxed ids are copied into a primitive array; an empty range gives an empty array.
        long [] procInstIdArray = new long[procInstIdVect.size()];
        for(int i=0;i < procInstIdArray.length; i++)
        {
            procInstIdArray[i] = ((Long)procInstIdVect.elementAt(i)).longValue();
        }
        return procInstIdArray;
    }

    public String getArchivedProcDef(long processDefinitionId,
        String clientContext) throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
          dLog.prn("getArchivedProcDef(processDefinitionId = " + 
            processDefinitionId+" )");
                                
        ArchivedProcessDefinitionStruct apds = null;
        DbConnection dbConn = null;
        // Get the archived Process Definition from the database
        // and return its xmlString
        try {
    			  dbConn = ServerEnvServices.dbAdapter.getConnection();
    			  apds = dbConn.getArchivedProcessDefinition(processDefinitionId);
    			  ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        } catch(DbOperationFailed db) {
            try {
               ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch(DbOperationFailed ex) {
                dLog.prn(0, "getArchivedProcDef: " + ex);//$NON-NLS-1$
            }
            ServerOperationFailed sof = new ServerOperationFailed(
                   10533,db);
            dLog.prn(0, "getArchivedProcDef: " + sof.getMessage());
            throw sof;
        }
        return apds.xmlString;
    }

    public String getArchivedProcInst(long processInstanceId,
        String clientContext) throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
          dLog.prn("getArchivedProcInst(processInstanceId = " + 
            processInstanceId +" )");
                            
        ArchivedProcessInstanceStruct apis = null;
        DbConnection dbConn = null;
        // Get the Process Instance from the database
        // return as an xmlString
        try {
            dbConn = ServerEnvServices.dbAdapter.getConnection();
            apis = dbConn.getArchivedProcessInstance(processInstanceId);
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);     
           } catch(DbOperationFailed db) {
            try {
               ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch(DbOperationFailed ex) {
                dLog.prn(0, "getArchivedProcInst: " + ex);//$NON-NLS-1$
            }
            ServerOperationFailed sof = new ServerOperationFailed(
                10534,db);
            dLog.prn(0, "getArchivedProcInst: " + sof.getMessage());
            throw sof;
        }
        return apis.xmlString;
    }

    public long createProcDefFromXML(String XMLString, String clientContext)
        throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
			dLog.prn("createProcDefFromXML()");
        			
		ProcessDefinitionStruct pds = null; 
        try {
            // Parse errors are reported as 10537, separately from 10033, which covers failures
            // while storing.
            pds = ProcessDefinition.convertFromXML(XMLString);
        } catch (PrivateDataException e) {
            ServerOperationFailed sof = new ServerOperationFailed(10537, e);
            dLog.prn(0, "createProcDefFromXML: " + sof.getMessage()); //$NON-NLS-1$
            throw sof;
        }
		// The owner is forced to the calling user and every id is regenerated. Importing the same
		// XML twice therefore yields two separate definitions instead of reusing the exported ids.
		try {
			
			// Reset the owner.
			pds.owner = userName;
            
            // Change all the Ids
            pds = changeIds(pds);
            
            long procDefId = createProcessDefinition(pds, _clientContext);
            return procDefId;
        }
        catch (Exception ex) {
            ServerOperationFailed sof = new ServerOperationFailed(10033, ex);
            dLog.prn(0, "createProcDefFromXML: " + sof.getMessage()); //$NON-NLS-1$
            if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed) ex;
            throw sof;
        }
    }

    public ProcessInstanceStruct createProcInstFromXML(String XMLString,
        String clientContext) throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
			dLog.prn("createProcInstFromXML()");
			
        ArchivedProcInstStruct apis = null;
        ProcessInstanceStruct pis = null;
        // This only parses. The returned struct is not stored, and the definition, history and
        // timer parts of the archive are not returned.
        try {
            apis = ProcessInstance.convertFromXML(XMLString);
            pis = apis.getProcessInstanceStruct();
            
            return pis;
        } catch (PrivateDataException e) {
            ServerOperationFailed sof = new ServerOperationFailed(10538, e);
            dLog.prn(0, "createProcInstFromXML: " + sof.getMessage()); //$NON-NLS-1$
             throw sof;
        }
    }

    /**
     * publishProcessDefinition method.
     * 
     * @param procDefId
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public void publishProcessDefinition(long procDefId, String clientContext)
        throws RemoteException, ServerOperationFailed {
        int pdState = ProcessDefinitionStatesEnum.Published.value();
        setProcDefState(procDefId, pdState);
    }

    /**
     * obsoleteProcessDefinition method.
     * 
     * @param processDefinitionId
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public void obsoleteProcessDefinition(long processDefinitionId,
        String clientContext) throws RemoteException, ServerOperationFailed {
        int pdState = ProcessDefinitionStatesEnum.Obsoleted.value();
        setProcDefState(processDefinitionId, pdState);
    }

	/**
	 * createProcDefVersionForName().
	 * Create a new process definition version for the given process definition name.
	 * The name specified should be the name of an existing process definition version.
	 * The latest version of that name will be loaded and a new version of that
	 * name will be created.  A new iFlow ID will be assigned.
	 * 
	 * @param procDefName - name of an existing process definition version.
	 * @param clientContext
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public synchronized long createProcDefVersionForName(String procDefName, String versionComment,
			String clientContext)
		throws RemoteException, ServerOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("createProcDefVersionForName()");
		
		boolean rollback = false;
		long processDefinitionId = -1;
		int majorVersion = 0;
		int minorVersion = 0;
		long baseProcDefId = -1;
		String parentVersion = null;
		
		DbConnection dbConn = null;
		ProcessDefinitionStruct procDefStruct = null;
		ProcessDefinitionVersionStruct procDefVerStruct = null;
		// This runs under the agent's monitor and inside one transaction. rollback becomes true
		// only after beginTransaction, so the catch never rolls back a transaction that was not
		// started.
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			dbConn.beginTransaction();
			rollback = true;

			// Get the latest version for the given name
			procDefVerStruct = dbConn.getProcessDefinitionVersionStruct(procDefName);
			baseProcDefId = procDefVerStruct.latestProcessDefinitionId;
			TWFProcessDefinition basePD = (TWFProcessDefinition)
						svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, baseProcDefId, this);
			procDefStruct = basePD.getAllDetails(_clientContext).cloneStruct();
			majorVersion = procDefVerStruct.latestMajorVersion;
			minorVersion = procDefVerStruct.latestMinorVersion;
			// Worked example: latest 2.3 gives parentVersion "2.3" and a new version 3.3. The
			// major number goes up by one and the minor is carried over unchanged.
			parentVersion = "" + majorVersion + "." + minorVersion;
			majorVersion++;
			
			
			// Reset major and minor versions, and version label and comment.
			procDefStruct.processDefinitionId = -1;
			procDefStruct.majorVersion = majorVersion;
			procDefStruct.minorVersion = minorVersion;
			
			// record the latest version as the parent version
			procDefStruct.parentVersion = parentVersion;
			procDefStruct.versionComment = versionComment;
			procDefStruct.creationTime = new java.util.Date().getTime();
			
			// Change all the Ids
			procDefStruct = changeIds(procDefStruct);
			
			TWFProcessDefinition newProcDef = TransportFactory.createProcessDefinition(procDefStruct, 0, _clientContext, 
                                                                                         0, procDefStruct.owner);
			ProcessDefinitionStruct newPds = newProcDef.getAllDetails();
			
			// Update the latest procdef id to point to the latest version created.
			procDefVerStruct.latestMajorVersion = majorVersion;
			procDefVerStruct.latestProcessDefinitionId = newPds.processDefinitionId;
			// The version record now points at the new definition and its major number; the minor
			// number is left as read. This method has already read the record, so the helper takes
			// its update path.
			createOrUpdateProcessDefinitionVersion(dbConn, procDefVerStruct, procDefName);

			dbConn.commitTransaction();
			rollback = false;
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
			processDefinitionId = newPds.processDefinitionId;
			return processDefinitionId;
		}
		catch (Exception ex) {
            try {
               if (rollback) dbConn.rollbackTransaction();
                    if (dbConn!=null) {
                         ServerEnvServices.dbAdapter.releaseConnection(dbConn);
                    }
			} catch (DbOperationFailed db) {
				dLog.prn(0, "createProcDefVersionForName: " + db); //$NON-NLS-1$
			}
			// Every failure, including ServerOperationFailed, is wrapped as 10422. Callers never
			// see the inner code directly.
			ServerOperationFailed sof = new ServerOperationFailed(10422, ex);
			dLog.prn(0, "createProcDefVersionForName: " + sof.getMessage()); //$NON-NLS-1$
			throw sof;
		}		
    } 
	
	/**
	 * createProcDefVersion().
	 * Create a new process definition version for the given process definition name.
	 * The name specified should be the name of an existing process definition version.
	 * Based on the parent version, a new version of that
	 * name will be created.  A new iFlow ID will be assigned.
	 * 
	 * @param procDefName - name of an existing process definition version.
	 * @param versionComment - comment for the new version of the process definition
	 * @param parentVersion - parent version of the process definition, used to get the base version.
	 * @param clientContext
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public synchronized long createProcDefVersion(String procDefName, String versionComment, String parentVersion,
			String clientContext)
		throws RemoteException, ServerOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("createProcDefVersion()");
		
		boolean rollback = false;
		long processDefinitionId = -1;
		int majorVersion = 0;
		int minorVersion = 0;
		long baseProcDefId = -1;
		long newProcDefId = -1;
		
		DbConnection dbConn = null;
		ProcessDefinitionStruct procDefStruct = null;
		ProcessDefinitionVersionStruct procDefVerStruct = null;
		try {
			int parentMajorVersion = 1;
			int parentMinorVersion = 0;
			// parentVersion "2" parses as 2.0 and "2.1" as 2.1. Null or non-numeric text fails as
			// 10422 before any connection is opened.
			int idot  = parentVersion.indexOf(".");
			if (idot < 0)
				parentMajorVersion = new Integer(parentVersion).intValue();
			else {
				parentMajorVersion = new Integer(parentVersion.substring(0, idot)).intValue();
				parentMinorVersion = new Integer(parentVersion.substring(idot + 1)).intValue();
			}
			
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			dbConn.beginTransaction();
			rollback = true;

			// Get the given version of the PD.
			procDefStruct = dbConn.getProcessDefinitionForVersion(procDefName, parentMajorVersion, parentMinorVersion);
			
			
			// Get the latest version for the given name
			procDefVerStruct = dbConn.getProcessDefinitionVersionStruct(procDefName);
			
			// The new major version comes from the latest version, not from the parent. Branching
			// from 1.0 when the latest is 3.2 gives 4.2, with parentVersion recorded as "1.0".
			majorVersion = procDefVerStruct.latestMajorVersion + 1;
			
			minorVersion = procDefVerStruct.latestMinorVersion;
			
			// id of the parent version's process definition
			baseProcDefId = procDefStruct.processDefinitionId;
			
			// Reset major and minor versions, and version label and comment.
			procDefStruct.processDefinitionId = -1;
			procDefStruct.majorVersion = majorVersion;
			procDefStruct.minorVersion = minorVersion;
			procDefStruct.versionComment = versionComment;
			
			// record the given parent version
			procDefStruct.parentVersion = parentVersion;
			procDefStruct.creationTime = new java.util.Date().getTime();
			
			// Change all the Ids
			procDefStruct = changeIds(procDefStruct);
			
			TWFProcessDefinition newProcDef = TransportFactory.createProcessDefinition(procDefStruct, 0, _clientContext, 
                                                                                         0, procDefStruct.owner);
			ProcessDefinitionStruct newPds = newProcDef.getAllDetails();
			
			// Update the latest procdef id to point to the latest version created.
			procDefVerStruct.latestMajorVersion = majorVersion;
			procDefVerStruct.latestProcessDefinitionId = newPds.processDefinitionId;
			createOrUpdateProcessDefinitionVersion(dbConn, procDefVerStruct, procDefName);

			dbConn.commitTransaction();
			rollback = false;
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
			processDefinitionId = newPds.processDefinitionId;
			return processDefinitionId;
		}
		catch (Exception ex) {
            try {
               if (rollback) dbConn.rollbackTransaction();
                    if (dbConn!=null) {
                         ServerEnvServices.dbAdapter.releaseConnection(dbConn);
                    }
			} catch (DbOperationFailed db) {
				dLog.prn(0, "createProcDefVersion: " + db); //$NON-NLS-1$
			}
			ServerOperationFailed sof = new ServerOperationFailed(10422, ex);
			dLog.prn(0, "createProcDefVersion: " + sof.getMessage()); //$NON-NLS-1$
			throw sof;
		}		
    } 

	/**
	 * createProcDefVersionFromProcDef().
	 * Create a new process definition version for the given process definition name.
	 * The name specified should be the name of an existing process definition version.
	 * The given ProcessDefinitionStruct will be stored as the next version of that
	 * name.  A new iFlow ID will be assigned.
	 * 
	 * @param procDefName - name of an existing process definition version.
	 * @param parentProcDef - PD of the parent.
	 * @param clientContext
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public synchronized long createProcDefVersionFromProcDef(String procDefName, String versionComment,
			ProcessDefinitionStruct parentProcDef, String clientContext)
		throws RemoteException, ServerOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("createProcDefVersionFromProcDef()");
		
		boolean rollback = false;
		long processDefinitionId = -1;
		int majorVersion = 0;
		int minorVersion = 0;
		long newProcDefId = -1;
		String parentVersion = null;
		
		DbConnection dbConn = null;
		ProcessDefinitionVersionStruct procDefVerStruct = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			dbConn.beginTransaction();
			rollback = true;
			
			
			// Get the latest version for the given name
			procDefVerStruct = dbConn.getProcessDefinitionVersionStruct(procDefName);
			
			// Example: latest 3.2 gives a new version 4.2 with parent "3.2".
			majorVersion = procDefVerStruct.latestMajorVersion + 1;
			
			minorVersion = procDefVerStruct.latestMinorVersion;
			
			// use latest version as the parent version
			parentVersion = "" + procDefVerStruct.latestMajorVersion + "." + procDefVerStruct.latestMinorVersion;		
						
			// Reset major and minor versions, and version label and comment.
			parentProcDef.label = procDefName;
			// The caller's struct is modified in place. Its label is set to procDefName, and its
			// versions, parent, comment and creation time are overwritten. changeIds below then
			// replaces all of its ids.
			parentProcDef.processDefinitionId = -1;
			parentProcDef.majorVersion = majorVersion;
			parentProcDef.minorVersion = minorVersion;
			parentProcDef.parentVersion = parentVersion;
			parentProcDef.versionComment = versionComment;
			parentProcDef.creationTime = new java.util.Date().getTime();
			
			// Change all the Ids
			parentProcDef = changeIds(parentProcDef);
			
			TWFProcessDefinition newProcDef = TransportFactory.createProcessDefinition(parentProcDef, 0, _clientContext, 
                                                                                         0, parentProcDef.owner);
			ProcessDefinitionStruct newPds = newProcDef.getAllDetails();
			
			// Update the latest procdef id to point to the latest version created.
			procDefVerStruct.latestMajorVersion = majorVersion;
			procDefVerStruct.latestProcessDefinitionId = newPds.processDefinitionId;
			createOrUpdateProcessDefinitionVersion(dbConn, procDefVerStruct, procDefName);

			dbConn.commitTransaction();
			rollback = false;
			ServerEnvServices.dbAdapter.releaseConnection(dbConn);
			dbConn = null;
			processDefinitionId = newPds.processDefinitionId;
			return processDefinitionId;
		}
		catch (Exception ex) {
            try {
               if (rollback) dbConn.rollbackTransaction();
                    if (dbConn!=null) {
                         ServerEnvServices.dbAdapter.releaseConnection(dbConn);
                    }
			} catch (DbOperationFailed db) {
				dLog.prn(0, "createProcDefVersionFromProcDef: " + db); //$NON-NLS-1$
			}
			ServerOperationFailed sof = new ServerOperationFailed(10422, ex);
			dLog.prn(0, "createProcDefVersionFromProcDef: " + sof.getMessage()); //$NON-NLS-1$
			throw sof;
		}		
    } 

	/**
	 * @param dbcon
	 * @param procDefVerStruct
	 * @param procDefName
	 * @throws RemoteException
	 */
	private void createOrUpdateProcessDefinitionVersion(DbConnection dbcon, ProcessDefinitionVersionStruct procDefVerStruct, String procDefName)
			throws RemoteException, ServerOperationFailed {
		// Whether the record exists is decided by reading it again on the caller's connection.
		// Success means update, error 10002 means create, and any other read error is reported as
		// 10424. Failures of the create or update itself are reported as 10425.
		boolean bCreateNew = false;
		ProcessDefinitionVersionStruct pdVerStruct = null;
                
		try {
			try {
				pdVerStruct = dbcon.getProcessDefinitionVersionStruct(procDefName);
			} catch (DbOperationFailed e) {
				// error code 10002: no version record exists yet for this name
				if (e.getErrorCode() != 10002) {
					ServerOperationFailed sof = new ServerOperationFailed(10424, e);
					dLog.prn(0, "createOrUpdateProcessDefinitionVersion: " + sof.getMessage()); //$NON-NLS-1$
					throw sof;
				}
				bCreateNew = true;
				if (DebugLog.TRACE_INF)
					dLog.prn("No version information for ProcessDefinition with name : " + procDefName);
			}
			
			if (bCreateNew)
				dbcon.createProcessDefinitionVersion(procDefVerStruct, procDefName);
			else
				dbcon.updateProcessDefinitionVersion(procDefVerStruct, procDefName);

		} catch (DbOperationFailed db) {
			ServerOperationFailed sof = new ServerOperationFailed(10425, db);
			dLog.prn(0, "createOrUpdateProcessDefinitionVersion: " + sof.getMessage()); //$NON-NLS-1$
			throw sof;
		}
	}

	public long openListCompositeFilter(FilterEnum filterId, SelectElement[] listFieldFilters,
			UdaSelectElement[] udaFilters, OrderByElement[] listFieldSortOrder, UdaOrderByElement[] udaSortOrder,
			String clientContext) throws RemoteException, ServerOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("openListCompositeFilter("+filterId.value()+", "+clientContext+")");
		long twfIterId = -1;
		// filters 8 and 9 are mapped to filters 19 and 20
		switch(filterId.value())
		{
			case 8:
				twfIterId = super.openListCompositeFilter(FilterEnum.from_int(19), 
						listFieldFilters, udaFilters, listFieldSortOrder, udaSortOrder, _clientContext);	
				break;
			case 9:
				twfIterId = super.openListCompositeFilter(FilterEnum.from_int(20), 
						listFieldFilters, udaFilters, listFieldSortOrder, udaSortOrder, _clientContext);	
				break;
			// All other filter ids pass through unchanged.
			default:
				twfIterId = super.openListCompositeFilter(filterId, listFieldFilters, udaFilters, listFieldSortOrder, udaSortOrder, _clientContext);
				break;			
		}
		return twfIterId;
	}


	public void reassign(String clientContext, String currentAssignee, 
            String newAssignee, long procInstId, long activityInstanceId, boolean changeOwner) throws ServerOperationFailed {
          if (DebugLog.TRACE_INF)
              dLog.prn("reassign");
          TWFProcessInstance procInst = null;
          try{
              // get a handle for the Process Instance
              procInst = (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement, procInstId, this);      
              // The target call takes the new assignee before the current one, the reverse of this
              // method's parameter order.
              procInst.reassign(_clientContext, activityInstanceId, newAssignee, currentAssignee, changeOwner);
          } catch(Exception e) {
              ServerOperationFailed sof = new ServerOperationFailed(10506, e);
              dLog.prn(0, "reassign: " + sof.getMessage());//$NON-NLS-1$
              if (e instanceof ServerOperationFailed) throw (ServerOperationFailed)e;
              throw sof;				
          }
    }
    
    public void resetUsersList() throws RemoteException, ServerOperationFailed {
    	if(DebugLog.TRACE_INF)
    		dLog.prn("resetUsersList()");
    	try {
               svcs.ddFramework.resetUsersList(getClientId());
    	}
    	catch(Exception ex) {
    		// Other exceptions are wrapped without an error code.
    		ServerOperationFailed sof = new ServerOperationFailed(ex);
    		if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed)ex;
    		throw sof;
    	}
    	
    }
    
    public void resetGroupsList() throws RemoteException, ServerOperationFailed {
    	 if(DebugLog.TRACE_INF)
    		 dLog.prn("resetGroupsList()");
        try {
              svcs.dirSession.resetGroupsList();
        }
        catch(Exception ex) {
           ServerOperationFailed sof = new ServerOperationFailed(ex);
           if (ex instanceof ServerOperationFailed) throw (ServerOperationFailed)ex;
           throw sof;
       }
     }
    
    /**
     * This function archives the process instance together with its history,
     * its process definition and all the Timer Events into the archive table,
     * creating or updating the archive entry. If closed is true, the process
     * instance must be in state 8, 10 or 11. If deleteFromDb is true, the
     * process instance is deleted after archiving.
     * 
     * @param processInstanceId
     * @return String The string in XML format that represents the process
     *         instance being archived.
     * @param clientContext
     * @throws RemoteException
     * @throws ServerOperationFailed The process exception to be thrown if an error is encountered.
     */
  private String archiveProcInst(long processInstanceId, boolean deleteFromDb, boolean closed,
        String clientContext) throws RemoteException, ServerOperationFailed {

        if (DebugLog.TRACE_INF)
            dLog.prn("archiveProcInst(processInstanceId = " +
                processInstanceId + " closed = " + closed + " deleteFromDb = " + deleteFromDb + " )");

        // Get the registers from the ProcessInstance
        TWFProcessInstance procInst;
        try {
            // get a handle for the Process Instance
            procInst = (TWFProcessInstance)svcs.lc.getTWFElement(
                TWFElementTypeEnum.ProcessInstanceElement,
                processInstanceId, null);
        } catch (Exception ex) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10114, ex);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            if (ex instanceof ServerOperationFailed) {
                throw (ServerOperationFailed)ex;
            }
            throw sof;
        }

        new Document();
        ProcessInstanceStruct pis = null;
        // This struct is read once and used both for the archive row and for deleteProcessInstance
        // below.
        pis = procInst.getAllDetails(_clientContext);

        ArchivedProcessInstanceStruct apis = new ArchivedProcessInstanceStruct();
        apis.id = pis.processInstanceId;
        apis.processDefinitionId = pis.processDefinitionId;
        apis.timeCreated = pis.createdTime;
        apis.label = pis.label;

        // With closed set, only states 8, 10 and 11 are accepted. Any other state fails with
        // 10539, naming the label, id and state, before history is read or anything is written.
        if (closed){ 
          // only continue if the process instance is in one of the closed states
          long procInstState = -1;
          procInstState = procInst.getState();

          if (procInstState != 8L &&
              procInstState != 11L &&
              procInstState != 10L ) {
            String name = pis.label + "(" + pis.processInstanceId + ")";
            dLog.prn(0, "archiveProcInst: " + name +
                     " is not closed, state : " + ProcessInstanceStatesEnum.from_int((int)procInstState).toString());

            throw new ServerOperationFailed(
                10539,
                name + " state : " +
                ProcessInstanceStatesEnum.from_int((int)procInstState).
                toString());
          }
        }

        // get and add all the history values
        HistoryStruct[] historySet = null;
        DbConnection dbConn = null;

        try {
            dbConn = ServerEnvServices.dbAdapter.getConnection();
            historySet = dbConn.getProcessHistory(processInstanceId);
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        } catch (DbOperationFailed db) {
            try {
                ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch (DbOperationFailed ex) {
                dLog.prn(0, "archiveProcInst: " + ex);
            }
            ServerOperationFailed sof = new ServerOperationFailed(
                10531, db);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            throw sof;
        }

        // Take the completion time from the handled history events
        for (int i = 0; i < historySet.length; i++) {
          if (historySet[i].isHandled==1){
            if (historySet[i].eventCode == HistoryEventCodeEnum.Exit.value()) {
                apis.timeCompleted = historySet[i].timestamp;
            }
            else {
                apis.timeCompleted = 0;
            }
          }
        }

        // Collect all the timed events
        TimedEvent[] unHandledTimerEventsArray = null;
        Vector unHandledTimerEventsVect = new Vector();
        TimedEvent tEvt;
        Enumeration allTimedEvents = svcs.te.getAllTimedEvents();
        if (allTimedEvents != null) {
            while (allTimedEvents.hasMoreElements()) {
                tEvt = (TimedEvent)allTimedEvents.nextElement();
                unHandledTimerEventsVect.addElement(tEvt);
            }
        }

        unHandledTimerEventsArray = new TimedEvent[unHandledTimerEventsVect.size()];
        unHandledTimerEventsVect.copyInto(unHandledTimerEventsArray);

        // Get the process definition for the process
        TWFProcessDefinition procDef = procInst.getProcessDefinition(
            _clientContext);
        ProcessDefinitionStruct pds = procDef.getAllDetails(_clientContext);

        // Create a combined class ArchivedProcInstStruct
        ArchivedProcInstStruct api = new ArchivedProcInstStruct(pis, pds,
            historySet, unHandledTimerEventsArray);
        try {
            apis.xmlString = ProcessInstance.convertToXML(api);
        } catch (PrivateDataException pde) {
            ServerOperationFailed sof = new ServerOperationFailed(
                10532, pde);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            throw sof;
        }

        // archive it
        try {
			boolean updateArchive = false;
            dbConn = ServerEnvServices.dbAdapter.getConnection();
			try {
				// Any failure to create the row is taken to mean the row already exists, and the
				// write is retried as an update. Archiving the same instance again therefore
				// overwrites the earlier XML. If the update fails too, the error is 10532.
				dbConn.createArchivedProcessInstance(apis);
			} catch (DbOperationFailed nf) {
				if (DebugLog.TRACE_INF)
					dLog.prn("Process Instance archive already exists for id = " + apis.id);
				updateArchive = true;
			}
			
			if (updateArchive)
				// Update the archive.
				dbConn.updateArchivedProcessInstance(apis);
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        } catch (DbOperationFailed db) {
            try {
                ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch (DbOperationFailed ex) {
                dLog.prn(0, "archiveProcInst: " + ex);
            }
            ServerOperationFailed sof = new ServerOperationFailed(
                10532, db);
            dLog.prn(0, "archiveProcInst: " + sof.getMessage());
            throw sof;
        }

        // Delete it from the database
        if (deleteFromDb == true) {
            deleteProcessInstance(processInstanceId, pis, _clientContext);
        }

        return apis.xmlString;
    }
    
	/**
	 * Escapes quotes and backslashes and ends every line with a backslash.
	 * 
	 * @param scriptString
	 * @return the escaped script
	 */
	private String insertESC(String scriptString) {
		StringBuffer strBuffer = new StringBuffer(scriptString);
		int len = strBuffer.length();
		for (int i = 0; i < len; i++) {
			if (strBuffer.charAt(i) == '"') {
				strBuffer.insert(i, '\\');
				len++;
				i++;
			}
			if (strBuffer.charAt(i) == '\\') {
				strBuffer.insert(i, '\\');
				len++;
				i++;
			}
		}
		String script = "";
		StringTokenizer st = new StringTokenizer(strBuffer.toString(), "\n");
		if (st.countTokens() > 0) {
			while (st.hasMoreTokens()) {
				script += st.nextToken() + "\\\n";

			}
		} else
			script = strBuffer.toString();

		return script;
	}

	
	public void recoverEvents(String serverName)
    throws RemoteException, ServerOperationFailed {
// do nothing
    }

}
