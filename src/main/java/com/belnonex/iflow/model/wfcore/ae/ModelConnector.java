package com.belnonex.iflow.model.wfcore.ae;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.wfcore.ClientSocketFactory;
import com.belnonex.iflow.model.wfcore.DefaultServerSocketFactory;
import com.belnonex.iflow.model.wfcore.NtfxAdapter;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;

import java.applet.Applet;
import java.net.InetAddress;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class forms a thin wrapper around the RMI communication mechanism and its setup for a generic client.
 * It allows the client to perform operations on the server eg. getting instances to server objects(including getting
 * notifications from the server).
 */
public class ModelConnector
{

    /**
     *  Specifies the Name of the property used in the Properties 
     *  and Applet tag to associate with Notification Dispatcher thread count
     */
      protected static final String NOTIFICATIONTHREAD = "NtfxDispatcherThread";

      /**
       * Suffix of the names under which iFlow servers are bound in the registry.
       */
      private static final String _serverNameSuffix = "Flow";
      
      /**
       * Every branch sets this property to "RMI".
       */
      private static final String TRANSPORTTYPEKEY = "TWFTransportType";

      /**
       * Specifies the Name of the property used in the Applet or in JNDI to
       * locate JNDI
       */
      private static final String RMINAMINGPROVIDERKEY = "java.naming.provider.url";

      /**
       * Specifies the Name of the property used to specify the java class
       * representing the JNDI api
       */
      private static final String RMINAMINGFACTORYKEY = "java.naming.factory.initial";

      /**
       * This starts at the RMI default and is set by getRegistry.
       */
      private static String _serverPort = "1099";
               
      /**
       * This and sfac are shared by every adapter of the last remote createNtfxAdapter call and
       * are cleared by destroyNtfxAdapter.
       */
      private static ClientSocketFactory cfac = null;
      
      private static DefaultServerSocketFactory sfac = null;
      
      /**
       * Compared with the local host name to decide whether plain adapters suffice.
       */
      private static String serverHostName = "localhost";
        
    /**
     * Resolves the properties from the passed properties, the iFlowClient resource bundle, the system properties
     * or the applet's parameters.
     *
     * @param applet Applet being used for initializing
     * @param props Properties being passed in as a parameter
     * @param args Arguments being passed in
     *
     * @exception WFInternalException Incase properties cannot be resolved
     * @return Resolved properties.
     */
    protected static synchronized Properties resolveProperties(Applet applet, Properties props, String[] args) throws WFInternalException
    {
        Log.println(2, "resolveProperties(" + applet + ", " + props + ", " + args + ")");
        String transportType = "RMI";

        try
        {
             String namingProvider, namingFactory;
             if(applet == null)
             {
                 Properties sysProps = System.getProperties();
                 // Properties passed in are returned unchanged, with no defaults merged. Defaults
                 // are built only when the iFlowClient bundle cannot be loaded.
                 if(props == null)
                 {
                	props = loadProperties();
                 	if (props == null){
            		 
	                   props = new Properties();
	                   // The system property can override the provider URL only in this fallback.
	                   namingProvider =  sysProps.getProperty(RMINAMINGPROVIDERKEY,"rmi://localhost:1099");
	                   namingFactory = "com.sun.jndi.rmi.registry.RegistryContextFactory";
	                   
	                   props.setProperty(RMINAMINGPROVIDERKEY, namingProvider);
	                   props.setProperty(RMINAMINGFACTORYKEY, namingFactory);
	                   props.setProperty(TRANSPORTTYPEKEY, transportType.trim());
	                   props.setProperty(NOTIFICATIONTHREAD, "1");
	                 }  	
                 }
             } else
             {
                 Log.println(3, "applet is NOT null");
                 
                 // The applet branch sets no naming factory property.
                 String rmiNamingvalue = applet.getParameter(RMINAMINGPROVIDERKEY);
                 
                 props = new Properties();
                 props.setProperty(RMINAMINGPROVIDERKEY, rmiNamingvalue);
                 props.setProperty(TRANSPORTTYPEKEY, transportType.trim());
                 
                 String ntfxThreads = applet.getParameter(NOTIFICATIONTHREAD);
                 // A missing or blank thread count falls back to one dispatcher thread.
                 if(ntfxThreads == null || ntfxThreads.trim().length() == 0)
                     ntfxThreads = "1";
                 props.setProperty(NOTIFICATIONTHREAD, ntfxThreads);

            }
            return props;
        }
        catch(Exception e)
        {
            WFInternalException sof = new WFInternalException(18801, e);
            sof.setParam(0, "ModelConnector.resolveProperties");
            Log.println(0, "ModelConnector.init: " + sof);
            throw sof;
        }
    }
    
    
    /**
     * Returns RMI Registry if RMI Naming is used
     *
     * @param props Properties
     *
     * @return Registry RMI Registry 
     * @exception WFInternalException Incase not set up properly
     */
    private static Registry getRegistry(Properties props) throws WFInternalException
    {
    	Registry reg = null;
    	String _name = null;
        String _port = null; 
        String transportType = "RMI";

        try
        {
        	// Get provider URL from properties.
        	String rmiNamingvalue = props.getProperty(RMINAMINGPROVIDERKEY,"rmi://localhost:1099");
        	
        	// Remove the protocol (rmi://)
        	int index = rmiNamingvalue.indexOf("//");
        	// Parse the name and port: 
            StringTokenizer st = new StringTokenizer(rmiNamingvalue.substring(index+2),":");

            if(st.countTokens() != 2)
            {
                WFInternalException sof = new WFInternalException(10130, rmiNamingvalue);
                Log.println(0, "ModelConnector.init: " + sof);
                throw sof;
            }
            _name = st.nextToken();
            // This overwrites the shared static port.
            _serverPort = st.nextToken();
            reg = LocateRegistry.getRegistry(_name,Integer.parseInt(_serverPort));
            return reg;
        }
        catch(Exception e)
        {
        	WFInternalException sof = new WFInternalException(18801, e);
            sof.setParam(0, "ModelConnector.getRegistry");
            Log.println(0, "ModelConnector.init: " + sof);
            throw sof;
        }
    }

