package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.ConnectException;
import java.rmi.MarshalException;
import java.rmi.NoSuchObjectException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implementation de la session utilisateur.
 */
public class WFSessionImpl implements com.belnonex.iflow.model.workflow.WFSession {

/* STATIC FIELDS*/
  /**
   * Default count of Dispatch Processor threads
   */
  private static int NTFX_DISPATCHER_THREADS_DEFAULT = 1 ;
        
/* INSTANCE FIELDS*/

  /** Count of Dispatch Processor Threads
   */
  private int dispThrdNo = NTFX_DISPATCHER_THREADS_DEFAULT;

  /**
  * Flag to indicate if a connection to the RPC server is being reestablished.
  */
  protected boolean reconnect = false;
    
  /** Client identifier. */
  long _userId= -1 ;

  /** servername. */
  String _server= null ;

  /** password of connection. */
  String _password=null;

  /** User name.  */
  String _userName=null;

  /** AUS Context  */
  String _context=null;

  /** The default AUS proxy.*/
  UserAgentProxy _userAgent = null ;

  /** The RPC interface to the server (via UASP). */
  UserAgentServiceProxy _uasp = null ;

  /** Vector of the process instances to be closed for this
    * session.
    */

  Vector procInstsToClose = new Vector();

  /** System properties. */
  Properties sysProps = null;


  /** Constructeur. 
  */
  public WFSessionImpl() {
    Log.println(2, "WFSessionImpl") ;
  }

  /** Cree une session utilisateur et l'initialise pour une applet.
    * @param applet instance de l'applet Browser si applet.
    */
  public WFSessionImpl(Applet applet) throws WFInternalException {
    this();
    initForApplet(applet);
  }

  /** Cree une session utilisateur et l'initialise pour une applet.
    * @param applet instance de l'applet Browser si applet.
    * @param props Properties de la session.
    */
  public WFSessionImpl(Applet applet, Properties props) throws WFInternalException {
    this();
    initForApplet(applet, props);
  }

  /**
   * Returns the context built from the session identifier.
   */
  protected String getContext(String userName, long sessionId) {
    // The user name is not used. The context is the session id written in decimal; for example, id
    // 1007 gives "1007".
    return Long.toString(sessionId);
  }   

  /** Associe un utilisateur au systeme de workflow.
    * On retrouve l'uasp du serveur, et on se connecte grace a cet uasp.
    * @param server Nom du serveur auquel se connecter.
    * @param userName Nom de l'utilisateur.
    * @param password mot de passe de l'utilisateur.
    * @exception WFServerException.
    * @exception WFInternalException.
    */
  public synchronized void logIn(String server, String userName, String password)
      throws WFServerException, WFInternalException {
    Log.println(2, "WFSessionImpl.logIn") ;
    // The retry window is 180000 ms (three minutes) from the first attempt. Only
    // NoSuchObjectException is retried; every other failure ends the loop at once.
    long nsoeTime = 180000 + System.currentTimeMillis(); //total time allocated for retry attempts
    int nsoeDelay = 1; //incremental retry factor
    while(true) {
      try {
        // A second login on the same session is refused while a user is set. During reconnect()
        // the old user name is still set, and the reconnect flag is what lets this guard pass.
        if (_userName != null && reconnect == false) {
          throw new WFInternalException(18831, userName);
        }

        // Pour se connecter au serveur, on a besoin de l'uasp.
        UserAgentServiceProxy uasp = getServer(server, sysProps);

        // Connection. Le proxy est fourni par l'uasp.
        _userAgent = uasp.login(userName, password, this, _userAgent);
        _userId = _userAgent.getClientId();
        _context = getContext(userName, _userId);
        _userName = userName;
        _password = password;
        _server = server;
        break; //break if attempt successful
      }
      catch (Exception e) {
        //retry on NoSuchObjectException until the time limit has passed.
        boolean bRetry = false;
        if (e instanceof NoSuchObjectException) {
          if (System.currentTimeMillis() < nsoeTime) {
            try {
              // The wait grows by five seconds per retry: 5 s, then 10 s, 15 s, and so on. Eight
              // waits add up to 180 s, so at most about eight retries fit in the window. The
              // deadline is checked only before sleeping, so the last wait can end past it. An
              // interrupted sleep is ignored and the attempt is still retried.
              Thread.sleep(nsoeDelay++ * 5 * 1000);  //delay between attempts increases in step
            } catch (Exception ee) {}
            bRetry = true;
          }
        }
        
        //for all other exceptions throw exception to calling object
        if (!bRetry) {
          Log.printStack(0, e) ;
          Log.println(0, "WFSessionImpl.logIn: "+e) ;
          // Exceptions from the server or the model are reported as WFServerException. All other
          // exceptions are reported as WFInternalException 18816.
          if (e instanceof IflowException || e instanceof ModelException) {
            throw new WFServerException(e);
          } else {
            throw new WFInternalException(18816, e);
          }
        }
      }
    }

  }

