/*
 * Starts the DdFramework side of the server: createDdFramework first waits for the DMS and DIR
 * adapters to appear in the RMI registry, then exports a DdFrameworkImpl and binds it under a
 * plain name and a versioned name. The two resolve methods share one retry scheme that calls
 * Naming.lookup every 10 seconds until it succeeds or the wait limit is passed, marking success by
 * setting waitSecs to Integer.MAX_VALUE. A failed resolve throws DdfOperationFailed, which stops
 * createDdFramework before anything is exported.
 */
package com.belnonex.iflow.ddframework.ntimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import java.rmi.server.UnicastRemoteObject;

/**
 * <B>Brief Description:</B> This class executes some transport factory operations<BR>
 */

public final class TransportFactory  {
  
  private static DebugLog dLog = new DebugLog("TransportFactory");
	
  public static void createDdFramework() throws  DdfOperationFailed {   
  	// Resolve the DMS Adapter
  	resolveDmsAdapter();
  	if (DebugLog.TRACE_INF) {
  		dLog.prn("Resolved DmsAdapter.");
  	}	
  	
  	// Resolve the DIR Adapter
  	resolveDirAdapter();
  	if (DebugLog.TRACE_INF) {
  		dLog.prn("Resolved DirAdapter.");
  	}

  	// Create the DDFramework implementation
  	try {
  		DdFrameworkImpl ddf = new DdFrameworkImpl();
  		UnicastRemoteObject.exportObject(ddf, SystemEnvironment.vRMIExPort); 
  		String registryHost = SystemEnvironment.vTWFServerHostName;
  		// When the adapter host differs from the server host, a registry is created in this JVM on
  		// vRMIPort and names are bound on the adapter host. If creation throws, the error is only
  		// traced and binding uses the server host's registry.
  		if (!SystemEnvironment.vTWFDDAdapterHost.equals(registryHost)) {
  			try {
  				LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
  				registryHost = SystemEnvironment.vTWFDDAdapterHost;
  			}
  			catch (RemoteException ex) {  				
  				if (DebugLog.TRACE_INF) {
  					dLog.prn("createDdFramework: " + ex);
  				}
  			}
  		}
  		String ddAdapterRmiName = 	"rmi://" + registryHost +
  						":" + SystemEnvironment.vRMIPort +
  						"/" + SystemEnvironment.vDDAdapterName;
  		String ddAdapterVersion = ddAdapterRmiName + "Version=" + 
  								SystemEnvironment.vVersion +  
  								",Build=" + SystemEnvironment.vBuild;											

  		// Bind the DDFramework object instance to the RMI registry.
  		Naming.rebind(ddAdapterRmiName, ddf);
  		// rebind replaces any existing entry under the same name instead of failing.
  		Naming.rebind(ddAdapterVersion, ddf);
  				
  		dLog.prn(-1, 10141, SystemEnvironment.vRMIPort+"");
  		// Set only after both bindings have succeeded.
  		DdFrameworkImpl.ntDDFAdapterReady = true;   
  	}
  	catch (Exception e) {
  		// DdfOperationFailed passes through unchanged; anything else is wrapped with code 10125
  		// and logged before it is thrown.
  		if (e instanceof DdfOperationFailed) {
  			throw (DdfOperationFailed)e;
  		}
  		DdfOperationFailed sof = new DdfOperationFailed(10125, e);
  		dLog.prn(0, "createDdFramework: " + sof);
  		throw sof;
  	} 		    
  }

