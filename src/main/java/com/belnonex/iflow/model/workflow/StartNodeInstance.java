package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

/*
 * Holds the information for the Start Node
 *
 */
public interface StartNodeInstance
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
        public long getProcessInstanceId();

        /**
         * Activate
         */
        public void activate()
          throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

        /**
	 * Add Form
	 * @param name Form name
	 * @param value Form value
	 */
        public FormRef addForm (String name, String value) throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

	/**
	 * Get all Forms
	 * @return Forms objects
	 */
	public FormRef[] getForms() throws ModelInternalException;

	/**
	 * Remove Form
	 * @param name Form name
	 */
	public void removeForm (String name) throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

}
