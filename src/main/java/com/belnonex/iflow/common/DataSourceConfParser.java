package com.belnonex.iflow.common;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DMSObject;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadapter.Folder;
import com.belnonex.iflow.model.workflow.DMS;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse a datasource configuration file (XML).
 *
 */
public final class DataSourceConfParser
{
	public static final String DMS_CONFIG_FILE_DIR  = "Config" ;

	public static final String DEFAULT_DATASOURCE_CONF_FILE_NAME = "DataSourceDefinition.xml";

	private static final String DATASOURCE_XML_TAG = "DataSource";
	private static final String NAME_ATTR = "name";
	public static final String DRVR_CLASS_NAME_PROPERTY = "DriverClassName";
	public static final String DB_URL_PROPERTY = "URL";
	public static final String DB_USER_PROPERTY = "UserName";
	public static final String DB_PWD_PROPERTY = "Password";

	private static DataSourceConfParser me = null;

	private Document doc;
	private Hashtable cachedProps = null;

	//Private constructor
	private DataSourceConfParser(Document dom)
	{
		this.doc = dom;
	}

	/**
	 * The first successful call fixes the document, and later docRepos arguments are ignored. If
	 * the config file is absent, the instance keeps a null document and returns empty results. If
	 * parsing throws, me stays null and the next call retries.
	 */
	public static DataSourceConfParser getInstance(DocRepository docRepos) throws ModelException, Exception
	{
		if ( me == null)
		{
			Document d = getXmlConfigFileDocument(docRepos,DEFAULT_DATASOURCE_CONF_FILE_NAME);
			me = new DataSourceConfParser(d);
		}
		return me;
	}

	/**
	 * The parser of a configuration file on disk, read anew on each call (the server reads the
	 * Config folder beside DMSRoot); a missing file gives empty results.
	 */
	public static DataSourceConfParser getInstance(File file) throws Exception
	{
		return new DataSourceConfParser(file.exists() ? parse(file) : null);
	}

	/**
	 * Returns the list of datasources defined in the configuration file.
	 * @return - List of datasources.
	 */
	public List getDataSources()
	{
		// Names come back in document order. Elements without a name attribute contribute "",
		// since DOM getAttribute returns "" when the attribute is missing.
		ArrayList ds = new ArrayList();
		if (doc != null) {

			NodeList nl = doc.getElementsByTagName(DATASOURCE_XML_TAG);
			for(int i=0;i<nl.getLength();i++)
			{
				Element elem = (Element)nl.item(i);

				String dsname = elem.getAttribute(NAME_ATTR);
				if ( dsname != null)
				{
					ds.add(dsname);
				}
			}
		}
		return ds;
	}

	/**
	 * Returns the properties defined for a datasource name.
	 * @param forDataSource
	 * @return - Properties defined for a datasource
	 * @throws Exception
	 */
	public Hashtable getDsProperties(String forDataSource) throws Exception
	{
		// Only non-empty results are cached, so a datasource with no entries is re-read on every
		// call.
		if ( cachedProps != null) {
			Hashtable rslt = (Hashtable) cachedProps.get(forDataSource);

			if ( rslt != null) {
				return rslt;
			}
		}

		Hashtable dsProps = new Hashtable();

		if ( doc == null) {
			return dsProps;
		}

		doc.getDocumentElement();

		NodeList nl = doc.getElementsByTagName(DATASOURCE_XML_TAG);

		int length = nl.getLength();
		for (int i = 0; i < length; i++)
		{
			Node node = nl.item(i);
			Element elem = (Element)node;

			String dsname = elem.getAttribute(NAME_ATTR);
			// DataSource elements sharing a name merge into one table, and later entries overwrite
			// equal keys.
			if (forDataSource.equals(dsname))
			{
				NodeList childnl = node.getChildNodes();
				int len = childnl.getLength();
				for ( int j =0; j < len; j++)
				{
					// Every child node is put, including whitespace text. Non-element children
					// store "" under the key "", and that entry alone makes the result non-empty.
					String name="", value="";
					Node childNode = childnl.item(j);
					if ( childNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element elem1 = ((Element) childNode);

						name = elem1.getAttribute(NAME_ATTR);

						// Only the first child node's value is used. An element child has a null
						// node value and yields "".
						Node n = childNode.getFirstChild();
						if ( n != null)
						{
							value = n.getNodeValue();
							if ( value == null)
							{
								value ="";
							}
							else
							{
								value = value.trim();
							}
						}
					}
					dsProps.put(name,value);
				}
			}
		}

		if (dsProps.size() > 0 ) {
			if ( cachedProps == null) {
				cachedProps = new Hashtable();
			}

			cachedProps.put(forDataSource, dsProps);
		}

		return dsProps;
	}
	/**
	 * @param docRepository  -  Interface implementation object to the document repository from where the file has to be loaded for parsing.
	 * @param fileName       -  Name of the file to be parsed.
	 * @return - Parsed XML file, or null if the file is not in the config folder
	 * @throws ModelException  - Thrown by the document repository implementation.
	 * @throws Exception
	 */
	public static Document getXmlConfigFileDocument(DocRepository docRepository, String fileName) throws ModelException, Exception
	{
	    Log.println(2, "JAXmlParser.getXmlConfigFileDocument");
        String fPath = null;
        String fileSeparator = System.getProperty("file.separator");
        int lenFormsRep = 0;

        DMS dms = docRepository.getDMS();
        Folder folder = docRepository.getRootFolder(dms);
        DMSObject[]flist = folder.getContents();

        // An empty root raises 18423. A root with no path containing "FormsRepository" raises
        // 18000 with fileName as its parameter.
        if ( (flist == null) || (flist.length == 0) )
        {
            ModelException me = new ModelException(18423);
            me.setParam(0, "No root folders");
            throw me;
        }

        for(int i=0;i<flist.length;i++)
        {
        	String path = flist[i].getPath();
        	// The Config folder is a sibling of FormsRepository: "/r/FormsRepository" gives "/r" +
        	// separator + "Config". The -1 drops the separator before the match.
        	if ((lenFormsRep = path.indexOf("FormsRepository")) != -1){
        		fPath = path.substring(0, lenFormsRep - 1) + fileSeparator + DMS_CONFIG_FILE_DIR;
            	break;
            }
        }

        if (fPath == null)
        {
           ModelException me = new ModelException(18000);
           me.setParam(0, fileName);
           throw me;
        }

        fPath +=  fileSeparator;

        folder = docRepository.getFolder(fPath);

        boolean xmlFileExists = false;
        if(folder != null)
        {
        	flist = folder.getContents();
        	// The leading separator stops names that merely end the same way, such as
        	// "XDataSourceDefinition.xml", from matching.
        	String fullFile = fileSeparator + fileName;

        	int length = flist.length;

        	for(int i=0;i<length;i++)
			{
				String path = flist[i].getPath();

				if( path.endsWith(fullFile) )
				{
					xmlFileExists = true;
					break;
				}
			}
        }
        // A missing Config folder or file returns null rather than throwing.
        if(!xmlFileExists)
        {
        	return null;
        }

        fPath += fileName;

        return parse(docRepository.checkOut(fPath,false));
    }

    private static Document parse(File chkOutFile) throws Exception
    {
        //Parse the xml file
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities or DTDs
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	DocumentBuilder builder = docFactory.newDocumentBuilder();

        Document doc = builder.parse(chkOutFile);

	    return doc;
    }
}
