/*
 * Round-trips a FileListPD through XML and reads it back along two paths: from the XML string, and
 * from the root element of a Document loaded from that string. Both must give the same list.
 */
package com.belnonex.iflow.common.server.privatedata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import org.junit.jupiter.api.Test;

class FileListPDTest
{
    private static FileListPD sample()
    {
        FileListPD pd = new FileListPD();
        pd.fileListVec.addElement(new FileListElement("a.txt", "/docs/a.txt", "file", "x"));
        // Uses markup characters, a non-ASCII letter, double quotes, a newline and a tab, all of
        // which the XML form must escape or preserve.
        pd.fileListVec.addElement(new FileListElement("R&D <Ü>", "/d/\"q\"", "url", "line1\nline2\tend"));
        return pd;
    }

    /**
     * additionalInfo of the second element is compared on its own, because that field carries the
     * newline and tab.
     */
    private static void assertSame(FileListPD expected, FileListPD actual)
    {
        assertEquals(FileListPD.convertToString(expected), FileListPD.convertToString(actual));
        FileListElement e = (FileListElement) expected.fileListVec.elementAt(1);
        FileListElement a = (FileListElement) actual.fileListVec.elementAt(1);
        assertEquals(e.additionalInfo, a.additionalInfo);
    }

    @Test
    void xmlRoundTripThroughSaxAndObjectModel() throws Exception
    {
        FileListPD pd = sample();
        String xml = FileListPD.convertToXML(pd);
        assertSame(pd, (FileListPD) FileListPD.convertFromXML(xml));

        Document doc = new Document();
        // StringUTF8InputStream feeds the XML string to Document.load.
        doc.load(new StringUTF8InputStream(xml));
        assertSame(pd, (FileListPD) FileListPD.convertFromXML(doc.getRoot()));
    }
}
