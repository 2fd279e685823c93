/*
 * Static entry points that turn designer action arguments into calls on the enactment context:
 * assignees, process name, description and priority, data item writes, mail, scripts and SQL
 * updates. Arguments that are expressions are evaluated by JavaScriptUtil.runScript against the
 * current process and activity, so the context needs a current process id and an activity id that
 * parses as a long. XML arguments all pass through parse, which evaluateXPathToUDA and updateSQL
 * use to read their mapping lists. No state is kept between calls.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.common.DataSourceConfParser;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.server.impl.JavaScriptUtil;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;

import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The built-in Java actions of the designer's action list (Config/JavaActionDef.xml). Each method
 * takes the argument list its editor in gui.actioneditor writes, the enactment context (__IEC, for
 * the Script action "sec") last, and works on that context's process and activity.
 */
public class BuiltInActions
{
    /** Assign Task: the users (comma separated) become the assignees of the activity. */
    public static boolean assignTask(String users, IflowEnactmentContextIntf iec) throws Exception
    {
        return iec.setActivityAssignees(users);
    }

    public static boolean setProcessName(String name, IflowEnactmentContextIntf iec) throws Exception
    {
        return iec.setProcessName(name);
    }

    public static boolean setProcessDescription(String description, IflowEnactmentContextIntf iec) throws Exception
    {
        return iec.setProcessDescription(description);
    }

    public static boolean setProcessPriority(int priority, IflowEnactmentContextIntf iec) throws Exception
    {
        return iec.setProcessPriority(priority);
    }

    /**
     * Send E-mail: the To, Cc and Bcc lists hold entries split by ";", each a constant behind "C"
     * or an expression over "uda"; the sender is the server's address; mimeType is text/plain or
     * text/html.
     */
    public static boolean sendEmail(String to, String from, String cc, String bcc, String subject, String body,
        String mimeType, IflowEnactmentContextIntf iec) throws Exception
    {
        // Each of To, Cc and Bcc is rewritten by addresses into one comma separated string before
        // mailing, while from is passed through unchanged.
        return IflowScriptContext.mail(from, addresses(to, iec), addresses(cc, iec), addresses(bcc, iec), subject, body,
            mimeType);
    }

    /** Script: runs the script as an activity script of the process, name naming it in errors. */
    public static String runScript(String script, String name, IflowEnactmentContextIntf sec) throws Exception
    {
        // A non-numeric activity id fails here with NumberFormatException before any script runs.
        return JavaScriptUtil.runScript(IflowScriptContext.pi(sec.getCurrentProcessId()),
            Long.parseLong(sec.getCurrentActivityId()), script, name);
    }

    /** Set UDA to Activity Actor: the actor of the activity goes to the data item uda. */
    public static String getActivityActor(String uda, IflowEnactmentContextIntf iec) throws Exception
    {
        String actor = iec.getActivityActor(iec.getCurrentActivityId());
        // The actor is always stored with type STRING, whatever type the data item had, unlike
        // assignUDA.
        iec.setProcessAttribute(uda, actor, "STRING");
        return actor;
    }

    /** UDA Assignment: the value goes to the data item uda, which keeps its type. */
    public static boolean assignUDA(String uda, String value, IflowEnactmentContextIntf iec) throws Exception
    {
        // The item's current type is looked up and passed back as text, so a write never changes
        // the item's type.
        return iec.setProcessAttribute(uda, value, String.valueOf(iec.getProcessAttributeType(uda)));
    }

    public static boolean assignXMLToUDA(String uda, String xml, IflowEnactmentContextIntf iec) throws Exception
    {
        return assignUDA(uda, xml, iec);
    }

