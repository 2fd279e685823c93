package com.belnonex.iflow.gui.organizer;

import java.util.Vector;

/**
 *  ShufflerSort provides the sort algorithms for lists of ShufflerData.
 * The Vector passed in the sort parameters is realigned.
 */
public class ShufflerSort
{
    /**
     * Sorts the passed Vector according to its ID
     * @param p_vData Vector the be sorted
     * @param p_size Size of the vector
     */
	protected void sortByID(Vector p_vData, int p_size)
	{
		// lower IDs first
		sort(p_vData, 0, p_size, new CompareId());
	}
	
    /**
     * Sorts the passed Vector according to its title, case-insensitive
     * @param p_vData Vector the be sorted
     * @param p_size Size of the vector
     */
	protected void sortByName(Vector p_vData, int p_size)
	{
		sort(p_vData, 0, p_size, new CompareName());
	}
	
    /**
     * Sorts the passed Vector according to its priority, higher priorities first.
     * @param p_vData Vector the be sorted
     * @param p_size Size of the vector
     */
	protected void sortByPriority(Vector p_vData, int p_size)
	{
		// higher priorities first
		sort(p_vData, 0, p_size, new ComparePriority());
	}
	
    /**
     * Calls the quicksort algorithm with the specified sort criterium and indices.
     * @param p_obj1 Vector the be sorted
     * @param p_nLo start index
     * @param p_nHi end index
     * @param p_cmp comparator to decide how to sort
     */
	private void sort(Object p_obj1, int p_nLo, int p_nHi, Comparator	p_cmp)
	{
		int			nLo = p_nLo;
		int			nHi = p_nHi;
		Vector 		v = (Vector)p_obj1;

		// Quicksort over the inclusive index range p_nLo to p_nHi. A range of one element or less
		// returns at once.
		if (p_nHi > p_nLo)
		{
			// find middle element
			ShufflerData sd = (ShufflerData) v.elementAt((p_nLo + p_nHi) / 2);

			// The pivot is held as an object, not an index, so swaps that move it do not change
			// what is compared, e.g. range 0 to 4 takes element 2.
			while (nLo <= nHi)
			{
				// search for smaller element
				ShufflerData sd2 = (ShufflerData) v.elementAt(nLo); 
				// The bounds p_nHi and p_nLo stop both scans at the range ends, even when no
				// element compares as the stopping value.
				while ((nLo < p_nHi) && (p_cmp.compare(sd2, sd) < 0))
				{
					nLo++;
					sd2 = (ShufflerData) v.elementAt(nLo);
				}

				// search for higher element
				ShufflerData sd3 = (ShufflerData) v.elementAt(nHi); 
				while ((nHi > p_nLo) && (p_cmp.compare(sd3, sd) > 0))
				{
					nHi--;
					sd3 = (ShufflerData) v.elementAt(nHi); 
				}

				// swap smaller and higher element
				if (nLo <= nHi)
				{
					// Elements equal to the pivot are swapped too, which keeps the halves balanced
					// when many keys are equal. The order among equal keys is not kept.
					swap(p_obj1, nLo, nHi);
					nLo++;
					nHi--;
				}
			}

			// sort smaller and higher indices
			if (p_nLo < nHi)
				sort(p_obj1, p_nLo, nHi, p_cmp);

			// Each recursive call covers a strictly smaller range, since nLo has passed p_nLo and
			// nHi is below p_nHi.
			if (nLo < p_nHi)
				sort(p_obj1, nLo, p_nHi, p_cmp);
		}
	}

    /**
     * Swaps the Vector element at the indices passed.
     * @param p_Obj Vector the be sorted
     * @param p_nI first index
     * @param p_nJ second index
     */
	private static void swap(Object p_Obj, int p_nI, int p_nJ)
	{
		Vector v = (Vector)p_Obj;
	
		ShufflerData sd1 = (ShufflerData) v.elementAt(p_nI); 
		ShufflerData sd2 = (ShufflerData) v.elementAt(p_nJ); 
		
		// Both elements are read before either slot is written, so neither is lost.
		v.setElementAt(sd1, p_nJ);
		v.setElementAt(sd2, p_nI);
	}
	
    /**
     * Sorts the passed Vector according to the states of the activities.
     * @param p_vData Vector the be sorted
     * @param p_size Size of the vector
     */
    
	protected void sortByState(Vector p_vData, int p_size)
	{		
		sort(p_vData, 0, p_size, new CompareState());
	}
	
}
