/*
 * Builds a dotted domain name from the values of the dc= components of an LDAP suffix, in their
 * order: spaces are removed first, then the comma-separated elements are scanned. When no dc=
 * element yields a value, the input is returned exactly as given.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import java.util.StringTokenizer;

/**
 * Turns the dc= parts of an LDAP suffix into a DNS domain name: "dc=example,dc=com" gives
 * "example.com". An input without dc= parts is returned unchanged.
 */
public class DomainName
{
    public  String  getDomainString (String   input)
    {
        StringTokenizer sTok;

        sTok = new StringTokenizer (input, " ");
        String strDomainName = "";
        String strFinalDomainName = "";

        while (sTok.hasMoreTokens ())
        {
            // Joining the space-separated tokens removes every space, so "dc=example, dc=com"
            // becomes "dc=example,dc=com" before it is split on commas.
            strDomainName  =   strDomainName + sTok.nextToken ();
        }

        sTok = new StringTokenizer (strDomainName, ",");

        while (sTok.hasMoreTokens ())
        {
            String strNextElement = sTok.nextToken ();

            //	only the dc components make up the domain name

            if (strNextElement.toLowerCase(java.util.Locale.ROOT).indexOf("dc=") != -1)
            {
                // The value is the text after the first '='; an element such as "dc=" with nothing
                // after it adds nothing to the name.
                StringTokenizer sTokEq  = new StringTokenizer (strNextElement, "=");
                sTokEq.nextToken ();
                if (sTokEq.hasMoreTokens ())
                    strFinalDomainName = strFinalDomainName + sTokEq.nextToken () + ".";
            }
        }
        // Removes the trailing dot left by the loop, so "example.com." becomes "example.com".
        if(strFinalDomainName.length() > 0)
            strFinalDomainName = strFinalDomainName.substring(0, strFinalDomainName.length() - 1);
        else
            strFinalDomainName = input;

        return strFinalDomainName;
    }
}