  /** Deconnecte un utilisateur.
    * @param uaProxy - useragentproxy to forcefully close connection.    
    * @param userId - client id of useragentproxy.
    * @param bForced - true-if want to do a forced disconnection.
    */
  protected synchronized void logout(UserAgentProxy uaProxy, long userId, boolean bForced) throws WFInternalException, WFServerException{
    Log.println(2, "WFSessionImpl.logout") ;
    try {
      // This must run before _context is cleared, because entries are matched by their context
      // suffix. Passing false removes only this session's entries, not those of other sessions
      // sharing the static caches.
      clearPdPiCache(false);
      if (uaProxy != null) {
        if (bForced) {
          uaProxy.forceLogout(userId, _context);
        } else {
          _userName = null ;
          _context = null ;
          _userId = -1;
          _password = null ;
          String tempStr = _server ;
          _server = null ;
          // The server name was copied into tempStr because _server has just been nulled.
          // getServer returns the cached _uasp when one exists, so the name matters only if none
          // is cached.
          UserAgentServiceProxy uasp = getServer(tempStr, sysProps);
          uasp.removeUserAgentProxy(userId);
          uaProxy.logout();
        }
      }
    } catch (Exception e) {
      Log.println(0, "WFSessionImpl.logout: "+e) ;
      throw new WFInternalException(18820, e) ;
    } finally {
	    // A non-forced logout drops both proxies even when the calls above failed, so the next
	    // getServer fetches a fresh service proxy. A forced logout leaves every field in place.
	    if (!bForced) {
		_uasp = null;
		_userAgent = null;
	    }
    }
  }

  /** Deconnecte un utilisateur.
    * @exception WFInternalException.
    * @exception WFServerException.
    */
  public synchronized void logOut()
      throws WFInternalException, WFServerException {
    Log.println(2, "WFSessionImpl.logOut") ;
	logout(_userAgent, _userId, false);
  }

  /** Set the naming context. Only logs the call.
    * @param name Naming context.
    * @exception ModelInternalException
    */
  public synchronized void setNamingContext(String name)
      throws ModelInternalException {
    Log.println(2, "WFSessionImpl.setNamingContext") ;
  }
  
  /** Set the naming context. Only logs the call.
    * @param name Naming context.
    * @exception ModelException
    */
  public synchronized void setNamingContext2(String name)
      throws ModelException {
    Log.println(2, "WFSessionImpl.setNamingContext2") ;
  }

  /**  Set the serverIOR file. Only logs the call.
   * @param iorFilename the IOR FileName to used.
   * @exception ModelInternalException
   */
  public synchronized void setServerIOR(String iorFilename)
      throws ModelInternalException {
    Log.println(2, "WFSessionImpl.setServerIOR") ;
  }

  /** Get the list the server name.
    * @return List of all the servers availables.
    * @exception WFInternalException
    */
  public synchronized String[] getServerList() throws WFServerException,WFInternalException,ModelInternalException {
    Log.println(2, "WFSessionImpl.getServerList") ;
    return getListOfServers(sysProps);
  }

  /**
   * Fournit le nom de l'utilisateur.
   * @exception ModelInternalException
   */
  public synchronized String getUserName() throws ModelInternalException {
    Log.println(2, "WFSessionImpl.getUserName") ;
    if (_userName == null) {
      ModelInternalException sof = new ModelInternalException(18807, "No user session found") ;
      Log.println(0, "WFSessionImpl.getUserName: "+sof) ;
      throw sof ;
    }
    return _userName ;
  }

  /** Returns the unique client identifier.
    * @return the unique client identifier.
    */
  public synchronized long getClientId() {
    Log.println(2, "WFSessionImpl.getClientId") ;
    return _userId ;
  }

  /** Fournit l'UA associe a la session.
    * @return l'UA associe a la session (generique)
    */
  public synchronized UserAgentProxy getUserAgent() {
    return _userAgent ;
  }

  /** Fournit l'UA associe a la session.
    * @return l'UA associe a la session (generique)
    */
  synchronized UserAgentProxy getAdminUserAgent() {
    return _userAgent ;
  }

  /** Fournit le AUS context associe a la session.
    * @return context.
    */
  synchronized String getContext() {
    return _context;
  }

  /** Method to initialize WFSession double from browser parameters.
   * @param applet hosting applet, to read TWFTansportType PropertyParameter
   * @exception WFInternalException
   */
  public synchronized void initForApplet(Applet applet) throws WFInternalException{
    Log.println(2, "WFSessionImpl.initForApplet") ;
    try{
      sysProps = resolveProperties(applet, null, null);
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(18801, e) ;
      wfie.setParam(0, "WfSessionImpl.initForApplet - no properties") ;
      Log.println(0, "WFSessionImpl.initForApplet: "+wfie) ;
      throw wfie;
    }    
  }

  /** Method to initialize WFSession double from browser and advanced parameters.
   * @param applet hosting applet, to read TWFTansportType PropertyParameter
   * @param props Properties
   * @exception WFInternalException
   */
  public synchronized void initForApplet(Applet applet, java.util.Properties props) throws WFInternalException {
    Log.println(2, "WFSessionImpl.initForApplet") ;
    try{
      sysProps = resolveProperties(applet, props, null);
    }
    catch (Exception e) {
      WFInternalException wfie = new WFInternalException(18801, e) ;
      wfie.setParam(0, "WfSessionImpl.initForApplet - with properties") ;
      Log.println(0, "WFSessionImpl.initForApplet: "+wfie) ;
      throw wfie;
    }    
  }

  /**
   * Method to initialize WFSession double from command-line and System properties.
   * @exception WFInternalException
   */
  public synchronized void initForApplication() throws WFInternalException {
    Log.println(2, "WFSessionImpl.initForApplication()") ;
    try {
      // Properties are kept as they are while reconnecting
      if (! reconnect)
        sysProps = resolveProperties(null, null, null);
      
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(18801, e) ;
      wfie.setParam(0, "WfSessionImpl.initForApplication - no properties") ;
      Log.println(0, "WFSessionImpl.initForApplication: "+wfie) ;
      throw wfie;
    }    
  }

