/*
 * Holds the name-value data of one process: a process id and type, a process-level NameValueSet,
 * and one NameValueSet per activity keyed by Long activity id. convertToXML builds a
 * DataSetValues/Process/Activity element tree and writes it as pretty-printed UTF-8 text. One
 * convertFromXML parses a string with SAX through DSVHandler, and the other walks an already
 * parsed Element tree of the same shape. Each conversion logs and throws PrivateDataException when
 * it fails.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DataSetValues implements Serializable, PrivateData {

	public 	long		 id;			// Process id
	public	String		 type;			
	public 	NameValueSet nvset = new NameValueSet();
	public 	Hashtable    activityValues = new Hashtable();// key is java.lang.Long, the value is NameValueSet
	private Long 		 actId;
	private static DebugLog dLog = new DebugLog("DataSetValues");
	
	/**
	 * default constructor
	 */
	public DataSetValues() {
	}

	/**
	 * constructor
	 * 
	 * @param id
	 * @param type
	 */
	public DataSetValues(long id, String type) {
		this.id = id;
		this.type = type;
	}

    /**
	 * convert the PrivateData object into the XML stream
	 *  
	 * @param obj	the private data
	 * @return the converted XML stream
	 * @throws PrivateDataException
	 */
    public static String convertToXML(PrivateData obj) throws PrivateDataException {
        // The cast sits outside the try, so passing anything other than a DataSetValues throws
        // ClassCastException rather than PrivateDataException.
        DataSetValues dvs = (DataSetValues)obj;

    	Document  doc = new Document();

		Element elem = new ElementImpl(Name.create("DataSetValues"),0);
		Element elem1 = new ElementImpl(Name.create("Process"),0);
		elem1.setAttribute("id",new Long(dvs.id));
		elem1.setAttribute("type", dvs.type);

		// NameValueSet renders the process-level set as an XML string, which is then added as a
		// child of Process.
		String xml = NameValueSet.convertToXML(dvs.nvset);
		elem1.addChild(xml,null);

		// activity
		Enumeration enumeration = dvs.activityValues.keys();
		Long key;
		NameValueSet val;
		// One Activity element is written per key in activityValues; Hashtable gives no fixed key
		// order, so Activity elements need not follow insertion order.
		while(enumeration.hasMoreElements()) {
			key = (Long)enumeration.nextElement();
			Element elem2 = new ElementImpl(Name.create("Activity"),0);
			elem2.setAttribute("id",key);
			val = (NameValueSet)dvs.activityValues.get(key);
			elem2.addChild(NameValueSet.convertToXML(val),null);
			elem1.addChild(elem2,null);
		}
		elem.addChild(elem1,null);
		doc.addChild(elem,null);

		// The tree is written in pretty style into memory and the bytes are decoded as UTF-8. An
		// unknown encoding maps to error 19604; any other failure maps to 10431.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			return baos.toString("UTF-8");
		} catch (UnsupportedEncodingException use) {
			PrivateDataException sof = new PrivateDataException(19604, use);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		} catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
		}
    }

    /**
	 * convert the XML stream into the PrivateData object
	 *  
	 * @param  xmlString 	the XML stream
	 * @return the converted private data
	 * @throws PrivateDataException
	 */
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {
		
		// DSVHandler fills this object in place as the parser reports elements.
		DataSetValues dsv = new DataSetValues();

        SAXParserFactory   spf;
        SAXParser          saxParser;
        XMLReader          myReader;
        DefaultHandler     handler;
        
        try {
            spf = SAXParserFactory.newInstance();
            // no external entities are resolved
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParser = spf.newSAXParser();
            myReader = saxParser.getXMLReader();
            handler = new DSVHandler(dsv);
            myReader.setContentHandler(handler);

            // The string reaches the parser as a UTF-8 byte stream.
            InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
            myReader.parse(is);
        } catch (Exception e) {
            // Any failure, including the SAXException DSVHandler throws for missing attributes, is
            // wrapped as error 10436.
            PrivateDataException sof = new PrivateDataException(10436, e);
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }

        return dsv;
    }
    
    /**
     * parse the given element into {@link DataSetValues}
     * 
     * @param root	the element
     * @return the parsed private data
     * @throws PrivateDataException
     */
    public static PrivateData convertFromXML(Element root)
        throws PrivateDataException
    {
        // create new DataSetValues object
        DataSetValues dvs = new DataSetValues();
        // Exceptions thrown inside this try, including the 10017 and 10460 ones built below, reach
        // the catch at its end and leave wrapped as error 10436.
        try {
            // DataSetValues
            if (!root.getTagName().toString().equalsIgnoreCase("DataSetValues")) {
                PrivateDataException sof = new PrivateDataException(10017, root.getTagName().toString());
                dLog.prn(0, "convertFromXML: "+sof.getMessage());
                throw sof;
            }
            Enumeration ene = root.getElements();
            while (ene.hasMoreElements()) {
                Element e = (Element) ene.nextElement();
                // Children other than Process are skipped. If several Process elements appear, the
                // last one sets id, type and nvset, while activity sets from all of them
                // accumulate.
                if ((e.getTagName() == null) || (!e.getTagName().toString().equals("Process"))) {
                    continue;
                }

                if (e.numAttributes() < 1) {
                    PrivateDataException sof = new PrivateDataException(10460, "" + e.numAttributes());
                    dLog.prn(0, "convertFromXML: " + sof.getMessage());
                    throw sof;
                }

                // The id attribute must be a numeric string; anything else fails in new Long.
                dvs.id = (new Long((String) e.getAttribute("id"))).longValue();
                dvs.type = (String) e.getAttribute("type");

                // NameValueSet and Activity
                Enumeration ene1 = e.getElements();
                while (ene1.hasMoreElements()) {
                    Element e1 = (Element) ene1.nextElement();
                    if (e1.getTagName() == null) {
                        continue;
                    }
                    if (e1.getTagName().toString().equals("NameValueSet")) {
                        dvs.nvset = (NameValueSet) NameValueSet.convertFromXML(e1);
                    } else if (e1.getTagName().getName().equals("Activity")) {
                        Long actId = new Long((String) e1.getAttribute("id"));
                        // NameValueSet under Activity
                        Enumeration ene2 = e1.getElements();
                        while (ene2.hasMoreElements()) {
                            Element e2 = (Element) ene2.nextElement();
                            if (e2.getTagName() == null) {
                                continue;
                            }
                            if (e2.getTagName().toString().equals("NameValueSet")) {
                                NameValueSet nvs = (NameValueSet) NameValueSet.convertFromXML(e2);
                                // If an Activity holds several NameValueSet children, the last one
                                // stays under its id.
                                dvs.activityValues.put(actId, nvs);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10436, e);
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }

        return dvs;
    }
}
