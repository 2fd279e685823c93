package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ConditionNode;
import com.belnonex.iflow.model.workflow.JavaActionSet;

/**
 * A ProcessNode for a condition.
 * 
 */

public class ConditionNodeImpl extends NodeImpl implements ConditionNode
{
	/**
	 * Package-private, so only classes in this package create it. The owning plan and node id go
	 * straight to NodeImpl.
	 */
	ConditionNodeImpl(PlanImpl plan, long nodeId)
	{
		super(plan, nodeId);
	}

	/**
	 * Gets JavaScript epilogue script for this node.
	 * Null is returned if error occurs.
	 */
	public String getEpilogueScript() 
	{
		Log.println(2,"ConditionNodeImpl.getEpilogueScript");
		
		// Starts as null so that a caught failure falls through to returning null instead of
		// throwing.
		String ret = null;
		try
		{
			ret = super.getEpilogueScript();
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.getEpilogueScript: " + ee);			
		}
		return ret;
	}

	/**
	 * Sets JavaScript epilogue script for this node. Errors are only logged.
	 */
	public synchronized void setEpilogueScript(String script){
		// Setters hold this object's lock and getters do not, so a read can run while a write is
		// in progress.
		Log.println(2,"ConditionNodeImpl.setEpilogueScript");
		
		// A failure is logged and swallowed, so callers cannot tell whether the script was stored.
		try
		{
			super.setEpilogueScript(script);
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.setEpilogueScript: " + ee);			
		}
	}
	
	/**
	 * Gets JavaScript prologue script for this node.
	 * Null is returned if error occurs.
	 */
	public String getPrologueScript() 
	{
		Log.println(2,"ConditionNodeImpl.getPrologueScript");
		
		String ret = null;
		try
		{
			ret = super.getPrologueScript();
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.getPrologueScript: " + ee);			
		}
		return ret;
	}

	/**
	 * Sets JavaScript prologue script for this node. Errors are only logged.
	 */
	public synchronized void setPrologueScript(String script){
		Log.println(2,"ConditionNodeImpl.setPrologueScript");
		
		try
		{
			super.setPrologueScript(script);
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.setPrologueScript: " + ee);			
		}
	}
	
	/**
	 * Gets java epilogue java actions set for this node.
	 * Null is returned if error occurs.
	 */
	public JavaActionSet getEpilogueJavaActionSet() 
	{
		Log.println(2,"ConditionNodeImpl.getEpilogueJavaActionSet");
		
		// A null result may mean the read failed. The cause appears only in the level-0 log.
		JavaActionSet ret = null;
		try
		{
			ret = super.getEpilogueJavaActionSet();
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.getEpilogueJavaActionSet: " + ee);			
		}
		return ret;
	}

	/**
	 * Sets java epilogue java actions for this node. Errors are only logged.
	 */
	public synchronized void setEpilogueJavaActionSet(JavaActionSet actions){
		Log.println(2,"ConditionNodeImpl.setEpilogueJavaActionSet");
		
		// If this fails, the caller is not told, and the stored action set is whatever NodeImpl
		// left.
		try
		{
			super.setEpilogueJavaActionSet(actions);
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.setEpilogueJavaActionSet: " + ee);			
		}
	}
	
	/**
	 * Gets java prologue java actions set for this node.
	 * Null is returned if error occurs.
	 */
	public JavaActionSet getPrologueJavaActionSet() 
	{
		Log.println(2,"ConditionNodeImpl.getPrologueJavaActionSet");
		
		JavaActionSet ret = null;
		try
		{
			ret = super.getPrologueJavaActionSet();
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.getPrologueJavaActionSet: " + ee);			
		}
		return ret;
	}

	/**
	 * Sets java prologue java actions for this node. Errors are only logged.
	 */
	public synchronized void setPrologueJavaActionSet(JavaActionSet actions){
		Log.println(2,"ConditionNodeImpl.setPrologueJavaActionSet");
		
		try
		{
			super.setPrologueJavaActionSet(actions);
		}
		catch(ModelInternalException ee)
		{
			//print exception
			Log.println(0,"ConditionNodeImpl.setPrologueJavaActionSet: " + ee);			
		}
	}
}