    /**
     * Looks up the iFlow server in the RMI registry and wraps it in the given proxy.
     *
     * @param iflowServer iFlowServer name
     * @param props client specified properties
     * @param sof UserAgentServiceProxyImpl wrapper for the lower-level objects
     *
     * @exception WFInternalException Incase not set up properly
     */
    protected static synchronized void resolveServer( String iflowServer, Properties props, 
                                                         UserAgentServiceProxyImpl sof) 
                                                         throws WFInternalException
    {
        Log.println(2, "resolveServer(" + iflowServer + ")");

        String _name =null;
        String _port = "1099"; //default RMI port
        String transportType = "RMI";

        try
        {
        	String rmiNamingvalue = props.getProperty(RMINAMINGPROVIDERKEY,"rmi://localhost:1099");
        	
        	// Remove the protocol (rmi://)
        	int index = rmiNamingvalue.indexOf("//");
        	// Parse the name, force a default port if missing (RMI default is 1099): 
        	int portIndex = rmiNamingvalue.substring(index+2).indexOf(":");
        	if(portIndex > 0){
        		portIndex += (index+2);
        		_name = rmiNamingvalue.substring(index+2, portIndex);
        		_port = rmiNamingvalue.substring(portIndex+1);
        	}else{
        		_name = rmiNamingvalue.substring(index+2);
        	}
        	if(_port.equals("null")){
        		_port = "1099";
        	}
        	int portnumber = Integer.parseInt(_port);
        	            
        	Registry reg = null;
        	// The server name must contain the "Flow" suffix, e.g. "hostaFlow" gives host "hosta"
        	// and a retry name of "HOSTAFlow". Without the suffix, substring throws and the call
        	// fails with 18801.
        	String host = iflowServer.substring(0, iflowServer.lastIndexOf(_serverNameSuffix)) ;
            String name = iflowServer; 
    		Server iflowServerObj = null;
            try {
            	reg = LocateRegistry.getRegistry(_name, portnumber);
            	iflowServerObj = (Server)reg.lookup(name);                      
            }catch (NotBoundException nbe) {
                Log.println(0, 18819, name);
                
                Log.println(0, "Server host name will be retried in uppercase for Windows.");
                
                //try again with hostname in uppercase
                name = host.toUpperCase() +_serverNameSuffix;
                
                // Only look up again if the uppercase name differs.
                if(!iflowServer.equals(name)){
                	// If the retry also fails, the first NotBoundException is rethrown. If the
                	// uppercase name equals the original, no retry is made and the server object
                	// stays null.
                	try{
                		iflowServerObj = (Server)reg.lookup(name);
                	}catch(Exception e){
                		throw nbe;
                	}
                }  
            }
            
            // The 18819 error thrown here is caught below and rewrapped, so callers see 18801 with
            // it as the cause.
            if(iflowServerObj == null) 
            {
            	WFInternalException wfe = new WFInternalException(18819, host);
                Log.println(0, "ModelConnector.resolveServer: " + wfe);
                throw wfe;
            }
            sof.setWrappedObject(iflowServerObj);
        }
        catch(Exception e)
        {
            WFInternalException wfe = new WFInternalException(18801, e);
            wfe.setParam(0, "ModelConnector.resolveServer");
            Log.println(0, "ModelConnector.init: " + wfe);
            throw wfe;
        }
    }

