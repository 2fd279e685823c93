package com.belnonex.iflow.gui.organizer;

/**
 * Compares two objects by their state, higher state first.<br>
 * Implements <i>compare</i> method which is used by ShufflerSort.
 */
public class CompareState implements Comparator
{
	/**
	 * Compares to objects in order to sort them by their state.
	 * @param obj1 first object to compare
	 * @param obj2 second object to compare
	 * @return >0 if obj1 should be displayed after obj2, 0 if obj1 should be displayed equally to obj2, 
	 * <0 if obj1 should be displayed prior to obj2.
	 */
	public int compare(Object obj1, Object obj2)
	{
		ShufflerData sd1 = (ShufflerData) obj1;
		ShufflerData sd2 = (ShufflerData) obj2;

		int nState1 = sd1.getState();
		int nState2 = sd2.getState();
		
		// Descending order: the larger state returns -1 and is placed first, e.g. state 3 comes
		// before state 1. Equal states compare as 0.
		if (nState1 > nState2)
			return -1;
		else if (nState1 < nState2)
			return 1;
		else
			return 0;
	}

}
