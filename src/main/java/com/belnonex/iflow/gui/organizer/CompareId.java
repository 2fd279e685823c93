package com.belnonex.iflow.gui.organizer;

/**
 * Compares two objects by their ids, lower ID first.<br>
 * Implements <i>compare</i> method which is used by ShufflerSort.
 */
public class CompareId implements Comparator
{
	/**
	 * Compares to object in order to sort them by ID
	 * @param obj1 first object to compare
	 * @param obj2 second object to compare
	 * @return >0 if obj1 should be displayed after obj2, 0 if obj1 should be displayed equally to obj2, 
	 * <0 if obj1 should be displayed prior to obj2.
	 */
	public int compare(Object obj1, Object obj2)
	{
		// Both arguments must be ShufflerData, and a null argument throws here.
		ShufflerData sd1 = (ShufflerData) obj1;
		ShufflerData sd2 = (ShufflerData) obj2;
		
		long lId1 = sd1.getId();
		long lId2 = sd2.getId();
		
		// The ids are compared directly instead of subtracted, because the difference of two longs
		// would be truncated when returned as an int.
		if (lId1 < lId2)
			return -1;
		else if (lId1 > lId2)
			return 1;
		else
			return 0;
	}
}
