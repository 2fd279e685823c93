/*
 * Splits a comma-separated list into trimmed names; a name whose first character is a double quote
 * keeps its commas and backslash-escaped characters up to the closing quote.
 */
package com.belnonex.iflow.server.impl.common;

import java.util.Vector;

public class RulesParser {
	
	private static int findCommaPos(String str, int start) {
		int subStart = start;
		if ((str.charAt(subStart)) == '\"') { // quoted name
										// skip any embedded quotes
			subStart++;
			while (true) {
				int endQuotePos = str.indexOf("\"", subStart);
				int slashPos = str.indexOf("\\", subStart);
				// A backslash before the next quote skips itself and the following character, so
				// an escaped quote does not end the name.
				if (slashPos >= subStart && endQuotePos >= slashPos) {
					// Backslash found before end quote
					subStart = slashPos + 2;// next char after escape
					continue;
				}
				if (endQuotePos < subStart) {
					return str.length();
				}
				subStart = endQuotePos;
				break;
			}
		}
		// retrieve next ','
		int commaPos = str.indexOf(",", subStart);
		if (commaPos >= subStart){
			return commaPos;
		}else {
			return str.length();
		}
	}
	
	/**
	 * Quotes stay in the result, so "x,y",z yields "x,y" and z.
	 */
	public static String[] getUdaNames(String udaListString) {
		Vector udas = new Vector();
		int start = 0;
		while (start < udaListString.length()) {
			int commaPos = findCommaPos(udaListString, start);
			String subString = udaListString.substring(start, commaPos);
			udas.addElement(subString.trim());
			start = commaPos + 1;
		}
		String[] udaList = new String[udas.size()]; 
		udas.copyInto(udaList);
		return udaList;
	}

}
