package com.belnonex.iflow.common.server.privatedata.instancepd;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;

import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills an AndJoinIPD from its XML form.
 */
class AJIPDSAXHandler extends DefaultHandler
{
  private DebugLog dLog = new DebugLog ("AndJoinIPD");
  
  private String tagValue = "";  
  private Stack tagStack = new Stack();
  private AndJoinIPD xml_AndJoinIPD = null;  //- our PrivateData object
  private String currentPath;    //- path of the element currently being parsed
  
  // Constructor
  public AJIPDSAXHandler(AndJoinIPD ajipd)
  {
    dLog = new DebugLog ("AJIPDSAXHandler");
    xml_AndJoinIPD = ajipd;
  }

  /**
   * SAX parser event: startElement
   * <p>
   */
  public void startElement(String namespaceURI, String aLocalName, String aName, Attributes anAttributes)
                throws SAXException
  {
    tagValue = "";
    tagStack.push(aName);
    // The path joins every open element, so only the root matches "/AndJoinIPD"; a child "X" gives
    // "/AndJoinIPD/X" and is ignored.
    currentPath = getTagPath();
    
    if ( currentPath.equals("/AndJoinIPD") )
    {
      // The root element must carry at least one attribute
      if ( anAttributes.getLength() < 1 )
      {
        SAXException sof = new SAXException( ErrorMessage.getErrorString(10414) + ": " + anAttributes.getLength() );
        dLog.prn(0, "startElement: " + sof.getMessage());
        throw sof;    		
      }
  
      String commaSeparatedIds = anAttributes.getValue( "HandledArrowInstances" );
      // Empty tokens are skipped, so "" gives no ids and "3,,5" gives 3 and 5. A token with
      // spaces, such as " 5", makes parseLong throw.
      StringTokenizer strTok = new StringTokenizer( commaSeparatedIds, "," );
      
      // now parse each id and add it
      while ( strTok.hasMoreElements() )
      {
        String tok = (String)strTok.nextToken();      
        // Duplicate ids collapse into one Hashtable entry.
        xml_AndJoinIPD.addHandled( Long.parseLong(tok) );
      }    	
      
    } 
  } // end of sax.startElement()

  /**
   * SAX parser event: endElement
   * <p>
   */
  public void endElement(String namespaceURI, String aLocalName, String aName)
      throws SAXException
  {
    //- pop up to our parent
    tagStack.pop();

  } // end of sax.endElement()

  /**
   * SAX parser event: characters
   * <p>
   */
  public void characters(char[] aCharArray, int aStart, int aLength)
      throws SAXException
  {
    tagValue = new String(aCharArray, aStart, aLength);
  } // end of sax.characters()

  /**
   * Returns the path for the tag found under the node currently under scrutiny
   * <p>
   * @return  the tag path.
   */
  private String getTagPath()
  {
    String buffer = "";
    int size = tagStack.size();

    for (int i = 0; i < size; i++)
    {
      // For stack [AndJoinIPD, X] this builds "/AndJoinIPD/X".
      buffer = buffer + "/" + (String) tagStack.elementAt(i);
    }

    return buffer;
  } // end of getTagPath()	
}
