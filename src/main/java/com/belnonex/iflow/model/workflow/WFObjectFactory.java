package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadaptercore.DocRepositoryImpl;
import com.belnonex.iflow.model.wfcore.AttachmentRefImpl;
import com.belnonex.iflow.model.wfcore.DMSImpl;
import com.belnonex.iflow.model.wfcore.DataItemImpl;
import com.belnonex.iflow.model.wfcore.DirectoryServicesImpl;
import com.belnonex.iflow.model.wfcore.FormRefImpl;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.wfcore.PlanImpl;
import com.belnonex.iflow.model.wfcore.ProcessDefinitionProxy;
import com.belnonex.iflow.model.wfcore.ProcessInstanceImpl;
import com.belnonex.iflow.model.wfcore.ProcessInstanceProxy;
import com.belnonex.iflow.model.wfcore.ProcessInstantiatorImpl;
import com.belnonex.iflow.model.wfcore.ProfilePropImpl;
import com.belnonex.iflow.model.wfcore.TimerActionImpl;
import com.belnonex.iflow.model.wfcore.TimerDefImpl;
import com.belnonex.iflow.model.wfcore.WFAdminSessionImpl;
import com.belnonex.iflow.model.wfcore.WFObjectListImpl;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.wfcore.WorkItemImpl;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Factory for the workflow model objects used by clients.
 */

public class WFObjectFactory {

    /*
     * Naming info.
     */
    public final static String NAMING_PROVIDER = "NamingProvider";
    /**
     * Together with NAMING_PROVIDER above, these hold key text. The string value, not the constant
     * name, is the text that has to match. For example, SECURITY_AUTHENTICATION holds
     * "AutheticationType" and SECURITY_CREDENTIALS holds "AuthentictionPassword", so changing a
     * value changes the key itself.
     */
    public final static String NAMING_PROVIDER_URL = "NamingProviderURL";
    public final static String JMS_NAMING_PROVIDER = "JmsNamingProvider";
    public final static String JMS_NAMING_PROVIDER_URL = "JmsNamingProviderURL";
    public final static String JMS_FACTORY  = "JmsFactory";
    public final static String JMS_NTFX_TOPIC  = "JmsNotificationTopic";
    public final static String JMS_SQNTFX_TOPIC  = "JmsSQNotificationTopic";
    public final static String USER_AGENT_SERVICE_NAME  = "UserAgentServiceName";
    public final static String SECURITY_AUTHENTICATION = "AutheticationType";
    public final static String SECURITY_PRINCIPAL = "AuthenticationUser";
    public final static String SECURITY_CREDENTIALS = "AuthentictionPassword";
    public final static String CLIENT_PROPERTIES_FILES = "iFlowClient";
    public final static String NTFX_DISPATCHER_THREADS = "NumberOfDispatcherThread";
    public final static String DEPLOY_MESSAGE_DRIVEN_BEANS = "DeployMessageDrivenBeans";
    
    
    /**
     * Starts at -1, which equals neither PROTOCOL_SWAP (1) nor PROTOCOL_ASAP (2), so it matches no
     * protocol constant until something assigns it. It is a mutable static shared by every user of
     * this class.
     */
    public static int TRANSPORT_TYPE = -1;
    public static Class userAgentProxyExeClass = null;
    public static int PROTOCOL_SWAP = 1;
    public static int PROTOCOL_ASAP = 2;
    
    /**
     * to create an instance of WFSession for an Applet.
     * @param applet
     * @param props
     * @return WFSession
     * @exception ModelInternalException
     */
    public static WFSession getWFSession(Applet applet, Properties props)
    throws ModelInternalException{
        // Every failure from the session constructor, checked or unchecked, is logged at level 0
        // with its stack and rethrown as ModelInternalException 18827. All three getWFSession
        // overloads use that same code, so the code alone does not tell which one failed.
        Log.println(2, "WFObjectFactory.getWFSession(Applet, Properties)");
        try {
            WFSession _wfs = new WFSessionImpl(applet, props);
            return _wfs;
        } catch (Exception e) {
            Log.println(0, "workflow.WFObjectFactory.getWFSession(Applet, Properties)failed");
            Log.printStack(0, e);
            throw new ModelInternalException(18827, e);            
        }
    }
    

