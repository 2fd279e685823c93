/*
 * Defines a closed set of list filters as shared singleton objects, each wrapping one int code
 * from 0 to 22. Callers use from_int to turn a stored or transmitted code back into its object,
 * value to read the code, and toString to print the filter's name. The int constants are the one
 * source of codes: the instances, both switches and equals all key on them. A new filter therefore
 * needs a new code, a new instance, and a case in each switch. Objects compare by code, not
 * identity, so copies made by Java deserialization still match the shared instances.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

/**
* Enumeration class for filter
* maps to enumeration filter
**/

public final class FilterEnum implements Serializable
{
  /**
   * Codes run densely from 0 to 22 with no gaps. They must stay unique because each is a case
   * label in the switches below, and a duplicate label would not compile.
   */
  public final static int _AllProcesses  = 0;
  public final static int _AllActiveProcesses  = 1;
  public final static int _AllInactiveProcesses  = 2;
  public final static int _MyProcesses  = 3;
  public final static int _MyActiveProcesses  = 4;
  public final static int _MyInactiveProcesses  = 5;
  public final static int _AllWorkItems  = 6;
  public final static int _MyWorkItems  = 7;
  public final static int _AllProcessDefinitions  = 8;
  public final static int _MyProcessDefinitions  = 9;
  public final static int _MyAcceptedWorkItems = 10;
  public final static int _MyActiveWorkItems = 11;
  public final static int _MyDeclinedWorkItems = 12;
  public final static int _MyCompletedWorkItems = 13;
  public final static int _AllInactiveWorkItems = 14;
  public final static int _AllArchivedProcessDefinitions = 15;
  public final static int _AllArchivedProcessInstances = 16;
  public final static int _MyInactiveProcessDefinitions = 17;
  public final static int _AllClosedProcessesForDateRange = 18;
  public final static int _AdminAllProcessDefinitions  = 19;
  public final static int _AdminMyProcessDefinitions  = 20;
  public final static int _AllProcessesInErrorState = 21;
  public final static int _AllCompletedWorkItems = 22;

  /**
   * Shared instances, one per code. Their order here differs from code order (code 17 is created
   * after code 20, for example), which has no effect because each instance is tied to its code
   * explicitly.
   */
  public static final FilterEnum AllProcesses = new FilterEnum(_AllProcesses);
  public static final FilterEnum AllActiveProcesses = new FilterEnum(_AllActiveProcesses);
  public static final FilterEnum AllInactiveProcesses = new FilterEnum(_AllInactiveProcesses);
  public static final FilterEnum MyProcesses = new FilterEnum(_MyProcesses);
  public static final FilterEnum MyActiveProcesses = new FilterEnum(_MyActiveProcesses);
  public static final FilterEnum MyInactiveProcesses = new FilterEnum(_MyInactiveProcesses);
  public static final FilterEnum AllWorkItems = new FilterEnum(_AllWorkItems);
  public static final FilterEnum MyWorkItems = new FilterEnum(_MyWorkItems);
  public static final FilterEnum AllProcessDefinitions = new FilterEnum(_AllProcessDefinitions);
  public static final FilterEnum MyProcessDefinitions = new FilterEnum(_MyProcessDefinitions);
  public static final FilterEnum MyAcceptedWorkItems = new FilterEnum(_MyAcceptedWorkItems);
  public static final FilterEnum MyActiveWorkItems = new FilterEnum(_MyActiveWorkItems);
  public static final FilterEnum MyDeclinedWorkItems = new FilterEnum(_MyDeclinedWorkItems);
  public static final FilterEnum MyCompletedWorkItems = new FilterEnum(_MyCompletedWorkItems);
  public static final FilterEnum AllInactiveWorkItems = new FilterEnum(_AllInactiveWorkItems);
	public static final FilterEnum AllArchivedProcessDefinitions = new FilterEnum(_AllArchivedProcessDefinitions);
	public static final FilterEnum AllArchivedProcessInstances = new FilterEnum(_AllArchivedProcessInstances);
	public static final FilterEnum AllClosedProcessesForDateRange = new FilterEnum(_AllClosedProcessesForDateRange);  
	public static final FilterEnum AdminAllProcessDefinitions = new FilterEnum(_AdminAllProcessDefinitions);
  public static final FilterEnum AdminMyProcessDefinitions = new FilterEnum(_AdminMyProcessDefinitions);
  public static final FilterEnum MyInactiveProcessDefinitions = new FilterEnum(_MyInactiveProcessDefinitions);
  public static final FilterEnum AllProcessesInErrorState = new FilterEnum(_AllProcessesInErrorState);
  public static final FilterEnum AllCompletedWorkItems = new FilterEnum(_AllCompletedWorkItems);

