/*
 * Final error type mirroring the others: each constructor delegates to IflowException and any
 * string goes to parameter 0.
 */
package com.belnonex.iflow.common.exceptions;

public final class DmsOperationFailed extends IflowException
{
    public DmsOperationFailed (int err)
    {
        super (err);
    }

    public DmsOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    /**
     * Code 0 is passed, so the message uses whatever ErrorMessage returns for 0, or "Error 0: "
     * when that is null or empty.
     */
    public DmsOperationFailed (Throwable cause)
    {
        super (0, cause);
    }

    public DmsOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }

    public DmsOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
