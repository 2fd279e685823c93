/*
 * Error type whose four constructors only delegate to IflowException, adding no state of its own.
 */
package com.belnonex.iflow.common.exceptions;

public final class DbOperationFailed extends IflowException
{
    public DbOperationFailed (int err)
    {
        super (err);
    }

    public DbOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    /**
     * The text becomes parameter 0, so getMessage fills <$0> with it or appends it in parentheses.
     */
    public DbOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }

    public DbOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
