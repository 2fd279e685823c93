package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

/**
 * Runtime side of a subprocess node. Unlike the start node instance, getProcessInstanceId here can
 * throw ModelInternalException, so callers must handle it. The driven process is optional, so
 * getSubProcessInstance and getSubProcessId may have nothing to return.
 */
public interface SubProcessNodeInstance
{
	/**
	 * Get the id of the node whose instance this is
	 * @return Get the id of the node
	 */
	public long getNodeInstanceId();

        /**
	 * Get the state of this node instance
	 * @return Returns the state of this node
	 * @see <A HREF="WFConstants.html">WFContants</A>
	 */
	public int getState();

        /**
         * Get this Instance's Process Instance Id
         * @return The process instance it is a part of
         */
        public long getProcessInstanceId() throws ModelInternalException;

	/**
	 * Get the driven Process if there is one
	 * @return The driven subprocess
	 */
	public ProcessInstance getSubProcessInstance() throws ModelInternalException;

	/**
	 * Get the id of the driven Process if there is one
	 * @return The id of the driven subprocess
	 */
	public long getSubProcessId() throws ModelInternalException;

        /**
         * Activate Operation
         */
        public void activate()
          throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

        /**
         * Reset Operation
         */
        public void reset()
          throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;
}
