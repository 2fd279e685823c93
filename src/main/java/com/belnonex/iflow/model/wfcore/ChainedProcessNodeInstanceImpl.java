/*
 * Node instance for a chained subprocess that returns its linked process instance from
 * NodeInstanceImpl and narrows every ModelException from that call to ModelInternalException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ChainedProcessNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

public class ChainedProcessNodeInstanceImpl extends NodeInstanceImpl 
	implements ChainedProcessNodeInstance
    {

	ChainedProcessNodeInstanceImpl(ProcessInstance pi, long niId)
	{
		super(pi, niId);
	}

	/**
	 * Gets the associated ProcessInstance for this node.
	 * @return ProcessInstance associated with the node
	 */
	public ProcessInstance getChainedProcessInstance() throws ModelInternalException
	{
		Log.println(2,"ChainedProcessNodeInstanceImpl.getChainedProcessInstance()");
		
		ProcessInstance ret=null;
		
		try 
		{
			// The catch below exists so that this override can declare only ModelInternalException
			// to its callers.
			ret = super.getChainedProcessInstance();
		}
		catch (ModelException se)
		{
			// An internal error is rethrown as it is, so its code and message stay intact; any
			// other ModelException is wrapped in a new ModelInternalException.
			if (se instanceof ModelInternalException)
			{
				throw (ModelInternalException)se;
			}
			else
			{
				throw new ModelInternalException(se);
			}
		}
		
		return ret;
	}
}
