package com.belnonex.iflow.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

 /**
  * Provides utility methods.
  */

public final class Util 
{
    /**
     * Line separator used by the stringify methods. It is always "\n", whatever the platform.
     */
    static final
    String NEWLINE = "\n";

    /**
     * return the stack trace of the given exception as a string
     *
     * @param e is the exception to be decoded
     */
    static public String stringify(Exception e)
    {
        // Captures the text printStackTrace would print, so it can be logged or returned as one
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw  = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * return the stack trace of the given exception as a string preceeded by the given comment
     *
     * @param comment first line (e.g. additional dev info)
     * @param e is the exception to be decoded
     */
    public static String stringify(String comment, Exception e)
    {
        // A null comment is appended as the text "null" rather than throwing.
        StringBuffer sb = new StringBuffer();
        sb.append(comment).append(NEWLINE);
        sb.append(stringify(e));
        return sb.toString();
    }

    /**
     * Converts a comma separated string to an array of trimmed strings;
     * empty entries are skipped.
     *
     * @param str comma separated string.
     */
    static public String[] convertToStringArray(String str)
    {
        // Null or blank input gives an empty array, never null.
        if (str != null && str.trim().length() > 0)
        {
            String[] strArray = new String[0];
            Vector v = new Vector();
            int prev = 0;
            // Splits on every comma, trims each piece and drops blank ones. Example: " a, ,b,"
            // gives {"a","b"}.
            int next = str.indexOf(",", prev);
    
            while (next > -1)
            {
                String s = str.substring(prev, next).trim();
                if (s.length() > 0)
                    v.addElement(s);
                prev = next + 1;
                next = str.indexOf(",", prev);
            }
            // Text after the last comma. When the string ends with a comma, nothing remains here.
            if (prev < str.length())
            {
                String s = str.substring(prev).trim();
                if (s.length() > 0)
                    v.addElement(s);
            }
    
            strArray = new String[v.size()];
            v.copyInto(strArray);
        
            return strArray;
        }
        else
            return new String[0];
    }


    /**
     * utility method to convert a string array to a single comma separated string
     *
     * @param strArray is a String[]
     */

    public static String convertToCommaString(String[] strArray)
    {
        // Null or empty input gives "". Elements must not be null, because each one is trimmed.
        if (strArray != null && strArray.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i=0; i<strArray.length; i++) {
                String s = strArray[i].trim();
                if (s.length() > 0) {
                    // A comma goes only between kept entries, so {" a","","b "} gives "a,b".
                    if (buffer.length() > 0)
                        buffer.append(",");
                    buffer.append(s);
                }
            }
            return buffer.toString();
        }
        else
            return new String();
    }

    /**
     * check to see if a trigger is active or inactive based on the current trigger state
     *
     * @param triggerState is the current state of the trigger
     * @param triggerType is the current trigger type (timer or trigger)
     * @param planState is the current state of a plan
     *    this is use to see if the trigger needs to fire or not
     *
     * @returns true if the given trigger is active based on the current settings
     */

    public static final boolean isTriggerActive(int triggerState, int triggerType, int planState) {
        // planState 4 is always inactive, whatever the trigger state or type.
        boolean isActive = false;
        if (planState == 4)
            return isActive;
            
        // State 1 is active except for type 0 when planState is 2 or 3. State 2 is never active.
        // Any other state is active for type 0 only at planState 1, and for type 1 at planState 1,
        // 2 or 3. Other types stay inactive.
        if (triggerState == 1) {
            isActive = true;

            if (triggerType == 0 &&
                (planState == 3 ||
                 planState == 2
                )
               )
                isActive = false;
        }
        else if (triggerState == 2)
            isActive = false;
        else {
            if (triggerType == 0) {
                if (planState == 1)
                    isActive = true;
            }
            else if (triggerType == 1) {
                if (planState == 1 ||
                    planState == 3 ||
                    planState == 2)
                    isActive = true;
            }
        }

        return isActive;
    }

    /** Used to replace file system delimiters with underscore characters */
    public static String validateFileName(String fileName)
    {
        // Null or blank names are returned unchanged.
        if (fileName == null || fileName.trim().length() == 0)
            return fileName;

        // characters not acceptable in file names in most operating systems
        char[] invalidChars = new char[] {
           '\\',
           '/',
           ':',
           '*',
           '?',
           '"',
           '<',
           '>',
                        '!'
        };

        // Each listed character becomes '_', so the length stays the same. Example: "a/b:c" gives
        // "a_b_c".
        for (int i=0; i<invalidChars.length; i++)
            fileName = fileName.replace(invalidChars[i], '_');

        return fileName;
    }

}
