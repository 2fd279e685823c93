/*
 * Converts between comma-joined name lists and string arrays: makeUnique drops repeated names,
 * keeping first-seen order, and joins the rest, while toArray splits a list back into trimmed
 * names.
 */
package com.belnonex.iflow.model.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class StringOps {
	/**
	 ** Make unique by removing duplicates and join the rest with ','.
	 ** Does not indicate when a duplicate is rejected. 
	 */
	public static String makeUnique(String[] nameArray) {
		String[] newList = new String[nameArray.length];
		if (nameArray.length == 0)
			return "";
		// k counts the names kept so far, so newList[0..k-1] holds the distinct names;
		// {"a","b","a"} keeps "a","b" and returns "a,b".
		int k = 1;

		newList[0] = nameArray[0];
		Log.println(3,"newList[0] = "+newList[0]);
		boolean foundIt;
			
		for (int i = 1; (i < nameArray.length);i++) {
			foundIt = false;
			for (int j =0; (j<k);j++)  {
				if (nameArray[i].equals(newList[j])) {
					foundIt = true;
					break;
				}
			}
			if (!foundIt)
				newList[k++] = nameArray[i];		
		}
		
		String nameList = newList[0];
		// Slots from k onward stay null and are skipped.
		for (int i = 1; (i<newList.length);i++) {
			if (newList[i] != null) {
				nameList += ",";
				nameList += newList[i];
			}
		}		
		return nameList;
	}
	
	/**
	 ** Converts string, delimited with ',' to a string array
	 */
	public static String[] toArray(String nameList) {
		StringTokenizer listName = new StringTokenizer(nameList, ",");
		StringTokenizer listName2 = new StringTokenizer(nameList, ",");
		String[] tokens;
		String dummy;
		int count = 0;
		int i = 0;
		try {
			// The first pass only counts tokens to size the array; empty fields are skipped, so
			// "a,,b" gives two.
			while (true) {
				dummy = listName.nextToken();
				count++;
			}
		}
		catch (NoSuchElementException e) {
			Log.println(0,"TimerDefImpl.makeUnique: End of nameList.");
		}  
		tokens = new String[count];
		try {
			while (true) {
				dummy = listName2.nextToken();
				// "a, b" yields {"a","b"}.
				tokens[i] = dummy.trim();
				i++;
			}
		}
		catch (NoSuchElementException e) {
			Log.println(0,"TimerDefImpl.makeUnique: End of nameList.");
		}
		return tokens;
	}

}