  /** Method to initialize WFSession double from command-line and advanced parameters.
   * @param args command-line parameters, to read TWFTansportType Property parameter
   * @param props Properties
   * @exception WFInternalException
   */
  public synchronized void initForApplication(String[] args, java.util.Properties props) throws WFInternalException{
    Log.println(2, "WFSessionImpl.initForApplication(args,props)") ;
    try {
      sysProps = resolveProperties(null, props, args);
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(18801, e) ;
      wfie.setParam(0, "WfSessionImpl.initForApplication - with properties") ;
      Log.println(0, "WFSessionImpl.initForApplication: "+wfie) ;
      throw wfie;
    }
  }

  /** Valide la plan. La methode est une simple reference UA.
    * @param pds Structure contient l'information de plan.
    * @return result string returned by the server.
    */
  synchronized String 	validateProcessDef(ProcessDefinitionStruct pds) throws WFInternalException, WFServerException,ModelException {
    try {
      if (_userName == null) {
        ModelException sof = new ModelException(18807L, "No user session found") ;
        Log.println(0, "WFSessionImpl.validateProcessDef: "+sof) ;
        throw sof ;
      }
      // A missing-session error raised above is caught by this same block and reported as 18828.
      return _userAgent.validateProcessDefinition(pds,_context);
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(18828, e) ;
      Log.println(0, "WFSessionImpl.validateProcessDef: "+wfie) ;
      throw wfie ;
    }
  }

  /** Recupere une instance de processus connue du serveur.
  * @param id Id. of ProcessInstance to retrieve.
  * @return final ProcessInstanceProxy. 
    */
  synchronized ProcessInstanceProxy getProcessInstance(long id)
      throws ModelInternalException,WFServerException,WFInternalException {
    if (_userName == null) {
      ModelInternalException sof = new ModelInternalException(18807, "No user session found") ;
      Log.println(0, "WFSessionImpl.getProcessInstance: "+sof) ;
      throw sof ;
    }
    ProcessInstanceProxy process = null;
      try {
        process = _userAgent.getProcessInstance(id, _context);
	    } catch (Exception e) {
		    WFInternalException wfie = new WFInternalException(18812,e) ;
		    wfie.setParam(0, Long.toString(id)) ;
		    Log.println(0, "WFSessionImpl.getProcessInstance: "+wfie) ;
		    throw wfie ;
	    }
      return process;
  }

  /** Method to get the Work Item Detail Struct. 
    * @param niId Descriptor of node instance.
    * @param assignee Assignee to whom the work Item is assigned.
    * @return WorkItemDetailStruct 
    */
  synchronized WorkItemDetailStruct getWorkItem(long niId, String assignee) throws ModelInternalException, WFServerException, WFInternalException {
    WorkItemDetailStruct widStruct = null;
    try {
       // The missing-session error is caught below and reported as 10512 with the node instance
       // id.
       if (_userName == null) {
         ModelInternalException sof = new ModelInternalException(18807) ;
         throw sof ;
       }
       widStruct = _userAgent.getWorkItem(niId, assignee, _context) ;
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(10512, e) ;
      wfie.setParam(0, Long.toString(niId));
      Log.println(0, "WFSessionImpl.getWorkItem: "+wfie) ;
      throw wfie ;
    }
    return widStruct;
  }

  /** Method to get the Work Item Detail Struct. 
    * @param workItemId WorkItem Id
    * @return WorkItemDetailStruct 
    */
  synchronized WorkItemDetailStruct getWorkItem(long workItemId) throws ModelInternalException, WFServerException, WFInternalException {
    WorkItemDetailStruct widStruct = null;
    try {
       // The missing-session error is caught below and reported as 10512 with the work item id.
       if (_userName == null) {
         ModelInternalException sof = new ModelInternalException(18807) ;
         throw sof ;
       }
       widStruct = _userAgent.getWorkItemWIId(workItemId, _context) ;
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(10512, e) ;
      wfie.setParam(0, Long.toString(workItemId));
      Log.println(0, "WFSessionImpl.getWorkItem: "+wfie) ;
      throw wfie ;
    }
    return widStruct;
  }

  /**
    * Adds the proc inst id to the list of proc insts to be closed
    * by closeProcessInstances.
    * @param id process instance id.
    * @exception WFServerException.
    * @exception WFInternalException.
    * @exception ModelInternalException.
    */
  public synchronized void addToClosedProcInstsList(long id)
      throws ModelInternalException,WFServerException,WFInternalException {
    Log.println(2, "WFSessionImpl.addToClosedProcInstsList") ;
    procInstsToClose.addElement(new Long(id)) ;
  }

  /**
   * Cette methode va fermer les process instances qui ont  ete
   * ajoutees a la liste pendant la session.
    * @exception WFServerException
    * @exception ModelInternalException
    * @exception WFInternalException
   */
  public synchronized void closeProcessInstances()
      throws WFServerException,WFInternalException,ModelInternalException {
    Log.println(2, "WFSessionImpl.closeProcessInstances") ;
    Long procInstId = null ;
    try {
      if (_userName == null) {
        ModelInternalException sof = new ModelInternalException(18807) ;
        Log.println(0, "WFSessionImpl.closeProcessInstances: "+sof) ;
        throw sof ;
      }
      // Each closed id is removed and the index stepped back, so the loop always works on element
      // 0 until the vector is empty. If a close fails, that id and all later ones stay queued for
      // a later call. procInstId then names the id that failed.
      for(int i = 0; i < procInstsToClose.size(); i++){
        procInstId = (Long) procInstsToClose.elementAt(i);
          _userAgent.closeProcessInstance(procInstId,_context);
          procInstsToClose.removeElementAt(i);
          i--;
      }      
    } catch (Exception excp) {
      WFInternalException wfie = new WFInternalException(18810, excp) ;
      if (procInstId != null) 
        wfie.setParam(0, procInstId.toString());
      else
        wfie.setParam(0, "null") ;
      Log.println(0, "WFSessionImpl.closeProcessInstances: "+wfie) ;
      throw wfie ;
    }

  }

