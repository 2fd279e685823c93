/*
 * Final error type with three constructors, each delegating to IflowException; it has no
 * constructor taking both cause and parameter.
 */
package com.belnonex.iflow.common.exceptions;

public final class JSExtensionException extends IflowException
{
    public JSExtensionException (int err)
    {
        super (err);
    }

    /**
     * A Rhino script error given as cause is kept only as its text.
     */
    public JSExtensionException (int err, Throwable cause)
    {
        super (err, cause);
    }

    public JSExtensionException (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }
}