    /**
     * Does nothing.
     *
     * @param props Properties for the Client sent in.
     * @param iorFilename File containing the IOR
     *
     * @exception ModelInternalException declared only
     */
    protected void setServerIOR( Properties props, String iorFilename ) throws ModelInternalException
    {
    }

     /**
      * Method to return an array of server names
      *
      * @param props      Properties object used to locate the RMI registry whose bindings are listed.
      *
      * @return String[] Array of Server Names
      */
      protected static String[] getListOfServers(Properties props) throws WFServerException, 
                                                             WFInternalException,
                                                             ModelInternalException
      {
          Log.println(2, "getListOfServers");

          String [] serverNameArray = null;
                                          
          Vector serverNames = new Vector();          
          try          
          {   
        	  Registry reg = getRegistry(props);            
        	  String [] list = reg.list();
              String sname = null;
              
              for( int i = 0; i < list.length; i++)
              {                 
                  sname = list[i]; 
                  Log.println(3, "getListOfServers[" + i + "] : " + sname );
                  
                  // Keep server names only, without leading path.
                  if(sname.endsWith(_serverNameSuffix))
                  {
                      // A slash at position 0 is kept. "//h/hostFlow" becomes "hostFlow".
                      int lastSlash = sname.lastIndexOf("/");
                      if( lastSlash > 0 ){
                    	  sname = sname.substring( (lastSlash+1) );
                      }
                      serverNames.addElement(sname);
                  }  
              }

              // An empty result is an error, so callers never receive an empty array. The error is
              // rewrapped as 18801 by the catch below.
              if(serverNames.size() == 0)
              {
                  ModelInternalException sof =new ModelInternalException(18819, "Empty server list found");
                  Log.println( 0, "ModelConnector.getListOfServers: " + sof );
                  throw sof;
              } 
              
              serverNameArray = new String[serverNames.size()];
              serverNames.copyInto(serverNameArray);
          }
          catch(Exception e)
          {
                ModelInternalException  sof = new ModelInternalException(18801, e);
                sof.setParam(0, "getListOfServers");
                Log.println(0, "ModelConnector.getListOfServers: " + sof);
                throw sof;
          }
        return serverNameArray;
    }
      
     /**
      * Unexports the notification adapter and closes the socket factories, if any.
      *
      * @param ntfxAdapter NTFX Callback
      * 
      */
      
      protected static synchronized void destroyNtfxAdapter(NotificationPushObserver ntfxAdapter)
      {
          try
          {
        	// Unexport so that the remote reference can be garbage collected. 
        	UnicastRemoteObject.unexportObject(ntfxAdapter, true);
        	if(sfac != null) {
        		sfac.close();
        		sfac = null;
        	}		
        	if(cfac != null) {
        		cfac.close();
        		cfac = null;
        	}		
          }
          catch( Exception e)
          {
              WFServerException sof = new WFServerException(10528, e);
              Log.println(0, "destroyNtfxAdapter: " + sof );
              Log.printStack(0, e);
          }
      }