	  /**
	   * to create an instance of WFSession for an Applet.
	   * @param applet
	   * @return WFSession
	   * @exception ModelInternalException
	   */
	  public static WFSession getWFSession(Applet applet)
	  throws ModelInternalException{
		  // Same wrapping and code as the Properties overload, only without a Properties argument.
		  Log.println(2, "WFObjectFactory.getWFSession(Applet)");
		  try {
			  WFSession _wfs = new WFSessionImpl(applet);
			  return _wfs;
		  } catch (Exception e) {
			  Log.println(0, "wfcore.WFObjectFactory.getWFSession(Applet)failed");
			  Log.printStack(0, e);
			  throw new ModelInternalException(18827, e);            
		  }
	  }

    /**
     * to create an instance of WFSession for an Application.
     * @return WFSession
     * @exception ModelInternalException
     */
    public static WFSession getWFSession()
    throws ModelInternalException{
        // Application variant: no Applet is passed, and failures wrap the same way with 18827.
        Log.println(2, "WFObjectFactory.getWFSession()");
        try {
            WFSession _wfs = new WFSessionImpl();
            return _wfs;
        } catch (Exception e) {
            Log.println(0, "workflow.WFObjectFactory.getWFSession()failed");
            Log.printStack(0, e);
            throw new ModelInternalException(18827, e);            
        }
    }

    /**
     * to create an instance of WFObjectList.
     * @param wfs
     * @return WFObjectList
     */
    public static WFObjectList getWFObjectList(WFSession wfs) {
        Log.println(2, "WFObjectFactory.getWFObjectList(WFSession)");
        // No try block here, so anything WFObjectListImpl throws reaches the caller unwrapped.
        return new WFObjectListImpl(wfs);
    }

    /**
     * to create an instance of ProcessInstantiator for starting a Process Instance.
     * @param planId
     * @param wfs
     * @return ProcessInstantiator
     * @exception ModelInternalException
     */
    public static ProcessInstantiator getProcessInstantiator(
            long planId, WFSession wfs) throws ModelInternalException{
        Log.println(2, "WFObjectFactory.getProcessInstantiator(planId, WFSession)");
        // Declares ModelInternalException but adds no wrapping or error code of its own;
        // constructor exceptions pass straight through.
        return new ProcessInstantiatorImpl(planId, wfs);
    }

    /**
     * to create an instance of Plan given its planId.
     * No ProcessInstance will be created when this method is called.
     * @param planId
     * @param wfs
     * @return Plan
     * @exception ModelInternalException
     */
    public static Plan getPlan(long planId, WFSession wfs)
    throws ModelInternalException, WFInternalException, WFServerException{
        Log.println(2, "WFObjectFactory.getPlan(long, WFSession)");
        // Every Exception, including WFInternalException and WFServerException from the
        // constructor, becomes ModelInternalException 18805. Callers therefore never see the other
        // two declared types from this method. Only the exception text is logged here, not its
        // stack.
        try {
            return new PlanImpl(planId, wfs);
        } catch (Exception e) {
            Log.println(0, "WFObjectFactory.getPlan(long, WFSession) "+e);            
            throw new ModelInternalException(18805, e);
        }		 
    }

    
    /** 
     * to create an instance of plan
     */
    public static Plan getPlan( ) 
    {
        // Builds a plan with no id and no session. Unlike getPlan(long, WFSession), it writes no
        // trace line and wraps nothing.
        return new PlanImpl( ) ;  
    }

