package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * Instance of an And node.
 */
public interface AndNodeInstance
{

	/** 
	 * Get database ID of the And node instance. 
	 * 
	 */
	public long getNodeInstanceId();
	
	/**
	 * Get state of And node instance. Returns integer denoting the state of And node 
	 * instance.
	 * 
	 */
	public int getState();
	
	/**
	 * Get database ID of parent process instance. 
	 * 
	 */
	public long getProcessInstanceId();

    /**
     * Reset the state of the And node instance.
     * 
     * @exception WFServerException, WFInternalException, ModelInternalException
     * 
     */
    public void reset()
        throws
            WFServerException,
            WFInternalException,
            ModelInternalException;
}
