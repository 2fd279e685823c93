/*
 * Passes to java.net.URLEncoder: a space becomes plus, other reserved characters become %XX in the
 * named charset, and an unknown charset name throws.
 */
package com.belnonex.iflow.common;

import java.io.UnsupportedEncodingException;

/** URL encoding with a named character set, as java.net.URLEncoder does it. */
public class URLEncoder
{
    public static String encode(String s, String enc) throws UnsupportedEncodingException
    {
        return java.net.URLEncoder.encode(s, enc);
    }
}
