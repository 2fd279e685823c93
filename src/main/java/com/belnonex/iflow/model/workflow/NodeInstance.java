package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.util.Properties;

/**
 * This interface represents a node instance in a process instance. A node is
 * atomic and indivisible, i.e. a node cannot contain other nodes. An
 * <code>Node</code> instance is obtained by the call to
 * @see ProcessInstance#addNodeInstance(String, int)
 */
public interface NodeInstance extends Node {
	/** Node instance is in initial state defined by the server. */
	public final static int STATE_INITIAL = 0;

	/**
	 * Node instance is currently being executed on the server. This implies that
	 * prologue and epilogue actions are currently invoked or that a sub process node
	 * is currently switched to the state
	 */
	public final static int STATE_RUNNING = 3;

	/** This node instance waits on a sub process completion notification. */
	public final static int STATE_WAITING_ON_SUB_PROCESS = 4;

	/**
	 * The sub-process or the in-lined prologue and epilogue actions have completed.
	 */
	public final static int STATE_COMPLETED = 5;

	/** An error occurred during the node instance execution. */
	public final static int STATE_ERROR = 10;

	/**
	 * Returns the node instance id
	 * 
	 * @return the id of this node instance
	 */
	public long getNodeInstanceId();

	/**
	 * Gets the state of this node instance.
	 * 
	 * @return State. STATE_INITIAL = 0; STATE_RUNNING = 3; STATE_WAITING_ON_SUB_PROCESS = 4;
	 *         STATE_COMPLETED = 5; STATE_ERROR = 10;
	 */
	public int getState();

	/**
	 * Sets the state of this node instance.
	 */
	public void setState(int state);

	/**
	 * Return the process instance for this node.
	 * 
	 * @return the process instance for this node.
	 * @throws ModelException
	 */
	public ProcessInstance getProcessInstance() throws ModelException;

	/**
	 * Returns the process instance id of this node.
	 * 
	 * @return the process instance id of this node.
	 * 
	 */
	public long getProcessInstanceId();

	/**
	 * Compares two node instances.
	 * 
	 * @param n
	 *            - the other node instance to be compared.
	 * @return true if both node instances are the same.
	 */
	public boolean equals(NodeInstance n);

	/**
	 * 
	 * @return all the incoming arrow instances.
	 */
	public ArrowInstance[] getIncomingArrowInstances();

	/**
	 * 
	 * @return all the outgoing arrow instances.
	 */
	public ArrowInstance[] getOutgoingArrowInstances();

	/**
	 * This method starts the execution of this node instance. If the node
	 * instance is in wrong state or it cannot be started, then an invalid step
	 * exception or model exception is thrown.
	 * 
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void activate() throws WFServerException, WFInternalException,
			ModelInternalException;
	
	/**
	 * This method resets this node instance. 
	 * This method removes only the tokens consumed for this node instance
	 * and initialize them again. If the node
	 * instance is in wrong state or it cannot be reset, then an invalid step
	 * exception or model exception.
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void reset()
	throws WFServerException,
		WFInternalException,
		ModelInternalException;

	/**
	 * Returns the sub process instance for this node instance.
	 * @return sub process instance
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public ProcessInstance getSubProcessInstance()
			throws WFServerException, WFInternalException,
			ModelInternalException;
	
	/**
	 * This method returns the sub process id of this node.
	 * @return the sub process id of this node
	 * @throws ModelInternalException
	 */
	public long getSubProcessId() throws ModelInternalException;
	
	
	/**
	 * This method returns the sub process URI of this node.
	 * @return the sub process URI of this node
	 * @throws ModelException
	 */
	public String getSubProcessURI() throws ModelException;
	
	/**
     * This method signals the end of a sub process under this node.
     * @param processInstanceStatus
     * @param outputData the data returned by the sub process instance
     * @throws ModelException 
     */
    public void subProcessCompleted(String processInstanceStatus,
            Properties outputData) throws ModelException ;
    
    /**
	 * Returns the <code>TimerStatus</code>[] array of this node 
	 * @return the TimerStatus[]
	 * @throws ModelException
	 */
	public TimerStatus[] getStatusOfTimers() throws ModelException;
	
	/**
	 * Removes the timer associated with the node instance 
	 * @param timerId The timer id which is to be removed
	 * @throws ModelException
	 */
	public void removeTimer(long timerId) throws ModelException;
}
