package com.belnonex.iflow.common.server.privatedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * FileListPD encapsulates FileListElement objects (which in turn
 * encapsulate the information of a file).
 * 
 * <code>FileListPD</code> implements the <code>PrivateData</code>
 * interface. Further, it supports the following formats for saving -
 * ByteArray, XML and String format (with <code>{</code> at the beginning
 * and <code>}</code> at the end, each element enclosed in <code>(</code>
 * and <code>)</code>).
 */

public class FileListPD extends DefaultHandler implements PrivateData
{

    /**
     * Every method here casts the entries to FileListElement, so the vector must hold only those.
     * FLPDSAXHandler replaces this vector when it reads a root element.
     */
    public Vector fileListVec = new Vector();

    private static DebugLog dLog = new DebugLog("FileListPD");

    // public static methods
    /**
     * Converts the supplied private data to a byte array. You should pass
     * in an object of type FileListPD to this routine.
     * 
     * @param obj
     *            The FileListPD object to be converted to byte array.
     * @return byte[]
     * @exception IOException
     *                Thrown if the object cannot be serialized.
     */
    public static byte[] convertToByteArray(PrivateData obj)
        throws IOException, ClassNotFoundException
    {
        // Uses standard Java serialization. DefaultHandler is not Serializable, so its state is
        // not written, and reading back relies on its no-argument constructor.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        try
        {
            // A write failure is rethrown as an IOException that carries only the original message
            // text, not the cause.
            oos.writeObject(obj);
        }
        catch (Exception e)
        {
            // throw exception
            IOException sof = new IOException(e.toString());
            dLog.prn(0, "convertToByteArray: "
                + sof.getMessage());
            throw sof;
        }
        // Closing oos flushes its buffered data into baos. toByteArray must therefore come after
        // oos.close, or the tail of the stream is lost.
        baos.close();
        oos.close();
        return baos.toByteArray();
    }

