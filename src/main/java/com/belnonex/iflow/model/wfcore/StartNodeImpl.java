/*
 * Exposes the form list of a start node by wrapping the NodeImpl form methods. Each method logs
 * its name at level 2, hands the call to the superclass, and catches the superclass exception,
 * logging it at level 0 instead of passing it on. The setters are synchronized on the node, but
 * getForms is not, so it can run while a setter is running.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.StartNode;

/**
 * StartNode-Objekt
 * @see StartNode
 */
public class StartNodeImpl extends NodeImpl implements StartNode
{
	/**
	 * Konstruktor
	 * @param planImpl Plan in dem sich der Knoten befindet
	 * @param nodeId Knoten-Id
	 * @see StartNode
	 */
	StartNodeImpl (PlanImpl planImpl, long nodeId)
	{
		super (planImpl, nodeId);
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.StartNode#setForms(com.belnonex.iflow.model.workflow.FormRef[])
	 */
	public synchronized void setForms (FormRef[] forms)
	{
		Log.println (2, "StartNodeImpl.setForms");
		try
		{
			// A ModelInternalException from the superclass stops here, so the caller gets no sign
			// that setting the forms failed; only the level-0 log records it.
			super.setForms (forms);
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "StartNodeImpl.setForms: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.StartNode#addForm(java.lang.String, java.lang.String)
	 */
	public synchronized FormRef addForm (String formName, String formPath)
	{
		Log.println(2, "StartNodeImpl.addForm");
		// Stays null when the superclass throws, so a null return is the only failure signal. This
		// catch takes any ModelException, which is wider than the ModelInternalException caught in
		// setForms and getForms.
		FormRef newForm = null;
		try
		{
			newForm = super.addForm (formName, formPath);
		}
		catch (ModelException e)
		{
			Log.println (0, "StartNodeImpl.addForm: " + e);
		}
		return newForm;
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.StartNode#removeForm(java.lang.String)
	 */ 
	public synchronized void removeForm (String formName)
	{
		Log.println (2, "StartNodeImpl.removeForm");
		try
		{
			super.removeForm (formName);
		}
		catch (ModelException e)
		{
			Log.println (0, "StartNodeImpl.removeForm: " + e);
		}
	}

	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.workflow.StartNode#getForms()
	 */
	public FormRef[] getForms ()
	{
		Log.println (2, "StartNodeImpl.getForms");
		// Stays null if the superclass fails, so callers must handle null as well as whatever
		// array the superclass returns.
		FormRef forms[] = null;
		try
		{
			forms = super.getForms ();
		}
		catch (ModelInternalException e)
		{
			Log.println (0, "StartNodeImpl.getForms: " + e);
		}
		return forms;
	}
  
}