  /**
   * Fournit l'objet comportant l'annuaire.
   * @exception WFInternalException.
   * @return Renvoie le service d'annuaire.
   */
  synchronized DirectoryServiceProxy getDirectory() throws WFInternalException{
    Log.println(2, "WFSessionImpl.getDirectory") ;
    if (_userName == null) {
	    Log.println(0, "WFSessionImpl.getDirectory: useragent null");
	    throw new WFInternalException(18807);
    }
    return new DirectoryServiceProxy(_userAgent, _context);
  }


  /**
   * Fournit le service DMS.
   * @exception WFInternalException.
   * @return Renvoie le service DMS.
   */
  synchronized DmsServiceProxy getDMS() throws WFInternalException{
    Log.println(2, "WFSessionImpl.getDMS") ;
    if (_userName == null) {
	    Log.println(0, "WFSessionImpl.getDMS: useragent null");
	    throw new WFInternalException(18807);
    }
    return new DmsServiceProxy(_userAgent, _context);
  }
  
  /**
   * Method to shutdown the workflow server.  Note - not yet implemented.
   * @param forced forced shutdown (true) or wait for free (false)
   * @exception ModelException.
   */
  public synchronized void shutdown(boolean forced) throws ModelException{
    Log.println(2, "WFSessionImpl.shutdown") ;
  }

  /**
   * Delete a plan.
   * @param planID id of the plan to delete.
   * @exception ModelException.
   */
  public synchronized void deletePlan(long planID)
      throws ModelException{
    Log.println(2, "WFSessionImpl.deletePlan") ;
    try {
      if (_userName == null) {
        Log.println(0, "WFSessionImpl.deletePlan: Not logged in") ;
        // Without a logged-in user this returns silently instead of throwing, unlike the other
        // calls.
        return ;
      }
      _userAgent.deleteProcessDefinition(planID, _context);
      // Remove the entry from the cache based on the planId.
      clearPdCache(planID);
    } catch (Exception e) {
      WFInternalException wfie = new WFInternalException(10406, e) ;
      wfie.setParam(0, Long.toString(planID)) ;
      Log.println(0, "WFSessionImpl.deletePlan: "+wfie) ;
      throw wfie ;
    }
    
  }

  /** 
   * Fournit la valeur d'un parametrage du
   * serveur
   * @param parmName The parameter name to fetch.
   * @return la valeur d'un parametrage serveur
   * @exception ModelException
   */
  public synchronized String getServerOption(java.lang.String parmName)
      throws ModelException {
    Log.println(2, "WFSessionImpl.getServerOption") ;
    try {
      // The missing-session error is caught below and re-raised as 11005 with the parameter name.
      if (_userName == null){
      ModelException sof = new ModelException(18807L, "No user session found") ;
      Log.println(0, "WFSessionImpl.getServerOption: "+sof) ;
      throw sof;
    }  
    return _userAgent.getServerOption(parmName) ;
    }
    catch (Exception e) {
          ModelException sof = new ModelException(e, 11005L,"parmName: "+parmName) ;
          Log.println(0, "WFSessionImpl.getServerOption: "+sof) ;
          throw sof;
    }       
  }

  
  /** Opens a list of work items based on a 
   * compound filter.
   * @param filter filter value converted with FilterEnum.from_int.
   * @param fieldSelects List of field names/filters to be used in the where clause of the select statement.
   * @param udaSelects List of UDAs to be used in the where clause of the select statement.
   * @param fieldOrder List of fields to be used in the ORDER BY clause of the select statement.
   * @param udaOrder List of UDAs to be used in the ORDER BY clause of the select statement.
   * @param _context AUS context.
   * @return Un objet ElementIteratorProxy.
   * @exception ModelInternalException
   * @exception WFInternalException
   * @exception WFServerException
   */
  public synchronized ElementIteratorProxy openListCompositeFilter(int filter,
    SelectElement[] fieldSelects,  
    UdaSelectElement[] udaSelects,
    OrderByElement[] fieldOrder,
    UdaOrderByElement[] udaOrder, 
    String _context)
    throws ModelInternalException
    		,WFInternalException, WFServerException {
    Log.println(2, "WFSessionImpl.openListCompositeFilter") ;
    ElementIteratorProxy ei = null ;
    try{
 	  // The context parameter hides the session field, so the list is opened under the context the
 	  // caller passes.
 	  ei = _userAgent.openListCompositeFilter(FilterEnum.from_int(filter),
        fieldSelects, udaSelects, fieldOrder, udaOrder, _context);
      return ei ;
   }
    catch (Exception e){
          WFInternalException sof = new WFInternalException(10428, e) ;
          Log.println(0, "WFSessionImpl.openListCompositeFilter: "+sof) ;
    	  throw sof;
    }
  }