  /**
   * The code this object stands for, set once in the constructor and never reassigned by the shown
   * code.
   */
  private int _value;

  /**
   * The constructor is protected in a final class, so only code in the same package can make new
   * instances. Any such instance equals the shared one with the same code.
   */
  protected FilterEnum(int _vis_value)
  {
    _value = _vis_value;
  }

  public int value()
  {
    return _value;
  }

  /**
   * Maps a code to its shared instance, so 13 gives MyCompletedWorkItems. Any code outside 0 to
   * 22, such as 23 or -1, falls to the default and gives null, so callers must check the result
   * before use.
   */
  public static FilterEnum from_int(int _vis_value)
  {
    switch (_vis_value)
    {
      case _AllProcesses:  return AllProcesses;
      case _AllActiveProcesses:  return AllActiveProcesses;
      case _AllInactiveProcesses:  return AllInactiveProcesses;
      case _MyProcesses:  return MyProcesses;
      case _MyActiveProcesses:  return MyActiveProcesses;
      case _MyInactiveProcesses:  return MyInactiveProcesses;
      case _AllWorkItems:  return AllWorkItems;
      case _MyWorkItems:  return MyWorkItems;
      case _AllProcessDefinitions:  return AllProcessDefinitions;
      case _MyProcessDefinitions:  return MyProcessDefinitions;
      case _MyAcceptedWorkItems: return MyAcceptedWorkItems;
      case _MyActiveWorkItems: return MyActiveWorkItems;
      case _MyDeclinedWorkItems: return MyDeclinedWorkItems;
      case _MyCompletedWorkItems: return MyCompletedWorkItems;
      case _AllInactiveWorkItems: return AllInactiveWorkItems;
      case _AllArchivedProcessDefinitions: return AllArchivedProcessDefinitions;
	    case _AllArchivedProcessInstances: return AllArchivedProcessInstances;
	    case _MyInactiveProcessDefinitions: return MyInactiveProcessDefinitions;
		case _AllClosedProcessesForDateRange: return AllClosedProcessesForDateRange;
      case _AdminAllProcessDefinitions:  return AdminAllProcessDefinitions;
      case _AdminMyProcessDefinitions:  return AdminMyProcessDefinitions;
      case _AllProcessesInErrorState: return AllProcessesInErrorState;
      case _AllCompletedWorkItems: return AllCompletedWorkItems;
      default:
	      return null;
    }
  }

  /**
   * Returns the constant's name without the leading underscore, so code 21 prints
   * AllProcessesInErrorState. A value with no case gives null rather than a string.
   */
  public String toString()
  {
    switch (_value)
    {
      case _AllProcesses:  return "AllProcesses";
      case _AllActiveProcesses: return "AllActiveProcesses";
      case _AllInactiveProcesses: return "AllInactiveProcesses";
      case _MyProcesses:  return "MyProcesses";
      case _MyActiveProcesses:  return "MyActiveProcesses";
      case _MyInactiveProcesses: return "MyInactiveProcesses";
      case _AllWorkItems:  return "AllWorkItems";
      case _MyWorkItems:  return "MyWorkItems";
      case _AllProcessDefinitions:  return "AllProcessDefinitions";
      case _MyProcessDefinitions:  return "MyProcessDefinitions";
      case _MyAcceptedWorkItems: return "MyAcceptedWorkItems";
      case _MyActiveWorkItems: return "MyActiveWorkItems";
      case _MyDeclinedWorkItems: return "MyDeclinedWorkItems";
      case _MyCompletedWorkItems: return "MyCompletedWorkItems";
      case _AllInactiveWorkItems: return "AllInactiveWorkItems";
      case _AllArchivedProcessDefinitions: return "AllArchivedProcessDefinitions";
	    case _AllArchivedProcessInstances: return "AllArchivedProcessInstances";
	    case _MyInactiveProcessDefinitions: return "MyInactiveProcessDefinitions";
	    case _AllClosedProcessesForDateRange: return "AllClosedProcessesForDateRange";
      case _AdminAllProcessDefinitions:  return "AdminAllProcessDefinitions";
      case _AdminMyProcessDefinitions:  return "AdminMyProcessDefinitions";
      case _AllProcessesInErrorState: return "AllProcessesInErrorState";
      case _AllCompletedWorkItems: return "AllCompletedWorkItems";
      default:
	      return null;
    }
  }

  /**
   * Two filters are equal when their codes match. An instance rebuilt by deserialization is a new
   * object, but it still equals the shared constant with the same code.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    // Anything that is not a FilterEnum, including an Integer holding the same code, is never
    // equal.
    if (o instanceof FilterEnum)
      return _value == ((FilterEnum)o)._value;
    return false;
  }
}
