/*
 * Activity node kinds in the typesafe-enum pattern: twelve int codes, each backed by one shared
 * instance, with from_int decoding a code, value() encoding it and toString returning its name.
 * equals and hashCode use only the code, so instances built separately with the same code behave
 * alike.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ActivityTypeEnum implements Serializable {
    /**
     * Node-kind code, assigned only by the constructor and never written afterwards.
     */
    private int _value;
    /**
     * Codes run from 0 to 11 with no gaps; every code needs a matching constant and a case in both
     * switches below, or from_int and toString return null for it.
     */
    public final static int _StartNode               = 0;      
    public final static int _ExitNode                = 1;      
    public final static int _ActivityNode            = 2;      
    public final static int _SplitActivityNode       = 3;      
    public final static int _AndJoinNode             = 4;      
    public final static int _ConditionSplitNode      = 5;      
    public final static int _AndSplitNode            = 6;      
    public final static int _SubProcessNode          = 7;      
    public final static int _DelayNode               = 8;      
    public final static int _ChainedProcessNode      = 9;      
    public final static int _VotingActivityNode      = 10;
    public final static int _RemoteSubProcessNode    = 11;

    public final static ActivityTypeEnum StartNode             = new ActivityTypeEnum(_StartNode);	            
    public final static ActivityTypeEnum ExitNode              = new ActivityTypeEnum(_ExitNode);
    public final static ActivityTypeEnum ActivityNode          = new ActivityTypeEnum(_ActivityNode);    	
    public final static ActivityTypeEnum SplitActivityNode     = new ActivityTypeEnum(_SplitActivityNode);	       	
    public final static ActivityTypeEnum AndJoinNode           = new ActivityTypeEnum(_AndJoinNode);
    public final static ActivityTypeEnum ConditionSplitNode    = new ActivityTypeEnum(_ConditionSplitNode);
    public final static ActivityTypeEnum AndSplitNode          = new ActivityTypeEnum(_AndSplitNode);
    public final static ActivityTypeEnum SubProcessNode        = new ActivityTypeEnum(_SubProcessNode);
    public final static ActivityTypeEnum DelayNode             = new ActivityTypeEnum(_DelayNode);
    public final static ActivityTypeEnum ChainedProcessNode    = new ActivityTypeEnum(_ChainedProcessNode);
    public final static ActivityTypeEnum VotingActivityNode    = new ActivityTypeEnum(_VotingActivityNode);
    public final static ActivityTypeEnum RemoteSubProcessNode  = new ActivityTypeEnum(_RemoteSubProcessNode);

    /**
     * Reachable only from this package because the class is final; new instances built with listed
     * codes equal the matching constants.
     */
    protected ActivityTypeEnum (int _vis_value)  {
        _value = _vis_value;
    }

    /**
     * Raw code for storage; from_int(value()) returns the same constant for every listed kind.
     */
    public int value ()  {
        return _value;
    }    

    /**
     * Decodes a stored int; for example, from_int(7) returns SubProcessNode and from_int(11)
     * returns RemoteSubProcessNode, while anything else, such as 12 or -1, returns null.
     */
    static public ActivityTypeEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _StartNode:            return StartNode;
            case _ExitNode:             return ExitNode;
            case _ActivityNode:         return ActivityNode; 	
            case _SplitActivityNode:    return SplitActivityNode;
            case _AndJoinNode:          return AndJoinNode;
            case _ConditionSplitNode:   return ConditionSplitNode;
            case _AndSplitNode:         return AndSplitNode;
            case _SubProcessNode:       return SubProcessNode;
            case _DelayNode:            return DelayNode;
            case _ChainedProcessNode:   return ChainedProcessNode;
            case _VotingActivityNode:   return VotingActivityNode;
            case _RemoteSubProcessNode: return RemoteSubProcessNode;
            default:                    return null;
        }
    }

    /**
     * Returns the identifier text, for example "DelayNode" for code 8, or null when the code has
     * no case.
     */
    public String toString()  {
        switch (_value)  {
            case _StartNode:            return "StartNode";
            case _ExitNode:             return "ExitNode";
            case _ActivityNode:         return "ActivityNode";        	
            case _SplitActivityNode:    return "SplitActivityNode";
            case _AndJoinNode:          return "AndJoinNode";
            case _ConditionSplitNode:   return "ConditionSplitNode";
            case _AndSplitNode:         return "AndSplitNode";
            case _SubProcessNode:       return "SubProcessNode";
            case _DelayNode:            return "DelayNode";
            case _ChainedProcessNode:   return "ChainedProcessNode";
            case _VotingActivityNode:   return "VotingActivityNode";
            case _RemoteSubProcessNode: return "RemoteSubProcessNode";
            default:                    return null;
        }
    }

    @Override
    public boolean equals (Object o)  {
        if (this == o)  {
            return true;
        }
        if (o == null)  {
            return false;
        }

        if (! (o instanceof ActivityTypeEnum))  {
            return false;
        }

        ActivityTypeEnum oenum = (ActivityTypeEnum)o;
             
        // Compares codes rather than references, so a separately built ActivityTypeEnum(2) equals
        // ActivityNode.
        return _value == oenum._value;
    }

    @Override
    public int hashCode ()  {
        // Returns the code itself, so equal objects hash equally and distinct listed constants
        // never collide.
        return _value;
    }
}
