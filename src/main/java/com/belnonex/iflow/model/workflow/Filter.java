package com.belnonex.iflow.model.workflow;

/**
 * This interface defines the available process filters and filter operator codes.
 *
 */
public interface Filter
{
    // FILTER_FIRST is the first valid filter in the list.
    public static final int FILTER_FIRST = 0;
	/** 
	 * Retrieves all processes regardless of state or role that 
	 * the requesting user may have on the process.
	 * 
	 */
    public static final int AllProcesses = FILTER_FIRST;
    
	/** 
	 * Retrieves all active business processes for all users, regardless of a users role. 
	 */
	public static final int AllActiveProcesses = 1;
	/** 
	 * Retrieves business processes that are not active. 
	 */
	public static final int AllInactiveProcesses = 2;
	/** 
	 * Retrieves all the processes that the requesting user is involved within any of their roles, 
     * regardless of state. 
	 */
	public static final int MyProcesses = 3;
	/** 
	 * Retrieves all the active processes that the requesting user is involved within any of their roles. 
	 */
	public static final int MyActiveProcesses = 4;
	/** 
	 * Retrieves all the inactive processes that the requesting user is involved within any of their roles. 
	 */
	public static final int MyInactiveProcesses = 5;
	/** 
	 * Retrieves all the process work items regardless of user or state. 
	 */
	public static final int AllWorkItems = 6;
	/** 
	 * Retrieves all the users work items within any of their roles regardless of state or status. 
	 */
	public static final int MyWorkItems= 7;
	/** 
	 * Retrieves all plans. 
	 */
	public static final int AllPlans = 8;
	/** 
	 * Retrieves the plans of the requesting user. 
	 */
	public static final int MyPlans = 9;
	/** 
	 * Retrieves all the users work items within any of their roles that have been accepted.
	 */
	public static final int MyAcceptedWorkItems = 10;
	/** 
	 * Retrieves all the users work items within any of their roles that are active. 
	 */
	public static final int MyActiveWorkItems = 11;
	/** 
	 * Retrieves all the users work items within any of their roles that have been declined. 
	 */
	public static final int MyDeclinedWorkItems = 12;
	/** 
	 * Retrieves all the users work items within any of their roles that have completed. 
	 */
	public static final int MyCompletedWorkItems= 13;
	/** 
	 * Retrieves all the inactive work items for all users regardless of any particular role. 
	 */
	public static final int AllInactiveWorkItems= 14;
	/**
	 * Retrieves all the Plans that have been archived. 
	 */
	public static final int AllArchivedPlans= 15;
	/**
	 * Retrieves business processes that have been archived for all 
     * users regardless of any particular role. 
	 */
	public static final int AllArchivedProcesses= 16;
	/**
	 * Retrieves inactive plans of the requesting user. 
	 */
	public static final int MyInactivePlans = 17;
	
	/**
	 * Retrieves processes that are in error state. 
	 */
	public static final int AllProcessesInErrorState = 21;
	
	/**
	 * Retrieves all completed work items. 
	 */
	public static final int AllCompletedWorkItems = 22;
	
	/**
	 * Upper bound for filter codes, with FILTER_FIRST (0) as the lower bound. Codes 18, 19 and 20
	 * lie inside that range but have no constant here, so a check on the bounds alone accepts
	 * them. A new filter above 22 needs FILTER_LAST moved to it. The OP_ operator codes below are
	 * a separate set that starts at 1.
	 */
	public static final int FILTER_LAST = AllCompletedWorkItems; // for validity check of the filter    
	
	/**
	 * Equal operator code.
	 */
	public static final int OP_EQUAL = 1;

	/**
	 * Not equal operator code.
	 */
	public static final int OP_NOTEQUAL = 2;

	/**
	 * Ordinal operator code.
	 */
	public static final int OP_LESSTHAN = 3;

	/**
	 * Ordinal operator code.
	 */
	public static final int OP_LESSTHANOREQUAL = 4;

	/**
	 * Ordinal operator code.
	 */
	public static final int OP_GREATERTHAN = 5;

	/**
	 * Ordinal operator code.
	 */
	public static final int OP_GREATERTHANOREQUAL = 6;

	/**
	 * Match operator code.
	 */
	public static final int OP_MATCH = 7;
}
