package com.belnonex.iflow.gui.organizer;

/**
 * Compares two objects by their priority, highest priority first.<br>
 * Implements <i>compare</i> method which is used by ShufflerSort.
 */
public class ComparePriority implements Comparator
{
	/**
	 * Compares to objects in order to sort them by their priority
	 * @param obj1 first object to compare
	 * @param obj2 second object to compare
	 * @return >0 if obj1 should be displayed after obj2, 0 if obj1 should be displayed equally to obj2, 
	 * <0 if obj1 should be displayed prior to obj2.
	 */
	public int compare(Object obj1, Object obj2)
	{
		ShufflerData sd1 = (ShufflerData) obj1;
		ShufflerData sd2 = (ShufflerData) obj2;

		int nPrior1 = sd1.getPriority();
		int nPrior2 = sd2.getPriority();
		
		// The signs are inverted relative to CompareId, so a larger priority value counts as
		// smaller and comes first, e.g. 5 is placed before 2.
		if (nPrior1 < nPrior2)
			return 1;
		else if (nPrior1 > nPrior2)
			return -1;
		else
			return 0;
	}
}
