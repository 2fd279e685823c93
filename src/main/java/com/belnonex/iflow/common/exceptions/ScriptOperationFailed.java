/*
 * Final error type; each constructor defers to IflowException, storing an optional string as
 * parameter 0.
 */
package com.belnonex.iflow.common.exceptions;

public final class ScriptOperationFailed extends IflowException
{
    public ScriptOperationFailed (int err)
    {
        super (err);
    }

    public ScriptOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    public ScriptOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }

    /**
     * If param0 equals the template text after the last placeholder, getMessage does not repeat
     * it.
     */
    public ScriptOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
