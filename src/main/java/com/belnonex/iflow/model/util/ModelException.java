/*
 * Checked exception that carries an integer error code, an optional wrapped cause and a growable
 * list of string parameters. getMessage looks up a template for the code through ErrorMessage. It
 * replaces <$e> with the cause's text and <$n> with parameter n, then appends in parentheses any
 * parameter or cause the template did not use. Constructors that take a string store it as
 * parameter 0, so a template can place it with <$0>.
 */
package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.ErrorMessage;

import java.io.PrintStream;

public class ModelException extends java.lang.Exception {
	private int errorCode;
    /**
     * Kept apart from Throwable's own cause; getCause and getSource both return this field.
     */
    private Throwable cause;

    /**
     * Stays null until the first setParam; slots never set stay null and are skipped when
     * formatting.
     */
    public String[] params;

    protected String _exceptionType;

    public ModelException(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public ModelException(int errorCode,Throwable exp)
    {
        this(errorCode);
        cause = exp;
    }

    public ModelException(Throwable exp)
    {
        this(0);
        cause = exp;
    }

    public ModelException(
        Throwable exp,
        long errorCode,
        String errorString)
    {
        // The long code is narrowed to int by the cast.
        this((int)errorCode);
        cause = exp;

        setParam(0, errorString);
    }

    public ModelException(
        long errorCode,
        String errorString)
    {
        this((int)errorCode);

        setParam(0, errorString);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public Throwable getCause()
    {
        return cause;
    }

    /**
     * When index is past the end, the array grows to index + 10 slots and old entries are copied;
     * e.g. a first call with index 3 allocates 13 slots. A negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParam(int index, String data)
    {
        if (params == null) {
            params = new String[index + 10];

        } else if (index >= params.length) {
            String[] old = params;

            params = new String[index + 10];
            for (int i = 0; i < old.length; i++) {
                params[i] = old[i];
            }
        }

        params[index] = data;
    }

    public void setParam(int index, long data)
    {
        setParam(index, Long.toString(data));
    }

    public void setParam(int index, int data)
    {
        setParam(index, Integer.toString(data));
    }

    public String getParam(int index)
    {
        // An index that is negative or out of range yields null instead of throwing.
        if (null != params && index >= 0 && index < params.length) {
            return params[index];
        }
        return null;
    }

    protected String getTemplate()
    {
        return ErrorMessage.getErrorString(errorCode);
    }

    /**
     * Example: template "Cannot open <$0>: <$e>", param 0 "a.txt", param 1 "x", cause message
     * "denied" gives "Cannot open a.txt: denied (x)".
     */
    public String getMessage()
    {
        StringBuffer res = new StringBuffer();
        boolean[] used = null;
        if (params != null) {
            used = new boolean[params.length];
        }
        boolean usedCause = false;
        String template = getTemplate();
        String errMsg = "";
        // With no template, only the "Error <code>: " prefix is written, and params and cause come
        // from the trailing appends.
        if (template == null || template.length() == 0) {
            res.append("Error ");
            res.append(errorCode);
            res.append(": ");
        } else {
            int pos = 0;

            // Replace "<$e>" with the cause message and "<$n>" with parameter n
            while (pos < template.length()) {
                int newPos = template.indexOf("<$", pos);
                if (newPos < 0) {
                    break;
                }
                res.append(template.substring(pos, newPos));
                pos = newPos + 2;

                newPos = template.indexOf(">", pos);
                // Without a closing '>', the scan stops and the text after "<$" becomes the tail.
                if (newPos < 0) {
                    break;
                }
                String token = template.substring(pos, newPos);
                pos = newPos + 1;

                if (token.equals("e")) {
                    if (cause != null) {
                        if (cause.getMessage() == null) {
                            res.append(cause.toString());
                        } else {
                            res.append(cause.getMessage());
                        }
                    } else {
                        res.append("");
                    }

                    usedCause = true;
                } else {
                    // A token with no matching non-null parameter renders as "(!)" and marks
                    // nothing used.
                    int i = intValue(token);
                    if (params == null || i >= params.length || params[i] == null) {
                        res.append("(!)");
                    } else {
                        res.append(params[i]);
                        used[i] = true;
                    }
                }
            }
            // errMsg is the template text after the last token; the check below uses it so a
            // parameter equal to that tail is not printed twice.
            errMsg = template.substring(pos);
            res.append(errMsg);
        }

        if (params != null) {
            int size = params.length;
            for (int i = 0; i < size; i++) {
                if (!used[i] && params[i] != null && !params[i].equals(errMsg)) {
                    res.append(" (");
                    res.append(params[i]);
                    res.append(")");
                }
            }
        }

        // The cause is appended here only when the template had no <$e> token.
        if (cause != null && usedCause == false) {
            res.append(" (");
            if (cause.getMessage() == null) {
                res.append(cause.toString());
            } else {
                res.append(cause.getMessage());
            }
            res.append(")");
        }

        return res.toString();
    }

    public Throwable getSource()
    {
        return cause;
    }

    public String getExceptionType()
    {
        return _exceptionType;
    }

    public void setExceptionType(String exceptionType)
    {
        _exceptionType = exceptionType;
    }

    /**
     * Only digits count, so "a1b2" gives 12, and a token with no digits gives 0, which selects
     * parameter 0.
     */
    private static int intValue(String token)
    {
        int val = 0;
        int pos = 0;
        while (pos < token.length()) {
            char ch = token.charAt(pos);
            if (ch >= '0' && ch <= '9') {
                val = val * 10 + (ch - '0');
            }
            pos++;
        }

        return val;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof ModelException)) {
            return false;
        }

        ModelException obj = (ModelException)o;

        // Two instances are equal when their error codes match, whatever their params or cause.
        return errorCode == obj.errorCode;

    }

    /**
     * Produces "exception <name> {\nlong errorCode=<code>,\n\n}".
     */
    public String printException(String exceptionName)
    {
        StringBuffer ret = new StringBuffer("exception ");
        ret.append(exceptionName);
        ret.append(" {\n");

        ret.append("long errorCode=");
        ret.append(errorCode);
        ret.append(",\n");

        ret.append("\n");
        ret.append("}");

        return ret.toString();
    }

    public String toString()
    {
        return getMessage();
    }

    /**
     * When a cause is set, its stack trace is printed in place of this exception's own trace.
     */
    public void printStackTrace(PrintStream s)
    {
        if (cause != null) {
            cause.printStackTrace(s);
        } else {
            super.printStackTrace(s);
        }

    }


}