  /**
   * Ferme la liste
   */
  public synchronized void closeList(long observerId, String _context)
      throws WFInternalException, WFServerException{
    Log.println(2, "WFSessionImpl.closeList") ;
    try {
      // The context parameter hides the session field, so the list is closed under the context the
      // caller passes.
      _userAgent.closeList(observerId, _context);
    } catch (Exception e) {
      WFInternalException sof = new WFInternalException(18204, e) ;
      Log.println(0, "WFSessionImpl.openListCompositeFilter: "+sof) ;
      throw sof;
    }
  }

  /** Fournit le procInstProxy d'apres une WidStruct.
    * @return ProcInsProxy
    */
  public synchronized ProcessInstanceProxy getProcessInstanceFromWIDStruct(WorkItemDetailStruct widStruct) throws WFServerException{
    Log.println(2, "WFSessionImpl.getProcessInstanceFromWIDStruct") ;
    try {
      // This goes through the service proxy rather than the user agent, and passes both the agent
      // and the context.
      UserAgentServiceProxy uasp = getServer(_server, sysProps);
      return uasp.getProcessInstanceFromWIDStruct(widStruct, _userAgent, _context);
    } catch (WFInternalException wie) {
      throw new WFServerException(wie);
    }
  }

  /** Vider le cache du PdProxy et PiProxy.
    */
  protected void clearPdPiCache(boolean bClearAll) {
    Log.println(2, "WFSessionImpl.clearPdPiCache") ;
    // Failures while clearing are swallowed so that logout always goes on to release the server
    // side.
    try {
      clearPdCache(bClearAll);
      clearPiCache(bClearAll);
    } catch(Exception e) { }
  }

  /** Vider le cache du PdProxy.
    */
  private void clearPdCache(boolean bClearAll) {
    Log.println(2, "WFSessionImpl.clearPdCache") ;
	if (ProcessDefinitionProxy.pdCache == null) return;
    try {
      Enumeration keys = ProcessDefinitionProxy.pdCache.keys();
      while(keys.hasMoreElements()) {
        String pdKey = (String) keys.nextElement();
		    // With bClearAll, entries from every session are removed. Otherwise only keys ending
		    // with this session's context are removed. Removed proxies are destroyed.
		    if (bClearAll || pdKey.endsWith(":" + _context)) {
		      ProcessDefinitionProxy pdp = (ProcessDefinitionProxy) ProcessDefinitionProxy.pdCache.remove(pdKey);
          if (pdp != null)
		        pdp.destroy();
        }
	    }
    } 
	  catch(Exception e) { }
  }

 /** Nettoye le cache du PdProxy d'un id. specifique.
    */
  private void clearPdCache(long pid) {
    Log.println(2, "WFSessionImpl.clearPdCache") ;
    if (ProcessDefinitionProxy.pdCache == null) return;
    // Cache keys have the form "<planId>:<context>". For example, plan 42 in context "1007" is
    // stored under "42:1007".
    String idKey = Long.toString(pid) + ":" +  _context;
    try {
      ProcessDefinitionProxy pdp = (ProcessDefinitionProxy) ProcessDefinitionProxy.pdCache.remove(idKey);
      if (pdp != null)
        pdp.destroy();
    } 
    catch(Exception e) { }
  }

  /** Vider le cache du ProcInstProxy.
    */
  private void clearPiCache(boolean bClearAll) {
    Log.println(2, "WFSessionImpl.clearPiCache") ;
    if (ProcessInstanceProxy.procInstCache == null) return;
  	try {
  	  Enumeration keys = ProcessInstanceProxy.procInstCache.keys();
      while(keys.hasMoreElements()) {
        String piKey = (String) keys.nextElement();
        // The same rule applies as for the definition cache: clear everything, or only the keys
        // ending with this session's context.
        if (bClearAll || piKey.endsWith(":" + _context)) {
          ProcessInstanceProxy pip = (ProcessInstanceProxy) ProcessInstanceProxy.procInstCache.remove(piKey);
          if (pip != null)
            pip.destroy();
        }
      }
    } 
	  catch(Exception e) { }
  }

  /**
   * Method to lookup users session.
   * @param userAgentProxy the UserAgentProxy.
   */
  public static WFSession lookupSession(com.belnonex.iflow.model.wfcore.UserAgentProxy userAgentProxy) {
    // The session is taken from the proxy itself, so there is no session registry to consult here.
    return userAgentProxy.getWFSession() ;
  }

 /**
  * Method to validate whether the session to the server is valid or not.
  * If not, the user can call to reconnect()
  * @see #reconnect
  * @exception ModelException
  * @return true, if the session is valid, false otherwise.
  * 
  */  
  public boolean validateSession() throws ModelException {
    // Only the three remote-connection exceptions below mark the session as invalid. Any other
    // exception is logged and the session is still reported as valid.
    try{
      _userAgent.getClientId();
      return true;
    }
    catch(MarshalException ce){
      Log.printStack(0, ce);
      return false;
    }
    catch(ConnectException ce){
      Log.printStack(0, ce);
      return false;
    }
    catch(NoSuchObjectException nsoe){
      Log.printStack(0, nsoe);
      return false;
    }
    catch(Exception sof){
      Log.printStack(0, sof);
      return true;
    }
  }

  /**
   * Logs in again with the stored server, user name and password,
   * then invalidates the cached structures.
   * @see #logIn
   * @exception	ModelException	- if an exception occurred while reconnecting.
   */
  public void reconnect()
      throws ModelException {
    // The flag makes initForApplication keep the current properties and lets logIn pass its
    // already-logged-in guard. The finally block resets it whether or not login succeeds.
    try {
      reconnect = true;      
      initForApplication();
      logIn(_server, _userName, _password);
      // This runs only after a successful login, so cached proxies keep their structs if the
      // reconnect fails.
      invalidateCache();
    }
    finally {
      reconnect = false;
    }
  }

