package com.belnonex.iflow.model.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Converts a String or a Reader into a UTF-8 InputStream. 
 *
 */
public class StringUTF8InputStream extends InputStream
    {
    private Reader in;
    private int[] partial = new int[4];
    private int partialLeft = 0;
  

	/**
	 * Constructor being handed a complete string.
	 * @param source The String object that is being 
	 * turned into a UTF-8 Input stream.
	 */
    public StringUTF8InputStream(String source)
        {
        in = new StringReader(source);
        }

	/**
	 * Constructor being handed a reader that allows the characters
	 * to be retrieved.
	 * @param source The Reader object that is being 
	 * turned into a UTF-8 Input stream. Note 
	 * that you can give it a StringReader too.
	 */
	public StringUTF8InputStream(Reader source) 
		{
		in = source;
		}


	/**
	 *  Returns next byte (8 bit) data
	 */
    public int read() throws IOException
    	{
    	// partial is read from the highest index down, so partial[partialLeft-1] is the next byte.
    	// That is why K2 is stored above K3.
    	if (partialLeft > 0)
    		{
    		partialLeft--;
    		return partial[partialLeft];
    		}
    		
    	int ch = in.read();

		// End of stream (-1) also passes this test and is returned unchanged.
		if (ch < 128)
			{
			// ...One byte is enough
			return ch;
			}
		else if (ch < 2048)
			{
			// ...In principle, this is a two-byte encoding
			partialLeft = 1;
			partial[0] = 128 + ch % 64;					// K2
			// Example: 'é' (233) gives 195, then 169.
			return 192 + (ch >> 6) % 32;				// K1
			}
		else if (ch < 55296 || ch > 57343)
			{
			// ...In principle, this is a three-byte encoding
			partialLeft = 2;
			partial[0] = 128 + ch % 64;					// K3
			partial[1] = 128 + (ch >> 6) % 64;			// K2
			return 224 + (ch >> 12) % 16;				// K1
			}
		else
			{
			// ...A surrogate pair, giving a four byte encoding
			ch = 65536 + (ch % 1024 << 10) + in.read() % 1024;
			
			partialLeft = 3;
			partial[0] = 128 + ch % 64;					// K4
			partial[1] = 128 + (ch >> 6) % 64;			// K3
			partial[2] = 128 + (ch >> 12) % 64;			// K2
			return 240 + (ch >> 18) % 8;				// K1
			}
    	}
    
    
    /**
     * Closes the input stream. Note that closing an InputStream
     * object that wraps a Reader will close the Reader.
     */
    public void close() throws IOException
    	{ in.close(); }

    
    /**
     * Marking is not supported; always throws.
     */
	public synchronized void mark(int limit) 
		{ throw new RuntimeException("mark is not supported"); }


	/**
	 * Resets the underlying reader and drops any pending bytes.
	 */
	public synchronized void reset() throws IOException
		{
		// Relies on the wrapped Reader's reset. Any bytes still pending from the last char are
		// discarded.
		in.reset();
		partialLeft = 0;
		}


	/**
	 * Flag saying if implementing mark
	 */
	public boolean markSupported()
		{ return false; }

    }
