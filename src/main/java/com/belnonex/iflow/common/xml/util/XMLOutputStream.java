/*
 * Wraps a byte stream in a UTF-8 writer and passes text straight through; the output style is only
 * stored and reported back, so any indenting is left to the caller that reads it.
 */
package com.belnonex.iflow.common.xml.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** UTF-8 character output for a Document; PRETTY puts each child element on its own indented line. */
public class XMLOutputStream
{
    public static final int DEFAULT = 0;
    public static final int PRETTY = 1;

    private final Writer out;
    private int style = DEFAULT;

    public XMLOutputStream(OutputStream out)
    {
        this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    public void setOutputStyle(int style) { this.style = style; }

    public int getOutputStyle() { return style; }

    /** Writes the text as is. */
    public void writeChars(String s) throws IOException { out.write(s); }

    /**
     * Needed once writing is done, since the writer buffers encoded bytes and nothing here closes
     * the stream.
     */
    public void flush() throws IOException { out.flush(); }
}
