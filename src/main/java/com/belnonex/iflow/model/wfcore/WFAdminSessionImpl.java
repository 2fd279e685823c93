package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.UserInfo;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;

import java.applet.Applet;
import java.rmi.NoSuchObjectException;
import java.util.Date;
import java.util.Properties;

/**
 * This class provides methods that allow an iFlow user to perform administration tasks on iFlow entities.<br>
 * It is created by calling the method <i>getAdminSession</i> within class ${link WFEnvironment}.<br>
 * This session can also be used for non-administration tasks since the interface ${link WFSession} is inherited.<br>
 * Examples of the functionality provided by this session are <i>obsoletePlan</i>, <i>resetLDAPUsersList</i>, <i>reassign</i>,
 * and <i>updateIflowProperties</i>.
 */
public class WFAdminSessionImpl extends WFSessionImpl implements WFAdminSession {

    /**
     * Constructor for WFAdminSession objects
     */
    public WFAdminSessionImpl() throws WFInternalException {
    }

    /**
     * Constructor for WFSession objects used when applets are executed using
     * web-bridge.
     */
    public WFAdminSessionImpl(Applet myApplet) throws WFInternalException {
        // Runs the plain constructor before the applet-specific setup.
        this();
        initForApplet(myApplet);
    }

    /**
     * Constructor for WFSession objects used when applets are executed using web-bridge.
     * Within the applet's properties the name of the file containing the iFlow properties can be specified.
     */
    public WFAdminSessionImpl(Applet myApplet, Properties properties) throws WFInternalException {
        // The given properties are passed to the applet setup, where the name of the iFlow
        // properties file can be specified.
        this();
        initForApplet(myApplet, properties);
    }

    /**
     * @see WFAdminSession#logIn(String, String, String)
     * @exclude
     */
	public void logIn(String serverName, String userName, String password) 
		throws WFServerException, WFInternalException {
		// The deadline is fixed once, before the first attempt, so all retries share one 120000 ms
		// (2 minute) window rather than each getting its own.
		Log.println(2, "WFSessionImpl.logIn");
		// try for 2 minutes - in the case of server restart retry every 5 seconds
		long end = System.currentTimeMillis() + 120000L;
		do{
			try{
				// A second login on the same session is only allowed when reconnect is set;
				// otherwise error 18831 is thrown, caught by the handler below and, not being a
				// NoSuchObjectException, rethrown wrapped by its type without any retry.
				if (_userName == null || reconnect) {
					UserAgentServiceProxy UserAgentService = 
						getServer(serverName, sysProps);
					// The current _userAgent is passed back to the server, so on a reconnect the
					// previous agent is handed over rather than discarded.
					_userAgent = 
						UserAgentService.adminLogin(userName, password, this, _userAgent);
					_userId = _userAgent.getClientId();
					_context = getContext(userName, _userId);
					// _userName is the "logged in" marker checked by every other method, so it is
					// set only after adminLogin and getContext have both succeeded; a failed
					// attempt leaves the previous session state as it was.
					_userName = userName;
					_password = password;
					_server = serverName;
				} else {
					throw new WFInternalException(18831, userName);
				}
				return;
			} catch (Exception ex){
				// Only NoSuchObjectException is retried, the case where the remote object vanished
				// as during a server restart; every other failure ends the loop at once.
				boolean retry = ((ex instanceof NoSuchObjectException)
							&& (System.currentTimeMillis() < end));
				if (retry){
					// Sleeping 5000 ms between attempts gives at most about 24 attempts in the 2
					// minute window; an interrupted sleep is ignored and the next attempt follows
					// straight away.
					try{ Thread.sleep(5000);
				}catch(Exception e){}
				}
				// Once the deadline has passed, a NoSuchObjectException is reported like any other
				// failure, so callers get 18816 rather than an endless loop.
				if (!retry){
					// Server-side and model errors keep their meaning as WFServerException;
					// anything else, such as a remote or runtime error, becomes internal error
					// 18816.
					if (ex instanceof IflowException 
							|| ex instanceof ModelException){
						throw new WFServerException(ex);
					}
					else{
						throw new WFInternalException(18816, ex);
					}
				}
			}
		}while (true);
	}

