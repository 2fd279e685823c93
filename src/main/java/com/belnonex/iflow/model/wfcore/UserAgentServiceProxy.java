package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.impl.common.NameValueSet;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Service-level counterpart of UserAgentProxy. Login calls return a UserAgentProxy, and timer
 * calls take one as an argument.
 */
public interface UserAgentServiceProxy
{

	public abstract String getServerName();

	/**
	 * login and adminLogin take an existing UserAgentProxy as their last argument; connectorLogin
	 * does not.
	 */
	public abstract UserAgentProxy login(String ser, String use, WFSession user, UserAgentProxy server) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentProxy adminLogin(String id, String adminId, WFSession iFlowNoWriteSession, UserAgentProxy otherSessions) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentProxy connectorLogin(String id, String secondServer, WFSession newConnSession) throws RemoteException, ServerOperationFailed;

	/**
	 * The registration and pulse methods declare no checked exceptions. Only getHeartBeatInterval
	 * declares RemoteException.
	 */
	public abstract void removeUserAgentProxy(long id);

	public abstract void removeNtfxFilterer(String id);

	public abstract void addNtfxFilterer(String globalStatusFilter, NtfxFilterer category);

	public abstract void registerSQListener(long ticketQAgentId, NtfxFilterer iflowClientAgentId);

	public abstract void unRegisterSQListener(long ntfxFilterer, NtfxFilterer iflowClientAgentId);

	public abstract int getHeartBeatInterval() throws RemoteException;

	public abstract void sendPulse();

	/**
	 * Declares WFServerException instead of the RemoteException and ServerOperationFailed pair.
	 */
	public abstract ProcessInstanceProxy getProcessInstanceFromWIDStruct(WorkItemDetailStruct callerUseragent, UserAgentProxy piId, String workItemData) throws WFServerException;

	/**
	 * This method and the next convert between byte arrays and NameValueSet in opposite
	 * directions. Both declare ServerOperationFailed but not RemoteException.
	 */
	public abstract NameValueSet convertFromByteArrayOrXML(byte bytes[]) throws ServerOperationFailed;

	public abstract byte[] convertToByteArrayOrXML(NameValueSet name) throws ServerOperationFailed;

	public abstract TimerStatusAtt[] getActivityTimers(ProcessInstanceProxy server, ProcessInstanceStruct activityInstanceId, UserAgentProxy timers, long processInstanceId,long timerDefId, String timerId) throws RemoteException, ServerOperationFailed;

	public abstract TimerStatusAtt[] getProcessTimers(ProcessInstanceProxy server,ProcessInstanceStruct process, UserAgentProxy processInstance,long timerInstanceId, String name) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes a Vector in the middle of its argument list, as do deleteActivityTimer and
	 * deleteProcessTimerInstance.
	 */
	public abstract void deleteProcessTimer(ProcessInstanceProxy instance, ProcessEditStruct processEdit,ProcessDefinitionProxy process, Vector defId, UserAgentProxy server,long expirationTime, long source, String type) throws RemoteException, ServerOperationFailed;

	public abstract void deleteActivityTimer(ProcessInstanceProxy instance,ProcessEditStruct repositoryId, ProcessDefinitionProxy managerKey,Vector struct, UserAgentProxy useragent, long timerInstanceId,long processInstanceId, long activityInstanceId, String server) throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessTimerInstance(ProcessEditStruct instance,Vector editStruct, UserAgentProxy proxy, long relationKey,long instanceId, String processTimerInstanceId) throws RemoteException, ServerOperationFailed;

}
