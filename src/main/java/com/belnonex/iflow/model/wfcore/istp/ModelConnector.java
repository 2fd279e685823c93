package com.belnonex.iflow.model.wfcore.istp;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.wfcore.ClientSocketFactory;
import com.belnonex.iflow.model.wfcore.DefaultServerSocketFactory;
import com.belnonex.iflow.model.wfcore.NtfxAdapter;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.microiflow.server.impl.serverimpl.ServerImpl;

import java.applet.Applet;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class performs the resolving of the server, the server binding
 */
public class ModelConnector
{
	
	
	protected final static String NOTIFICATIONTHREAD = "NtfxDispatcherThread";
	private static final String _serverNameSuffix = "Flow";
	private static final	String TRANSPORTTYPEKEY = "TWFTransportType";
	private static final String RMINAMINGPROVIDERKEY = "java.naming.provider.url";
	private static final String RMINAMINGFACTORYKEY = "java.naming.factory.initial";
	private static String _serverPort = "1099";
	private static boolean behindFirewall = false;
	private static ClientSocketFactory cfac = null;
	private static DefaultServerSocketFactory sfac = null;
	
	/******************************** RESOLVE PROPERTIES ***********************************/
	/** 
	* Used to resolve the RMI naming properties for the server. <p>
	* Without an applet, the passed properties are returned; if they are null, new properties are built <br>
	* from the system property "java.naming.provider.url" (default "rmi://localhost:1099") and the RMI <br>
	* registry context factory. <br>
	* With an applet, the naming provider and the notification thread count are taken from the applet parameters. <p>
	* @param applet the applet whose parameters are read, or null <p>
	* @param props the properties to use when no applet is given, or null <p>
	* @param serverName the arguments passed to the application (not used) <p>
	* @exception WFInternalException if the properties cannot be resolved
	*/
	protected static synchronized Properties resolveProperties(Applet applet, Properties props, String[] serverName) throws WFInternalException {
		Log.println(2, "resolveProperties("+applet+", "+props+", "+serverName+")");
		String transportType = "RMI";

		try {				
			if (applet == null) {
				// we are running as an App
				Properties sysProps = System.getProperties();
				// Properties that are passed in are returned unchanged, with no defaults added.
				if (props == null) {
					// no properties passed, build them from the system properties
					props = new Properties();
					String namingProvider = sysProps.getProperty(RMINAMINGPROVIDERKEY, "rmi://localhost:1099");
					String namingFactory = "com.sun.jndi.rmi.registry.RegistryContextFactory";
					props.setProperty(RMINAMINGPROVIDERKEY, namingProvider);
					props.setProperty(RMINAMINGFACTORYKEY, namingFactory);
					props.setProperty(TRANSPORTTYPEKEY, transportType.trim());
					props.setProperty(NOTIFICATIONTHREAD, new String("1"));
					} 
			} else {
				// we are running as an applet
				Log.println(3, "applet is NOT null");
				String rmiNamingvalue = applet.getParameter(RMINAMINGPROVIDERKEY);
				props = new Properties();
				// If the applet has no such parameter, the value is null and Properties throws.
				// That surfaces as error 18801. This branch never sets the naming factory.
				props.setProperty(RMINAMINGPROVIDERKEY, rmiNamingvalue);
	
				props.setProperty(TRANSPORTTYPEKEY, transportType.trim());
	
				String ntfxThreads = applet.getParameter(NOTIFICATIONTHREAD);
				if (ntfxThreads == null || ntfxThreads.trim().length() == 0)
					ntfxThreads = new String("1");
				props.setProperty(NOTIFICATIONTHREAD, ntfxThreads);
			}
	
			return props;
		} catch (Exception e) {
			WFInternalException sof = new WFInternalException(18801, e);
			Log.println (0, "ModelConnector.init: " + sof);
			// The wrapped error is logged in both cases, but an existing WFInternalException is
			// rethrown without wrapping.
			if (e instanceof WFInternalException)
				throw (WFInternalException) e;
			else
				throw sof;
		}
	}
	/******************************** RESOLVE PROPERTIES END ***********************************/	
	
