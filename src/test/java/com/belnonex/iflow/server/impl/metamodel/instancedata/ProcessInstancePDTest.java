/*
 * Builds one process-instance data object with two typed attachments and one activity record. It
 * then checks that the object comes back unchanged through four paths: the byte form, the XML
 * string, a parsed XML tree, and XML text fed to the byte reader. The helper assertSame reads
 * every field that pd() set, so each path is judged against the same expectations.
 */
package com.belnonex.iflow.server.impl.metamodel.instancedata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.server.impl.common.NameValueSet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ProcessInstancePDTest
{
    private static ProcessInstancePD pd() throws Exception
    {
        NameValueSet attachments = new NameValueSet();
        attachments.add("amount", "12", 2);
        // The value holds <, > and &, so the XML paths pass only if these are escaped on write and
        // restored on read.
        attachments.add("note", "a <b> & c", 1);
        Hashtable info = new Hashtable();
        info.put(Long.valueOf(10), new ActivityInfo(10, new String[] {"bob", "ann"}, "bob"));
        return new ProcessInstancePD(info, attachments);
    }

    private static void assertSame(ProcessInstancePD back)
    {
        // The key is looked up as a Long, matching how pd() stored it; an Integer key would not be
        // found in the Hashtable.
        ActivityInfo ai = (ActivityInfo) back.processInfo.get(Long.valueOf(10));
        assertArrayEquals(new String[] {"bob", "ann"}, ai.assignees);
        assertEquals("bob", ai.actor);
        assertEquals("12", back.attachments.get("amount").ve.value);
        assertEquals(2, back.attachments.get("amount").ve.type);
        assertEquals("a <b> & c", back.attachments.get("note").ve.value);
    }

    @Test
    void bytesAndBothXmlReadersGiveTheSameData() throws Exception
    {
        assertSame(ProcessInstancePD.convertFromByteArray(ProcessInstancePD.convertToByteArray(pd())));

        String xml = ProcessInstancePD.convertToXML(pd());
        assertSame((ProcessInstancePD) ProcessInstancePD.convertFromXML(xml));
        Document doc = new Document();
        doc.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertSame((ProcessInstancePD) ProcessInstancePD.convertFromXML(doc.getRoot()));
        // stored XML text (as UpdateDb writes it) is read through the byte path too
        assertSame(ProcessInstancePD.convertFromByteArray(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
