/*
 * Fills an in-memory H2 database, built from the adapter's schema script, with rows in binary
 * form: a serialized NameValueSet in ProcessDataSet, a serialized ProcessInstancePD in
 * ProcessInstance.attachments, and one ActivityDataSet row. After UpdateDb.main, the data set and
 * the attachments must read back as XML with the same values, and ActivityDataSet must be empty.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ActivityInfo;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class UpdateDbTest
{
    @Test
    void convertsSerializedDataSetsAndAttachmentsToXmlAndClearsTables() throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for as long as the JVM runs,
        // even when connections close. NON_KEYWORDS=VALUE lets VALUE be used as a column name.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:updatedb;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "")) {
            c.createStatement().execute("RUNSCRIPT FROM 'classpath:/com/belnonex/iflow/dbadapter/jdbcimpl/schema.sql'");
            NameValueSet nv = new NameValueSet();
            nv.add("amount", "12", 2);
            PreparedStatement ps = c.prepareStatement("INSERT INTO ProcessDataSet VALUES (7, ?)");
            ps.setBytes(1, NameValueSet.convertToByteArray(nv));
            ps.executeUpdate();
            Hashtable info = new Hashtable();
            // The process info maps activity id 10 to an ActivityInfo whose actor is bob; it is
            // checked after conversion.
            info.put(Long.valueOf(10), new ActivityInfo(10, new String[] {"bob"}, "bob"));
            ps = c.prepareStatement("INSERT INTO ProcessInstance (processInstanceId, attachments) VALUES (7, ?)");
            ps.setBytes(1, ProcessInstancePD.convertToByteArray(new ProcessInstancePD(info, nv)));
            ps.executeUpdate();
            // The NULL third column shows that the row's content doesn't matter; only its removal
            // is checked.
            c.createStatement().execute("INSERT INTO ActivityDataSet VALUES (1, 7, NULL)");

            // A log file that already existed is left alone; only one that appeared during this
            // run is deleted.
            File log = new File("UpdateDbLog.log");
            boolean hadLog = log.exists();
            UpdateDb.main(new String[0]);
            if (!hadLog) log.delete();

            ResultSet rs = c.createStatement().executeQuery("SELECT \"VALUE\" FROM ProcessDataSet");
            rs.next();
            // The column now holds UTF-8 XML text rather than serialized bytes, and the amount is
            // still "12".
            NameValueSet back = (NameValueSet) NameValueSet.convertFromXML(new String(rs.getBytes(1), StandardCharsets.UTF_8));
            assertEquals("12", back.get("amount").ve.value);
            rs = c.createStatement().executeQuery("SELECT attachments FROM ProcessInstance");
            rs.next();
            ProcessInstancePD pd = (ProcessInstancePD) ProcessInstancePD.convertFromXML(new String(rs.getBytes(1), StandardCharsets.UTF_8));
            assertEquals("bob", ((ActivityInfo) pd.processInfo.get(Long.valueOf(10))).actor);
            assertEquals("12", pd.attachments.get("amount").ve.value);
            rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM ActivityDataSet");
            rs.next();
            // The conversion clears ActivityDataSet.
            assertEquals(0, rs.getInt(1));
        }
    }
}
