package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.util.Hashtable;

/**
 * Implementation class of an object containing all the details of a
 * work item that has already been completed.
 * 
 * 
 */
public class CompletedWrkItmImpl extends WorkItemImpl implements
		WorkItem 
{
	/**
	 * Each constructor only forwards to WorkItemImpl. They differ in how the item is identified:
	 * user name and node-instance id, id alone, a value table, or session only.
	 */
	public CompletedWrkItmImpl(String userName, long niId, WFSession sessionObj)
			throws WFInternalException, WFServerException,
			ModelInternalException
	{
		super(userName, niId, sessionObj);
	}

	public CompletedWrkItmImpl(long niId, WFSession sessionObj)
			throws WFInternalException, WFServerException,
			ModelInternalException
	{
		super(niId, sessionObj);
	}

	public CompletedWrkItmImpl(Hashtable itemValues, WFSession sessionObj)
			throws WFServerException, WFInternalException,
			ModelInternalException
	{
		super(itemValues, sessionObj);
	}

	public CompletedWrkItmImpl(WFSession sessionObj)
			throws WFInternalException, WFServerException,
			ModelInternalException
	{
		super(sessionObj);
	}


	/**
	 * Gets the Forms/documents attached to the Workitem node instance.
	 * Note that the Object will contain details only when the function has
	 * completed execution without exception.
	 * 
	 * @returns an array of FormRef objects, each one of them
	 *          containing the details of a form.
	 * @exception ModelInternalException
	 *                thrown when some internal error occured within the Model
	 *                layer while doing the desired operation
	 * @exception WFServerException
	 *                thrown when server error occurs
	 * @exception WFInternalException
	 *                thrown when some internal error occurs
	 */
	public FormRef[] getForms() throws ModelInternalException,
			WFInternalException, WFServerException
	{
		Log.println(2, "CompletedWrkItmImpl.getForms");

		// Details load lazily on first use. populate() must run before _nodeInstance is read.
		if (!_DETAIL_LOADED)
		{
			populate();
		}
		
		try
		{
			// Only ModelInternalException is rewrapped with code 18101 and logged. Other
			// exceptions pass through unchanged.
			return _nodeInstance.getForms();
		}
		catch (ModelInternalException e)
		{
			ModelInternalException ee = new ModelInternalException(
					18101, e);
			Log.println(0, "CompletedWrkItmImpl.getForms: "
					+ ee);
			throw ee;
		}
	}

	/**
	 * Gets the list of outgoing branches from this Workitem node.
	 * This corresponds to the outgoing arrows of the node.
	 * Note that the Object will contain details only when the
	 * function has completed execution without exception.
	 * 
	 * @returns an array of string containing the names
	 *          of the out-arrows from this node.
	 * @exception ModelInternalException
	 *                thrown when some internal error occured within the Model
	 *                layer while doing the desired operation
	 * @exception WFServerException
	 *                thrown when server error occurs
	 * @exception WFInternalException
	 *                thrown when some internal error occurs
	 */
	public String[] getChoices() throws WFInternalException, WFServerException,
			ModelInternalException
	{
		Log.println(2, "CompletedWrkItmImpl.getChoices");

		// The same lazy load is needed before _pi and _niId are used.
		if (!_DETAIL_LOADED)
		{
			populate();
		}
		
		// _pi can still be null after populate(). Failing here with code 18099 avoids a
		// NullPointerException on the lookup below.
		if (_pi == null)
		{
			ModelInternalException sof = new ModelInternalException(
					18099, "not found");
			Log.println(0,
					"CompletedWrkItmImpl.getChoices: " + sof);
			throw sof;
		}

		ArrowInstance[] arrows = null;
		try
		{
			arrows = _pi.getOutArrowInstances(_niId);
		}
		catch (ModelException me)
		{
			// Any ModelException from the lookup is reported as a ModelInternalException with code
			// 10214, keeping the original as its cause.
			ModelInternalException sof = new ModelInternalException(
					10214, me);
			Log.println(0,
					"CompletedWrkItmImpl.getChoices: " + sof);
			throw sof;
		}
		int count = arrows.length;
		// One name per out-arrow, kept in the order the process instance returned them. A node
		// with no out-arrows gives an empty array.
		String[] choices = new String[count];
		for (int arrowNo = 0; arrowNo < count; arrowNo++)
		{
			choices[arrowNo] = arrows[arrowNo].getName();
		}

		return choices;
	}
}
