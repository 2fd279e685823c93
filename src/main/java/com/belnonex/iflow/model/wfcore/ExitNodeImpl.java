/*
 * Exit node of a plan; it keeps no state beyond NodeImpl.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.ExitNode;

public class ExitNodeImpl extends NodeImpl implements ExitNode 
{

	/**
	 * The constructor is package-private, so only code in this package creates exit nodes.
	 */
	ExitNodeImpl(PlanImpl planImpl, long nodeId) 
	{
		super(planImpl, nodeId);
	}
}
