/*
 * Passes to java.net.URLDecoder: plus becomes a space, %XX is decoded in the named charset, and an
 * unknown charset name throws.
 */
package com.belnonex.iflow.common;

import java.io.UnsupportedEncodingException;

/** URL decoding with a named character set, as java.net.URLDecoder does it. */
public class URLDecoder
{
    public static String decode(String s, String enc) throws UnsupportedEncodingException
    {
        return java.net.URLDecoder.decode(s, enc);
    }
}
