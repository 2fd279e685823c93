/*
 * Exposes the prologue and epilogue of a sub-process node, each as a script string and as a
 * JavaActionSet, by wrapping the NodeImpl accessors. Every method logs its name at level 2, hands
 * the call to the superclass, and swallows ModelInternalException after logging it at level 0.
 * Setters are synchronized on the node while getters are not, and a getter returns null on
 * failure. The setter for the prologue action set is an overload of setPrologueScript that takes a
 * JavaActionSet and forwards to setPrologueJavaActionSet.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.SubProcessNode;

/**
 * SubProcessNode-Objekt
 * @see SubProcessNode
 */
public class SubProcessNodeImpl extends NodeImpl implements SubProcessNode
{
	/**
	 * Konstruktor
	 * @param planImpl Plan in dem sich der Knoten befindet
	 * @param nodeId Knoten-Id
	 * @see SubProcessNode
	 */
	SubProcessNodeImpl (PlanImpl planImpl, long nodeId)
	{
		super (planImpl, nodeId);
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#getEpilogueScript()
	 */
	public String getEpilogueScript()
	{
		Log.println (2, "SubProcessNodeImpl.getEpilogueScript");
		String script = null;
		try
		{
			// A null result can mean either a stored null script or a failed superclass call; only
			// the log tells them apart.
			script = super.getEpilogueScript ();
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.getEpilogueScript: " + e);
		}
		return script;
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#setEpilogueScript(java.lang.String)
	 */
	public synchronized void setEpilogueScript (String script)
	{
		Log.println (2, "SubProcessNodeImpl.setEpilogueScript");
		try
		{
			// On failure no exception reaches the caller, so the caller cannot tell from the call
			// alone whether the script was stored.
			super.setEpilogueScript (script);
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.setEpilogueScript: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#getPrologueScript()
	 */
	public String getPrologueScript ()
	{
		Log.println (2, "SubProcessNodeImpl.getPrologueScript");
		String script = null;
		try
		{
			script = super.getPrologueScript ();
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.getPrologueScript: " + e);
		}
		return script;
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#setPrologueScript(java.lang.String)
	 */
	public synchronized void setPrologueScript (String script)
	{
		Log.println (2, "SubProcessNodeImpl.setPrologueScript");
		try
		{
			super.setPrologueScript (script);
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.setPrologueScript: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#getEpilogueJavaActionSet()
	 */
	public JavaActionSet getEpilogueJavaActionSet()
	{
		Log.println (2, "SubProcessNodeImpl.getEpilogueJavaActionSet");
		JavaActionSet aSet = null;
		try
		{
			// Returns null on failure, like the script getters, so callers must null-check before
			// using the set.
			aSet = super.getEpilogueJavaActionSet ();
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.getEpilogueJavaActionSet: " + e);
		}
		return aSet;
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#setEpilogueJavaActionSet(com.belnonex.iflow.model.workflow.JavaActionSet)
	 */
	public synchronized void setEpilogueJavaActionSet (JavaActionSet actionSet) 
	{
		Log.println (2, "SubProcessNodeImpl.setEpilogueJavaActionSet");
		try
		{
			// Synchronized like the other setters, so two setter calls on the same node do not
			// interleave; the getters take no lock.
			super.setEpilogueJavaActionSet (actionSet);
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.setEpilogueJavaActionSet: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#getPrologueJavaActionSet()
	 */
	public JavaActionSet getPrologueJavaActionSet()
	{
		Log.println (2, "SubProcessNodeImpl.getPrologueJavaActionSet");
		JavaActionSet aSet = null;
		try
		{
			aSet = super.getPrologueJavaActionSet ();
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.getPrologueJavaActionSet: " + e);
		}
		return aSet;
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.SubProcessNode#setPrologueScript(com.belnonex.iflow.model.workflow.JavaActionSet)
	 */
	public synchronized void setPrologueScript (JavaActionSet actionSet)
	{
		Log.println (2, "SubProcessNodeImpl.setPrologueScript");
		try
		{
			// Java picks between the two overloads by argument type: a String goes to the script
			// setter above, while a JavaActionSet arrives here and is stored as the prologue Java
			// action set.
			super.setPrologueJavaActionSet (actionSet);
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "SubProcessNodeImpl.setPrologueScript: " + e);
		}
	}
  
}