    /**
     * create a ProcessInstance from the Plan with the given planId 
     * planId -> Plan -> ProcessInstance
     * @param planId
     * @param wfs
     * @return ProcessInstance
     * @exception WFInternalException
     * @exception WFServerException
     * @exception ModelInternalException
     */
    public static ProcessInstance createProcessInstance(
            long planId, WFSession wfs) 
    throws WFInternalException, WFServerException, ModelInternalException {
        // wfs.getUserName() runs while building the trace message, so a null wfs fails here with
        // NullPointerException before any plan is built. Exceptions from PlanImpl and
        // createProcessInstance are not wrapped.
        Log.println(2, 
                "WFObjectFactory.createProcessInstance(planId, WFSession): planId = "+
                planId+"userName = "+wfs.getUserName());
        // Goes through a Plan object rather than building the instance directly, so every call
        // constructs a new PlanImpl first.
        Plan plan = new PlanImpl(planId, wfs);
        return plan.createProcessInstance();        
    }
    /**
     * to create an instance of ProcessInstance given its id.
     * @param processId
     * @param wfs
     * @return ProcessInstance
     */
    public static ProcessInstance getProcessInstance(
            long processId, WFSession wfs) 
    throws ModelInternalException, WFServerException, WFInternalException{		

        ((WFSessionImpl) wfs).closeProcessInstances();
        // The cast above requires wfs to be a WFSessionImpl, otherwise ClassCastException is
        // thrown. The session's process instances are closed before the new instance is built, so
        // that step has already run even if this constructor then fails.
        return new ProcessInstanceImpl(processId, wfs);
    }


    
	  /**
     * to create an instance of WorkItem.
     * @param assignee
     * @param niId
     * @param wfs
     * @return WorkItem
     */
	  public static WorkItem getWorkItem(String assignee, long niId, WFSession wfs)
	  throws ModelInternalException, WFServerException, WFInternalException {
		  // Any failure becomes ModelInternalException 18302. The overload taking only a work item
		  // id uses the same code but throws ModelException.
		  Log.println(2, "WFObjectFactory.getWorkItem(assignee, niId, WFSession)");        
		  try {
			  return new WorkItemImpl(assignee, niId, wfs);
		  } catch (Exception e) {
			  Log.println(0, "wfcore.WFObjectFactory.getWorkItem(assignee, niId, WFSession)failed");
			  Log.printStack(0, e);
			  throw new ModelInternalException(18302, e);
		  }
	  }
    
	  
	  /**
	   * to create an instance of WorkItem by setting the workItemId of the work item
	   * @param workItemId
	   * @param wfs
	   * @return WorkItem
	   * @throws ModelException
	   */
	  public static WorkItem getWorkItem(long workItemId, WFSession wfs) throws ModelException {
		  Log.println(2, "WFObjectFactory.getWorkItem(workItemId, WFSession)");        
		  try {
			  // Same code 18302 as the assignee overload, but wrapped in ModelException instead.
			  return new WorkItemImpl(workItemId, wfs);
		  } catch (Exception e) {
			  Log.println(0, "wfcore.WFObjectFactory.getWorkItem(assignee, niId, WFSession)failed");
			  Log.printStack(0, e);
			  throw new ModelException(18302, e);
		  }
	  }

    /**
     * to create an instance of AttachmentRef.
     * @param name
     * @param path
     * @return AttachmentRef
     */
    public static AttachmentRef getAttachmentRef(String name, String path) {
        // name and path are appended as given; StringBuffer renders a null argument as "null" in
        // the trace text.
        Log.println(2, new StringBuffer("workflow:WFObjectFactory.getAttachmentRef(")
                .append(name).append(", ").append(path).append(")").toString());
        return new AttachmentRefImpl(name, path);
    }

    /**
     * to create an instance of FormRef.
     * @param name 
     * @param path
     * @return FormRef
     */
    public static FormRef getFormRef(String name, String path) {
        Log.println(2, "WFObjectFactory.getFormRef(name, path)");
        return new FormRefImpl(name, path);    	
    }

    /**
     * to create an instance of DataItem.
     * @param name
     * @param type
     * @return DataItem
     */
    public static DataItem getDataItem(String name, String type)
    throws ModelInternalException {
        // String concatenation renders a null name or type as "null" in the trace. The
        // DataItemImpl constructor is not wrapped, so its exception reaches the caller directly.
        Log.println(2, "WFObjectFactory.getDataItem("+ name + ", " + type + ")");
        return new DataItemImpl(name, type);
    }

    /**
     * to create an instance of DataItem with a value.
     * @param name
     * @param type
     * @param value
     * @return DataItem
     */
    public static DataItem getDataItem(String name, String type, String value)
    throws ModelInternalException {
        // The value is written into the trace line as well, so whatever the data item holds
        // appears in the level 2 log.
        Log.println(2, "WFObjectFactory.getDataItem("+
                name+", "+type+", "+value+")");
        return new DataItemImpl(name, type, value);
    }
    
    /**
     * Create a TimerDef.
     */
    public static TimerDef getTimerDef()
    {
    	 Log.println(2, "workflow:WFObjectFactory.getTimerDef()");
    	 return new TimerDefImpl();
    }

    /**
     * Create a TimerDef of the given timer type.
     */
    public static TimerDef getTimerDef(int timerType) throws ModelException {
        Log.println(2, "workflow:WFObjectFactory.getTimerDef(int)");
        // timerType is passed through unchecked here; any validation and the resulting
        // ModelException come from TimerDefImpl.
        return new TimerDefImpl(timerType);
    }
    
