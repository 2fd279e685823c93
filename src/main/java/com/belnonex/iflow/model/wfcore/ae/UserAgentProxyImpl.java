/*
 * Forwards workflow, administration, iterator, document and directory requests from the client to
 * a remote UserAgent reference held in _userAgent. Every call made on that reference, except the
 * one in logout, runs inside an endless loop: a normal return ends the loop, and any exception
 * goes to handleConnectException. That method either asks the owning WFSession to reconnect and
 * returns, so the same call is sent again, or it throws and ends the method. setWrappedObject must
 * supply a UserAgent before any forwarded call, and methods marked synchronized serialize on this
 * proxy, including any pause and reconnect. Calls that get an id for an iterator, process instance
 * or definition wrap it in a further proxy that is handed this object.
 */
package com.belnonex.iflow.model.wfcore.ae;

import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfcore.ElementIteratorProxy;
import com.belnonex.iflow.model.wfcore.ProcessDefinitionProxy;
import com.belnonex.iflow.model.wfcore.ProcessInstanceProxy;
import com.belnonex.iflow.model.wfcore.UserAgentProxy;
import com.belnonex.iflow.model.wfcore.UserAgentServiceProxy;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.UserAgent;
import com.belnonex.iflow.utilities.Util;

import java.rmi.ConnectException;
import java.rmi.MarshalException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Wrapper class for proxy to the User Agent used by the client
 */
public class UserAgentProxyImpl implements UserAgentProxy {
    /**
     * Server reference that each forwarded call reads at the moment it runs. It stays null until
     * setWrappedObject is called; a wrapped call made before then fails with NullPointerException
     * inside the try, which handleConnectException logs and wraps in a ServerOperationFailed,
     * while logout, having no loop, lets it propagate unchanged.
     */
    private UserAgent _userAgent = null;
    /**
     * Session that owns this proxy; reconnect delegates to it and getServerProxy requires it to be
     * a WFSessionImpl.
     */
    private WFSession _wfSession = null;
      
        
    /**
     * Only stores the session; the server reference must be supplied afterwards through
     * setWrappedObject before any forwarded call can succeed.
     */
    public UserAgentProxyImpl(WFSession wfs){
        _wfSession = wfs;
    }

    public Object getWrappedObject() {
        return _userAgent;
    }
        
    /**
     * Casts at store time, so an object that is not a UserAgent fails here with ClassCastException
     * rather than on the first forwarded call. Because each attempt in a retry loop reads
     * _userAgent again, a reference stored here while a loop is between attempts is the one its
     * next attempt uses.
     */
    public void setWrappedObject(Object ua) {
        _userAgent = (UserAgent)ua;
    }
    
    public WFSession getWFSession() {
        return _wfSession;
    }

    /**
     * Empty body: calling it changes no state, and _userAgent and _wfSession stay as they were.
     */
    public void invalidateSession() {
    }

    /**
     * In case of a failure reconnect is called to establish a connection to the server.
     */
    private void reconnect() throws java.rmi.RemoteException, ServerOperationFailed {
	// try a reconnect
	try {
	    // Any failure of the session reconnect, whatever its type, is logged and replaced by a
	    // fixed-code ServerOperationFailed. handleConnectException does not catch what reconnect
	    // throws, so this ends the caller's retry loop instead of sending it round again.
	    _wfSession.reconnect();
	} catch (Exception e) {
	    // The original exception only reaches the log here; the ServerOperationFailed thrown below
	    // carries the code alone, without the cause, unlike the one built in proxyLogout.
	    Log.println(0, "WFSessionImpl.reconnect: " + e);
	    throw new ServerOperationFailed(18351);
	}
    }

    /**
     * Special logout function used by the proxy
     *
     * @params uaProxy User Agent Proxy of the client
     * @params userId The id of the user's session which should be logged out. Ignored, if forced logout is set to false.
     * @params bForced If this is true the forceLogout of the UA will be called. If it is false logout() will be called.
     */    
    public void proxyLogout(UserAgentProxy uaProxy, long userId, boolean bForced, String clientContext) throws ServerOperationFailed,java.rmi.RemoteException {
	// Works on the proxy passed in, not on this object's own _userAgent, and has no retry loop of
	// its own. A null uaProxy makes the whole call a no-op with no exception.
	try {
            if (uaProxy != null) {
                // With bForced false the userId and clientContext arguments are not used at all;
                // only logout is called on uaProxy.
                if (bForced) {
                    uaProxy.forceLogout(userId,clientContext);
                } else {
                    uaProxy.logout();
                }
            }
	} catch (Exception e) {
	    // Every exception from either branch, including a ServerOperationFailed or
	    // RemoteException, is wrapped in a new ServerOperationFailed that keeps it as cause, so
	    // callers see one exception type. When uaProxy is an instance of this class, its
	    // forceLogout has already gone through handleConnectException, while its logout has not.
	    ServerOperationFailed sof = new ServerOperationFailed(18820,e);
            Log.println(0, "UserAgentProxy.logout: " + e);
	    throw sof;
	}
    }

