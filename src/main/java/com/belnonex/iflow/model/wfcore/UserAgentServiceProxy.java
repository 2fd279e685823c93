/*
 * Server-level counterpart of UserAgentProxy: its three login methods return a UserAgentProxy for
 * a name, password and WFSession. Its other methods register and remove notification filterers,
 * report the heartbeat interval and send pulses, convert name/value sets to and from byte arrays,
 * and carry out timer lookups and deletions for a given process instance and user agent.
 * UserAgentProxy.getServerProxy returns this type, so the two proxies point at each other.
 */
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

public interface UserAgentServiceProxy
{

	public abstract String getServerName();

	/**
	 * login and adminLogin also accept an existing UserAgentProxy, while connectorLogin does not.
	 */
	public abstract UserAgentProxy login(String name, String password, WFSession wfs, UserAgentProxy uaProxy) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentProxy adminLogin(String name, String password, WFSession wfs, UserAgentProxy uaProxy) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentProxy connectorLogin(String name, String password, WFSession wfs) throws RemoteException, ServerOperationFailed;

	public abstract void removeUserAgentProxy(long userId);

	public abstract void removeNtfxFilterer(String key);

	/**
	 * Filterers are registered in two ways: by String key here and in removeNtfxFilterer, and by
	 * long id in the SQ listener pair.
	 */
	public abstract void addNtfxFilterer(String key, NtfxFilterer filterer);

	public abstract void registerSQListener(long id, NtfxFilterer filterer);

	public abstract void unRegisterSQListener(long id, NtfxFilterer filterer);

	/**
	 * The only non-login method here that declares RemoteException; sendPulse declares no
	 * exception.
	 */
	public abstract int getHeartBeatInterval() throws RemoteException;

	public abstract void sendPulse();

	public abstract ProcessInstanceProxy getProcessInstanceFromWIDStruct(WorkItemDetailStruct widStruct, UserAgentProxy userAgent, String context) throws WFServerException;

	/**
	 * Converts a byte array into a NameValueSet; convertToByteArrayOrXML goes the other way.
	 */
	public abstract NameValueSet convertFromByteArrayOrXML(byte byteArray[]) throws ServerOperationFailed;

	public abstract byte[] convertToByteArrayOrXML(NameValueSet nameValueSet) throws ServerOperationFailed;

	/**
	 * The timer lookups take both the instance proxy and its ProcessInstanceStruct, plus the user
	 * agent and ids, and return TimerStatusAtt arrays.
	 */
	public abstract TimerStatusAtt[] getActivityTimers(ProcessInstanceProxy piProxy, ProcessInstanceStruct procInstStruct, UserAgentProxy userAgentProxy, long processInstanceId,long activityInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract TimerStatusAtt[] getProcessTimers(ProcessInstanceProxy piProxy,ProcessInstanceStruct procInstStruct, UserAgentProxy userAgentProxy,long processInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * The delete calls each take a Vector named deletedTimerInstId; deleteProcessTimerInstance
	 * takes no instance proxy or private definition proxy.
	 */
	public abstract void deleteProcessTimer(ProcessInstanceProxy piProxy, ProcessEditStruct procEditStruct,ProcessDefinitionProxy privateProcDefProx, Vector deletedTimerInstId, UserAgentProxy userAgentProxy,long processInstanceId, long timerDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void deleteActivityTimer(ProcessInstanceProxy piProxy,ProcessEditStruct procEditStruct, ProcessDefinitionProxy privateProcDefProx,Vector deletedTimerInstId, UserAgentProxy userAgentProxy, long processInstanceId,long activityDefinitionId, long timerDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessTimerInstance(ProcessEditStruct procEditStruct,Vector deletedTimerInstId, UserAgentProxy userAgentProxy, long processInstanceId,long timerInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;

}
