/*
 * Gives customization code a read-only view of one activity in a running process. The constructor
 * captures the plan, node, server and assignee names, plus the activity and process ids. The
 * simple getters return these stored values. Process-level queries are forwarded to a
 * TWFScriptExtension, keyed by the stored process id. Every method turns any exception into a
 * GNContextException whose message names the method and carries the original exception's text, not
 * the exception itself.
 */
package com.belnonex.iflow.server.customize.impl;

import com.belnonex.iflow.server.customize.intf.GNContextException;
import com.belnonex.iflow.server.customize.intf.IflowGNContextInterface;
import com.belnonex.iflow.server.intf.TWFScriptExtension;

public class IflowGNContextImpl implements IflowGNContextInterface {
	
	private TWFScriptExtension scriptExtension;
	private String planName;
	private String actDefName;
	private String serverName;
	private String currentAssignee;
	private String actId;
	private String procId;
	
	public IflowGNContextImpl(TWFScriptExtension scriptextension,String planname,String actdefname,String servername,String currentassignee,long actid,long procid) {
		
			scriptExtension = scriptextension;
			planName = planname;
			actDefName = actdefname;
			serverName = servername;
			currentAssignee = currentassignee;
			// The ids are kept as strings because the script extension calls take them that way.
			// getProcessId and getActivityId parse them back, so 42 round-trips as "42" and
			// returns to 42.
			actId = String.valueOf(actid);
			procId = String.valueOf(procid);
			
		}

	
	public java.lang.String getPlanName()throws GNContextException{
		try
		{
			return planName;
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getPlanName: " + e);
		}
		
	};
	/**
	 * Returns the actdefname passed to the constructor. The failure message uses the name
	 * getActivityDefinitionName.
	 */
	public java.lang.String getNodeName ()throws GNContextException{
		try
		{
			return actDefName;
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getActivityDefinitionName: " + e);
		}
		
	};
	public java.lang.String getServerName ()throws GNContextException{
		
		try
		{
			return serverName;
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getServerName: " + e);
		}		
	};
	public java.lang.String getCurrentAssignee()throws GNContextException{
		try
		{
			return currentAssignee;
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getCurrentAssignee: " + e);
		}		
	};
	public java.lang.String getActivityAssignees ()throws GNContextException{
		try 
		{			 
			// Both ids go to the extension, process first, so the result is for this activity
			// within this process.
			return scriptExtension.getActivityAssignees(procId,actId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getActivityAssignees :" + e);
		}
	};
	/**
	 * The attribute name is passed through unchanged. What comes back for an unknown attribute is
	 * decided by the extension.
	 */
	public java.lang.String getProcessAttribute (java.lang.String attributename)throws GNContextException{
		try 
		{			 
			return scriptExtension.getProcessAttribute(procId,attributename);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessAttribute :" + e);
		}
		
	};
	public int getProcessPriority ()throws GNContextException{
		try 
		{			 
			return scriptExtension.getProcessPriority(procId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessPriority :" + e);
		}
		
	};
	public java.lang.String getProcessTitle ()throws GNContextException{
		try 
		{			 
			return scriptExtension.getProcessTitle(procId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessTitle :" + e);
		}
		
	};
	public java.lang.String getProcessOwners ()throws GNContextException{
		try 
		{			 
			return scriptExtension.getProcessOwners(procId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessOwners :" + e);
		}

		
	};
	public java.lang.String getProcessInitiator ()throws GNContextException{
		try 
		{			 
			return scriptExtension.getProcessInitiator(procId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessInitiator :" + e);
		}
	};
	/**
	 * The group lookup is scoped to this process through procId as well as the group name.
	 */
	public java.lang.String getGroupMembers (java.lang.String groupname)throws GNContextException{
		try 
		{			 
			return scriptExtension.getGroupMembers(procId,groupname);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getGroupMembers :" + e);
		}
	};
	public long getProcessId ()throws GNContextException{
		try 
		{			 
			// The string was made from a long in the constructor, so parsing it returns the same
			// value.
			return Long.parseLong(procId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getProcessId :" + e);
		}
	};
	public long getActivityId ()throws GNContextException{
		try 
		{			 
			return Long.parseLong(actId);
		}
		catch (Exception e) 
		{
			throw new GNContextException("Failed in getActivityId :" + e);
		}
	};


}
