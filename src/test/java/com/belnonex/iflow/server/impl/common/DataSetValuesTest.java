/*
 * Checks that a DataSetValues, with its process set and one set per activity, comes back unchanged
 * from XML. The same XML is read twice: once from the string and once from the root of a Document
 * parsed from its UTF-8 bytes. Both reads go through one helper that checks the same fields.
 */
package com.belnonex.iflow.server.impl.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.xml.om.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DataSetValuesTest
{
    /**
     * Checks the id, the process value "rate" with its type, and the single activity set under key
     * 10.
     */
    private static void assertSame(DataSetValues back)
    {
        assertEquals(5, back.id);
        assertEquals("3.5", back.nvset.get("rate").ve.value);
        assertEquals(8, back.nvset.get("rate").ve.type);
        // The activity sets are keyed by a Long activity id and come back as NameValueSet after
        // the cast.
        NameValueSet act = (NameValueSet) back.activityValues.get(Long.valueOf(10));
        assertEquals("yes", act.get("ok").ve.value);
        assertEquals(1, back.activityValues.size());
    }

    @Test
    void processAndActivitySetsSurviveBothXmlReaders() throws Exception
    {
        DataSetValues dsv = new DataSetValues(5, "process");
        dsv.nvset.add("rate", "3.5", 8);
        NameValueSet act = new NameValueSet();
        act.add("ok", "yes", 1);
        dsv.activityValues.put(Long.valueOf(10), act);

        String xml = DataSetValues.convertToXML(dsv);
        assertSame((DataSetValues) DataSetValues.convertFromXML(xml));
        Document doc = new Document();
        doc.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertSame((DataSetValues) DataSetValues.convertFromXML(doc.getRoot()));
    }
}
