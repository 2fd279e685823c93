/*
 * Converts Java strings to double-quoted JavaScript literals and back. quote4JS escapes only
 * quote, backslash, newline, carriage return and tab. unquote4JS accepts single or double quotes
 * and decodes a wider set of escapes, so unquoting the output of quote4JS gives back the original
 * string.
 */
package com.belnonex.iflow.common;

/** Conversions between Java strings and JavaScript string literals. */
public class JSConversions
{
    /** @return the string as a double-quoted JavaScript literal */
    public static String quote4JS(String s)
    {
        StringBuffer sb = new StringBuffer();
        quote4JS(sb, s);
        return sb.toString();
    }

    /** Appends the string as a double-quoted JavaScript literal. */
    public static void quote4JS(StringBuffer sb, String s)
    {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default: sb.append(ch);
            }
        }
        sb.append('"');
    }

    /** @return the value of a quoted JavaScript literal; other text comes back unchanged */
    public static String unquote4JS(String s)
    {
        // A null string, or one shorter than two characters, comes back as it is. For example,
        // "a\nb" written with its quotes and the two characters backslash-n becomes a, newline, b.
        if (s == null || s.length() < 2) return s;
        char q = s.charAt(0);
        // Both ends must carry the same quote character, so text such as 'abc" comes back
        // unchanged, quotes included.
        if ((q != '"' && q != '\'') || s.charAt(s.length() - 1) != q) return s;
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < s.length() - 1; i++) {
            char ch = s.charAt(i);
            // A backslash that is the last character before the closing quote is kept as a literal
            // backslash.
            if (ch != '\\' || i + 1 >= s.length() - 1) { sb.append(ch); continue; }
            ch = s.charAt(++i);
            switch (ch) {
            case 'n': sb.append('\n'); break;
            case 'r': sb.append('\r'); break;
            case 't': sb.append('\t'); break;
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'u':
                if (i + 4 < s.length() - 1) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                }
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
