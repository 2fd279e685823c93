package com.belnonex.iflow.common.exceptions;

import com.belnonex.iflow.common.ErrorMessage;

import java.io.PrintStream;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.JavaScriptException;

/**
 * <class name="IflowException">
 * <description>
 * Common base class for all iFlow generated exceptions.  This will hold type
 * information as well as parameters that make up the exception message.
 * </description>
 */
public class IflowException
    extends Exception
{
    /** Create a new exception with the specified error code.
     * @param code The error code for this exception
     */
    public IflowException (int code)
    {
        this.errorCode = code;
    }

    /** Create a new exception with the specified error code and causal exception.
     * @param code The error code for this exception
     * @param e The exception that causes this exception
     */
    public IflowException (int code, Throwable e)
    {
        this (code);
        // A Rhino JavaScriptException or EcmaError (whose error object holds the script's scope,
        // which can't be serialized) is not kept as the cause. It is replaced by an
        // IflowException with code 21501 that carries its text as parameter 0.
        if (e instanceof JavaScriptException || e instanceof EcmaError) {
            IflowException jse = new IflowException(21501);
            jse.setParam(0,e.toString());
            this.cause = jse;
        } else {
            this.cause = e;
        }
    }

    /** Get the error code associated with this exception.
     * @return The error code associated with this exception
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /** Get the causing exception for this exception.
     * @return The causing exception for this exception
     */
    public Throwable getCause()
    {
        // Returns this class's own cause field, which is set only by the constructor.
        return this.cause;
    }

    /** Set a parameter for this exception.
     * @param index The index of the parameter to set
     * @param value The value of the parameter
     */
    public void setParam (int index, String value)
    {
        if (params == null) {
            // The array grows to index+10 slots, e.g. setParam(3, x) on a fresh exception creates
            // 13 slots. A negative index throws ArrayIndexOutOfBoundsException.
            params = new String[index+10];
        } else if (index >= params.length) {
            String[] prev = params;
            params = new String[index+10];
            // Earlier parameters are copied so that growing the array keeps them.
            for (int i=0; i<prev.length; ++i)
                params[i] = prev[i];
        }
        params[index] = value;
    }

    /** Add a long parameter to this exception.
     *  (Format the long to a parameter-format.)
     * @param index The index of the parameter to set
     * @param value The value of the parameter
     */
    public void setParam (int index, long value)
    {
        setParam (index, Long.toString(value));
    }
    
    /** Add an int parameter to this exception.
     *  (Format the int to a parameter-format.)
     * @param index The index of the parameter to set
     * @param value The value of the parameter
     */
    public void setParam (int index, int value)
    {
        setParam (index, Integer.toString(value));
    }
    

    /** Return the specified parameters of the object, if known.
     *  Returns null of the index i out of scope.
     * @param i The index of this parameter
     * @return The parameter at the specified index
     */
    public String getParam(int i)
    {
        // Return null of the index i is out of scope
        if (null != this.params && i >= 0 && i < this.params.length)
            return params[i];
        // catch out of scope error and return null
        else return null;
    }




    /** Get the detail error message for this exception.
     * @return The detail error message for this exception
     */
    public String getErrorString()
    {
        return getMessage();
    }

    /** Get the detail error message for this exception.
     * @return The detail error message for this exception
     */
    public String getMessage()
    {
        StringBuffer res = new StringBuffer();
        boolean[] used = null;
        if (params != null)
            used = new boolean[params.length];
        boolean usedCause = false;

        // With no template for the code, the text starts "Error <code>: " and the parameters and
        // cause are appended below.
        String template = ErrorMessage.getErrorString(errorCode);

        String errMsg = "";
        if (null == template || template.length() == 0)
        {
             res.append ("Error "); res.append (errorCode); res.append (": ");
        }
        else
        {
            // replace <$e> with the cause and <$n> with parameter n
            int pos = 0;
            while (pos < template.length()) {
                // Example: template "File <$0> failed: <$e>" with parameter 0 "a.txt" gives "File
                // a.txt failed: " followed by the cause's message.
                int newPos = template.indexOf ("<$", pos);
                if (newPos < 0)
                    break;
                res.append (template.substring (pos, newPos));
                pos = newPos+2;

                newPos = template.indexOf (">", pos);
                // If no '>' follows, the rest after "<$" is appended below as plain text.
                if (newPos < 0)
                    break;
                String token = template.substring (pos, newPos);
                pos = newPos+1;

                if (token.equals("e")) {
                    if (cause != null) {
                        if (cause.getMessage() == null)
                            res.append (cause.toString());
                        else
                            res.append (cause.getMessage());
                    } else {
                        res.append ("");
                    }
                    usedCause = true;
                } else {
                    // Non-digit characters in the token are ignored, so <$x1> reads parameter 1
                    // and <$x> reads parameter 0.
                    int i = intValue (token);
                    // Missing or null parameters show as "(!)".
                    if (params == null || i >= params.length || params[i] == null)
                        res.append ("(!)");
                    else {
                        res.append (params[i]);
                        used[i] = true;
                    }
                }
            }
            // errMsg is the template tail after the last token. A parameter equal to it is not
            // repeated below.
            errMsg = template.substring (pos);
            res.append (errMsg);
        }

        if (params != null) {
            int size = params.length;
            for (int i = 0; i < size; i++) {
                // Parameters not placed by the template are appended in parentheses, e.g. "Error
                // 5: (a.txt)" when there is no template.
                if (!used[i] && params[i] != null && !params[i].equals(errMsg)) {
                    res.append (" (");
                    res.append (params[i]);
                    res.append (")");
                }
            }
        }
        // The cause is appended only if the template had no <$e>.
        if (cause != null && !usedCause) {
            res.append (" (");
            if (cause.getMessage() == null)
                res.append (cause.toString());
            else
                res.append (cause.getMessage());
            res.append (")");
        }
        return res.toString();
    }



    /**
     * intValue
     *
     * DESCRIPTION:
     *
     * This method will convert a string to it's integer equivalent,
     * ignoring any non-digit characters.
     *
     */
    private static int intValue (String s) {
        int val = 0;
        for (int pos = 0; pos < s.length(); pos++) {
            char ch = s.charAt (pos);
            if ('0' <= ch && ch <= '9')
                val = val*10 + ch-'0';
        }
        return val;
    }

    /**
     * <name>Equals</name>
     *
     * <desc>
     *      This method returns true if and only if the passed
     *    object is a Error object and its error code is equal
     *    to this object's error code.
     * </desc>
     *
     * @param o     the object representing the error.
     *
     * @return           true if the comparison was successful.
     *
     */
    public boolean equals (Object o)
    {
        if (this == o)
            return true;

        if (o == null)
            return false;

        if (!(o instanceof IflowException))
            return false;

        IflowException obj = (IflowException)o;

        // Equality is by error code only; parameters and cause are ignored.
        return errorCode == obj.errorCode;
    }

    /**
     * <name>printException</name>
      *
      * <desc>
      *    This method returns a printable rendition of the
      *    Error object.
      * </desc>
      *
      * @return    a printable string containing the exception name
     *  and the error code.
      */
    public String printException (String name)
    {
        StringBuffer ret = new StringBuffer ("exception ");
        ret.append (name);
        ret.append (" {\n");
        ret.append ("long errorCode=");
        ret.append (errorCode);
        ret.append (",\n");
        ret.append ("\n");
        ret.append ("}");
        return ret.toString();
    }


    public String toString()
    {
        return getMessage();
    }

    /**
     * When a cause exists, only its trace is printed, not this exception's own frames.
     */
    public void printStackTrace (PrintStream ps)
    {
        // overrides the printStackTrace so that it only deals with the underlying
        // Exception, if available
        if (cause != null)
            cause.printStackTrace (ps);
        else
            super.printStackTrace(ps);
    }

    private int errorCode;                          // error code for this exception
    private Throwable cause;                        // causal exception for this exception
    /**
     * Public, and may hold null slots. Its length is at least ten more than the highest index set.
     */
    public  String params[];                        // String of the parameters for this Exception
}
