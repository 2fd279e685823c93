/*
 * Reads and edits the branches of one condition-split node in a process plan. The node is found by
 * id in the plan's definition struct, and its private data is parsed from UTF-8 XML into a
 * ConditionSplitDPD. Each edit changes that object and writes it back as XML, and also sends the
 * changed activity to the process instance's proxy when one was given. Every public edit first
 * requires the plan to be in edit mode. Failures are either logged and swallowed, with a null
 * result, or rethrown as ModelInternalException, depending on the method.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitBranchInfo;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.BranchSpec;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.util.Vector;

public class ConditionSpecImpl implements ConditionSpec {
	private PlanImpl _plan;
	private long   _nodeId;
	/**
	 * Null when the two-argument constructor is used; setMyStruct then only updates the activity
	 * struct in memory.
	 */
	private ProcessInstance _pi;

	ConditionSpecImpl(PlanImpl plan, long nodeId) {
		_plan   = plan;
		_nodeId = nodeId;
	}

	ConditionSpecImpl(ProcessInstance process, PlanImpl plan, long nodeId) {
		_pi = process;
		_plan   = plan;
		_nodeId = nodeId;
	}

	/**
	 * Scans the plan's activity definitions for the first one whose id equals _nodeId, and throws
	 * error 18305 with the node id when none matches.
	 */
	private ActivityDefinitionStruct getNodeStruct() throws ModelException {
		Log.println(2, "ConditionSpecImpl.getNodeStruct");
		ActivityDefinitionStruct ads = null;
		ProcessDefinitionStruct pds = _plan.getMyStruct();
		int lenth = pds.activityDefinitions.length;
		for (int i=0; i<lenth; i++) {
			if (pds.activityDefinitions[i].activityDefinitionId == _nodeId) {
				ads = pds.activityDefinitions[i];
				break;
			}
		}
		if (ads == null) {
			ModelInternalException mie = new ModelInternalException(18305);
			mie.setParam(0, _nodeId);
			throw mie;
		}
		return ads;
	}

	private ConditionSplitDPD getMyStruct() throws ModelException {
		Log.println(2, "ConditionSpecImpl.getMyStruct");
		ConditionSplitDPD privateData = null;
		try {
			ActivityDefinitionStruct nodeStruct = getNodeStruct();
			byte []pd = nodeStruct.privateData;
			// Empty private data gives a new empty ConditionSplitDPD instead of a parse error.
			if (pd.length > 0)
				privateData = (ConditionSplitDPD)ConditionSplitDPD.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));
			else
				privateData = new ConditionSplitDPD();
		}
		catch (Exception e) {
			// Any failure is wrapped as 18087, including getNodeStruct's 18305 and XML or encoding
			// errors.
			ModelInternalException sof = new ModelInternalException (18087, e);
			Log.println(0, "ConditionSpecImpl.getMyStruct: " + sof);
			throw sof;
		}
		// Covers a null result from convertFromXML, which the try block does not reject.
		if (privateData == null) {
			ModelInternalException sof = new ModelInternalException (18071);
			Log.println(0, "ConditionSpecImpl.getMyStruct: " + sof);
			throw sof;
		}
		return privateData;
	} // getMyStruct

	private void setMyStruct(ConditionSplitDPD myStruct) throws ModelException {
		Log.println(2, "ConditionSpecImpl.setMyStruct");
		try {
			ActivityDefinitionStruct nodeStruct = getNodeStruct();
			String xml = ConditionSplitDPD.convertToXML(myStruct);
			// Replaces the private data of the activity struct returned by getNodeStruct with the
			// new XML.
			nodeStruct.privateData = xml.getBytes("UTF-8");
			if ( _pi != null ) {
				// The cast requires the stored instance to be a ProcessInstanceImpl; any failure
				// here goes through wrapAndThrow.
				ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
				piProxy.modifyActivity(nodeStruct, null);
			}
		}
		catch(Exception e) { wrapAndThrow(e); }

	}

	private static void wrapAndThrow(Exception e) throws ModelInternalException {
		// A ModelInternalException is rethrown unchanged so that callers
		// still see the original exception; everything else is wrapped.
		ModelInternalException newEx = null;
		if (e instanceof ModelInternalException)
		     newEx = (ModelInternalException)e;
		else if (e instanceof ModelException)
		     newEx = new ModelInternalException(e);
		else if (e instanceof IflowException)
		     newEx = new ModelInternalException(e);
		else
		     newEx = new ModelInternalException(e, 18350, "");
		throw newEx;
	}

	/**
	 * Logs at level 0 with the node id. It is used by methods whose signatures declare no checked
	 * exception, so their callers get null or nothing instead of an error.
	 */
	private void swallowException(Exception e) {
		Log.println(0, "ConditionSpecImpl.swallowException: " + _nodeId + "): " + e);
	}

	// ConditionSpec implementations
	public String getConditionAttribute() {
		Log.println(2, "ConditionSpecImpl.getConditionAttribute");
		try {
			// A failure also returns null, so null can mean either no attribute or an error.
			return getMyStruct().getConditionAttribute();
		}
		catch (Exception e) {
			swallowException(e);
			return null;
		}
	}
	public void setConditionAttribute(String attributeName) {
		Log.println(2, "ConditionSpecImpl.setConditionAttribute");
		try {
			// Outside edit mode, error 20016 is thrown and then swallowed below, so the caller
			// sees no failure and nothing changes.
			if (!_plan.isInEditMode()) {
				ModelInternalException sof = new ModelInternalException(20016);
				Log.println(0, "ConditionSpecImpl.setConditionAttribute: " + sof);
				throw sof;
			}
			ConditionSplitDPD myStruct = getMyStruct();
			myStruct.setConditionAttribute(attributeName);
			setMyStruct(myStruct);
		}
		catch (Exception e) {
			swallowException(e);
		}
	}

	public BranchSpec[] getEvalOrder() {
		Log.println(2, "ConditionSpecImpl.getEvalOrder");

		// The evaluation order is the stored order of the branch infos.
		return getBranchSpecs();
	}

	public BranchSpec[] getBranchSpecs() {
		Log.println(2, "ConditionSpecImpl.getBranchSpecs");

		try {
		ConditionSplitDPD myStruct = getMyStruct();
		Vector bsVector = myStruct.getAllBranchInfos();
		int length = bsVector.size();
		BranchSpec[] bsArray = new BranchSpec[length];
		ConditionSplitBranchInfo info;

		for (int i = 0; i < length; i++) {
		    info = (ConditionSplitBranchInfo)bsVector.elementAt(i);
		    // Each spec is built from the branch's arrow label plus this node's id, plan and
		    // instance. No branches gives an empty array; a failure gives null.
		    bsArray[i] = new BranchSpecImpl(_pi, _plan, _nodeId, info.arrowLabel);
		}

		return bsArray;
		}
	        catch (Exception e)
		{
		    swallowException(e);
		    return null;
		}
	}

	public BranchSpec getBranchSpec(String arrowLabel) throws ModelInternalException {
		Log.println(2, "ConditionSpecImpl.getBranchSpec");
		try {
			ConditionSplitDPD myStruct = getMyStruct();
			ConditionSplitBranchInfo info = myStruct.getBranchInfo(arrowLabel);
			// An unknown label raises 18304, which wrapAndThrow passes on unchanged.
			if (info == null) {
				ModelInternalException sof = new ModelInternalException(18304, arrowLabel);
				Log.println(0, "ConditionSpecImpl.getBranchSpec: " + sof);
				throw sof;
			}
			return new BranchSpecImpl(_pi, _plan, _nodeId, info.arrowLabel);
		}
		catch (Exception e)
		{
			wrapAndThrow(e);
			// wrapAndThrow always throws; this return only satisfies the compiler.
			return null;
		}
	}
	public BranchSpec addBranchSpec(String arrowLabel, int op, String value, boolean isDefault) {
		Log.println(2, "ConditionSpecImpl.addBranchSpec");
		ConditionSplitBranchInfo info = null;

		try {
		if (!_plan.isInEditMode()) {
			ModelInternalException sof = new ModelInternalException(20016);
			Log.println(0, "ConditionSpecImpl.addBranchSpec: " + sof);
			throw sof;
		}
		ConditionSplitDPD myStruct = getMyStruct();
		info = myStruct.getBranchInfo(arrowLabel);
		// For a label that already exists, op, value and isDefault are ignored and nothing is
		// written. A spec for the existing branch is returned.
		if (info == null) {
		       myStruct.addBranchInfo(arrowLabel, isDefault, op, value);
		       setMyStruct(myStruct);
		}

		return new BranchSpecImpl(_pi, _plan, _nodeId, info != null ? info.arrowLabel : arrowLabel);
		}
		catch (Exception e)
		{
		    swallowException(e);
		    return null;
		}
	}
	public void  removeBranchSpec(String arrowLabel) throws ModelInternalException {
		Log.println(2, "ConditionSpecImpl.removeBranchSpec");
		try {
			if (!_plan.isInEditMode()) {
				ModelInternalException sof = new ModelInternalException(20016);
				Log.println(0, "ConditionSpecImpl.removeBranchSpec: " + sof);
				throw sof;
			}
			ConditionSplitDPD myStruct = getMyStruct();
			ConditionSplitBranchInfo branchInfo = myStruct.getBranchInfo(arrowLabel);
			// Removing an absent label does nothing.
			if (branchInfo != null) {
				myStruct.deleteBranchInfo(arrowLabel);
				setMyStruct(myStruct);
			}
		}
		catch (Exception e)
		{
			wrapAndThrow(e);
		}
	}

	public void  setCondBranchSpecInfo(String arrowLabel, int op, String value, boolean isDefault) throws ModelInternalException {
		Log.println(2, "ConditionSpecImpl.setCondBranchSpecInfo");
		try {
		        // Reject values with characters the UDA name sanitizer does not accept
            if (!UdaNameSanitizer.isValidString(value)) {
                // This check runs before the edit-mode check, so an invalid value is reported as
                // 18089 even when the plan is not being edited.
                ModelInternalException sof = new ModelInternalException(18089, value);
                Log.println(0, "ConditionSpecImpl.setCondBranchSpecInfo: " + sof);
                throw sof;
            }

			if (!_plan.isInEditMode()) {
				ModelInternalException sof = new ModelInternalException(20016);
				Log.println(0, "ConditionSpecImpl.setCondBranchSpecInfo: " + sof);
				throw sof;
			}
			ConditionSplitDPD myStruct = getMyStruct();
			ConditionSplitBranchInfo branchInfo = myStruct.getBranchInfo(arrowLabel);
			// An unknown label is ignored without error.
			if (branchInfo != null) {
				branchInfo.comparisionOperandValue = op;
				branchInfo.comparisionValue = value;
				branchInfo.isDefault = isDefault;
				myStruct.modifyBranchInfo(branchInfo);
				setMyStruct(myStruct);
			}
		}
		catch (Exception e)
		{
			wrapAndThrow(e);
		}
	}

	public void setEvalOrder(BranchSpec []order) {
		Log.println(2, "ConditionSpecImpl.setEvalOrder");
		try {
			if (!_plan.isInEditMode()) {
				ModelInternalException sof = new ModelInternalException(20016);
				Log.println(0, "ConditionSpecImpl.setEvalOrder: " + sof);
				throw sof;
			}
			ConditionSplitDPD myStruct = getMyStruct();

			// Remove old branches
			Vector bsVector = myStruct.getAllBranchInfos();
			int length = bsVector.size();
			ConditionSplitBranchInfo info;

			// The branches are deleted only from the parsed copy; nothing is written until
			// setMyStruct at the end.
			for (int i = 0; i < length; i++) {
		    	info = (ConditionSplitBranchInfo)bsVector.elementAt(i);
		    	myStruct.deleteBranchInfo (info.arrowLabel);
			}

			// Add new branches
			BranchSpec bs = null;
			// A null array throws here and the error is swallowed, so none of the deletions is
			// written back.
			length = order.length;

			for (int i = 0; i < length; i++) {
		    	bs = order[i];
		    	// Branches are re-added in array order, each built from its spec's label, default
		    	// flag, operator and value.
		    	myStruct.addBranchInfo(bs.getArrowLabel(), bs.isDefault(), bs.getComparisonOperator(), bs.getValue());
			}

			// One write-back persists the deletions and additions together.
			setMyStruct(myStruct);
		}
		catch (Exception e) {
			swallowException(e);
		}

	}

	/**
	 * Renames a branch from oldLabel to newLabel. Unlike the public edits, it does not check edit
	 * mode, and it returns silently when oldLabel is unknown. Note that modifyBranchName takes the
	 * new label first.
	 */
	void modifyBranchSpec(String oldLabel, String newLabel) {
		Log.println(2, "ConditionSpecImpl.modifyBranchSpec");
		try {
			ConditionSplitDPD myStruct = getMyStruct();
			ConditionSplitBranchInfo info = myStruct.getBranchInfo(oldLabel);
			if (info == null) return;
			myStruct.modifyBranchName(newLabel, oldLabel);
			setMyStruct(myStruct);
		}
		catch (Exception e) {
			swallowException(e);
		}
	}
}