    /**
     * Evaluate XPath to UDA: each &lt;UDAName name="…" value="xpath"/&gt; of the mappings takes
     * the value of its XPath over the XML document held by the data item source.
     */
    public static boolean evaluateXPathToUDA(String source, String mappings, IflowEnactmentContextIntf iec)
        throws Exception
    {
        // The data item source must hold well-formed XML text, or parsing throws and no mapping is
        // applied.
        Document xml = parse(iec.getProcessAttribute(source));
        NodeList rows = parse(mappings).getElementsByTagName("UDAName");
        XPath xpath = XPathFactory.newInstance().newXPath();
        for (int i = 0; i < rows.getLength(); i++) {
            Element row = (Element) rows.item(i);
            // Each XPath is evaluated as a string over the whole document: value "/a/b" over
            // <a><b>7</b></a> assigns "7", and a path matching nothing assigns an empty string.
            // The result of each assignment is not checked, so the method returns true whenever no
            // exception occurs.
            assignUDA(row.getAttribute("name"), xpath.evaluate(row.getAttribute("value"), xml), iec);
        }
        return true;
    }

    /**
     * Update SQL: runs the statement on the data source of Config/DataSourceDefinition.xml (the
     * folder beside DMSRoot), each ? of the mappings' &lt;Position id="n" value="uda"/&gt; bound to
     * the data item's value; mode is "update". @return the count of rows written
     */
    public static int updateSQL(String sql, String mappings, String dataSource, String mode,
        IflowEnactmentContextIntf iec) throws Exception
    {
        // Only the first comma separated entry of vDMSRoot is used, and the config path is built
        // beside it: "/srv/dms, /other" gives "/srv/dms", whose parent "/srv" holds the config
        // folder.
        File config = new File(new File(SystemEnvironment.vDMSRoot.split(",")[0].trim()).getAbsoluteFile().getParentFile(),
            DataSourceConfParser.DMS_CONFIG_FILE_DIR + File.separator + DataSourceConfParser.DEFAULT_DATASOURCE_CONF_FILE_NAME);
        Hashtable ds = DataSourceConfParser.getInstance(config).getDsProperties(dataSource);
        // Loading the driver class by name registers it before DriverManager looks up the URL.
        Class.forName((String) ds.get(DataSourceConfParser.DRVR_CLASS_NAME_PROPERTY));
        // Try-with-resources closes the statement and then the connection, even when binding or
        // execution throws.
        try (Connection c = DriverManager.getConnection((String) ds.get(DataSourceConfParser.DB_URL_PROPERTY),
                (String) ds.get(DataSourceConfParser.DB_USER_PROPERTY), (String) ds.get(DataSourceConfParser.DB_PWD_PROPERTY));
            PreparedStatement ps = c.prepareStatement(sql)) {
            NodeList positions = parse(mappings).getElementsByTagName("Position");
            for (int i = 0; i < positions.getLength(); i++) {
                Element p = (Element) positions.item(i);
                // Every parameter is bound as a string, and id is the 1-based index of a ?:
                // <Position id="2" value="amount"/> binds the value of the data item amount to the
                // second placeholder.
                ps.setString(Integer.parseInt(p.getAttribute("id")), iec.getProcessAttribute(p.getAttribute("value")));
            }
            return ps.executeUpdate();
        }
    }

    private static Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // External entities and external DTDs are not loaded, so DOCTYPE or entity declarations in
        // the text cannot pull in outside content.
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setXIncludeAware(false);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** The addresses of a Send E-mail list, comma separated. */
    private static String addresses(String list, IflowEnactmentContextIntf iec) throws Exception
    {
        // Trailing empty entries are dropped by split, while empty entries between separators stay
        // and become empty addresses.
        String[] entries = list.split(";");
        for (int i = 0; i < entries.length; i++) {
            String e = entries[i].trim();
            // An entry starting with an uppercase C is a constant, and its remaining text is used
            // as is: "Cadmin" becomes "admin". Any other non-empty entry is run as a script, and
            // its result becomes the address, so "Cadmin;mgr" gives "admin," followed by the value
            // of mgr.
            entries[i] = e.length() == 0 || e.charAt(0) == 'C' ? e.substring(Math.min(1, e.length()))
                : JavaScriptUtil.runScript(IflowScriptContext.pi(iec.getCurrentProcessId()),
                    Long.parseLong(iec.getCurrentActivityId()), e, "address");
        }
        return String.join(",", entries);
    }
}
