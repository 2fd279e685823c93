package org.mozilla.javascript;

import java.io.IOException;
import java.io.Reader;

/** Gives the Rhino parse tree of a script, the way JScriptScanner.parse builds it. */
public class JSParser
{
    public void initContext()
    {
        Context.enter();
    }

    public Node getParseTree(Reader in, String sourceName) throws IOException
    {
        TokenStream ts = new TokenStream(in, null, sourceName, 1);
        IRFactory nf = new IRFactory(ts, null);
        return (Node) new Parser(nf).parse(ts);
    }
}
