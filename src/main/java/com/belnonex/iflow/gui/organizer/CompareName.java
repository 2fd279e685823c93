package com.belnonex.iflow.gui.organizer;

/**
 * Compares two objects by their name, case-insensitive, lower characters first.<br>
 * Implements <i>compare</i> method which is used by ShufflerSort.
 */
public class CompareName implements Comparator
{
	/**
	 * Compares to objects in order to sort them by their name
	 * @param obj1 first object to compare
	 * @param obj2 second object to compare
	 * @return >0 if obj1 should be displayed after obj2, 0 if obj1 should be displayed equally to obj2, 
	 * <0 if obj1 should be displayed prior to obj2.
	 */
	public int compare(Object obj1, Object obj2)
	{
		ShufflerData	sd1 = (ShufflerData) obj1;
		ShufflerData	sd2 = (ShufflerData) obj2;

		String	strName1 = sd1.getName();
		String	strName2 = sd2.getName();
		        // Names are lowered before comparing, so case does not affect the order. A null
		        // name throws NullPointerException here, so every item needs a name.
		        strName1 = strName1.toLowerCase();
		        strName2 = strName2.toLowerCase();
		
		int nRetVal = strName1.compareTo(strName2);
		
		return nRetVal;
	}

}
