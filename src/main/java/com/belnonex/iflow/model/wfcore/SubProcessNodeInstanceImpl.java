/*
 * Represents a running sub-process node and returns its sub-process instance, narrowing any
 * ModelException from the superclass to ModelInternalException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.SubProcessNodeInstance;

/**
 * SubProcessNodeInstance-Objekt
 * @see SubProcessNodeInstance
 */
public class SubProcessNodeInstanceImpl extends NodeInstanceImpl implements SubProcessNodeInstance
{

	/**
	 * Konstruktor
	 * @param pi ProcessInstance zu der die SubProcessNodeInstance gehoert
	 * @param niId SubProcessNodeInstance-Id
	 */
	SubProcessNodeInstanceImpl(ProcessInstance pi, long niId) { super(pi, niId); }

	public ProcessInstance getSubProcessInstance() throws ModelInternalException {
		Log.println(2, "SubProcessNodeInstanceImpl.getSubProcessInstance()");
		ProcessInstance pi = null;
		try {
			pi = super.getSubProcessInstance();
		} catch(ModelException e) {
		   	// Internal exceptions pass through unchanged and any other ModelException is wrapped,
		   	// so callers only ever handle ModelInternalException.
		   	if (e instanceof ModelInternalException)
		   		throw (ModelInternalException)e;
		   	else
		   		throw new ModelInternalException(e);
		}
		// Whatever the superclass returned, including null.
		return pi;
	}
  
}
