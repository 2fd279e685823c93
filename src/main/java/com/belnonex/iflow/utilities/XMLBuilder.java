/*
 * Builds an XML document as text in one StringWriter. start writes the declaration, startElement
 * writes an opening tag, a newline and the escaped value, endElement writes the closing tag, and
 * toString returns everything written so far. Callers must nest and pair the calls themselves,
 * since tag names are written as given.
 */
package com.belnonex.iflow.utilities;

import java.io.StringWriter;

public class XMLBuilder
{
  public static final String NEW_LINE = "\n";
    
  /**
   * Grows across all calls on this instance and is never cleared.
   */
  StringWriter responseBuffer = new StringWriter();
  
  public void start()
  {
    responseBuffer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    responseBuffer.write(NEW_LINE);
  }
  
  public void startElement(String elementName, String elementValue)
  {
    responseBuffer.write("<" + elementName + ">");
    responseBuffer.write(NEW_LINE);

    // The value must be non-null; an empty value writes no text after the tag.
    int len = elementValue.length();
    int startPos = 0;

    // escape XML special characters in the element value
    for (int i = 0; i < len; i++)
    {
        char ch = elementValue.charAt(i);
        // The range check cheaply skips most characters. Only ", &, < and > are replaced; other
        // characters in the range, such as the apostrophe, pass through. Example: "1<2" becomes
        // "1&lt;2".
        if (ch >= '\"' && ch <= '>')
        {
          String trans = null;

          switch (ch) {
          case '"':
            trans = "&quot;";
            break;
          case '&':
            trans = "&amp;";
            break;
          case '<':
            trans = "&lt;";
            break;
          case '>':
            trans = "&gt;";
            break;
          }
          if (trans != null)
          {
            // Writes the unescaped run before the special character in one call; for "1<2" this
            // writes "1", then "&lt;", and startPos moves past the '<'.
            if (i > startPos) {
              responseBuffer.write(elementValue, startPos, i - startPos);
            }
            responseBuffer.write(trans);
            startPos = i + 1;
          }
        }
    }
    // Writes the tail after the last replaced character, such as the "2" in "1<2", or the whole
    // value if nothing was replaced.
    if (len > startPos) {
        responseBuffer.write(elementValue, startPos, len - startPos);
    }
  }
  
  public void endElement(String elementName)
  {
    responseBuffer.write("</" + elementName + ">");
    responseBuffer.write(NEW_LINE);
  }
  
  public void newLine()
  {
    responseBuffer.write(NEW_LINE);
  }
  
  public String toString ()
  {
    return responseBuffer.getBuffer().toString();
  }
  
  
  /**
   * Demonstrates nested elements and the escaping of a '<' in a value.
   */
  public static void main(String[] s)
  {
    XMLBuilder resp = new XMLBuilder ();
    resp.start();
    resp.startElement("actionhandlers","");
    resp.startElement("actionhandler", "");
    resp.startElement("actionhandlerid", "1<2");
    resp.endElement("actionhandlerid");
    resp.endElement("actionhandler");
    resp.endElement("actionhandlers");
    System.out.println(resp.toString());
  }
}