  public static DmsAdapter resolveDmsAdapter() throws  DdfOperationFailed {  	
  	if (DebugLog.TRACE_INF) {
  		dLog.prn("resolveDmsAdapter: " + SystemEnvironment.vDMSAdapterName);
  	}
  	int waitSecs = 0;
  	DmsAdapter  dms = null;
  	String serverHost = SystemEnvironment.vTWFServerHostName;
  	String dmsAdapterRmiName = 	"rmi://" + serverHost +
  									":" + SystemEnvironment.vRMIPort +
  									"/" + SystemEnvironment.vDMSAdapterName;      
  	if (!SystemEnvironment.vDIRAdapterName.equals("")) {
  		// waitSecs grows by 10000 per failed attempt and is compared with vMaxWaitSecForAdapters.
  		// If the adapter-name guard is false, no lookup runs, waitSecs stays 0 and the check after
  		// the block throws.
  		while (waitSecs < SystemEnvironment.vMaxWaitSecForAdapters) {
  			try {			
  				dms = (DmsAdapter)Naming.lookup(dmsAdapterRmiName);
  				waitSecs = Integer.MAX_VALUE ; // marks the lookup as successful
  				break;						
  			}
  			catch (Exception e) {
  				if (DebugLog.TRACE_INF) {
  					dLog.prn("resolveDmsAdapter(: " + e);
  				}
  				// Sleep 10 seconds and retry
  				if (waitSecs < Integer.MAX_VALUE) {  			    				
  					try {
  						Thread.sleep(10000);
  						// Added only after a full sleep, so an interrupted sleep does not count
  						// toward the limit.
  						waitSecs += 10000;
  					}
  					catch (InterruptedException ie) {
  						if (DebugLog.TRACE_INF) {
  							dLog.prn("resolveDmsAdapter(: " + ie);
  						}
  					}
  				}		
  				//Notify once after 20 seconds
  				if (waitSecs == 20000 ) {
					// Two failed attempts bring waitSecs to 20000, so this warning is logged only
					// once.
					dLog.prn(1, 10137, SystemEnvironment.vDIRAdapterName);
				}
				
				//Notify after every 5 Mins
				if (waitSecs % 300000 == 0 ) {
					// Fires at every multiple of 300000, that is each 30th counted attempt; at
					// 300000 elapsedTime reports 300.
					dLog.prn(0, 10137, 
					SystemEnvironment.vDIRAdapterName + " MaxWaitSec=" + 
						SystemEnvironment.vMaxWaitSecForAdapters + 
						" elapsedTime=" + waitSecs/1000 + " See the DmsAdapter log for more details.");
				}
			}
		}
	}	// end if		
	//waited maxwaitSec for DmsAdapter to bind
	if (waitSecs != Integer.MAX_VALUE ) {
		// Any value other than the sentinel means no lookup succeeded; code 10124 marks the DMS
		// case.
		DdfOperationFailed sof = new DdfOperationFailed(10124, " See the DmsAdapter log for more details.");
		dLog.prn(0, "resolveDmsAdapter: " + sof);
		throw sof;    
	}   		
	return dms;
  }	// end resolveDmsAdapter
	
  /**
   * Same retry scheme as resolveDmsAdapter, applied to the DIR adapter name and failing with code
   * 10123.
   */
  public static DirAdapter resolveDirAdapter() throws  DdfOperationFailed {	
  	if (DebugLog.TRACE_INF) {
  		dLog.prn("resolveDirAdapter: " + SystemEnvironment.vDIRAdapterName);
  	}
  	int waitSecs = 0;
  	DirAdapter  dirs = null;
  	String serverHost = SystemEnvironment.vTWFServerHostName;
  	String dirAdapterRmiName = 	"rmi://" + serverHost +
  									":" + SystemEnvironment.vRMIPort +
  									"/" + SystemEnvironment.vDIRAdapterName;      
  	if (!SystemEnvironment.vDIRAdapterName.equals("")) {
  		while (waitSecs < SystemEnvironment.vMaxWaitSecForAdapters) {
  			try {			
  				dirs = (DirAdapter)Naming.lookup(dirAdapterRmiName);
  				waitSecs = Integer.MAX_VALUE ; // marks the lookup as successful
  				break;						
  			}
  			catch (Exception e) {
  				if (DebugLog.TRACE_INF) {
  					dLog.prn("resolveDirAdapter: " + e);
  				}
  				// Sleep 10 seconds and retry
  				if (waitSecs < Integer.MAX_VALUE) {  			    				
  					try {
  						Thread.sleep(10000);
  						// As in the DMS loop, an interrupted sleep adds nothing to waitSecs.
  						waitSecs += 10000;
  					}
  					catch (InterruptedException ie) {
  						if (DebugLog.TRACE_INF) {
  							dLog.prn("resolveDirAdapter: " + ie);
  						}
  					}
  				}		
  				//Notify once after 20 seconds
  				if (waitSecs == 20000 ) {
					dLog.prn(1, 10137, SystemEnvironment.vDIRAdapterName);
				}
				
				//Notify after every 5 Mins
				if (waitSecs % 300000 == 0 ) {
					// Logged at each multiple of 300000, with elapsedTime computed as
					// waitSecs/1000.
					dLog.prn(0, 10137, 
					SystemEnvironment.vDIRAdapterName + " MaxWaitSec=" + 
						SystemEnvironment.vMaxWaitSecForAdapters + 
						" elapsedTime=" + waitSecs/1000 + " See the DirAdapter log for more details.");
				}
			}
		}
	}	// end if		
	//waited maxwaitSec for DirAdapter to bind
	if (waitSecs != Integer.MAX_VALUE ) {
		DdfOperationFailed sof = new DdfOperationFailed(10123, " See the DirAdapter log for more details.");
		dLog.prn(0, "resolveDirAdapter: " + sof);
		throw sof;    
	}   		
	return dirs;		
  }	// end resolveDirAdapter
  
  /**
   * run methods -  dummy 
   */
  public static void run()  {
	}
}