  /**
   * Cached proxies stay in the caches and only drop their structs, so they must fetch fresh data
   * after a reconnect. Unlike the clear methods, this assumes pdCache and procInstCache are
   * non-null.
   */
  private void invalidateCache() throws ModelException {
    // Clear the structs held by the cached ProcessDefinitionProxy objects.
    Enumeration pdProxyEnum = ProcessDefinitionProxy.pdCache.elements();
    while (pdProxyEnum.hasMoreElements()) {
    	ProcessDefinitionProxy pdProxy = (ProcessDefinitionProxy) pdProxyEnum.nextElement();
    	pdProxy.clearStruct();
    }
	
    // Client side shared struct cache.
    ProcessDefinitionProxy.pdStructShare.clear();
    
    // Clear the structs held by the cached ProcessInstanceProxy objects.
    Enumeration piProxyEnum = ProcessInstanceProxy.procInstCache.elements();
    while (piProxyEnum.hasMoreElements()) {
    	ProcessInstanceProxy piProxy = (ProcessInstanceProxy) piProxyEnum.nextElement();
    	piProxy.clearStruct();
    }
	
    // Client side shared struct cache.
    ProcessInstanceProxy.piSharedStruct.clear();    
  }
  
  /** Saves the NtfxFilterer object on the server.
    * @param ownerAndFilter An identifier string that identifies the 
    *        filter uniquely on the server and the client.
    * @param ntfx the NtfxFilterer object.
    * @exception WFInternalException.
    */
  public void saveNtfx(String ownerAndFilter, NtfxFilterer ntfx) throws WFInternalException {
    Log.println(2, "WFSessionImpl: saveNtfx)");
    UserAgentServiceProxy uasp = getServer(_server, sysProps);
    uasp.addNtfxFilterer(ownerAndFilter, ntfx);
  }
  
  /**
   *  Removes the NtfxFilterer object on the server.
   * @param ownerAndFilter An identifier string that identifies the 
   *        filter uniquely on the server and the client.
   */
  public void removeNtfx(String ownerAndFilter) {
    Log.println(2, "WFSessionImpl: removeNtfx)");
    try {
      UserAgentServiceProxy uasp = getServer(_server, sysProps);
      // Failures are swallowed, so removal never raises an error to the caller.
      uasp.removeNtfxFilterer(ownerAndFilter);
    } catch (Exception e) {}
  }

  /**
   * Finds the uasp and calls its register method.
   * @param id The id to register for.
   * @param filterer registered entities.
   */
  public void registerSQListener(long id, NtfxFilterer filterer) throws WFInternalException  {
    UserAgentServiceProxy uasp = getServer(_server, sysProps);
    uasp.registerSQListener(id, filterer);
  }

  /**
   * Finds the uasp and calls its unregister method.
   * @param id The id to unregister for.
   * @param filterer registered entities.
   */
  public void unRegisterSQListener(long id, NtfxFilterer filterer) throws WFInternalException  {
    UserAgentServiceProxy uasp = getServer(_server, sysProps);
    uasp.unRegisterSQListener(id, filterer);
  }

  /**
   * Gets the plan version history details for the given plan.
   * @param planName - Fully qualified plan name. 
   * @return PlanVersionHistoryElement[] Array of plan version history structures.
   * @exception WFServerException
   * @exception WFInternalException
   */
  public com.belnonex.iflow.model.workflow.PlanVersionHistoryElement[] getPlanVersionHistory(String planName)
      throws ModelException {
    Log.println(2, "WFAdminSessionImpl.getPlanVersionHistory") ;
    PlanVersionHistoryElementImpl [] verHistoryElementImpl = null;
    try{
      // Each server struct is copied field by field into a model element. An empty array gives an
      // empty result.
      ProcDefVersionHistoryStruct [] pdVerStruct = _userAgent.getPlanVersionHistory(planName, _context);
      verHistoryElementImpl = new PlanVersionHistoryElementImpl[pdVerStruct.length];
      for(int i=0; i<pdVerStruct.length; i++){
          PlanVersionHistoryElementImpl verHistImpl = new PlanVersionHistoryElementImpl();
          verHistImpl.setPlanId(pdVerStruct[i].procDefId);
          verHistImpl.setMajorVersion(pdVerStruct[i].majorVersion);
          verHistImpl.setMinorVersion(pdVerStruct[i].minorVersion);
          verHistImpl.setParentVersion(pdVerStruct[i].parentVersion);
          verHistImpl.setOwner(pdVerStruct[i].creator);
          verHistImpl.setCreationTime(pdVerStruct[i].creationTime);
          verHistImpl.setVersionComment(pdVerStruct[i].versionComment);
          verHistImpl.setState(pdVerStruct[i].state);
          verHistoryElementImpl[i] = verHistImpl;
      }
      return verHistoryElementImpl;
    }
    catch(Exception e){
    	Log.println(0, "WFAdminSessionImpl.getPlanVersionHistory: "+e) ;
    	// Server-side errors become WFServerException. Everything else is reported as 18350.
    	if(e instanceof IflowException)
    		throw new WFServerException(e);
		else
			throw new WFInternalException(18350, e);
    }
    
    
  }
  