    ///////////////////////////////////////////////////
    // User Agent Service Functions
    ///////////////////////////////////////////////////

    public void logout() throws java.rmi.RemoteException, ServerOperationFailed{
	// Forwarded without the retry loop: a connection exception reaches the caller as thrown, with
	// no reconnect, and a call before setWrappedObject throws NullPointerException directly.
	_userAgent.logout();
    }

    /**
     * Pattern shared by the wrappers below: the remote call sits in an endless loop, a normal
     * return breaks out, and an exception goes to handleConnectException, which either returns
     * after a successful reconnect, so the same call is sent again with the same arguments, or
     * throws and ends the method.
     */
    public synchronized long createProcessDefinition(ProcessDefinitionStruct procDefStruct, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        // The -1 is only an initial value for the compiler: the loop exits through the break after
        // the assignment or through an exception, so -1 is never returned to the caller.
        long id = -1L;
        // No attempt limit applies. A call that keeps failing with ConnectException,
        // NoSuchObjectException or MarshalException is resent as long as each reconnect succeeds,
        // with a one-second pause per round.
        while (true) {
            try {
                id = _userAgent.createProcessDefinition(procDefStruct, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }

    /**
     * Forwards to the server's getProcessDefinition. Being synchronized, it holds this proxy's
     * lock for the whole loop, so a retry with its pause blocks every other synchronized method on
     * the same instance.
     */
    public synchronized ProcessDefinitionStruct getProcessDefinitionStructFromServer (long processDefinitionId, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed{
        ProcessDefinitionStruct pds = null;
        while (true) {
            try {
                pds = _userAgent.getProcessDefinition(processDefinitionId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pds;
    }


    /**
     * Not synchronized, so it can run while a synchronized call on the same proxy is waiting out a
     * reconnect.
     */
    public ProcessInstanceProxy getProcessInstance(long processInstanceId, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed{
        ProcessInstanceProxy pip = null;
        long piId = -1L;
        while (true) {
            try {
                // The server returns only an id. The proxy lookup that follows sits in the same
                // try, so an exception from getProcInstProxy is routed through
                // handleConnectException too, and if it is one of the three connection types the
                // server call is sent again.
                piId = _userAgent.getProcessInstance(processInstanceId, clientContext);
                // create new proxy wrapping the returned reference
                pip = ProcessInstanceProxy.getProcInstProxy(piId, this, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pip;
    }

    /**
     * The responsible argument is passed through as given, with no null or empty check here, and
     * the server's WorkItemDetailStruct is returned unchanged.
     */
    public WorkItemDetailStruct getWorkItem(long activityInstanceId, String responsible, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        WorkItemDetailStruct wids = null;
        while (true) {
            try {
                wids = _userAgent.getWorkItem(activityInstanceId, responsible, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return wids;
    }

    /**
     * Same lookup path as getWorkItem but keyed by work item id, with no responsible argument.
     */
    public WorkItemDetailStruct getWorkItemWIId(long workItemId, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        WorkItemDetailStruct wids = null;
        while (true) {
            try {
                wids = _userAgent.getWorkItemWIId(workItemId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return wids;
    }

    /**
     * All five filter and sort arrays go to the server as given, with no null or length checks
     * here; only the returned list id is kept on the client.
     */
    public ElementIteratorProxy openListCompositeFilter(
        FilterEnum filterId,
        SelectElement[] listFieldFilters,
        UdaSelectElement[] udaFilters,
        OrderByElement[] listFieldSortOrder,
        UdaOrderByElement[] udaSortOrder,
        String clientContext)
            throws RemoteException, ServerOperationFailed {
        ElementIteratorProxy eip = null;
        long eid = -1L;
        while (true) {
            try {
                eid = _userAgent.openListCompositeFilter(filterId,
                                                                listFieldFilters,
                                                                udaFilters, 
                                                                listFieldSortOrder, 
                                                                udaSortOrder,clientContext);
                // The iterator proxy receives this object together with the server-side id;
                // eiGetNextN, eiGetNextBatch and eiGetPreviousBatch in this class take such an id
                // as elementIteratorId.
                eip = new ElementIteratorProxy(eid, this);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return eip;
    }

    /**
     * Takes the observer id rather than an ElementIteratorProxy; an attempt repeated after a
     * reconnect sends the same id again.
     */
    public void closeList(long observerId, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.closeList(observerId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public void closeProcessInstance(long observerId, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.closeProcessInstance(observerId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Returns the server's message string as it arrives; this method does not interpret a null or
     * empty result.
     */
    public String validateProcessDefinition(ProcessDefinitionStruct procDefStruct, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        String msg = null;
        while (true) {
            try {
                msg = _userAgent.validateProcessDefinition(procDefStruct, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return msg;
    }

    /**
     * The false default is never returned for a failed call, which throws instead, so a false
     * result always comes from the server.
     */
    public boolean checkAccessPermission(ProcessDefinitionStruct procDefStruct, String clientContext)
        throws java.rmi.RemoteException, ServerOperationFailed {
        boolean access = false;
        while (true) {
            try {
                access = _userAgent.checkAccessPermission(procDefStruct, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return access;
    }

    public void deleteProcessDefinition(long procDefId, String clientContext)
        throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.deleteProcessDefinition(procDefId,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Takes no clientContext, unlike most calls here; the parameter name is sent as given and the
     * server's string, null included, is returned.
     */
    public String getServerOption(String parmName)
            throws RemoteException, ServerOperationFailed{
        String option = null;
        while (true) {
            try {
                option = _userAgent.getServerOption(parmName);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return option;
    }

    public long getClientId() throws RemoteException, ServerOperationFailed{
        long id = -1;
        while (true) {
            try {
                id = _userAgent.getClientId();
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }
    
    /**
     * Administrative call: _userAgent is cast to AdminUserAgent inside the try. If the wrapped
     * reference is only a plain UserAgent, the ClassCastException is logged and rethrown by
     * handleConnectException wrapped in a ServerOperationFailed, with no reconnect.
     */
    public void startup(String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).startup(clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Same AdminUserAgent cast and failure path as startup.
     */
    public void shutdown(String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).shutdown(clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Targets another client by clientId; proxyLogout reaches this method when called with bForced
     * true on an instance of this class.
     */
    public void forceLogout(long clientId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).forceLogout(clientId,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Returns the server's array as it arrives; the null initial value is never returned, since
     * the loop ends only by break or exception.
     */
    public UserAgentInfo[] getAllUserAgents(String clientContext) throws RemoteException, ServerOperationFailed {
        UserAgentInfo[] uai = null;
        while (true) {
            try {
                uai = ((AdminUserAgent) _userAgent).getAllUserAgents(clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return uai;
    }

    public void deleteAllUserAgents(String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).deleteAllUserAgents(clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Not synchronized, unlike pdEdit and pdCancel, so it does not wait on this proxy's lock while
     * another thread's edit call is retrying.
     */
    public void unlockProcessDefinition(long procDefId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).unlockProcessDefinition(procDefId,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public void unlockProcessInstance(long procInstId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).unlockProcessInstance(procInstId,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Passes null as the middle argument of the server's three-argument deleteProcessInstance, so
     * callers of this wrapper cannot supply that value.
     */
    public void deleteProcessInstance(long procInstId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).deleteProcessInstance(procInstId, null, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * deleteFromDb is passed through untouched, and the String the server produces is handed back
     * as is.
     */
    public String archiveProcDef(long processDefinitionId, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        String apds = null;
        while (true) {
            try {
                apds = ((AdminUserAgent) _userAgent).archiveProcDef(processDefinitionId, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return apds;
    }

    /**
     * The whole id array goes in one remote call; after a reconnect the full array is sent again,
     * not only the ids the server may not have handled.
     */
    public long[] archiveMultipleProcDefs(long[] procDefIdArray, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        long[] apdi = null;
        while (true) {
            try {
                apdi = ((AdminUserAgent) _userAgent).archiveMultipleProcDefs(procDefIdArray, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return apdi;
    }

    public String archiveProcInst(long processInstanceId, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        String api = null;
        while (true) {
            try {
                api = ((AdminUserAgent) _userAgent).archiveProcInst(processInstanceId, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return api;
    }

    public String archiveClosedProcInst(long processInstanceId, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        String acpi = null;
        while (true) {
            try {
                acpi = ((AdminUserAgent) _userAgent).archiveClosedProcInst(processInstanceId, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return acpi;
    }

    public long[] archiveMultipleProcInsts(long[] procInstIdArray, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        long[] ampi = null;
        while (true) {
            try {
                ampi = ((AdminUserAgent) _userAgent).archiveMultipleProcInsts(procInstIdArray, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ampi;
    }

   public long[] archiveMultipleClosedProcInsts(long[] procInstIdArray, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        long[] amcpi = null;
        while (true) {
            try {
                amcpi = ((AdminUserAgent) _userAgent).archiveMultipleClosedProcInsts(procInstIdArray, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return amcpi;

    }

    /**
     * startDate and endDate are passed as raw longs, with no check here on their order or range.
     */
    public long[] archiveClosedProcInstsByDateRange(long startDate, long endDate, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed {
        long[] acpi = null;
        while (true) {
            try {
                acpi = ((AdminUserAgent) _userAgent).archiveClosedProcInstsByDateRange(startDate,endDate, deleteFromDb,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return acpi;

    }

    public String getArchivedProcDef(long processDefinitionId,String clientContext) throws RemoteException, ServerOperationFailed {
        String apd = null;
        while (true) {
            try {
                apd = ((AdminUserAgent) _userAgent).getArchivedProcDef(processDefinitionId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return apd;
    }

    public String getArchivedProcInst(long processInstanceId,String clientContext) throws RemoteException, ServerOperationFailed {
        String api = null;
        while (true) {
            try {
                api = ((AdminUserAgent) _userAgent).getArchivedProcInst(processInstanceId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return api;
    }

    /**
     * The AdminUserAgent cast and the ProcessDefinitionProxy lookup share one try, so if getProxy
     * throws one of the three connection types, the server-side create is repeated with the same
     * XML.
     */
    public ProcessDefinitionProxy createProcDefFromXML(String XMLString,String clientContext) throws RemoteException, ServerOperationFailed {
        ProcessDefinitionProxy pdp = null;
        long pdId = -1L;
        while (true) {
            try {
                pdId = ((AdminUserAgent) _userAgent).createProcDefFromXML(XMLString, clientContext);
                pdp = ProcessDefinitionProxy.getProxy(pdId, this, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pdp;
    }

    /**
     * Unlike createProcDefFromXML, returns the server's ProcessInstanceStruct directly, with no
     * client proxy around it.
     */
    public ProcessInstanceStruct createProcInstFromXML(String XMLString,String clientContext) throws RemoteException, ServerOperationFailed {
        ProcessInstanceStruct pis = null;
        while (true) {
            try {
                pis = ((AdminUserAgent) _userAgent).createProcInstFromXML(XMLString,clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pis;
    }

    public void publishProcessDefinition(long procDefId,String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).publishProcessDefinition(procDefId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public void obsoleteProcessDefinition(long processDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).obsoleteProcessDefinition(processDefinitionId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public long createProcDefVersionForName(String procDefName, String versionComment, String clientContext) throws RemoteException, ServerOperationFailed {
        long id = -1L;
        while (true) {
            try {
                id =  ((AdminUserAgent) _userAgent).createProcDefVersionForName(procDefName, versionComment, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }

    /**
     * Takes a planID in addition to createProcDefVersionForName's arguments. Both go through the
     * AdminUserAgent cast, while createProcDefVersionFromProcDef sends a whole parent
     * ProcessDefinitionStruct instead of an id.
     */
    public long createProcDefVersion(String procDefName, String versionComment, String planID, String clientContext) throws RemoteException, ServerOperationFailed {
        long id = -1L;
        while (true) {
            try {
                id = ((AdminUserAgent) _userAgent).createProcDefVersion(procDefName, versionComment, planID, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }

    public long createProcDefVersionFromProcDef(String procDefName, String versionComment, ProcessDefinitionStruct parentProcDef, String clientContext) throws RemoteException, ServerOperationFailed {
        long id = -1L;
        while (true) {
            try {
                id = ((AdminUserAgent) _userAgent).createProcDefVersionFromProcDef(procDefName, versionComment, parentProcDef, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }

    /**
     * Uses the plain UserAgent interface with no admin cast, so it works with a non-administrative
     * reference.
     */
    public ProcDefVersionHistoryStruct[] getPlanVersionHistory(String procDefName, String clientContext) throws RemoteException, ServerOperationFailed {
        ProcDefVersionHistoryStruct[] pdver = null;
        while (true) {
            try {
                pdver = _userAgent.getPlanVersionHistory(procDefName, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pdver;
    }

    /**
     * clientContext comes first here, unlike the other wrappers, and is forwarded in that same
     * position.
     */
    public void reassign(String clientContext, String currentAssignee, String newAssignee, long procInstId, long activityInstanceId, boolean changeOwner) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).reassign(clientContext, currentAssignee, newAssignee, procInstId, activityInstanceId, changeOwner);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * pdEdit, pdIsLockedForEdit, pdCommit and pdCancel are all synchronized on this proxy, so edit
     * steps issued through the same instance by different threads cannot interleave.
     */
    public synchronized int pdEdit(long pdId, String clientContext) throws RemoteException, ServerOperationFailed {
        int ii = -1;
        while (true) {
            try {
                ii = _userAgent.pdEdit(pdId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ii;
    }

    /**
     * Returns from inside the try, so no local or break is needed; the method compiles without a
     * trailing return because the loop has no exit other than return or throw.
     */
    public synchronized boolean pdIsLockedForEdit(long pdId, String clientContext) throws java.rmi.RemoteException, ServerOperationFailed {
        while (true) {
            try {
                return _userAgent.pdIsLockedForEdit(pdId, clientContext);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Returns the struct the server gives back after the commit, not the procDefStruct argument.
     */
    public synchronized ProcessDefinitionStruct pdCommit (long pdId, ProcessDefinitionStruct procDefStruct, String clientContext) throws RemoteException, ServerOperationFailed {
        ProcessDefinitionStruct pds = null;
        while (true) {
            try {
                pds = _userAgent.pdCommit(pdId, procDefStruct, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pds;
    }

    public synchronized void pdCancel (long pdId, String clientContext) throws  java.rmi.RemoteException, ServerOperationFailed  {
        while (true) {
        try {
            _userAgent.pdCancel(pdId, clientContext);
            break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Not synchronized, unlike the pd edit calls; the three arrays are sent as given and the
     * server's long is returned.
     */
    public long pdStartNewProcessWithData (
        long pdId, ProcessInstanceAVLElement[] avl, NameValueStruct[] dataSetAvl, NameValueStruct[] attachments,
        String clientContext)
        throws java.rmi.RemoteException,
               ServerOperationFailed {
        long ii = -1L;
        while (true) {
            try {
                ii = _userAgent.pdStartNewProcessWithData(pdId, avl, dataSetAvl, attachments, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ii;

    }

    public long pdCreateProcess (long pdId, String clientContext)
        throws java.rmi.RemoteException,
               ServerOperationFailed {
        long id = -1L;
        while (true) {
            try {
                id = _userAgent.pdCreateProcess(pdId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return id;
    }

    /**
     * editProcess is forwarded as given; piCancel takes a matching cancelProcessDefEdit flag.
     */
    public synchronized int piEdit (long piId, String clientContext, boolean editProcess) throws RemoteException, ServerOperationFailed {
        int ii = -1;
        while (true) {
            try {
                ii = _userAgent.piEdit(piId, clientContext, editProcess);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ii;
    }

    public synchronized boolean piIsLockedForEdit(long piId, String clientContext) throws java.rmi.RemoteException, ServerOperationFailed {
        while (true) {
            try {
                return _userAgent.piIsLockedForEdit(piId, clientContext);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Takes a ProcessEditStruct rather than a ProcessInstanceStruct and returns the server's
     * resulting ProcessInstanceStruct.
     */
    public synchronized ProcessInstanceStruct piCommit (long piId, ProcessEditStruct pes, String clientContext) throws RemoteException, ServerOperationFailed {
        ProcessInstanceStruct pis = null;
        while (true) {
            try {
                pis = _userAgent.piCommit(piId, pes, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pis;
    }

    public synchronized void piCancel (long piId, String clientContext, boolean cancelProcessDefEdit) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piCancel(piId, clientContext, cancelProcessDefEdit);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * A separate edit, commit and cancel trio from piEdit, piCommit and piCancel;
     * piCommitEditForEnactment takes clientContext before the edit struct.
     */
    public synchronized int piEditForEnactment(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        int ii = -1;
        while (true) {
            try {
                ii = _userAgent.piEditForEnactment(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ii;
    }

    public synchronized ProcessInstanceStruct piCommitEditForEnactment(long piId, String clientContext, ProcessEditStruct pes) throws RemoteException, ServerOperationFailed {
        ProcessInstanceStruct pis = null;
        while (true) {
            try {
                pis = _userAgent.piCommitEditForEnactment(piId, clientContext,pes);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pis;
    }

    public synchronized void piCancelEditForEnactment (long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piCancelEditForEnactment(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized ProcessInstanceStruct piGetAllDetails(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        ProcessInstanceStruct pis = null;
        while (true) {
            try {
                pis = _userAgent.piGetAllDetails(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return pis;
    }

    /**
     * dataMap is sent as given and the server's long is passed back unchanged.
     */
    public synchronized long piSubProcessWorkItem(long piId, long subProcDefId, long actInstId, MapElement[] dataMap, String clientContext)
        throws RemoteException, ServerOperationFailed {
        long ii = -1L;
        while (true) {
            try {
                ii = _userAgent.piSubProcessWorkItem(piId, subProcDefId, actInstId, dataMap, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return ii;
    }

    /**
     * Like openListCompositeFilter, turns the server's id into an ElementIteratorProxy holding
     * this proxy; creating the proxy is inside the retry loop too.
     */
    public synchronized ElementIteratorProxy piGetHistory (long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        ElementIteratorProxy eip = null;
        long eid = -1L;
        while (true) {
            try {
                eid = _userAgent.piGetHistory(piId, clientContext);
                eip = new ElementIteratorProxy(eid,this);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return eip;
    }

    public synchronized HistoryStruct[] piGetOutStandingEvents (long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        HistoryStruct[] hs = null;
        while (true) {
            try {
                hs = _userAgent.piGetOutStandingEvents(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return hs;
    }

    public synchronized NameValueStruct[] piGetAttachments (long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        NameValueStruct[] nvs = null;
        while (true) {
            try {
                nvs = _userAgent.piGetAttachments(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return nvs;
    }

    /**
     * Success of these void lifecycle calls is signalled only by returning without an exception.
     */
    public synchronized void piStart(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piStart(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piAbort(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piAbort(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piSuspend(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piSuspend(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piResume(long piId, String clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piResume(piId, clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * duration is forwarded as the last argument, after clientContext.
     */
    public synchronized void piMakeChoice(long piId, long activityId, long arrowId, String clientContext, long duration) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piMakeChoice(piId, activityId, arrowId, clientContext, duration);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piSetWorkItemPriority(long piId, long workItemId, int priority, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // Logged on every attempt, so a call retried after reconnects writes one log line
                // per try.
                Log.println(0,"UserAgentProxy.setPriority: "+piId+"  "+workItemId+"  "+priority+"  "+_clientContext);
                _userAgent.piSetWorkItemPriority(piId, workItemId, priority, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piSuspendWorkItem(long piId, long workItemId, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piSuspendWorkItem(piId, workItemId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piResumeWorkItem(long piId, long workItemId, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piResumeWorkItem(piId, workItemId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piMarkWorkItemRead(long piId, long workItemId, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piMarkWorkItemRead(piId, workItemId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piAcceptWorkItem(long piId, long workItemId, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piAcceptWorkItem(piId, workItemId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piDeclineWorkItem(long piId, long workItemId, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piDeclineWorkItem(piId, workItemId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized void piReassign(long piId, long activityInstanceId, String[] newSetOfAssignees, String _clientContext)throws RemoteException, ServerOperationFailed {
        while (true) {
            // The conversion to a comma-separated string runs inside the try on each attempt, so
            // an exception from Util.convertToCommaString is handled by handleConnectException
            // like a server failure.
            try {
                //convert now to comma seperated String
                _userAgent.piReassign(piId, activityInstanceId, Util.convertToCommaString(newSetOfAssignees), _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized TimerStatusAtt[] piGetActivityTimers(long piId, long activityInstanceId, String _clientContext)
        throws RemoteException, ServerOperationFailed {
        TimerStatusAtt[] tsa = null;
        while (true) {
            try {
                tsa = _userAgent.piGetActivityTimers(piId, activityInstanceId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return tsa;
    }

    /**
     * Needs both the activity definition id and the activity instance id; both are forwarded
     * unchanged.
     */
    public synchronized void piDeleteActivityTimer(long piId, long activityDefinitionId, long activityInstanceId, String _clientContext)
        throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piDeleteActivityTimer(piId, activityDefinitionId, activityInstanceId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized TimerStatusAtt[] piGetProcessTimers(long piId, String _clientContext) throws RemoteException, ServerOperationFailed {
        TimerStatusAtt[] tsa = null;
        while (true) {
            try {
                tsa = _userAgent.piGetProcessTimers(piId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return tsa;
    }

    public synchronized void piDeleteProcessTimer(long piId, long processInstTimerId, String _clientContext)
        throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piDeleteProcessTimer(piId, processInstTimerId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Takes processTimerDefId, whereas piDeleteProcessTimer takes processInstTimerId; each is
     * forwarded to its own server method.
     */
    public synchronized void piDeleteProcessTimerInstance(long piId, long processTimerDefId, String _clientContext)
        throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.piDeleteProcessTimerInstance(piId, processTimerDefId, _clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Asks for numberOfId ids of the given object type and returns the server's ObjectIDRange; no
     * clientContext is sent.
     */
    public synchronized ObjectIDRange getObjectIDRange(DbObjectTypeEnum dbObjectType, int numberOfId) throws RemoteException, ServerOperationFailed {
        ObjectIDRange oir = null;
        while (true) {
            try {
                oir = _userAgent.getObjectIDRange(dbObjectType, numberOfId);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return oir;
    }

    public synchronized void piRecordWorkTime( long piId, long activityId, String _clientContext, long duration) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // Forwards to the server method spelled piRecodWorkTime, passing duration last.
                _userAgent.piRecodWorkTime(piId, activityId, _clientContext, duration);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    public synchronized void piSubProcessCompleted(long piId, long niId, String bsId, Properties dataItemProperties, String _clientContext) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // dataItemProperties travels as a Properties object in one remote call.
                _userAgent.piSubProcessCompleted(piId, niId, bsId, dataItemProperties,_clientContext);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
    * Calls the server to reset the LDAP Users List Cache
    *
    * @throws RemoteException  RMI communication failed.
    */
    public void resetLDAPUsersList() throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).resetUsersList();
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }
    
    /**
    * Calls the server to reset the LDAP Groups List Cache
    *
    * @throws RemoteException  RMI communication failed.
    */
    public void resetLDAPGroupsList() throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).resetGroupsList();
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Now all the EI functions necessary
    ///////////////////////////////////////////////////////////////////////////
    public synchronized IteratorElement[] eiGetNextN(long elementIteratorId, long howMany) throws RemoteException, ServerOperationFailed {
        // Fetches howMany elements of the iterator whose server id an ElementIteratorProxy was
        // built with, returning the array as the server sent it.
        IteratorElement[] iteratorElement = null;
        while (true) {
            try {
                iteratorElement = _userAgent.eiGetNextN(elementIteratorId, howMany);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return iteratorElement;        
    }


    /**
     * batchIndex and batchSize are forwarded unchanged; no paging arithmetic is done on the
     * client.
     */
    public synchronized IteratorElement[] eiGetNextBatch(long elementIteratorId, long batchIndex, int batchSize) throws RemoteException, ServerOperationFailed {
        IteratorElement[] iteratorElement = null;
        while (true) {
            try {
                iteratorElement = _userAgent.eiGetNextBatch(elementIteratorId, batchIndex, batchSize);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return iteratorElement;
    }


    public synchronized IteratorElement[] eiGetPreviousBatch(long elementIteratorId, long batchIndex, int batchSize) throws RemoteException, ServerOperationFailed {
        IteratorElement[] iteratorElement = null;
        while (true) {
            try {
                iteratorElement = _userAgent.eiGetPreviousBatch(elementIteratorId, batchIndex, batchSize);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return iteratorElement;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Some DMS Wrapper Functions
    ///////////////////////////////////////////////////////////////////////////
    public synchronized Entity[] dmsGetDocuments( String dirPath ) throws RemoteException, ServerOperationFailed {
        // dirPath is sent as given and the server's Entity array is returned.
        Entity[] docs = null;
        while (true) {
            try {
                docs = _userAgent.dmsGetDocuments( dirPath );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return docs;
    }

    /**
     * mode is passed as a string and the server's string result is returned unchanged.
     */
    public synchronized String dmsCheckOut( String file, String mode) throws RemoteException, ServerOperationFailed {
        String str = null;
        while (true) {
            try {
                str = _userAgent.dmsCheckOut( file, mode);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return str;
    }

    public synchronized void dmsCheckIn( String path, int fileID ) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.dmsCheckIn( path, fileID );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public synchronized String dmsGetReadDirectory(  ) throws RemoteException, ServerOperationFailed {
        String dir = null;
        while (true) {
            try {
                dir = _userAgent.dmsGetReadDirectory(  );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return dir;
    }

    public synchronized String dmsGetWriteDirectory(  ) throws RemoteException, ServerOperationFailed {
        String dir = null;
        while (true) {
            try {
                dir = _userAgent.dmsGetWriteDirectory(  );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return dir;
    }

    public synchronized void dmsCheckInNew( String fileName, String destPath, boolean overwrite ) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.dmsCheckInNew( fileName, destPath, overwrite );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Takes no arguments and no clientContext; the server's array is returned as is.
     */
    public synchronized String[] dmsGetRootDirectories(  ) throws RemoteException, ServerOperationFailed {
        String[] dirs = null;
        while (true) {
            try {
                dirs = _userAgent.dmsGetRootDirectories(  );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return dirs;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Some LDAP Wrapper Functions
    ///////////////////////////////////////////////////////////////////////////
    public synchronized String[] dirGetUserList( String groupName ) throws RemoteException, ServerOperationFailed {
        // groupName is sent as given; the user names come back as the server's array.
        String[] users = null;
        while (true) {
            try {
                users = _userAgent.dirGetUserList( groupName );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return users;
    }


    public synchronized String[] dirGetGroups(  ) throws RemoteException, ServerOperationFailed {
        String[] groups = null;
        while (true) {
            try {
                groups = _userAgent.dirGetGroups(  );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return groups;
    }


    public synchronized AttributeData[] dirGetUserProfile( String key ) throws RemoteException, ServerOperationFailed {
        AttributeData[] data = null;
        while (true) {
            try {
                data = _userAgent.dirGetUserProfile( key );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return data;
    }


    public synchronized void dirCreateUserProfile( String DN, AttributeData[] attList ) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.dirCreateUserProfile( DN, attList );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    public synchronized void dirUpdateUserProfile( String DN, AttributeData[] attList ) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.dirUpdateUserProfile( DN, attList );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    public synchronized String[] dirGetUserDirectories(String wildCard) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // Returns from inside the try, like pdIsLockedForEdit, so the wildcard result
                // needs no local.
                return _userAgent.dirGetUserDirectories(wildCard);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    public synchronized void dirDeleteUserProfile( String DN ) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                _userAgent.dirDeleteUserProfile( DN );
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }
    
    
    
    public synchronized int setTriggerState(TriggerDefinitionStruct trigger, int state) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // Forwards to the server's pdSetTriggerState and returns its int unchanged.
                return _userAgent.pdSetTriggerState(trigger, state);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    /**
     * Decides between retry and failure for every wrapper loop: it returns normally only after a
     * successful reconnect and otherwise throws. For example, a MarshalException logs two lines,
     * sleeps one second and calls reconnect, and the caller then repeats its call; an
     * IllegalArgumentException is logged and rethrown wrapped as ServerOperationFailed; an
     * UnmarshalException is rethrown unchanged with no reconnect.
     */
    private void handleConnectException(Exception e)
        throws java.rmi.RemoteException, ServerOperationFailed {

        // These three java.rmi types are RemoteException subclasses, so this test must come before
        // the RemoteException branch below; otherwise they would be rethrown without a reconnect.
        if(e instanceof ConnectException ||
           e instanceof NoSuchObjectException ||
           e instanceof MarshalException )
            {
                // try a reconnect
                Log.println(0,"UseerAgentProxyImpl("+this.hashCode()+") handleConnectException:Connection Exception Happened: "+e);
                Log.println(0,"Trying to reconnect with the Server.");
                try{
                    // The pause runs on the calling thread and, in synchronized callers, while
                    // holding this proxy's lock; an interrupt only cuts the pause short and the
                    // reconnect still runs.
                    Thread.sleep(1000);
                }catch (InterruptedException ie){
                    // do nothing
                }
                // If reconnect throws, that exception leaves this method and the caller's loop, so
                // a failed reconnect is never attempted again.
                reconnect();
            } else if(e instanceof ServerOperationFailed) {
                // Rethrown as is, keeping its original code and cause.
                throw (ServerOperationFailed)e;
            } else if(e instanceof java.rmi.RemoteException) {
                throw (RemoteException)e;
            }
            else {
                // Anything else, including runtime exceptions such as NullPointerException or
                // ClassCastException, is logged in full and wrapped with the original kept as
                // cause.
                Log.println(0,e);
                throw new ServerOperationFailed(e);
            }

    }

    /////////////////////////////////////////////////////////////
    // DMS Functions for File Share
    public int dmsOpenForReading(String fileName,int offset) throws RemoteException, ServerOperationFailed {
        while (true) {
            try {
                // offset is an int, so positions above Integer.MAX_VALUE cannot be expressed
                // through this call; the server's int is returned from inside the try.
                return _userAgent.dmsOpenForReading(fileName,offset);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }


    public int dmsOpentForWritting(String fileName,int offset) throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                // Forwards to the server method of the same spelling, with the same int offset
                // limit as dmsOpenForReading.
                return _userAgent.dmsOpentForWritting(fileName,offset);
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    } 

    public byte[] dmsReadFile(int fileIdentifier) throws RemoteException, ServerOperationFailed{
            byte[] data = null;
        while (true) {
            try {
                // Returns the server's byte array as it arrives; how much of the file one call
                // yields is decided by the server.
                data = _userAgent.dmsReadFile(fileIdentifier);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
        return data; 
    }

    public void dmsWriteToFile(int _fileIdentifier, byte[] _data,int _numBytes)  throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                // An attempt repeated after a reconnect sends the same _data buffer and _numBytes
                // count again.
                _userAgent.dmsWriteToFile(_fileIdentifier,_data, _numBytes);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public void dmsCloseFile(int fileIdentifier, boolean b_MIO, boolean b_commit)  throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                 // b_MIO and b_commit are forwarded unchanged with the file identifier.
                 _userAgent.dmsCloseFile(fileIdentifier,b_MIO,b_commit);
                 break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }

    public void dmsDeleteFile(String filePath) throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                 _userAgent.dmsDeleteFile(filePath);
                 break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }
    
    
    
     /////////////////////////////////////////////////////////////
    // Trigger
    public TriggerResult processTriggerEvent(String eventXml) throws RemoteException, ServerOperationFailed{
        while (true) {
            try {
                TriggerResult trgr = null;
                // The server's TriggerResult, null included, is returned from inside the try, so
                // the null assignment above never reaches the caller.
                trgr = _userAgent.processTriggerEvent(eventXml);
                return trgr;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }
    
    public UserAgentServiceProxy getServerProxy() {
        // Not a remote call and not retried: the session is cast to WFSessionImpl, so any other
        // WFSession implementation makes this throw ClassCastException straight to the caller.
        return ((WFSessionImpl) _wfSession).getServerProxy();
    }
    
    public void recoverEvents(String node) throws RemoteException,ServerOperationFailed {
        while (true) {
            try {
                ((AdminUserAgent) _userAgent).recoverEvents(node);
                break;
            } catch( Exception e) {
                handleConnectException(e);
            }
        }
    }
    
    /**
     * Does nothing in this class.
     * 
     * @param iflowProperty
     * @throws RemoteException
     * @throws ServerOperationFailed
     */
    public void updateIflowProperty(Properties iflowProperty) throws RemoteException,
    		ServerOperationFailed {
    }
}