	private static Registry getRegistry (Properties props) throws WFInternalException
	{
		Registry reg = null;
		String _name = null;
		String _port = null;
		String rmiNamingvalue = null;
		String transportType = "RMI";

		try
		{
			rmiNamingvalue = props.getProperty(RMINAMINGPROVIDERKEY, "rmi://localhost:1099");
			int index = rmiNamingvalue.indexOf("//");

			StringTokenizer st = new StringTokenizer(rmiNamingvalue.substring(index+ 2), ":");
			if (st.countTokens() != 2)
			{
				WFInternalException sof = new WFInternalException(10130, rmiNamingvalue);
				Log.println (0, "ModelConnector.init: " + sof);
				throw sof;
			}

			_name = st.nextToken();
			// This overwrites the shared static port on every registry lookup.
			_serverPort = st.nextToken();

			// a mismatch between the reported local address and its raw bytes marks a connection behind a firewall
			Socket sock = new Socket(_name,Integer.parseInt(_serverPort));
			InetAddress localAddr = sock.getLocalAddress();
			sock.close();
			// Only four bytes are formatted, so an IPv6 local address never matches its host
			// string and always sets the flag. Once set, the flag is not cleared here.
			if (!localAddr.getHostAddress().equals(getAddressString(localAddr.getAddress())))
				behindFirewall = true;

			reg = LocateRegistry.getRegistry(_name,Integer.parseInt(_serverPort));
		}
		catch (WFInternalException ie){
			throw ie;
		}
		catch (Exception e)
		{
			WFInternalException sof = new WFInternalException(18801, e);
			Log.println (0, "ModelConnector.init: " + sof);
			throw sof;
		}
		return reg;
	}
	
	/******************************** RESOLVE SERVER ***********************************/
	/** 
	* Creates the local "server" object and binds it to the given proxy. <p>
	* @param server the name of the iflow server (only logged) <p>
	* @param props Properties object (not used) <p>
	* @param uasp the proxy that receives the created "server" object <p>
	* @exception WFInternalException if the "server" object cannot be created
	*/
	protected static synchronized void resolveServer(String server, Properties props, UserAgentServiceProxyImpl uasp) throws WFInternalException {
		Log.println(2, "resolveServer("+server+")");
		Server iflowServer = null;
		try{

			// The server object is created in process. The name and the registry are not used to
			// find it.
			iflowServer = new ServerImpl();

		}catch( Exception e ) {
			Log.printStack(0, e);
			WFInternalException sif = new WFInternalException(18819,e);
			Log.println(0, "ModelConnector.resolveServer: "+sif);
			throw sif;
		}
		// This runs outside the try, so a failure in setWrappedObject is not wrapped as 18819.
		uasp.setWrappedObject(iflowServer);
	}
	/******************************** RESOLVE SERVER END ********************************/

