package com.belnonex.iflow.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class to check for strings that cannot be represented
 * as UDA Names.
 */
public class UdaNameSanitizer
{
    private static final Hashtable stringTypes = new Hashtable();

    /** Allow the UDA/UDT control character only */
    public static final int ALLOWED_CC = 101;
    /** Escape the UDA/UDT control characters */
    public static final int ESCAPED_CC = 102;
    /** Escape the UDA/UDT control characters but not the escape character */
    public static final int ESCAPE_CC = 103;

    static
    {
        // Only ESCAPED_CC has a character set. The other two constants have no entry, so looking
        // them up yields null.
        stringTypes.put (new Integer (ESCAPED_CC), "=%_&\\");
    }

    /**
     * Provides a means to determine if a string is valid given the valid characters
     * and allowed formats.
     * <p>
     * Currently this is only looking for the UDA/UDT control characters
     * @param value The String to validate
     * @return True if the value contains none of the UDA/UDT control characters
     */
    public static boolean isValidString (String value)
    throws Exception
    {
    // value must not be null. An empty string counts as valid.
    char[] chars = value.toCharArray();
    String allowedString = (String)stringTypes.get (new Integer (ESCAPED_CC));
    for (int i = 0; i < chars.length; i++)
        {
        // Any =, %, _, & or backslash makes the whole string invalid.
        if (allowedString.indexOf (chars[i]) > -1)
            {
            return false;
            }
        }
    return true;
    }

    /**
     * Builds an identifier from the supplied String by keeping only the
     * characters 'A'-'Z', 'a'-'z', '0'-'9' and characters above 0x7F.
     * @param value The String to sanitize
     * @return The sanitized String, or null if value is null or empty
     */
    public static String getSanitizedString (String value)
    {
    StringBuffer sOut = null;

    if (value != null && value.length() > 0)
        {
        int ilen = value.length();
        sOut = new StringBuffer (ilen);

        for (int i = 0; i < ilen; i++)
            {
            char c = value.charAt (i);
            // Example: "Order-No 1" becomes "OrderNo1". A value made only of removed characters
            // gives "" rather than null.
            if (c > 0x7F || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))
                {
                sOut.append (c);
                }
            }
        return sOut.toString();
        }
    return null;
    }

    /**
     * Get a reverse-lookup table of the Strings valid identifier to original value
     * @param names The original (and un-identified) names
     * @return The reverse-lookup table as a Hashtable, or null if names is null or empty
     */
    public static Hashtable getReverseLookup (String[] names)
    {
    Hashtable revLookup = null;

    if (names != null && names.length > 0)
        {
        int numNames = names.length;
        revLookup = new Hashtable (numNames);
        String sanitizedName;
        for (int i = 0; i < numNames; i++)
            {
            sanitizedName = getSanitizedString (names[i]);
            // Colliding identifiers get "1" appended until they are unique. For example, "a-b",
            // "ab", "a b" map to "ab", "ab1", "ab11".
            while (revLookup.containsKey (sanitizedName))
                {
                sanitizedName = sanitizedName + "1";
                }
            revLookup.put (sanitizedName, names[i]);
            }
        return revLookup;
        }
    return revLookup;
    }

    /**
     * Get a forward-lookup table of the original name to identifier
     * @param names The original (and un-identified) names
     * @return The forward-lookup table as a Hashtable, or null if names is null or empty
     */
    public static Hashtable getForwardLookup (String[] names)
    {
    Hashtable lookup = null;

    if (names != null && names.length > 0)
        {
        int numNames = names.length;
        lookup = new Hashtable (numNames);
        String sanitizedName;
        for (int i = 0; i < numNames; i++)
            {
            sanitizedName = getSanitizedString (names[i]);
            // Uses the same suffixing as getReverseLookup but checks values. For distinct names,
            // both tables assign the same identifiers in the same input order.
            while (lookup.containsValue (sanitizedName))
                {
                sanitizedName = sanitizedName + "1";
                }
            // A repeated original name overwrites its earlier entry with the newly suffixed
            // identifier.
            lookup.put (names[i], sanitizedName);
            }
        return lookup;
        }
    return lookup;
    }

    /**
     * Get a array of names that could by accidentially combined into one UDA name.
     * @param names The original (and un-identified) names
     * @return The names whose identifier repeats an earlier one, or null if there are none
     */
    public static String[] getRepeatIdentifiers (String[] names)
    {
    String newName;
    Hashtable validIdentifiers = null;
    Vector likeNames = new Vector();
    String[] returnSet = null;

    if (names != null && names.length > 0)
        {
        int numNames = names.length;
        validIdentifiers = new Hashtable (numNames);
        for (int i = 0; i < numNames; i++)
            {
            newName = getSanitizedString (names[i]);
            // Only the first name for each identifier is stored; later ones are collected. For
            // example, {"ab","a-b","a_b"} returns {"a-b","a_b"}.
            if (validIdentifiers.containsValue (newName))
                {
                likeNames.add (names[i]);
                }
            else
                {
                validIdentifiers.put (names[i], newName);
                }
            }
        if (likeNames.size() > 0)
            {
            int badCount = likeNames.size();
            returnSet = new String[badCount];
            likeNames.copyInto (returnSet);
            }
        // Returns null both for empty input and when no identifier repeats.
        return returnSet;
        }
    return returnSet;
    }

}