    /**
     * Create a TimerAction.
     */
    public static TimerAction getTimerAction() {
    	Log.println(2, "workflow:WFObjectFactory.getTimerAction()");
        return new TimerActionImpl();
    }

    /**
     * Create a TimerAction of the given action type.
     */
    public static TimerAction getTimerAction(int actionType)
    		throws ModelException {
    	Log.println(2, "workflow:WFObjectFactory.getTimerAction()");
        return new TimerActionImpl(actionType);
    }

    /** to create an instance of DocRepository.
     * @param dms
     * @return DocRepository
     * 
     */
    public static DocRepository getDocRepository(DMS dms)
    throws ModelInternalException{
        Log.println(2,
        "WFObjectFactory.getDocRepositoryImpl(DMS)");
        return new DocRepositoryImpl(dms);
    }

    /** to create an instance of DocRepository with a local root.
     * @param dms
     * @param localRoot local root path
     * @return DocRepository
     * 
     */
    public static DocRepository getDocRepository(DMS dms, String localRoot)
    throws ModelInternalException{
        Log.println(2,
        "WFObjectFactory.getDocRepositoryImpl(DMS, localRoot)");
        // localRoot is handed straight to DocRepositoryImpl, with no path check in this method.
        return new DocRepositoryImpl(dms, localRoot);
    }

    /** to create an instance of DMS.
     * @param user, password : 
     *				used for authentication for DMS based operation.
     * @return DMS
     * 
     */
    public static DMS getDMS(WFSession _proxy, String user, String password)
    throws ModelInternalException
    {
        // Only WFInternalException and DMSException are translated, and each keeps its own error
        // code instead of a fixed one. Other unchecked exceptions pass through unwrapped. user and
        // password are not written to the trace.
        Log.println(2, "WFObjectFactory.getDMS(WFSession, String, String)");
        DMS dms = null;
        try {
            dms = new DMSImpl( _proxy, user, password ) ;
        } catch (WFInternalException wFInternalException) {
            Log.println(0,"WFObjectFactory.getDMS: DMSImpl object creation failed");
            Log.printStack(0, wFInternalException);
            throw new ModelInternalException(wFInternalException.getErrorCode(), wFInternalException);
        } catch (DMSException dmsException) {
            Log.println(0,"WFObjectFactory.getDMS: DMSImpl object creation failed");
            Log.printStack(0, dmsException);
            throw new ModelInternalException(dmsException.getErrorCode(), dmsException);
        }
        // dms is non-null here, because both failure paths throw before reaching this return.
        return(dms);
    }

    /** to create an instance of DirectoryServices.
     * @param user, password : 
     *				used for authentication for directory based operation.
     * @return DirectoryServices
     * 
     */
    public static DirectoryServices getDirectoryServices(WFSession _proxy,
            String user, String password)
    throws  ModelInternalException
    {
        // Only WFInternalException is translated, keeping its error code. The credentials stay out
        // of the trace message.
        Log.println(2,
        "WFObjectFactory.getDirectoryServices(WFSession, user, password)");
        DirectoryServices directoryServices = null;

        try {
            directoryServices = new DirectoryServicesImpl( _proxy, user, password );
        } catch (WFInternalException wFInternalException) {
            Log.println(0,"WFObjectFactory.getDirectoryServicesImpl: DirectoryServicesImpl object creation failed");
            Log.printStack(0, wFInternalException);
            throw new ModelInternalException(wFInternalException.getErrorCode(),wFInternalException);                
        }
        return(directoryServices); 
    }
  

    /**
     * to create an instance of WFAdminSession for an Applet.
     * @param applet
     * @param props
     * @return WFAdminSession
     * @exception ModelInternalException
     */
    public static WFAdminSession getWFAdminSession(Applet applet, Properties props)
    throws ModelInternalException{
        // All three getWFAdminSession overloads wrap any failure as ModelInternalException 19001,
        // a code separate from the 18827 used by getWFSession.
        Log.println(2, "workflow:wfObjectFactory.getWFAdminSession(Applet, Properties)");
        try {
            WFAdminSession _wfas = new WFAdminSessionImpl(applet, props);
            return _wfas;
        } catch (Exception e) {
            Log.println(0, "workflow.WFObjectFactory.getWFAdminSession(Applet, Properties)failed");
            Log.printStack(0, e);
            throw new ModelInternalException(19001, e);            
        }
    }

