package com.belnonex.iflow.common;

import com.belnonex.iflow.common.xml.util.XMLOutputStream;

import java.io.IOException;
import java.io.Writer;

/**
 * 
 * \class XMLValidator 
 * 
 * \brief XMLValidator checks string for Invalid XML characters and 
 * replaces them with thier ASCII values.  
 * 
 * <P>
 *
 * Description: The validator checks input string for following chars like SQ, DQ, 
 * LT, GT, AMP, SemiColan, RSqd, LSqd, BackSlash and their 
 * ASCII value representation is appended to the string.
 */
public class XMLValidator
{
	/* XML - data character constants */
	private static final String doubleQuote = "&#34;";
	/**
	 * Each constant is the decimal character reference of the character it is named after.
	 */
	private static final String singleQuote = "&#39;";
	private static final String lessThan = "&#60;";
	private static final String greaterThan = "&#62;";
	private static final String ampersand = "&#38;";
	private static final String semicolon = "&#59;";
	private static final String leftSquareBracket = "&#91;";
	private static final String rightSquareBracket = "&#93;";
	private static final String backSlash = "&#92;";

     /**
       * <name>checkString</name>
       *
       * <desc>
       *    This method checks the input string for XML invalid characters.
       * 	If an invalid character is found, it is replaced by its ASCII 
       * 	character reference.    
       * </desc>
       * 
       * @param str source string.
       * 
       * @return validated string.
       */
    public static String checkString(String str) {
    // create an buffer of the maximum size possible
    StringBuffer valStr = new StringBuffer(str.length());
	// str must not be null. Each of the nine escaped characters grows from one to five characters,
	// e.g. a<b becomes a&#60;b. The output is not rescanned, so the ';' inside an inserted
	// reference stays as is.
	for (int jj = 0; jj < str.length(); jj++)
        {
        char currentChar = str.charAt(jj);

        switch(currentChar)
            {
        case 39: //==='
            valStr.append(singleQuote);
		    break;
        case 34: //==="
            valStr.append(doubleQuote);
		    break;
        case 91: //==='['
            valStr.append(leftSquareBracket);
		    break;
        case 93: //==="]"
            valStr.append(rightSquareBracket);
		    break;
        case 59: //===';'
            valStr.append(semicolon);
		    break;
        case 92: //==='\'
            valStr.append(backSlash);
		    break;
        case 60: //==='<'
            valStr.append(lessThan);
			break;
		case 62: //==='>'
			valStr.append(greaterThan);
			break;
		case 38: //==='&'
			valStr.append(ampersand);
			break;
		default:
	      	valStr.append(currentChar);
		    break;
			}
        }
    return valStr.toString();
    }

    /**
     * <name>writeXML</name>
     *
     * <desc>
     *    This method writes to the output stream, escaping invalid characters.
     * </desc>
     *
     * @param out output stream.
     * @param source input string
     *
     * @throws IOException
     */
    public static void writeXML (XMLOutputStream out, String source) throws IOException
    {
    int len = source.length();
    int start = 0;
    for (int cur = 0; cur < len; cur++)
        {
        char ch;

        // The four characters escaped here all lie between 34 and 62, so anything outside that
        // range is skipped without reaching the switch.
        if ((ch=source.charAt (cur)) < 34 || ch > 62)
            continue;

        String repl = null;

        // Only quote, ampersand and angle brackets are escaped here, fewer than in checkString.
        // Apostrophe, brackets, semicolon and backslash pass through.
        switch (ch)
            {
            case 34:
                repl = doubleQuote;
                break;
            case 60:
                repl = lessThan;
                break;
            case 62:
                repl = greaterThan;
                break;
            case 38:
                repl = ampersand;
                break;
            }

        if (repl != null)
            {
            // Unchanged characters are written in runs between replacements. start marks the first
            // character not yet written.
            if (cur > start)
                out.writeChars (source.substring (start, cur));

            out.writeChars (repl);
            start = cur + 1;
            }
        }
    // Writes the tail after the last replacement, or the whole string if nothing was replaced.
    if (len > start)
        out.writeChars (source.substring (start, len));
    }

    /**
     * <name>writeXML</name>
     *
     * <desc>
     *    This method writes to the output stream, escaping invalid XML characters.
     * </desc>
     *
     * @param out output stream.
     * @param source input string
     *
     * @throws IOException
     */
    public static void writeXML (Writer out, String source) throws IOException
    {
    // Same logic as the XMLOutputStream variant, but writing to a Writer.
    int len = source.length();
    int start = 0;
    for (int cur = 0; cur < len; cur++)
        {
        char ch;

        if ((ch=source.charAt (cur)) < 34 || ch > 62)
            continue;

        String repl = null;

        switch (ch)
            {
            case 34:
                repl = doubleQuote;
                break;
            case 60:
                repl = lessThan;
                break;
            case 62:
                repl = greaterThan;
                break;
            case 38:
                repl = ampersand;
                break;
            }

        if (repl != null)
            {
            if (cur > start)
                out.write (source.substring (start, cur));

            out.write (repl);
            start = cur + 1;
            }
        }
    if (len > start)
        out.write (source.substring (start, len));
    }

}