  /** Invoking a process based on an event message.
   *  @param eventXml - event message in XML format.
   *  @return TriggerResult - result returned by the server.
   */
  public com.belnonex.iflow.model.workflow.TriggerResult processTriggerEvent(String eventXml) throws ModelException {
      Log.println(3, "WFSessionImpl.processTriggerEvent");
      try {
          return _userAgent.processTriggerEvent(eventXml);
      }
      catch (Exception e) {
          ModelInternalException me = new ModelInternalException(21031, e);
          me.setParam(0, eventXml);
          Log.println(0, "WFSessionImpl.processTriggerEvent: " + me);
          throw me;
      }
  }

	/** <p>Fournit la liste des serveurs disponibles, par appel reflexif de
   * getListOfServers sur la classe UserAgentServiceProxy resolue.</p>
   */
  @SuppressWarnings("unchecked")
  private String[] getListOfServers(java.util.Properties sysProps) throws WFServerException,WFInternalException,ModelInternalException {
	  
	  try {
		  if (WFObjectFactory.userAgentProxyExeClass == null) {
			  throw new WFInternalException(18801, "Invalid UserAgentServerProxy class.");
		  }
		  
		  // The Properties class is loaded once and kept in a static field for later reflective
		  // lookups.
		  Class parameterType[] = { propertiesClass == null ? propertiesClass = loadClass("java.util.Properties") : propertiesClass};
		  
		  Object inputValue[] = { sysProps };
		  Method exeMethod = WFObjectFactory.userAgentProxyExeClass.getMethod("getListOfServers", parameterType);
		  // The method is invoked with a null target, so getListOfServers must be static on the
		  // resolved class. A null result is passed through to the caller as null.
		  Object returnObj = exeMethod.invoke(null, inputValue);
		  if (returnObj != null)
			  return (String[])returnObj;
		  else 
			  return null;
	  }catch(Exception e) {
		  WFInternalException wif = new WFInternalException(18801, e) ;
		  if (e instanceof InvocationTargetException){
			  Throwable tgtException = ((InvocationTargetException)e).getTargetException();
			  wif = new WFInternalException(18801, tgtException) ;
		  }
		  wif.setParam(0, "getListOfServers") ;
		  Log.println(0, "WFsessionImpl.getListOfServers: "+wif) ;
		  throw wif ;
	  }
  }

  /** Resolves the transport type (applet parameter, properties, iFlowClient bundle,
   *  then System property), loads the matching UserAgentServiceProxyImpl class
   *  and calls its resolveProperties method.
   * @param applet hosting applet, to read TWFTansportType PropertyParameter
   * @param sysProps Properties
   * @param args command-line parameters
   * @return resolved Properties
   * @exception WFInternalException
   */  
  @SuppressWarnings("unchecked")
  private java.util.Properties resolveProperties(Applet applet, java.util.Properties sysProps, String[] args) 
  throws WFInternalException {
    Log.println(3 , "WFSessionImpl.resolveProperties");

    String transportType = null;  
    String LCL_TRANSPORT_TYPE = "TWFTransportType";
    try {
        // Precedence is: the applet parameter, then the given properties (only when there is no
        // applet), then the iFlowClient bundle, then the System property.
        if (applet != null) {
          transportType = applet.getParameter(LCL_TRANSPORT_TYPE);
          Log.println(3, "WFSessionImpl.resolveProperties(From Applet transportType=" +transportType);
        }
        else if (sysProps != null) {
          transportType = sysProps.getProperty(LCL_TRANSPORT_TYPE);
          Log.println(3, "WFSessionImpl.resolveProperties(From Properties transportType=" +transportType);
        }
        
        //Otherwise read the transport type from iFlowClient.properties
        if (transportType==null){
        	try {
        		// A missing bundle or a missing key makes getString throw
        		// MissingResourceException. That exception is swallowed here, so resolution falls
        		// through to the System property.
        		ResourceBundle bundle = ResourceBundle.getBundle("iFlowClient"); //Loads Properties from properties file
        		if (bundle.getString("TWFTransportType") != null) {
        			transportType = bundle.getString(LCL_TRANSPORT_TYPE);     
        		} 
        		else if (bundle.getString("NamingProviderURL") != null) {
        				transportType = "EE";
        		}
        		Log.println(3, "WFSessionImpl.resolveProperties(From iFlowClient.properties transportType=" +transportType);
        	}
        	catch (MissingResourceException MRE) {
        	}
        }
        //Last resort: System properties
        if (transportType == null) {
          transportType = System.getProperty(LCL_TRANSPORT_TYPE);
          Log.println(3, "WFSessionImpl.resolveProperties(From System transportType=" +transportType);
        }

        // When no source names a transport, nothing is loaded and initialization fails with 18801.
        if (transportType == null) {
          throw new WFInternalException(18801, " reason: Failed to resolve transport type.") ;
        }

        // 1: RMI, 2: EE, 3: ISTP
        if (transportType.equalsIgnoreCase("RMI"))
          WFObjectFactory.TRANSPORT_TYPE = 1;
        else if (transportType.equalsIgnoreCase("EE"))
          WFObjectFactory.TRANSPORT_TYPE = 2;
        else if (transportType.equalsIgnoreCase("ISTP"))
          WFObjectFactory.TRANSPORT_TYPE = 3;
             
       //now Initialize userAgentProxyExeClass using the transport type
        Class parameterType[] = { appletClass == null ? appletClass = loadClass("java.applet.Applet") : appletClass,
     		  propertiesClass == null ? propertiesClass = loadClass("java.util.Properties") : propertiesClass, 
     		  stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass};

        Object inputValue[] = { applet, sysProps, args };
     
        String className= null;
     	// TRANSPORT_TYPE and userAgentProxyExeClass are static fields of WFObjectFactory. The
     	// choice made here therefore applies to every session in the JVM, including getServer and
     	// getListOfServers.
     	switch (WFObjectFactory.TRANSPORT_TYPE) {
     		case 1: 
     			className = "com.belnonex.iflow.model.wfcore.ae.UserAgentServiceProxyImpl";         
     				WFObjectFactory.userAgentProxyExeClass = Class.forName(className);								
     			break;
     		case 2: 
     			className = "com.belnonex.iflow.model.wfcore.ee.UserAgentServiceProxyImpl";         
     				WFObjectFactory.userAgentProxyExeClass = Class.forName(className);								
     			break;
     		case 3: 
	 			className = "com.belnonex.iflow.model.wfcore.istp.UserAgentServiceProxyImpl";         
					WFObjectFactory.userAgentProxyExeClass = Class.forName(className);        
				break;
     		default:
     			break;
 		 }									
  		 // resolveProperties(Applet, Properties, String[]) is invoked as a static method. Its
  		 // result replaces the session properties, and it may be null.
  		 Method exeMethod = WFObjectFactory.userAgentProxyExeClass.getMethod("resolveProperties", parameterType);
         Object returnObj = exeMethod.invoke(null, inputValue);
         if (returnObj != null)
         	return (java.util.Properties)returnObj;
         else 
         	return null;		      
      
    } 
    catch(Exception e) {
	    WFInternalException wif = new WFInternalException(18801, e) ;
	    // The reflective wrapper is replaced by its cause so that the reported error carries the
	    // real failure. The transport type is added to help tell which resolution path failed.
	    if (e instanceof InvocationTargetException){
		    Throwable tgtException = ((InvocationTargetException)e).getTargetException();
		    wif = new WFInternalException(18801, tgtException) ;
	    }
      
	    wif.setParam(0, "resolveProperties") ;
	    wif.setParam(1, "transportType="+transportType);
	    Log.println(0, "WFsessionImpl.resolveProperties:" + wif) ;
	    throw wif;
    }    
  }

