package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Set of named, typed values kept as NameValueStruct entries.
 */


public class NameValueSet implements Serializable, Cloneable, PrivateData{

  /**
   * Changing this makes previously stored byte arrays fail to deserialize, so convertFromByteArray
   * would fall back to XML parsing and fail.
   */
  private static final long serialVersionUID = 1L;
	private long memorySummaryNest = 0;



	/**
   * Serializes a NameValueSet and returns an array of bytes.
   *
   * @param obj the NameValueSet to serialize.
   * @return the converted array of bytes.
   * @see #convertFromByteArray(byte[])
   */
  public static byte[] convertToByteArray(NameValueSet obj) throws IOException {

    // Empty name-value set is empty and has length zero
    if(obj.nameValues.size() == 0)
       return new byte[0];


    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);

    try {
      oos.writeObject(obj);
    } catch (Exception ex) {
      IOException sof = new IOException(ErrorMessage.getErrorString(10068) + ex.getMessage());
      dLog.prn(0, "convertToByteArray: " + sof.getMessage());
      throw sof;
    }

    baos.close();
    oos.close();
    // The bytes are read only after oos.close(), which flushes the object stream's internal
    // buffer; calling toByteArray before that can return an incomplete stream.
    return baos.toByteArray();
  }


  /**
   * Takes an array of bytes and returns the converted object.
   *
   * @param byteArray array of bytes.
   * @return the converted object.
   * @see #convertToByteArray(NameValueSet)
   */
  public static NameValueSet convertFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException {

    try {
      NameValueSet obj = new NameValueSet();

      // Null or empty input gives an empty set, which mirrors convertToByteArray writing zero
      // bytes for an empty set.
      if(byteArray == null || byteArray.length <= 0)
          return obj;

      ByteArrayInputStream bais = null;
      ObjectInputStream ois = null;

      try {

        bais = new ByteArrayInputStream(byteArray);
        ois = new ObjectInputStream(bais) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String name = desc.getName();
            // Only these five classes may be resolved from the stream; any other class raises
            // InvalidClassException, and the catch below then retries the bytes as XML. A new
            // field type in NameValueStruct or ValueElement must be added here too.
            if (!name.equals(NameValueSet.class.getName())
                && !name.equals(NameValueStruct.class.getName())
                && !name.equals(ValueElement.class.getName())
                && !name.equals(Hashtable.class.getName())
                && !name.equals(String.class.getName())) {
              throw new InvalidClassException(name, "Unexpected class in NameValueSet stream");
            }
            return super.resolveClass(desc);
          }
        };

        Object tobj = ois.readObject();
        // A stream holding some other allowed type, such as a bare Hashtable or String, falls
        // through to the XML attempt on the raw bytes.
        if (tobj instanceof NameValueSet) {

          obj = (NameValueSet) tobj;
          return obj;
        }

        // If the stream does not hold a NameValueSet, the bytes may be an XML string
        // in UTF-8, so we make an attempt to just convert the XML text

        String textObj = new String(byteArray, "UTF-8");
        obj = (NameValueSet) convertFromXML(textObj);
        return obj;
      } catch (Exception ex) {
        // Not a serialized object: treat the bytes as UTF-8 XML text
        obj = (NameValueSet) convertFromXML(new String(byteArray, "UTF-8"));
        return obj;
      }
      finally {
        try {
          if(bais != null)
            bais.close();
          if(ois != null)
            ois.close();
        } catch (Exception closeEx) {
        }
      }
    } catch (Exception ex) {
      // Every failure, including a failed XML fallback from either path, surfaces as an
      // IOException whose message is error 10070 followed by the cause's message.
      IOException sof = new IOException(ErrorMessage.getErrorString(10070) + ex.getMessage());
      dLog.prn(0, "convertFromByteArray: " + sof.getMessage());
      throw sof;
    }
  }


	// ----------- XML conversion -------------------


	/**
	 * Converts a NameValueSet to an XML representation.
	 *
	 * @param obj
	 *            a NameValueSet to convert.
	 * @return an XML representation of the provided NameValueSet.
	 * @throws PrivateDataException
	 * @see #convertFromXML(String)
	 */
	public static String convertToXML(PrivateData obj) throws PrivateDataException {

		NameValueSet nvs = (NameValueSet) obj;

		// Create document.

		Document doc = new Document();
		Element elem = new ElementImpl(Name.create("NameValueSet"), 0);

		// Iterate over each NameValue pair.

		if (nvs.nameValues != null) {
			// Hashtable enumeration order is unspecified, so element order in the XML is not
			// stable between runs.
			for (Enumeration enumeration = nvs.nameValues.keys(); enumeration.hasMoreElements();) {

				String key = (String) enumeration.nextElement();
				NameValueStruct nve = (NameValueStruct) nvs.nameValues.get(key);

				// Create name-value element.

				Element elem1 = new ElementImpl(Name.create("NameValueStruct"), 0);
				elem1.setAttribute("Name", key);

				// Type codes are 0 Boolean, 1 String, 2 Integer, 3 Float, 4 Long, 8 BigDecimal, 9
				// Date, and must match convertFromXML(Element). Any other code is written without
				// a Type attribute, so convertFromXML(Element) rejects that entry as having fewer
				// than three attributes.
				if (nve.ve.type == 1) {
					elem1.setAttribute("Type", "String");

				}
				else if (nve.ve.type == 3) {
					elem1.setAttribute("Type", "Float");

				}
				else if (nve.ve.type == 2) {
					elem1.setAttribute("Type", "Integer");

				}
				else if (nve.ve.type == 4) {
					elem1.setAttribute("Type", "Long");

				}
				else if (nve.ve.type == 0) {
					elem1.setAttribute("Type", "Boolean");

				}
				else if (nve.ve.type == 8) {
					elem1.setAttribute("Type", "BigDecimal");
				}
				else if (nve.ve.type == 9) {
					elem1.setAttribute("Type", "Date");
				}

				elem1.setAttribute("Value", nve.ve.value);

				elem.addChild(elem1, null);
			}
		}

		doc.addChild(elem, null);

		// Write XML to output stream.

		try {
			// writing XML to byte stream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			// Returning XML string representation of NVS in UTF-8 encoding.
			return baos.toString("UTF-8");
		}
		catch (UnsupportedEncodingException use) {
			PrivateDataException sof = new PrivateDataException(19604, use);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
		catch (Exception e) {
			PrivateDataException sof = new PrivateDataException(10431, e);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
	}


	/**
	 * Converts an XML representation of a NameValueSet to a NameValueSet.
	 *
	 * @param xmlString
	 *            an XML representation of a NameValueSet to convert.
	 * @return a NameValueSet.
	 * @throws PrivateDataException
	 * @see #convertToXML(PrivateData)
	 */
	public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {

		NameValueSet nvs = new NameValueSet();

		try {

		    // Get SAX Parser Factory
	        SAXParserFactory spf = SAXParserFactory.newInstance();

	        SAXParser saxParser = spf.newSAXParser();
	        XMLReader myReader = saxParser.getXMLReader();
	        // Do not resolve external entities or DTDs
	        myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        // This feature is Xerces-specific; a parser that does not recognize it throws from
	        // setFeature, which is reported as error 10436.
	        myReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        DefaultHandler handler = new NVSHandler(nvs);

	        myReader.setContentHandler(handler);

	        // For SAX2 to parse strings we NEED to PASS StringInputStream to inputSource()
	        InputSource is = new org.xml.sax.InputSource(new StringUTF8InputStream(xmlString));
	        // Trigger parsing by parse the string.
	        myReader.parse(is);

		}
	   	 catch (Exception e) {
                PrivateDataException sof = new PrivateDataException(10436, e);
			dLog.prn(0, "convertFromXML: " + sof.getMessage());
			throw sof;
		}

		return nvs;
	}

	/**
	 * Converts an XML representation of a NameValueSet to a NameValueSet.
	 *
	 * @param root root element of a Document Object Model containing an XML representation of a NameValueSet to convert.
	 * @return a NameValueSet.
	 * @throws PrivateDataException
	 * @see #convertToXML(PrivateData)
	 */
	public static PrivateData convertFromXML(Element root) throws PrivateDataException {

		String key;
		String value;

		NameValueSet nvs = new NameValueSet();

		// Extract NameValuePair from node.

		if (!root.getTagName().toString().equalsIgnoreCase("NameValueSet")) {
			PrivateDataException sof = new PrivateDataException(10017, root.getTagName().toString());
			dLog.prn(0, "convertFromXML: " + sof.getMessage());
			throw sof;
		}

		// Iterate over each NameValueStruct element.
		for (Enumeration ene = root.getElements(); ene.hasMoreElements();) {

			// Extract NameValueStruct from node.
			Element e = (Element) ene.nextElement();

			// Children with a null tag name are skipped.
			if (e.getTagName() != null) {

				// Verify sufficient number of attributes.

				if (e.numAttributes() < 3) {
					PrivateDataException sof = new PrivateDataException(10460, (new StringBuffer()).append("").append(e.numAttributes()).toString());
					dLog.prn(0, "convertFromXML: " + sof.getMessage());
					throw sof;
				}

				// Save NameValuePair information from node.

				key = (String) e.getAttribute("Name");
				String tmpStr = (String) e.getAttribute("Type");
				value = (String) e.getAttribute("Value");

				NameValueStruct nve = new NameValueStruct();
				nve.name = key;
				nve.ve.value = value;

				if (tmpStr.equals("String")) {
					nve.ve.type = 1;
				}
				else if (tmpStr.equals("Float")) {
					nve.ve.type = 3;
				}
				else if (tmpStr.equals("Integer")) {
					nve.ve.type = 2;
				}
				else if (tmpStr.equals("Long")) {
					nve.ve.type = 4;
				}
				else if (tmpStr.equals("Boolean")) {
					nve.ve.type = 0;
				}
				else if (tmpStr.equals("BigDecimal")) {
					nve.ve.type = 8;
				}
				else if (tmpStr.equals("Date")) {
					nve.ve.type = 9;
				}

				// A repeated Name overwrites the earlier entry, so the last occurrence wins.
				nvs.nameValues.put(nve.name, nve);
			}
		}
		return nvs;
	}

// -------------- Object manipulation -----------------------

	public void add(String name, String value, int type) throws ServerOperationFailed {

		// Keys are case-sensitive; an exact duplicate is rejected with error 10461 and the set is
		// left unchanged.
		if (nameValues.containsKey(name)) {
      ServerOperationFailed sof = new ServerOperationFailed(10461, name);
			throw sof;
		}
		else {
			NameValueStruct nve = new NameValueStruct();
			nve.name = name;
			nve.ve.value = value;
			nve.ve.type = type;

			nameValues.put(name, nve);
		}
	}

	public void add(NameValueStruct nvs) throws ServerOperationFailed {
		if (nameValues.containsKey(nvs.name)) {
		  ServerOperationFailed sof = new ServerOperationFailed(10461, nvs.name);
			throw sof;
		}
		else {
			nameValues.put(nvs.name, nvs);
		}
	}

	public void modify(String name, String value) throws ServerOperationFailed {
		// Existence is tested against the name as given and against its all-upper-case and
		// all-lower-case forms.
		if (nameValues.containsKey(name) == false  && nameValues.containsKey(name.toUpperCase()) == false && nameValues.containsKey(name.toLowerCase()) == false) {
		  ServerOperationFailed sof = new ServerOperationFailed(10460, name);
			dLog.prn(0, "modify: " + sof.getMessage());
			throw sof;
		}
		else {
			name = storedKey(name);
			NameValueStruct nve = (NameValueStruct) nameValues.get(name);
			nve.name = name;
			// Only the value changes; the stored type is kept.
			nve.ve.value = value;

			nameValues.put(name, nve);
		}
	}

	/**
	 * Inserts or replaces without any existence check and never throws for a missing name.
	 */
	public void modify(String name, String value, int type) throws ServerOperationFailed {
		NameValueStruct nve = new NameValueStruct();
		nve.name = name;
		nve.ve.value = value;
		nve.ve.type = type;

		nameValues.put(name, nve);
	}

	public void delete(String name) throws ServerOperationFailed {

		if (nameValues.containsKey(name) == false && nameValues.containsKey(name.toUpperCase()) == false && nameValues.containsKey(name.toLowerCase()) == false) {

			ServerOperationFailed sof = new ServerOperationFailed(10460, name);
			dLog.prn(0, "delete: " + sof.getMessage());

			throw sof;
		}
		else {

			nameValues.remove(storedKey(name));
		}
	}

	private String storedKey(String name) {
		if (nameValues.containsKey(name)) return name;
		if (nameValues.containsKey(name.toUpperCase())) return name.toUpperCase();
		return name.toLowerCase();
	}

	public NameValueStruct get(String name) {
		return (NameValueStruct) nameValues.get(name);
	}


/**
 *  Get all NameValue pairs into the structured array
  */
	public NameValueStruct[] getAll() {

		NameValueStruct nvElementArray[] = null;

		// For a null table the result is an empty array, not null.
		if (nameValues != null) {
			int i = 0;
			int size = nameValues.size();
			nvElementArray = new NameValueStruct[size];

			// Each entry is copied into a new NameValueStruct, so callers cannot alter this set
			// through the array. Order follows the Hashtable enumeration.
			for (Enumeration e = nameValues.elements(); e.hasMoreElements() && i < size; i++) {
				NameValueStruct obj = null;
				obj = (NameValueStruct) e.nextElement();

				nvElementArray[i] = new NameValueStruct();
				nvElementArray[i].name = new String(obj.name);
				nvElementArray[i].ve.value = new String(obj.ve.value);
                nvElementArray[i].ve.type = obj.ve.type;
			}
		}
		else {
			nvElementArray = new NameValueStruct[0];
		}

		return nvElementArray;
	}



/**
 * To retrieve number of NameValue pairs
  */
	public int size(){
		return nameValues.size();
	}


    private static DebugLog dLog = new DebugLog("NameValueSet");

    public NameValueSet(){

          nameValues = new Hashtable();
    }

  /**
   * to make a clone 
   * @return a NameValueSet clone
   * @throws CloneNotSupportedException
   */
  public Object getCloneObject() throws CloneNotSupportedException{
    
    // clone() shares the table, so the table and then every NameValueStruct and ValueElement are
    // replaced. Putting under existing keys during the key enumeration leaves the key set
    // unchanged.
    NameValueSet nvs = (NameValueSet)this.clone();
    
    nvs.nameValues = (Hashtable)nameValues.clone();
    
    Enumeration e = nvs.nameValues.keys();
    while (e.hasMoreElements()){
      String key = (String)e.nextElement();
      NameValueStruct ns = (NameValueStruct)nvs.nameValues.get(key);
      ValueElement ve = new ValueElement(ns.ve.value,ns.ve.type);
      NameValueStruct newNs = new NameValueStruct(key,ve);
      nvs.nameValues.put(key,newNs);
    }

    return nvs;
  }
 
  /** Attributes */
    public Hashtable nameValues; // must hold NameValueStruct objects

    /**
     * Returns 0;
     *
     * @return 0.
     */
    public long getNameValueSetSize() {
        long result = 0;
      return result;
    }

}