    /**
     * Converts the supplied byte array to the corresponding FileListPD
     * object.
     * 
     * @param byteArray
     *            The byte array to be converted to FileListPD.
     * @return PrivateData A reference to a FileListPD object.
     * @exception IOException
     *                Thrown if the object cannot be read.
     * @exception ClassNotFoundException
     *                Thrown if the class of the serialized object cannot be found.
     */
    public static PrivateData convertFromByteArray(byte[] byteArray)
        throws IOException, ClassNotFoundException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        // Every class named in the stream is checked against isExpectedClass before it is loaded.
        // Any other class stops the read with InvalidClassException.
        ObjectInputStream ois = new ObjectInputStream(bais) {
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                if (!isExpectedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(),
                        "Unexpected class in FileListPD data");
                }
                return super.resolveClass(desc);
            }

            // Dynamic proxy classes are always rejected.
            protected Class resolveProxyClass(String[] interfaces)
                throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException(
                    "Proxy classes are not expected in FileListPD data");
            }
        };
        // The new instance is immediately replaced. A stream whose root is another allowed class,
        // such as a Vector, passes the filter but fails this cast.
        FileListPD obj = new FileListPD();
        obj = (FileListPD) ois.readObject();
        bais.close();
        ois.close();
        return obj;
    }

    /**
     * This is the allow-list for convertFromByteArray. "[Ljava.lang.Object;" is needed because a
     * serialized Vector stores its elements in an Object array. A new field type in FileListPD or
     * FileListElement must be added here, or reads will fail.
     */
    private static boolean isExpectedClass(String className)
    {
        return className.equals(FileListPD.class.getName())
            || className.equals(FileListElement.class.getName())
            || className.equals(Vector.class.getName())
            || className.equals(String.class.getName())
            || className.equals("[Ljava.lang.Object;");
    }

    /**
     * Converts the supplied private data to an XML representation
     * returned as a String.
     * <p>
     * You should pass in an object of type FileListPD to this routine.
     * 
     * @param obj
     *            The FileListPD object to be converted to XML.
     * @return String
     * @exception PrivateDataException Thrown in case of any error, original exception set in nestedException.
     */
    public static String convertToXML(PrivateData obj) throws PrivateDataException
    {
        // The cast is outside the try, so a wrong argument type throws ClassCastException
        // directly.
        FileListPD fl = (FileListPD) obj;
        String returnstr = null;

        Document doc = new Document();
        Element elem = new ElementImpl(Name
            .create("FileListPD"), 0);
        // An empty list produces a FileListPD element with no children.
        int size = fl.fileListVec.size();
        for (int i = 0; i < size; i++)
        {
            // Each entry is serialized separately. A PrivateDataException from
            // FileListElement.convertToXML propagates unchanged, because this loop is outside the
            // try.
            PrivateData pd = (PrivateData) fl.fileListVec.elementAt(i);
            String xml = FileListElement.convertToXML(pd);
            elem.addChild(xml, null);
        }
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // Saving the document is done as follows.
            XMLOutputStream xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            returnstr = baos.toString("UTF-8");
        }
        catch (UnsupportedEncodingException encodingEx)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                19604, encodingEx);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
        catch (Exception e)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
        return returnstr;
    }

    /**
     * Converts the supplied XML representation (<b>passed as a
     * String</b>) to the corresponding FileListPD object.
     * 
     * @param xmlString
     *            The String representation of the XML to be converted to
     *            FileListPD.
     * @return PrivateData A reference to a FileListPD object.
     * @exception PrivateDataException
     *                Thrown on error while SAXParser is parsing the XML.
     */
    public static PrivateData convertFromXML(String xmlString)
        throws PrivateDataException
    {
        // On success this object's list is the one built by FLPDSAXHandler, in document order.
        FileListPD flpd = new FileListPD();
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            // Get the XMLReader of the SAXParser we created
            XMLReader myReader = saxParser.getXMLReader();
            // Create an instance of the ContentHandler
            DefaultHandler contentHandler = new FLPDSAXHandler(flpd);
            // Set the ContentHandler of the XMLReader
            myReader.setContentHandler(contentHandler);
            // Tell the XMLReader to parse the XML document
            InputSource is = new InputSource(
                new StringUTF8InputStream(
                    xmlString));
            myReader.parse(is);
        }
        catch (Exception e)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10108, e);
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }
        return flpd;
    }

    /**
     * Converts the supplied XML representation (<b>stored in an
     * XML object tree</b>) to the corresponding FileListPD object.
     * 
     * @param root
     *            The XML element which contains the information to be
     *            converted to FileListPD.
     * @return PrivateData A reference to a FileListPD object.
     * @exception PrivateDataException
     *                Thrown if the root element is not a FileListPD element
     *                or a child element cannot be converted.
     */
    public static PrivateData convertFromXML(Element root)
        throws PrivateDataException
    {
        FileListPD fl = new FileListPD();

        // The tag name is compared ignoring case, unlike the string parser, which needs an exact
        // "FileListPD" path.
        if (!root.getTagName().toString().equalsIgnoreCase("FileListPD")) {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10108, root.getTagName()
                    .toString());
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }
        Enumeration ene = root.getElements();
        while (ene.hasMoreElements()) {
            Element e = (Element) ene.nextElement();
            // Every child element is converted whatever its name. Any child with fewer than four
            // attributes fails the whole conversion.
            if (e.getTagName() != null) {
                fl.fileListVec.addElement(FileListElement.convertFromXML(e));
            }
        }
        return fl;
    }

    /**
     * Converts the supplied private data to a String. You should pass
     * in an object of type FileListPD to this routine.
     * 
     * @param obj
     *            The FileListPD object to be converted to String.
     * @return String
     */
    public static String convertToString(PrivateData obj)
    {
        // Example: one entry with name "a", path "/d", type "t" and info "x" gives "{(a,/d,t,x)}",
        // and an empty list gives "{}". Values are written unescaped, so they must not contain
        // ',', '(' or ')' if they are to read back unchanged. A null field is written as "null".
        StringBuffer str = new StringBuffer();
        str.append(PrivateData.PD_BEGIN_STR);
        FileListElement flElem = null;
        int vecSize = ((FileListPD) obj).fileListVec.size();
        for (int i = 0; i < vecSize; i++) {
            flElem = (FileListElement) ((FileListPD) obj).fileListVec
                .elementAt(i);
            str.append(PrivateData.PD_ELEM_BEGIN_STR);
            str.append(flElem.name);
            str.append(PrivateData.PD_FIELD_SEP_STR);
            str.append(flElem.path);
            str.append(PrivateData.PD_FIELD_SEP_STR);
            str.append(flElem.type);
            str.append(PrivateData.PD_FIELD_SEP_STR);
            str.append(flElem.additionalInfo);
            str.append(PrivateData.PD_ELEM_END_STR);
        }
        str.append(PrivateData.PD_END_STR);
        return str.toString();
    }

    /**
     * Converts the supplied String representation of the private data to
     * the corresponding FileListPD object. Returns an empty FileListPD if
     * the string is not enclosed in "{" and "}".
     * 
     * @param str
     *            The String representation of private data to be converted
     *            to FileListPD.
     * @return PrivateData A reference to a FileListPD object.
     * @exception PrivateDataException
     *                Thrown if the string format is invalid (not parsable).
     */
    public static PrivateData convertFromString(String str)
        throws PrivateDataException
    {
        // Input that is not enclosed in "{" and "}" returns an empty list without error. A null
        // str throws inside the try and is reported as PrivateDataException.
        FileListPD fl = new FileListPD();
        try {
            // only strings enclosed in "{" and "}" are parsed
            if (str.startsWith(PrivateData.PD_BEGIN_STR)
                && str.endsWith(PrivateData.PD_END_STR)) {
                // remove the leading "{"
                str = str.substring(1);
                int beginIndex;
                int fieldBeg;
                int fieldEnd;
                int endIndex;
                String rec = null;
                String tmpStr = null;
                FileListElement flElem = null;
                // Each pass takes the text between the first '(' and the first ')' of what
                // remains. The trailing "}" has no '(', so it ends the loop.
                while ((beginIndex = str.indexOf(PrivateData.PD_ELEM_BEGIN_CH)) >= 0) {
                    endIndex = str.indexOf(PrivateData.PD_ELEM_END_CH);
                    rec = str.substring(beginIndex + 1, endIndex);
                    // parse field
                    flElem = new FileListElement();
                    fieldBeg = 0;
                    // The first three commas split off name, path and type. A record with fewer
                    // than three commas makes substring throw, and that is reported as
                    // PrivateDataException.
                    fieldEnd = rec.indexOf(PrivateData.PD_FIELD_SEP_CH);
                    flElem.name = new String(rec.substring(fieldBeg, fieldEnd));
                    // next field
                    fieldBeg = fieldEnd + 1;
                    fieldEnd = rec.indexOf(PrivateData.PD_FIELD_SEP_CH,
                        fieldBeg);
                    flElem.path = new String(rec.substring(fieldBeg, fieldEnd));
                    // next field
                    fieldBeg = fieldEnd + 1;
                    fieldEnd = rec.indexOf(PrivateData.PD_FIELD_SEP_CH,
                        fieldBeg);
                    flElem.type = new String(rec.substring(fieldBeg, fieldEnd));
                    // next field
                    fieldBeg = fieldEnd + 1;
                    fieldEnd = rec.indexOf(PrivateData.PD_ELEM_END_CH,
                        fieldBeg);
                    // The last field runs to the record end, so it may contain commas. Example:
                    // "(a,b,c,d,e)" gives additionalInfo "d,e".
                    flElem.additionalInfo = new String(rec.substring(fieldBeg));
                    fl.fileListVec.addElement(flElem);
                    // prepare for reading the next row
                    str = str.substring(endIndex + 1);
                } // end while
                return fl;
            }
        } catch (Exception e) {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10108, e);
            dLog.prn(0, "convertFromString: "
                + sof.getMessage());
            throw sof;
        }
        return fl;
    }

    /**
     * Adds the supplied FileListElement object to the internal data structure
     * of the object.
     * 
     * @param fileListElement
     *            The FileListElement object to be added.
     * @return void
     */
    public void addFileListElement(FileListElement fileListElement)
    {
        // There is no duplicate check. Several entries may share a name, and the name-based
        // methods act only on the first match.
        fileListVec.addElement(fileListElement);
    }

    /**
     * Deletes the FileListElement object (whose name matches the supplied
     * name) from the internal data structure of the object. The object is
     * not modified if no match found.
     * 
     * @param fileName
     *            The name of the object (i.e. the file name) to be deleted.
     * @return void
     */
    public void deleteFileListElement(String fileName)
    {
        int size = fileListVec.size();
        for (int i = 0; i < size; i++) {
            // Names are compared with equals, so an entry whose name is null throws
            // NullPointerException here.
            if (((FileListElement) fileListVec.elementAt(i)).name
                .equals(fileName)) {
                fileListVec.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Retrieves a reference to the FileListElement object (whose name
     * matches the supplied name) from the internal data structure of the
     * object. Returns null if no match found.
     * 
     * @param fileName
     *            The name of the object (i.e. the file name) to be
     *            retrieved.
     * @return FileListElement A reference to the FileListElement object, or
     *         null if no match found.
     */
    public FileListElement getFileListElement(String fileName)
    {
        int size = fileListVec.size();
        for (int i = 0; i < size; i++) {
            if (((FileListElement) fileListVec.elementAt(i)).name
                .equals(fileName)) {
                return (FileListElement) fileListVec.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Replaces the FileListElement object (whose name matches the supplied
     * name) from the internal data structure of the object with the
     * supplied FileListElement object. The object is not modified if no
     * match found.
     * 
     * @param fileListElement
     *            The FileListElement object to be replaced.
     * @return void
     */
    public void modifyFileListElement(FileListElement fileListElement)
    {
        int size = fileListVec.size();
        for (int i = 0; i < size; i++) {
            if (((FileListElement) fileListVec.elementAt(i)).name
                .equals(fileListElement.name)) {
                // The replacement is appended at the end, so the modified entry moves to the last
                // position.
                fileListVec.removeElementAt(i);
                fileListVec.addElement(fileListElement);
                return;
            }
        }
    }

    /**
     * Retrieves an array of file names (mapped to FileListElement objects)
     * from the internal data structure of the object.
     * 
     * @return String[] An array which contains the names.
     */
    public String[] getAllFileNames()
    {
        int size = fileListVec.size();
        String[] fileNames = new String[size];
        for (int i = 0; i < size; i++) {
            fileNames[i] = new String(((FileListElement) fileListVec
                .elementAt(i)).name);
        }
        return fileNames;
    }

    /**
     * Retrieves an array of copies of all FileListElement objects
     * from the internal data structure of the object.
     * 
     * @return FileListElement[] An array which contains the copies.
     */
    public FileListElement[] getAllFileListElements()
    {
        int size = fileListVec.size();
        FileListElement[] fleList = new FileListElement[size];
        for (int i = 0; i < size; i++) {
            // Copies are returned, so changes made by the caller do not reach the stored entries.
            fleList[i] = new FileListElement((FileListElement) fileListVec.elementAt(i));
        }
        return fleList;
    }

}