  /** Method to fetch the UserAgentServiceProxy from the given server.
   *  The proxy is kept once fetched and returned on later calls.
   * @param serverName name of the server to connect to      
   * @param srvProperties Properties
   * @return UserAgentServiceProxy that is connected to the specified server
   * @exception WFInternalException
   */
  @SuppressWarnings("unchecked")
  protected UserAgentServiceProxy getServer(String serverName, 
    java.util.Properties srvProperties) throws WFInternalException {

	  	// Once fetched, the service proxy is returned for every later call, and serverName and
	  	// srvProperties are then ignored. Only a non-forced logout resets it.
	  	if (_uasp != null)
	  		return _uasp;
	  	
        try{      	
	  				 
	  		Class parameterType[] = { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass,
	        		  propertiesClass == null ? propertiesClass = loadClass("java.util.Properties") : propertiesClass};
	        Object inputValue[] = { serverName, srvProperties };
	        if (WFObjectFactory.userAgentProxyExeClass == null)
	        	throw new WFInternalException(18801, "Invalid UserAgentServerProxy class.");
	        // The method is looked up as getServer(String, Properties) and invoked with a null
	        // target, so it must be static on the class resolved in resolveProperties.
	        Method exeMethod = WFObjectFactory.userAgentProxyExeClass.getMethod("getServer", parameterType);
	        Object returnObj = exeMethod.invoke(null, inputValue);
	        _uasp = (UserAgentServiceProxy)returnObj;
	         	
    }catch(Exception e) {
	    WFInternalException wif = new WFInternalException(18801, e) ;
	    // The reflective wrapper is replaced by its cause so that the reported error carries the
	    // real failure.
	    if (e instanceof InvocationTargetException){
		    Throwable tgtException = ((InvocationTargetException)e).getTargetException();
		    wif = new WFInternalException(18801, tgtException) ;
	    }
	    wif.setParam(0, "getServer") ;
	    Log.println(0, "WFsessionImpl.getServer "+wif) ;
	    throw wif;
    }
        return _uasp;
  }
  
  /** 
   * Fetches the UserAgentServiceProxy<br>
   * 
   * @return UserAgentServiceProxy
   */
  public UserAgentServiceProxy getServerProxy() {
      try {
          return getServer(_server, sysProps);
      }
      catch(Exception e) {
          // A failure is logged and null is returned instead of throwing, so callers must check
          // for null.
          Log.printStack(0, e) ;
          Log.println(0, "WFSessionImpl.getServerProxy() Failed to get ServerProxy: "+e) ;
          return null;
      }
  }
  
  /** 
   * Fetches the server-name.<br>
   * Server-name passed in logIn() Method (_server field is set in same method)
   * 
   * @return Server name
   */
  public String getServerName() {
	  return _server;
  }
  
  static Class propertiesClass;
  static Class appletClass;
  /**
   * This holds String[] and is loaded by its binary name "[Ljava.lang.String;".
   */
  static Class stringArrayClass;
  static Class stringClass;
  
  /**
   * A missing class is turned into NoClassDefFoundError. This lets the lazy field initializers
   * call it without handling a checked exception.
   */
  static Class loadClass(String className){
		try{ return Class.forName(className); } 
		catch(ClassNotFoundException e)
		{ throw new NoClassDefFoundError(e.getMessage()); }
  }
  
}