    /******************************************************************
     *      Session cessation - logging of all users out.
     *****************************************************************/

    /**
     * This method logs out all users.  
     * <br><b>Note:</b>this facility is intended to be used only during system shut-down; it should
     * not be used during the normal operation of the iFlow server. 
     * This method will clear the administration cache but will not tidy up any other state information
     * -  it is not a substitute for the <i>shutdownProcess</i> method within ${link WFEnvironment}.
     */
    public void logoutAllUsers() throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.logoutAllUsers");
        try {
            // A session must be logged in before all users can be logged out.
            if (_userName == null) {
                ModelException ex =
                        new ModelInternalException(18807, "No user session found");
                Log.println(0,
                        "WFAdminSessionImpl.logoutAllUsers: " + ex);
                throw ex;
            }
            // This ends every other user agent on the server; the one this session is using stays.
            _userAgent.deleteAllUserAgents(_context);
        } catch (Exception ex) {
        	Log.println(0, 
                        "WFAdminSessionImpl.logoutAllUsers: " + ex);
            if  (ex instanceof IflowException) {
                throw new WFServerException(ex);
            }
            throw new WFInternalException(18350, ex);
        } finally {
            // remove all locally cached AdministrationPlans and ProcessInstances
            clearPdPiCache(true);
        }

    }

    /**
     * This method logs out a specific user.  
     * @param id The clientID of the user
     */
    
     public void logoutUser(long id) throws ModelException {
    	 Log.println(2, "WFAdminSessionImpl.logoutUser");
        try {
            // The last argument is false only when the id is this session's own client id, so
            // logging oneself out is told apart from ending another user's session.
            logout(_userAgent, id, !(id == this._userId));
        } catch (Exception ex) {
        	Log.println(0, 
                        "WFAdminSessionImpl.logoutUser: " + ex);
            if  (ex instanceof IflowException) {
                throw new WFServerException(ex);
            }
            throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method will produce information about all users currently logged into iFlow.
     * An array of UserInfo instances will be returned by this method.<br>
     * Call method clientID within UserInfo in order to provide input to the method <i>logoutUser</i>
     * that allows iFlow administrators to log specific users out.  
     * @return UserInfo[] - An array of UserInfo objects
     */
     
    public UserInfo[] getAllUserAgentInfo() throws ModelException {
        Log.println(2, "WFAdminSessionImpl.getAllUserAgentInfo");
        UserAgentInfo[] userAgents = null;
        int arraySize = 0;
        // The session check comes before the try, so a missing login is thrown as is and not
        // wrapped.
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.getAllUserAgentInfo: " + ex);
            throw ex;
        }
        try {
            userAgents = _userAgent.getAllUserAgents(_context);
            // An empty array from the server gives an empty result; a null one fails here and is
            // reported as internal error 18350.
            arraySize = userAgents.length;
        } catch (Exception ex) {
            Log.println(0, 
                        "WFAdminSessionImpl.getAllUserAgentInfo: " + ex);
            if  (ex instanceof IflowException) {
                throw new WFServerException(ex);
            }
            throw new WFInternalException(18350, ex);
        }
        // Conversion happens outside the try, so only server errors are wrapped; each UserInfo
        // carries the clientId that logoutUser expects.
        UserInfoImpl[] userInfoArray = new UserInfoImpl[arraySize];
        for (int i = 0; i < arraySize; ++i) {
        		userInfoArray[i] = new UserInfoImpl(userAgents[i].userName,
        				userAgents[i].clientId);
        }
        return userInfoArray;

    }

    /******************************************************************
     *              Plan-level administration.
     *****************************************************************/

    /**
     * Deletes the named Plan and all process instances created for it. Note that this method should be used <br>
     * with care, since workitems that were created as part of a Plan-level spawn might still be in the worklist of some users.<br>
     * These workitems would be lost. In some cases, Plans should be obsoleted (so that no new process instances can be created)<br>
     * and then allow the existing instances to complete.<br>
     * The method is similar to <i>deletePlan</i> within ${link WFAdministrationPlan}.<br><br>
     * 
     * Note: Both Live and Administration plans can be deleted by this method<br>
     * 
     * Any further attempts to view or manipulate the plan will generate an error.
     *
     * @param plan_id    Id of the Plan to be deleted
     */
    public void deletePlan(long plan_id) throws ModelException {
        Log.println(2, "WFAdminSessionImpl.deletePlan");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.deletePlan: " + ex);
            throw ex;
        }
        try {
            // Local caches are cleared only after the server delete succeeds; if it throws, both
            // caches keep their entries.
            _userAgent.deleteProcessDefinition(plan_id, _context);
            // Cache keys are plan id and context joined by a colon, e.g. plan 42 gives "42:"
            // followed by the context text; the same form is used in obsoletePlan and publishPlan.
            String key = Long.toString(plan_id) + ":" + _context;
            ProcessDefinitionProxy.pdCache.remove(key);
            // The shared struct cache is keyed by the plan id alone, so this drops the entry for
            // every context at once.
            ProcessDefinitionProxy.pdStructShare.remove(new Long(plan_id));

        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.deletePlan: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to delete any process instance (an incomplete one as well) in any state.<br>
     * <i>deleteProcessInstance(long processInstanceId)</i> within ${link WFAdministrationPlan} provides specific functionality for a plan administrator.<br>
     * The method <i>deleteProcess</i> within ${link WFLivePlan} should only be used by iFlow end users or designers.
     * @param processInstanceId the id of the process instance in question
     * @throws ModelException thrown in cases of missing information, missing access rights on the processinstance, or an unexpected error in the iFlow core
     */
    public void deleteProcessInstance(long processInstanceId) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.deleteProcessInstance");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.deleteProcessInstance: " + ex);
            throw ex;
        }
        try {
            // Any state is accepted, an incomplete instance as well; server rights and errors
            // decide the outcome.
            _userAgent.deleteProcessInstance(processInstanceId, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.deleteProcessInstance: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to archive a given plan, if a backup is required,
     * Note: Once a plan is archived all its process instances will be deleted.
     */
    
    public void archivePlan(long plan_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.archivePlan");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.archivePlan: " + ex);
            throw ex;
        }
        try {
            // Unlike the other archive methods, a non-server failure here is reported as 19200
            // instead of 18350.
            _userAgent.archiveProcDef(plan_id, true, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.archivePlan: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(19200, ex);
        }
    }

    /**
     * This method can be used to archive a given ClosedProcess, if a backup is required,
     */
    
    public void archiveClosedProcess(long process_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.archiveClosedProcess");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.archiveClosedProcess: " + ex);
            throw ex;
        }
        try {
            // The true flag matches the other archive calls.
            _userAgent.archiveClosedProcInst(process_id, true, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.archiveClosedProcess: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method will archive a list supplied of ClosedProcesses,
     * and return the ClosedProcesses that failed to archive, if a backup is required,
     */
    
    public long[] archiveClosedProcesses(long[] process_ids) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.archiveClosedProcesses");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.archiveClosedProcesses: " + ex);
            throw ex;
        }
        try {
            // Returns the ids the server could not archive; an empty result means every id was
            // archived.
            return _userAgent.archiveMultipleClosedProcInsts(process_ids, true, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.archiveClosedProcesses: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }


    /**
    * This method will archive a list supplied of Plans,
    * and return the Plans that failed to archive,
    * if a backup is required. Note: Once a plan is archived all its process instances will be deleted.
    */
    public long[] archivePlans(long[] plan_ids) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.archivePlans");
       if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.archivePlans: " + ex);
            throw ex;
       }
       try {
           // Returns the plan ids the server could not archive; archived plans lose their process
           // instances.
           return _userAgent.archiveMultipleProcDefs(plan_ids, true, _context);
       } catch (Exception ex) {
    	   Log.println(0, "WFAdminSessionImpl.archivePlans: " + ex);
    	   if(ex instanceof IflowException) {
    		   throw new WFServerException(ex);
    	   }
    	   throw new WFInternalException(18350, ex);
       }
    }

    /**
     * This method will archive ClosedProcesses within the specified date range,
     * and will return an array of processids that failed to archive, if a backup is required,
     */
    
    public long[] archiveClosedProcesses(Date startdate, Date enddate) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.archiveClosedProcesses");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.archiveClosedProcesses: " + ex);
            throw ex;
        }
        try{
        	// Dates are sent as milliseconds since the epoch; a null start or end date fails here
        	// and is reported as internal error 18350.
        	return _userAgent.archiveClosedProcInstsByDateRange(startdate.getTime(), enddate.getTime(), true, _context);
        }catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.archiveClosedProcesses: " + ex);
        	if (ex instanceof IflowException){
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }
    
    /**
     * This method can be used to get Plan object from the archive depository (only available to the user if the user has admin security).
     *
     */

    public Plan getArchivedPlan(long plan_id) throws WFServerException, WFInternalException, ModelInternalException {
    	Log.println(2, "WFAdminSessionImpl.getArchivedPlan");
    	String planXML = null;
        int errCode = 19202; // restore an archived plan

        if (_userName == null) {
            ModelInternalException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.getArchivedPlan: " + ex);
            throw ex;
        }
        try {
            // The archived plan comes back as XML and is parsed locally into a struct before being
            // wrapped in a PlanImpl; a failure at any of the three steps is wrapped the same way.
            planXML = _userAgent.getArchivedProcDef(plan_id, _context);
            errCode = 19203; // get process definition struct from db
            ProcessDefinitionStruct def = com.belnonex.iflow.common.server.archiving.ProcessDefinition.convertFromXML(planXML);
            errCode = 19206; // convert process definition struct to PlanImpl
            return new PlanImpl(def);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.getArchivedPlan: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    public ProcessInstance getArchivedProcess(long process_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.getArchivedProcess");
        String piXML = null;
        int errCode = 19204; // get an archived ClosedProcInst from db
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.getArchivedProcess: " + ex);
            throw ex;
        }
        try {
            // The XML is fetched on the server and the instance is rebuilt locally, bound to this
            // session.
            piXML = _userAgent.getArchivedProcInst(process_id, _context);
            errCode = 19207;
            return new ArchivedProcessInstanceImpl(piXML, this);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.getArchivedProcess: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to get a given Archived Process as a XML file
    * @exclude
    */
  
    public String getArchivedProcessXML(long process_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.getArchivedProcessXML");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.getArchivedProcessXML: " + ex);
            throw ex;
        }
        try {
            return _userAgent.getArchivedProcInst(process_id, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.getArchivedProcessXML: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

  /**
   * This method can be used to get a given Archived Plan Struct as a XML file
    * @exclude
    */

    public String getArchivedPlanXML(long plan_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.getArchivedPlanXML");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.getArchivedPlanXML: " + ex);
            throw ex;
        }
        try {
            return _userAgent.getArchivedProcDef(plan_id, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.getArchivedPlanXML: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method allows the archived process to be reconstructed from its XML serialized file
    */
  
    public ProcessInstance getProcessFromXML(String xml) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.getProcessFromXML");
        // No login is needed because the instance is built purely from the given XML; errors
        // raised while building it are passed on unwrapped.
        if (xml == null) {
            ModelException ex =
                    new ModelException(19508L,
                                       "Invalid input xml parameter." + xml);
            Log.println(0,
                    "WFAdminSessionImpl.getProcessFromXML: " + ex);
            throw ex;
        }
            return new ArchivedProcessInstanceImpl(xml, this);
    }

    /**
     * This method allows a PlanStruct to be reconstructed from its XML serialized file
    */

      public Plan getPlanFromXML(String xml) throws ModelException {
      	Log.println(2, "WFAdminSessionImpl.getPlanFromXML");
       // Purely local conversion, so no session check is made; null input is rejected with 19508
       // before parsing.
       if (xml == null) {
            ModelException ex =
                    new ModelException(19508L,
                                       "Invalid input xml parameter." + xml);
            Log.println(0,
                    "WFAdminSessionImpl.getPlanFromXML: " + ex);
            throw ex;
        }
        int errCode = 19203; // get process definition struct from db
        try {
            ProcessDefinitionStruct def =  com.belnonex.iflow.common.server.archiving.ProcessDefinition.convertFromXML(xml);
            errCode = 19206; // convert process definition struct to PlanImpl
	        return new PlanImpl(def);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.getPlanFromXML: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
      }


    /**
     * This method allows an unarchived (open) process to be serialized into an XML stream
    * @exclude
    */
  
    public String saveProcessToXML(long processId) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.saveProcessToXML");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.saveProcessToXML: " + ex);
            throw ex;
        }
        try {
            // The same server call the archive methods use, but with false where they pass true;
            // the XML of the open instance is returned to the caller.
            return _userAgent.archiveProcInst(processId, false, _context);
        } catch (Exception ex) {
            Log.println(0, "WFAdminSessionImpl.saveProcessToXML: " + ex);
            if  (ex instanceof IflowException) {
                throw new WFServerException(ex);
            }
            throw new WFInternalException(18350, ex);
        }
    }
    /**
     * This method allows an unarchived (open) Plan to be serialized into an XML stream
    * @exclude
    */
    
    public String savePlanToXML(long planId) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.savePlanToXML");
         try {
            // get the definition as a proxy, so we get all the detail loaded in one go.
            ProcessDefinitionProxy pdProxy = ProcessDefinitionProxy.getProxy(planId, _userAgent, _context);
            ProcessDefinitionStruct pdata = pdProxy.getAllDetails(_context);
            return com.belnonex.iflow.common.server.archiving.ProcessDefinition.convertToXML(pdata);
        } catch (Exception ex) {
            Log.println(0, "WFAdminSessionImpl.savePlanToXML: " + ex);
            if  (ex instanceof IflowException) {
                throw new WFServerException(ex);
            }
            throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method allows a plan to be created from its archived XML form
     *
     */

    public Plan createPlanFromXML(String xml) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.createPlanFromXML");
        if (xml == null) {
             ModelException ex =
                    new ModelException(19508L,
                                       "Invalid input xml parameter." + xml);
            Log.println(0,
                    "WFAdminSessionImpl.createPlanFromXML: " + ex);
            throw ex;
        }
        try {
        	// The server creates the plan first; the full details are then read back so the
        	// returned Plan reflects what was stored.
        	ProcessDefinitionProxy tpd = _userAgent.createProcDefFromXML(xml, _context); 
        	ProcessDefinitionStruct pd = tpd.getAllDetails(_context);
        	return new PlanImpl(pd);
        	
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.createPlanFromXML: " + ex);
        	if (ex instanceof IflowException){
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to obsolete a given Live plan.
     */
    public void obsoletePlan(long plan_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.obsoletePlan");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.obsoletePlan: " + ex);
            throw ex;
        }
        try {
            _userAgent.obsoleteProcessDefinition(plan_id, _context);
            String key = Long.toString(plan_id) + ":" + _context;
            // Cached entries for the plan are removed so later reads fetch the obsoleted state
            // from the server rather than the stale copy.
            ProcessDefinitionProxy.pdCache.remove(key);
            ProcessDefinitionProxy.pdStructShare.remove(new Long(plan_id));
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.obsoletePlan: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to publish a given Administration plan.
     *
     */
    public void publishPlan(long plan_id) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.publishPlan");
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.publishPlan: " + ex);
            throw ex;
        }
        try {
            _userAgent.publishProcessDefinition(plan_id, _context);
            String key = Long.toString(plan_id) + ":" + _context;
            // Cached entries for the plan are removed so later reads see it as published rather
            // than the stale copy.
            ProcessDefinitionProxy.pdCache.remove(key);
            ProcessDefinitionProxy.pdStructShare.remove(new Long(plan_id));
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.publishPlan: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
    }

    /**
     * This method can be used to create a new version of a plan from scratch.
     */
    public long createPlanVersion(String planName, String comment) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.createPlanVersion");
        // No session check is made; the id returned is the server's value, since any failure
        // throws before reaching the return.
        long id = -1;
        try {
            id = _userAgent.createProcDefVersionForName(planName, comment, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.createPlanVersion: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
        return id;
    }

    /**
     * This method can be used to create a new version of a plan from another version.
     */
    public long createPlanVersion(String planName, String comment, String parentVersion) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.createPlanVersion");
        long id = -1;
        try {
            id = _userAgent.createProcDefVersion(planName, comment, parentVersion, _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.createPlanVersion: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
        return id;
    }

    /**
     * This method can be used to create a new version of a plan from the supplied Plan instance.
     */
    public long createPlanVersion(String planName, String comment, Plan parentPlan) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.createPlanVersion");
        long id = -1;
        try {
            // parentPlan must be a PlanImpl; any other Plan implementation fails the cast and is
            // reported as internal error 18350.
            id = _userAgent.createProcDefVersionFromProcDef(planName, comment, ((PlanImpl)parentPlan).getMyStruct(), _context);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.createPlanVersion: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
        return id;
    }

      
    /******************************************************************
     *              Process-level administration
     *****************************************************************/
    

    /**
     * This method can be used by an administrator in order to reassign a given Workitem of a ProcessInstance to a new owner.<br>
     * Under normal working circumstances this operation is triggered by a given user disclaiming work -<br>
     * if no other user claims that work then the Workitem will be returned to the state of being unclaimed,<br>
     * meaning that all the members of the workgroup assigned to the Workitem will see it in its workList.<br>
     * The <i>currentAssignee</i> parameter is checked against the <i>assignee</i> field within the Workitem instance -<br>
     * if they are different then the process returns immediately with no action taken.<br>
     * Otherwise (i.e. they are equal), the Workitem will be assigned to newAssignee.<br>
     * @param currentAssignee The user id of the person currently assigned to the workitem
     * @param newAssignee The user id of the new assignee for the workitem.
     * @param process_Id The ProcessInstance id of the ProcessInstance having the Workitem.
     * @param processInstanceNodeID The id of the Workitem to be reassigned.
     * @param changeOwner Whether the owner is changed when reassigning the Workitem
     * @return true if the Workitem was reassigned
     */
    public boolean reassign(String currentAssignee, String newAssignee, long process_Id, long processInstanceNodeID, boolean changeOwner) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.reassign");
        // currentAssignee must not be null; an empty value is rejected with 10041 before any
        // lookup is made.
        if (currentAssignee.length() == 0) {
            ModelException ex =
                    new ModelException(10041L, "No current assignee specified");
            Log.println(0,
                    "WFAdminSessionImpl.reassign: " + ex);
            throw ex;
        }

        // The process instance and work item are looked up before the session check, so a missing
        // one is reported as 18812 or 10512 even without a login.
        ProcessInstance inst = WFObjectFactory.getProcessInstance(process_Id,this);
        if (inst == null) {
            ModelException ex =
                    new ModelException(18812L, "Process instance not found");
            Log.println(0,
                    "WFAdminSessionImpl.reassign: " + ex);
            throw ex;
        }
        WorkItem item = WFObjectFactory.getWorkItem(processInstanceNodeID, this);
        if (item == null) {
            ModelException ex =
                    new ModelException(10512L, "WorkItem not found");
            Log.println(0,
                    "WFAdminSessionImpl.reassign: " + ex);
            throw ex;
        }
        boolean reassigned = false;
        if (_userName == null) {
            ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.reassign: " + ex);
            throw ex;
        }
        try {
            // The comparison is exact and case-sensitive; on a mismatch the server is not called
            // and false is returned.
            if (currentAssignee.equals(item.getAssignee())) {
                // item.getAssignee() equals currentAssignee at this point, so the server is told
                // the assignee it is known to hold.
                _userAgent.reassign(_context, item.getAssignee(), newAssignee, inst.getId(), item.getNodeInstanceId(), changeOwner);
                reassigned = true;
            }
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.reassign: " + ex);
        	if (ex instanceof IflowException){
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }
        return reassigned;
    }

    /******************************************************************
     *              iFlow Server Administration
     *****************************************************************/
    /**
     * This method is used to reset any list of LDAP users cached within the iFlow server.
     */
    public void resetLDAPUsersList() throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.resetLDAPUsersList");
        try {
    	    // Every failure, of whatever kind, is reported as WFServerException, and nothing is
    	    // logged here.
    	    _userAgent.resetLDAPUsersList();
    	} catch(Exception e) {
    		throw new WFServerException(e);
    	}
    }

     /** This method is used to reset the LDAP users/groups cached within the iFlow server
     */
    
    public void resetLDAPGroupsList() throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.resetLDAPGroupsList");
        try {
    	    // Every failure, of whatever kind, is logged and reported as WFServerException.
    	    _userAgent.resetLDAPGroupsList();
    	} catch(Exception ex) {
    		Log.println(0, 
                        "WFAdminSessionImpl.resetLDAPGroupsList: " + ex);
    	    throw new WFServerException(ex);
    	}
     }


    /** This method is used to recover any pending events for the given servername
    */
    
    public void recoverEvents(String servname) throws ModelException {
    	Log.println(2, "WFAdminSessionImpl.recoverEvents");
        try {
    	    // A null or blank server name returns quietly without a server call; otherwise the
    	    // name is trimmed, e.g. "  srv1 " is sent as "srv1".
    	    if (servname == null || servname.trim().equals("")) return;
    	   _userAgent.recoverEvents(servname.trim());
    	} catch(Exception e) {
    		Log.println(0, "WFAdminSessionImpl.recoverEvents: " + e);
    	    throw new WFServerException(e);
    	}
    }


    /**
     * This method updates iFlow properties on the server.
     * @param props The Property class instance containing those iFlow properties that should be changed.
     * @throws ModelException thrown in cases of missing information, missing access rights, or an unexpected error in the iFlow core
     */
    public void updateIflowProperties(Properties props) throws ModelException
   {
   	Log.println(2, "WFAdminSessionImpl.updateIflowProperties");
     if (_userName == null) {
             ModelException ex =
                    new ModelInternalException(18807, "No user session found");
            Log.println(0,
                    "WFAdminSessionImpl.updateIflowProperties: " + ex);
            throw ex;
        }
        try {
            // Only the properties present in props are sent; the server applies them as changes to
            // its current settings.
            _userAgent.updateIflowProperty(props);
        } catch (Exception ex) {
        	Log.println(0, "WFAdminSessionImpl.updateIflowProperties: " + ex);
        	if(ex instanceof IflowException) {
        		throw new WFServerException(ex);
        	}
        	throw new WFInternalException(18350, ex);
        }

    }
}