	  /**
	   * to create an instance of WFAdminSession for an Applet.
	   * @param applet
	   * @return WFAdminSession
	   * @exception ModelInternalException
	   */
	  public static WFAdminSession getWFAdminSession(Applet applet)
	  throws ModelInternalException{
		  Log.println(2, "workflow:wfObjectFactory.getWFAdminSession(Applet)");
		  try {
			  WFAdminSession _wfas = new WFAdminSessionImpl(applet);
			  return _wfas;
		  } catch (Exception e) {
			  Log.println(0, "wfcore.WFObjectFactory.getWFAdminSession(Applet)failed");
			  Log.printStack(0, e);
			  throw new ModelInternalException(19001, e);            
		  }
	  }

    /**
     * to create an instance of WFAdminSession.
     * @return WFAdminSession
     * @exception ModelInternalException
     */
    public static WFAdminSession getWFAdminSession()
    throws ModelInternalException{
        Log.println(2, "workflow:WFObjectFactory.getWFAdminSession()");
        try {
             WFAdminSession _wfas = new WFAdminSessionImpl();
             return _wfas;
        } catch (Exception e) {
        	 Log.println(0, "workflow.WFObjectFactory.getWFAdminSession()failed");
        	 Log.printStack(0, e);
        	 throw new ModelInternalException(19001, e);            
        }  
    }

    /** to create an empty instance of ProfileProp.
	 * @return ProfileProp
	 * @throws ModelInternalException
	 */
	public static ProfileProp getProfileProp() throws ModelInternalException{
		Log.println(2, "workflow:WFObjectFactory.getProfileProp()");
		ProfileProp _userAttrib = new ProfilePropImpl();
		return _userAttrib;
		
	}

	/** to create an instance of ProfileProp from a name, a type and a string array.
	 * @param name
	 * @param type
	 * @param vals
	 * @return ProfileProp
	 * @throws ModelInternalException
	 */
	public static ProfileProp getProfileProp(String name, String type, String[]vals) 
		throws ModelInternalException{

		Log.println(2, "workflow:WFObjectFactory.getProfileProp(name, type, vals)");
		ProfileProp _userAttrib = new ProfilePropImpl(name, type, vals);
		return _userAttrib;
	
	}

	  /**
     * to create an instance of JavaActionSet.
     * @return JavaActionSet
     */
	  public static JavaActionSet getJavaActionSet() {
		  return new JavaActionSetImpl() ;
	  }
	  
    /** Clear the cached process definition and process instance structures,
     * unless the server sends proactive notifications.
     */
    public static void refresh(WFSession wfs) throws ModelException {
        Log.println( 3, "WFObjectFactory.refresh()" ) ;
        // The option is tested with equals on the returned string, so getServerOption must return
        // non-null for this key. Any value other than exactly "true" (e.g. "TRUE") leads to
        // clearing.
        if( wfs.getServerOption("TWFServerProactiveNotification").equals("true") )
        {
            return;
        }
        // Each cached definition proxy drops its structure first, then the shared structure table
        // is emptied. The proxies themselves stay in pdCache.
        Enumeration pdProxyEnum = ProcessDefinitionProxy.pdCache.elements() ;
        ProcessDefinitionProxy pdProxy;
        while( pdProxyEnum.hasMoreElements() ) {
            pdProxy = ( ProcessDefinitionProxy ) pdProxyEnum.nextElement() ;
            pdProxy.clearStruct() ;
        }
        ProcessDefinitionProxy.pdStructShare.clear() ;
        // Same two steps for process instance proxies: the per-proxy structures first, then
        // piSharedStruct. Definitions are always cleared before instances.
        Enumeration piProxyEnum = ProcessInstanceProxy.procInstCache.elements() ;
        ProcessInstanceProxy piProxy ;
        while( piProxyEnum.hasMoreElements() ) {
            piProxy = (ProcessInstanceProxy) piProxyEnum.nextElement() ;
            piProxy.clearStruct() ;
        }
        ProcessInstanceProxy.piSharedStruct.clear() ;           
    }

    /** Invoke a trigger
     * 
     */
    public static TriggerResult processTriggerEvent(   String eventXml, WFSession wfs ) throws ModelException
    {
        Log.println( 3, "WFObjectFactory.processTriggerEvent()" ) ;
        // The cast requires wfs to be a WFSessionImpl. eventXml is passed on as given, without
        // being parsed here.
        return ((WFSessionImpl) wfs).processTriggerEvent( eventXml ) ;
    }
}
