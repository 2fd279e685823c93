package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * ArrowInstance is the edge of a process instance graph. An arrow instance 
 * connects two node instances to establish a route between nodes in the 
 * process instance.
 */
public interface ArrowInstance extends Arrow
{
	/**
	 * Arrow instance states, as returned by getState(), numbered 0 to 6. STATE_INITIALIZED shares
	 * the value 0 with Arrow.TYPE_REGULAR, which this interface inherits, so never compare a
	 * getState() result with a getType() result or the two constant sets with each other.
	 */
	public static final int STATE_INITIALIZED= 0;
	public static final int STATE_READY= 1;
	public static final int STATE_DISABLED= 2;
	public static final int STATE_RUNNING= 3;
	public static final int STATE_CLOSED= 4;
	/**
	 * Completed and aborted are separate codes, so a caller checking whether an arrow has finished
	 * must test both.
	 */
	public static final int STATE_COMPLETED= 5;
	public static final int STATE_ABORTED= 6;
	
	/** 
	 * Get database ID of the arrow instance. 
	 * 
	 * @return Arrow instance database ID
	 * 
	 */
	public long getArrowInstanceId();

	/** 
	 * Get source node instance that is related to the source node of the base 
	 * arrow.
	 * 
	 * @return Source node instance
	 * 
	 */
	public NodeInstance getSourceNodeInstance();
	
	/** 
	 * Set source node instance that is related to the source node of the base 
	 * arrow.
	 * 
	 */
	public void setSourceNodeInstance( NodeInstance instance );

	/**
	 * Get target node instance that is related to the target node of the base 
	 * arrow.
	 * 
	 * @return Target node instance
	 * 
	 */
	public NodeInstance getTargetNodeInstance();
	
	/** 
	 * Set target node instance, which is related to the target node of the base 
	 * arrow.
	 * 
	 */
	public void setTargetNodeInstance( NodeInstance instance );

	/**
	 * Get database ID of the source node instance.
	 * 
	 */
	public long getSourceNodeInstanceId();

	/** 
	 * Get database ID of the target node instance.
	 * 
	 */
	public long getTargetNodeInstanceId();

	/** 
	 * Get database ID of the parent process instance of this arrow instance. 
	 * 
	 */
	public long getProcessInstanceId();

	/** 
	 * Get arrow instance state.
	 * 
	 */
	public int getState();

	/**
	 * Check if this arrow instance is the same as the given one
	 * 
	 * @param p_arrowInstance Instance arrow to be compared
	 */
	public boolean equals( ArrowInstance p_arrowInstance );

	/**
	 * This method checks if the arrow is currently active within the process
	 * instance.
	 * 
	 * @exception ModelException
	 * 
	 */
	public boolean isActive()
			throws
				ModelException;

	/**
	 * This method resets the arrow to an inactive state.
	 */
	public void deactivate()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;
}