     /**
      * Creates the notification adapters, one per event queue. Custom socket factories are used when
      * the server is on another host and an export port is given.
      *
      * @param props Properties
      * @param eventQ Event Queue
      * @param rmiExPort RMI export port
      *
      * @return NotificationPushObserver[]Array of Notification Push adapters
      */
      protected static synchronized NotificationPushObserver[] createNtfxAdapter( Properties props, 
                                                                   Queue[] eventQ, String rmiExPort) 
                                                                   throws WFInternalException
      {
          Log.println(2, "createNtfxAdapter(rmiExPort) + " + rmiExPort);
          // Exactly one adapter is created per event queue, in the same order. An empty queue
          // array gives an empty result.
          NtfxAdapter[] ntfxAdapter = new NtfxAdapter[eventQ.length];
          
          try
          {
        	  // serverHostName is never reassigned, so the same-box test holds only when the local
        	  // host name equals "localhost", ignoring case. When it holds, rmiExPort is never
        	  // parsed; otherwise a non-numeric value is reported as 11000.
        	  if((serverAndClientOnSameBox() || Integer.parseInt(rmiExPort) <= 0)) {
        		 for(int i = 0; i < eventQ.length; i++) {
        			 ntfxAdapter[i] =  new NtfxAdapter(eventQ[i]);
        		 }
        		 return ntfxAdapter;
        	  }else { 
        		  // Both factories are built on the given export port rmiExPort. The statics are
        		  // replaced on each call, so
        		  // destroyNtfxAdapter closes only the latest pair.
        		  cfac = new ClientSocketFactory(Integer.parseInt(rmiExPort));
        		  sfac = new DefaultServerSocketFactory(Integer.parseInt(rmiExPort));
        		 
        		 for(int i = 0; i < eventQ.length; i++) {
        			 ntfxAdapter[i] =  new NtfxAdapter(eventQ[i], cfac, sfac);
        		 }
        		 return ntfxAdapter;
        	  }
          }
          catch(Exception e)
          {
    		  WFInternalException sof = new WFInternalException(11000, e);
              Log.println(0, "ModelConnector.createNtfxAdapter: " + sof);
              throw sof;
          }
      }

      private static String getAddressString(byte[] address) {
    	  // Masking with 255 turns signed bytes into 0..255, e.g. byte -64 becomes 192. Only the
    	  // first four bytes are formatted.
    	  return ( (address[0] & 255) + "." + (address[1] & 255) + "." + (address[2] & 255)
                  + "." + (address[3] & 255) );

      }
      
      private static boolean serverAndClientOnSameBox() throws Exception{
    	  
    	 // A failure to resolve the local host propagates and is reported by createNtfxAdapter as
    	 // 11000.
    	 String clientHostName  = InetAddress.getLocalHost().getHostName();
    	  
    	 return clientHostName.equalsIgnoreCase(serverHostName);
      }
      
      /**
       * Method to resolve properties from the iFlowClient.properties file from the classpath.
       * @return Properties, or null if they cannot be loaded
       */
      private static Properties loadProperties() {
          // Initialize property stuff
    	 Properties envP = null;
          try {
        	  String transportType = "RMI";
	          // A missing bundle or key throws, and loadProperties returns null so that the caller
	          // builds defaults. Bundle values take precedence over the constants set after them.
	          ResourceBundle rb = ResourceBundle.getBundle("iFlowClient");
	          envP = new Properties();
	          // Set or override the following properties. 
	          envP.put(RMINAMINGPROVIDERKEY, rb.getString(RMINAMINGPROVIDERKEY));
	          envP.put(RMINAMINGFACTORYKEY, rb.getString(RMINAMINGFACTORYKEY));
	          envP.setProperty(TRANSPORTTYPEKEY, transportType.trim());
	          envP.setProperty(NOTIFICATIONTHREAD, "1");
          } catch (Exception e) {
        	  Log.println(0, "ModelConnector.loadProperties(): iFlowClient Not found in classpath. Properties is Not set using localhost.");
        	  envP = null;
          }
          return envP;
      }
}
