/*
 * Error type, left non-final unlike its siblings, whose constructors only pass their arguments to
 * IflowException.
 */
package com.belnonex.iflow.common.exceptions;

public class DirOperationFailed extends IflowException
{
    public DirOperationFailed (int err)
    {
        super (err);
    }

    public DirOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    public DirOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }

    /**
     * param0 sits at index 0 of a ten-slot array that setParam creates on first use.
     */
    public DirOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