	protected void setServerIOR(Properties props, String iorFilename) throws ModelInternalException
	{
	}
	
	
	/******************************** GET LIST OF SERVERS **********************************/
	/** 
	* Used to fetch list of iFlow servers available for connecting <p>
	* All names bound in the RMI registry given by "java.naming.provider.url" that end with "Flow" <br>
	* are returned, without any path before the last slash. <p>
	* @param props Properties object holding the naming provider url <p>
	* @exception ModelInternalException if the registry cannot be read or no server name is found <br>
	* @return String [] , containig list of available servers name 
	*/
	protected static String [] getListOfServers(Properties props) throws WFServerException, WFInternalException, ModelInternalException {
		
		Log.println(2, "getListOfServers");

		String [] names = null;

		Vector serverNames = new Vector();

		try {

			Registry reg = getRegistry (props);

			String [] list = reg.list();
			String sname = null;
			for (int i = 0; i < list.length; i++)
			{
				sname = list[i];
				Log.println(3, "getListOfServers[" + i + "] : " + sname);
				if (sname.endsWith(_serverNameSuffix))
				{
					int lastSlash = sname.lastIndexOf("/");
					// A slash at index 0 is kept. For example "//host/AFlow" becomes "AFlow", but
					// "/AFlow" stays unchanged.
					if (lastSlash > 0)
						sname = sname.substring(lastSlash+1);

					serverNames.addElement(sname);
				}
			}

		} 
		catch (Exception e) {

			ModelInternalException sof = new ModelInternalException(18819,e);
			Log.println (0, "ModelConnector.getListOfServers: " + sof);
			throw sof;
		}

		// This check is outside the try, so an empty result is reported with its own message and
		// is not rewrapped.
		if (serverNames.size() == 0){
			ModelInternalException sof = new ModelInternalException(18819, "Empty server list found");
			Log.println (0, "ModelConnector.getListOfServers: " + sof);
			throw sof;
		}
		
		names = new String[serverNames.size()];
		serverNames.copyInto(names);

		return names;
	}
	/******************************** GET LIST OF SERVERS END ******************************/
	
	/******************************* CREATE NOTIFICATION ADAPTER ***************************/
	/** 
	* Used to create array of NtfxAdapters, one for each event queue. NtfxAdpater is a class that implements <br>
	* NotificationPushObserver interface, that is a remoting adapter for Iflow Notification queue. <p>
	* @param props Properties object (not used) <p>
	* @param eventQ the event queues, one adapter is created for each <p>
	* @exception WFInternalException if an adapter cannot be created <p>
	* @return array of Notification Adapters.
	*/
	protected static synchronized NotificationPushObserver [] createNtfxAdapter(Properties props, Queue [] eventQ) throws WFInternalException {
		Log.println(2, "createNtfxAdapter()");

		// A null queue array fails here, outside the try, so it is not wrapped. An empty array
		// gives an empty result.
		NtfxAdapter [] ntfxAdapter = new NtfxAdapter[eventQ.length];

		try {

			for(int i=0;i<eventQ.length;i++){
				ntfxAdapter[i]= new NtfxAdapter(eventQ[i]);
			}

		}  
		catch(Exception e) {
			WFInternalException sof = new WFInternalException(11000, e);
			Log.println (0, "ModelConnector.createNtfxAdapter: " + sof);
			// IflowException causes are wrapped without code 11000. All other causes get code
			// 11000.
			if (e instanceof IflowException)
				throw new WFInternalException(e);
			else
				throw sof;
		}

		return ntfxAdapter;
	}

	/** 
	* Unexports the given NtfxAdapter and closes the socket factories. Errors are only logged. <p>
	* @param ntfxAdapter the adapter to unexport <p>
	*/
	protected static synchronized void destroyNtfxAdapter(NotificationPushObserver ntfxAdapter){

		try {
			// unexport notification adapter
			UnicastRemoteObject.unexportObject(ntfxAdapter,true);
			if (sfac!=null){
				sfac.close();
				// The fields are cleared so that a later call does not close the same factory
				// twice.
				sfac = null;
			}
			if (cfac!=null){
				cfac.close();
				cfac = null;
			}
		}
		catch(Exception e) {
			WFServerException sof = new WFServerException(10528, e);
			Log.println (0, "destroyNtfxAdapter: " + sof);
			Log.printStack(0, e);
		}
	}
	/************************************ CREATE NOTIFICATION ADAPTER END *******************/
	
	private static String getAddressString(byte[] address){
		// Java bytes are signed, so each one is masked to 0-255; for example the byte -64 becomes
		// 192.
		return (address[0]&0x00FF)+"."+(address[1]&0x00FF)+"."+(address[2]&0x00FF)+"."+(address[3]&0x00FF);
	}

}
