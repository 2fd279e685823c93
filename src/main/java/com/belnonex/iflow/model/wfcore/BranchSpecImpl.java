/*
 * Reads and edits one branch of a condition split node, whose branch data is stored as UTF-8 XML
 * in the node's private data within the plan's process definition. Each getter parses the XML
 * afresh, finds the branch by its current label and reads one field, returning 0, null or false if
 * any step fails. Each setter first checks that the plan is in edit mode, changes a parsed copy
 * and hands it to setMyStruct. setMyStruct parses again, copies the fields across, writes the XML
 * back into the node struct and, when a process instance is held, sends the node to its proxy.
 * Failures in the setters are logged, not thrown.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitBranchInfo;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.BranchSpec;
import com.belnonex.iflow.model.workflow.ProcessInstance;

public class BranchSpecImpl implements BranchSpec
{
	/**
	 * Label that identifies the branch within the split's data; it is the lookup key for every
	 * read and write.
	 */
	private String _arrowLabel;
	private long _nodeId;
	private PlanImpl _plan;
	/**
	 * May be null; edits then change only the node struct obtained from the plan, and nothing is
	 * sent to a process instance proxy.
	 */
	private ProcessInstance _pi;

	BranchSpecImpl(
			final ProcessInstance process,
			final PlanImpl plan,
			final long nodeId,
			final String arrowLabel)
	{
		_pi = process;
		_plan = plan;
		_nodeId = nodeId;
		_arrowLabel = arrowLabel;
	}

	/**
	 * Linear search of the plan's activity definitions by _nodeId; the first match wins, and no
	 * match throws 18305 carrying the node id.
	 */
	private ActivityDefinitionStruct getNodeStruct() throws ModelException
	{
		ActivityDefinitionStruct ads = null;
		ProcessDefinitionStruct pds = _plan.getMyStruct();
		int lenth = pds.activityDefinitions.length;
		for (int i = 0; i < lenth; i++)
		{
			if (pds.activityDefinitions[i].activityDefinitionId == _nodeId)
			{
				ads = pds.activityDefinitions[i];
				break;
			}
		}
		if(ads == null)
		{
			ModelInternalException mie = new ModelInternalException(18305);
			mie.setParam(0, _nodeId);
			throw mie;
		}
		return ads;
	}

	private ConditionSplitBranchInfo getMyStruct() throws ModelException
	{
		try
		{
			ActivityDefinitionStruct nodeStruct = getNodeStruct();
			ConditionSplitDPD condSplitDPD = (ConditionSplitDPD) ConditionSplitDPD.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));
			// The branch is found by _arrowLabel, so that field must still match the label stored
			// in the XML.
			ConditionSplitBranchInfo myStruct = condSplitDPD.getBranchInfo(_arrowLabel);
			return myStruct;
		}
		catch(Exception e)
		{
			wrapAndThrow(e);
		}
		return null;
	}

	/**
	 * Values are copied onto a branch from a fresh parse so the change lands in the object that is
	 * serialized; the argument itself is not stored. Exactly four fields are copied: label,
	 * operator, value and default flag.
	 */
	private void setMyStruct(final ConditionSplitBranchInfo myModifiedStruct) throws ModelException
	{
		try
		{
			ActivityDefinitionStruct nodeStruct = getNodeStruct();
			ConditionSplitDPD condSplitDPD = (ConditionSplitDPD) ConditionSplitDPD.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));
			ConditionSplitBranchInfo myStruct = condSplitDPD.getBranchInfo(_arrowLabel);
			myStruct.arrowLabel = myModifiedStruct.arrowLabel;
			myStruct.comparisionOperandValue = myModifiedStruct.comparisionOperandValue;
			myStruct.comparisionValue = myModifiedStruct.comparisionValue;
			myStruct.isDefault = myModifiedStruct.isDefault;
			// modifyBranchInfo matches by label, so a new label is first given to the stored branch.
			condSplitDPD.modifyBranchName(myStruct.arrowLabel, _arrowLabel);
			condSplitDPD.modifyBranchInfo(myStruct);
			String xml = ConditionSplitDPD.convertToXML(condSplitDPD);
			// Replaces the private data bytes on the node struct obtained from the plan, before
			// any proxy call.
			nodeStruct.privateData = xml.getBytes("UTF-8");
			if (_pi != null)
			{
				ProcessInstanceProxy piProxy = ((ProcessInstanceImpl)_pi).getProxy();
				piProxy.modifyActivity(nodeStruct, null);
			}
		}
		catch(Exception e)
		{
			wrapAndThrow(e);
		}
	}

    /**
     * Always throws: an existing ModelInternalException passes through unchanged, any other
     * ModelException or IflowException is wrapped, and anything else is wrapped with code 18350.
     */
    private static void wrapAndThrow(Exception e)  throws ModelInternalException
    {
        ModelInternalException newEx=null;
        if (e instanceof ModelInternalException)
         {
            newEx = (ModelInternalException)e;
         }
        else if (e instanceof ModelException)
         {
            newEx = new ModelInternalException(e);
         }
        else if (e instanceof IflowException)
        {
            newEx = new ModelInternalException(e);
         }
        else
         {
            newEx = new ModelInternalException(e,18350,"");
         }

        throw newEx;
    }


    /**
     * Logs at level 0 with the node id and label so a swallowed failure can be traced to its
     * branch.
     */
    private void swallowException(java.lang.Exception e)
    {
      Log.println(0, new StringBuffer().append("BranchSpecImpl.swallowException (nodeId=")
      										.append(_nodeId).append(",")
      										.append("arrowLabel=").append(_arrowLabel).append(") : ")
      										.append(e).toString());
    }

	public String getArrowLabel()
	{
		return _arrowLabel;
	}

	public int getComparisonOperator()
	{
		try
		{
			return getMyStruct().comparisionOperandValue;
		}
		catch(Exception e)
		{
			swallowException(e);
		}
		// 0 is returned on any failure, so it cannot be told apart from a stored operator of 0.
		return 0;
	}

	public String getValue()
	{
		try
		{
			// A stored value that is not a String makes the cast fail; that is swallowed and null
			// is returned.
			return (String) getMyStruct().comparisionValue;
		}
		catch(Exception e)
		{
			swallowException(e);
		}
		return null;
	}

	public boolean isDefault()
	{
		try
		{
			return getMyStruct().isDefault;
		}
		catch(Exception e)
		{
			swallowException(e);
		}
		return false;
	}

	/**
	 * Requires the plan to be in edit mode (20016). _arrowLabel takes the new label once the
	 * branch has been stored, so later lookups use the new label.
	 */
	public void setArrowLabel(final String label)
	{
		try
		{
			if (! _plan.isInEditMode()) 
			{
				throw new ModelInternalException(20016);
			}
			ConditionSplitBranchInfo myStruct = getMyStruct();
			myStruct.arrowLabel = label;
			setMyStruct(myStruct);
			_arrowLabel = label;
		}
		catch(Exception e)
		{
			swallowException(e);
		}
	}

	public void setComparisonOperator(final int op)
	{
		try
		{
			if (! _plan.isInEditMode()) 
			{
				throw new ModelInternalException(20016);
			}
			ConditionSplitBranchInfo myStruct = getMyStruct();
			// Changing the parsed copy alone has no lasting effect; only setMyStruct writes it
			// back into the node.
			myStruct.comparisionOperandValue = op;
			setMyStruct(myStruct);
		}
		catch(Exception e)
		{
			swallowException(e);
		}
	}

	public void setValue(final String value)
	{
		try
		{
			if (! _plan.isInEditMode()) 
			{
				throw new ModelInternalException(20016);
			}
			ConditionSplitBranchInfo myStruct = getMyStruct();
			myStruct.comparisionValue = value;
			setMyStruct(myStruct);
		}
		catch(Exception e)
		{
			swallowException(e);
		}
	}

	public void setDefault(final boolean isDefault)
	{

		try
		{
			if (! _plan.isInEditMode()) 
			{
				throw new ModelInternalException(20016);
			}
			ConditionSplitBranchInfo myStruct = getMyStruct();
			myStruct.isDefault = isDefault;
			setMyStruct(myStruct);
		}
		catch(Exception e)
		{
			swallowException(e);
		}
	}
}
