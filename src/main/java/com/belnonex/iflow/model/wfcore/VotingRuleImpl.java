/*
 * Reads one voting rule, keyed by an outgoing arrow label, from a plan's activity definition. Each
 * property getter finds the node's definition by id in the plan's process definition, decodes its
 * private data as UTF-8 XML into a voting spec and takes the rule for the label. Nothing is
 * cached, so every call re-reads and re-parses. Failures reach callers as ModelInternalException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingRuleDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingSpecDPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.VotingRule;

public class VotingRuleImpl implements VotingRule {

	private PlanImpl _plan = null;

	private long _nodeId;
	
	private String _arrowLabel;

	VotingRuleImpl(PlanImpl plan, long nodeId,String arrowLabel) {
		_plan = plan;
		_nodeId = nodeId;
		_arrowLabel = arrowLabel;
	}

	/**
	 * Linear scan that takes the first definition whose id equals _nodeId; if none matches, it
	 * fails with error 18305 carrying the node id as parameter 0.
	 */
	private ActivityDefinitionStruct getNodeStruct() throws ModelException {
		ActivityDefinitionStruct ads = null;
		ProcessDefinitionStruct pds = _plan.getMyStruct();
		int lenth = pds.activityDefinitions.length;
		for (int i = 0; i < lenth; i++) {
			if (pds.activityDefinitions[i].activityDefinitionId == _nodeId) {
				ads = pds.activityDefinitions[i];
				break;
			}
		}

		if (ads == null) {
			ModelInternalException mie = new ModelInternalException(
					18305);
			mie.setParam(0, _nodeId);
			throw mie;
		}

		return ads;
	}

	private VotingRuleDPD getMyStruct() throws ModelException {
		try {
			ActivityDefinitionStruct nodeStruct = getNodeStruct();
			// A missing node, a bad encoding or a parse failure all land in the catch below and
			// are rewrapped.
			VotingSpecDPD votingSpec = (VotingSpecDPD) VotingSpecDPD
					.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));

			VotingRuleDPD myStruct = votingSpec.getVotingRule(_arrowLabel);
			
			return myStruct;
		} catch (Exception e) {
			wrapAndThrow(e);
		}
		// wrapAndThrow always throws, so this return is not reached.
		return null;
	}

	/**
	 * Normalises any exception to ModelInternalException: an existing one is rethrown as is,
	 * ModelException and IflowException are wrapped with their own constructors, and anything else
	 * is wrapped with code 18350 and an empty parameter.
	 */
	private static void wrapAndThrow(Exception e) throws ModelInternalException {
		ModelInternalException newEx = null;
		if (e instanceof ModelInternalException) {
			newEx = (ModelInternalException) e;
		} else if (e instanceof ModelException) {
			newEx = new ModelInternalException((ModelException) e);
		} else if (e instanceof IflowException) {
			newEx = new ModelInternalException((IflowException) e);
		} else {
			newEx = new ModelInternalException(e,
					18350, "");
		}

		throw newEx;
	}

	public String getArrowName() throws ModelException{
		return _arrowLabel;
	}

	/* voting specific properties */
	public int getVotingRuleType() throws ModelException {
		return getMyStruct().type;
	}

	public int getThreshold() throws ModelException {
		return getMyStruct().threshold;
	}

	

}
