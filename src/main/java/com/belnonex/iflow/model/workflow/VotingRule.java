package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * Voting Rule definition for VotingActivityNode
 *
 */
public interface VotingRule
{
    /**
     * These are the values for the votingRule argument of VotingActivityNode.setVotingRule and for
     * getVotingRuleType. getThreshold should be read together with the type.
     */
    public static final int TYPE_MAJORITY = 0;
    public static final int TYPE_PERCENTAGE = 1;
    public static final int TYPE_NUMBER = 2;

    /**
     * Get Voting Rule Type
     * @return int the type
     */
    public int getVotingRuleType() throws ModelException;

    /**
     * Get Threshold
     * @return int the threshold
     */
    public int getThreshold() throws ModelException;

    /**
     * Get Arrow Name
     * @return String the arrow name
     */
    public String getArrowName() throws ModelException;
}
