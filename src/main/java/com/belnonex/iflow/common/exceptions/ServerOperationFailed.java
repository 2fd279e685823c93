/*
 * Final error type delegating to IflowException, with one extra public field, severity, that no
 * constructor sets.
 */
package com.belnonex.iflow.common.exceptions;

public final class ServerOperationFailed extends IflowException
{
    public ServerOperationFailed (int err)
    {
        super (err);
    }

    public ServerOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    public ServerOperationFailed (Throwable cause)
    {
        super (0, cause);
    }

    public ServerOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }
    
    public ServerOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }    

    /**
     * Public and unset by the constructors, so it stays 0 unless a caller assigns it.
     */
    public int severity;
}
