package com.belnonex.iflow.common.server.privatedata.instancepd;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Instance private data of an AND join: the set of arrow instances already handled.
 */
public class AndJoinIPD  extends DefaultHandler implements PrivateData, Serializable
{
  // Ids of the handled arrows, kept as Long objects in a Hashtable for
  // easy lookup. Each id is stored as both key and value.
  public Hashtable arrowsHandled = new Hashtable();
  
  private static DebugLog dLog = new DebugLog("AndJoinIPD");

  //==================== Serialization Methods =========================
  public static byte[] convertToByteArray(PrivateData obj)
  throws java.io.IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The stream header is written to baos here, before any object.
    ObjectOutputStream oos = new ObjectOutputStream(baos);

    try 
    {
      // Every object reachable from obj must be Serializable. Only the text of a failure is kept
      // in the rethrown IOException, not its cause.
      oos.writeObject(obj);

    } catch (Exception e) 
    {
      IOException sof = new IOException(e.toString());
      dLog.prn (0, "convertToByteArray: " + sof.getMessage());
      throw sof;
    }

    // Closing baos has no effect, so the flush from closing oos still lands in it before
    // toByteArray.
    baos.close();
    oos.close();

    return(baos.toByteArray());
  }
  /** Reads this object back from a raw byte-stream */
  public static AndJoinIPD convertFromByteArray(
          byte[] byteArray)
          throws java.io.IOException, java.lang.ClassNotFoundException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    ObjectInputStream ois = new ObjectInputStream(bais);
    AndJoinIPD obj = new AndJoinIPD();

    // Throws ClassCastException if the stream holds any other type.
    obj = (AndJoinIPD) ois.readObject();
    return(obj);
  }
  
  public static String convertToXML(PrivateData obj)
          throws PrivateDataException
  {
  	// Any other PrivateData type fails here with ClassCastException, outside the try, so it is not
  	// wrapped in PrivateDataException.
  	AndJoinIPD ajipd = (AndJoinIPD) obj;
  	
    Document doc;
    XMLOutputStream xmlos = null;
    Element elem;
    
    doc = new Document();
    elem = new ElementImpl( Name.create("AndJoinIPD"), 0 );
    
    // Now grab our Joined Arrows by putting them as an attribute
    // of the element. Note that we depend on our Hashtable's
    // Enumeration to count its elements properly instead of keeping
    // a separate counter
    StringBuffer strBuf = new StringBuffer("");
    
    // Hashtable order is unspecified, so ids {7,12} may come out as "7,12" or "12,7". Readers must
    // not rely on the order.
    Enumeration enumeration = ajipd.arrowsHandled.elements();
    if( enumeration.hasMoreElements() )
    {
    	// Append the first element
    	strBuf.append( (Long)enumeration.nextElement() );
    	// Now keep appending with a "," as a separator
    	// Note: we accomplish this in this strange "loop" so
    	// that in case we only have 1 element we don't get a "," at
    	// the end (or beginning).
      while(enumeration.hasMoreElements()) 
      {
        strBuf.append(",");
        strBuf.append((Long)enumeration.nextElement());
      }
    }
    // The attribute is always set, even as "" for an empty set. That keeps the attribute-count
    // checks in both readers passing, and "" reads back as no ids.
    elem.setAttribute( "HandledArrowInstances", strBuf.toString() );

    doc.addChild(elem, null);	
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try
    {
      xmlos = doc.createOutputStream(baos);
      xmlos.setOutputStyle( XMLOutputStream.PRETTY );
      doc.saveAsXML(xmlos);
      // The bytes are decoded as UTF-8, so the writer must encode them as UTF-8 too.
      return (baos.toString("UTF-8") );
    } catch (UnsupportedEncodingException ue)
    {
      PrivateDataException sof = new PrivateDataException(19604, ue);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException(10431, e);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
  }
  
  public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
	{
  	// Lets parse this document here. We construct the SAX handler
  	// which gets invoked on parse() below. For our Arrow, we simply
  	// create one here and populate it via the SAX parser (i.e.
  	// the handler)
  	AndJoinIPD ajipd = new AndJoinIPD();
  	
		try
		{
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    // Do not resolve external entities
	    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    // With both entity features off, the parser does not fetch external entities while reading
	    // the string.
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser saxParser = spf.newSAXParser();      
	    XMLReader myReader = saxParser.getXMLReader();
	    DefaultHandler handler = new AJIPDSAXHandler(ajipd);
	    myReader.setContentHandler( handler );
	    
	    StringUTF8InputStream stringUTF8 = new StringUTF8InputStream(xmlString);      
	    InputSource is = new InputSource( stringUTF8 );      
	    // The handler fills ajipd during parse. Any parse or number error, or a missing attribute,
	    // becomes PrivateDataException 10203.
	    myReader.parse(is);
	    
	  } catch (Exception e) 
		{
	    PrivateDataException sof = new PrivateDataException(10203, e);
	    dLog.prn(0, "convertFromXML: " + sof.getMessage());
	    throw sof;
	  }
  	
  	return( ajipd );
  }
  public static PrivateData convertFromXML(Element root) throws PrivateDataException
	{
  	AndJoinIPD ajipd = new AndJoinIPD();

    //- first check if this is a proper AndJoinIPD document
    if (!root.getTagName().toString().equalsIgnoreCase("AndJoinIPD")) 
    {
      PrivateDataException sof = new PrivateDataException(10203, root.getTagName().toString());
      dLog.prn(0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }
    if (root.numAttributes() < 1) 
    {
      PrivateDataException sof = new PrivateDataException(10414, root.numAttributes() + "");
      dLog.prn(0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }

    // A root with other attributes but not this one gives null, and the tokenizer throws
    // NullPointerException.
    String commaSeparatedIds = (String) root.getAttribute( "HandledArrowInstances" );
    StringTokenizer strTok = new StringTokenizer( commaSeparatedIds, "," );
    
    // now parse each id and add it
    while ( strTok.hasMoreElements() )
    {
      String tok = (String)strTok.nextToken();      
      // A bad token throws NumberFormatException directly. Unlike the string overload, it is not
      // wrapped in PrivateDataException.
      ajipd.addHandled( Long.parseLong(tok) );
    }
    
  	return( ajipd );
	}

  //------------------------------------------------------------------
  public void addHandled(long arrowId)
  {
    // Build a Long key for our Hashtable
    Long keyValue = new Long(arrowId);

    // Using the same object as key and value
    arrowsHandled.put( keyValue, keyValue );
  }
  
  //------------------------------------------------------------------
  public boolean isHandled( long arrowId )
  {
    boolean bHandled = false;
    
    Long key = new Long( arrowId );
    // Lookup is by Long value, so a new Long with the same number matches the stored key.
    if( arrowsHandled.containsKey( key ) )
    {
      bHandled = true;
    }
    else
    {
      bHandled = false;	
    }
    
    return( bHandled );
  }
  
  //------------------------------------------------------------------
  public boolean isAllHandled( long[] allArrowIds )
  {
  	boolean bAllHandled = true;
    Long key;
    
    // Will iterate over the entire set of arrowIds and
    // exit as soon as any Long is not found in our
    // Hashtable. Note the slight irregularity that
    // an empty set will always return true. That
    // is probably acceptable.
    for( int i=0; i < allArrowIds.length; i++ )  
    {
    	key = new Long( allArrowIds[i] );
      // Stops at the first missing id, so later ids in the array are not checked.
      if( !arrowsHandled.containsKey( key ) )
      {
        bAllHandled = false;
        break;
      }
    }
    
    return( bAllHandled );
  }
}
