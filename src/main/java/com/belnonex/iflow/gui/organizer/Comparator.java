package com.belnonex.iflow.gui.organizer;

/**
 * Interface used to define sort algorithm for ShufflerSort method.<br>
 * Each class implementing Comparator handles one sort-term.
 */
public interface Comparator 
{  	
	/**
	 * Compare method to be implemented by inheriting classes.
	 * @param obj1 first object to compare
	 * @param obj2 second object to compare
	 * @return >0 if obj1 should be displayed after obj2, 0 if obj1 should be displayed equally to 
	 * obj2, <0 if obj1 should be displayed prior to obj2.
	 */
	public int compare(Object obj1, Object obj2);

}
