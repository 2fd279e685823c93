package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.applet.Applet;
import java.util.Properties;

/* Encapsulate the connection with the workflow server
 * 
 */

public interface WFSession
{
    /**
     * To logon by specifying user's name and password
     * @param  server       To specify the server to log on to.
     * @param  userName      To authenticate user.
     * @param  password     To authenticate user.
     */
    public void logIn(String server, String userName, String password)
                                    throws WFServerException, 
                                           WFInternalException ;

    /**
     * To logout
     */
    public void logOut() throws WFInternalException, WFServerException ;

    /**To set namingContext with the specified Naming Context.
     * @param namingContext       Naming Context
     */
    public void setNamingContext(String namingContext) throws ModelInternalException ;

    /**To set namingContext with the specified Naming Context.
     * @param namingContext       Naming Context
     */
    public void setNamingContext2(String namingContext) throws ModelException ;

    
    /**
     * To set IOR for the server process.
     *
     */
    public void setServerIOR(String serverIOR)  throws ModelInternalException;

    /**To get the server List
     * @return server list
     */
    public String[] getServerList() throws WFServerException, 
                                           WFInternalException, 
                                           ModelInternalException;        
    
    /**To get the user's name
     * @return user's name
     */
    public String getUserName() throws ModelInternalException ;

    /**
     * To be called only by an Applet.
     * @param applet
     */
    public void initForApplet(Applet applet) throws WFInternalException;

    /**
     * To be called only by an Applet.
     * @param applet
     * @param props
     */
    public void initForApplet(Applet applet, Properties props) throws WFInternalException;

    /** 
     *To be called only by an Application.
     */
    public void initForApplication()throws WFInternalException;

    /** 
     * To be called from inside an Application.
     */
    public void initForApplication(String[] args, Properties props)throws WFInternalException;


	public void shutdown(boolean fullShutdown) throws ModelException; 

public void deletePlan(long planId) throws ModelException ; 

     /**
      * WFObjectFactory.refresh calls equals on the result for "TWFServerProactiveNotification", so
      * that option has to come back as a non-null string.
      */
     public String getServerOption(String optionName) throws ModelException ;
     
	public boolean validateSession() 
	throws ModelException ;
    

	public void reconnect() 
	throws ModelException ;

    
	public PlanVersionHistoryElement[] getPlanVersionHistory(String planInfo) 
	throws ModelException ;

}
