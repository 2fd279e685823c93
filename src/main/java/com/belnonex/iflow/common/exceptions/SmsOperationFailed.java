/*
 * Final error type whose five constructors all delegate to IflowException, optionally setting
 * parameter 0.
 */
package com.belnonex.iflow.common.exceptions;

public final class SmsOperationFailed extends IflowException
{
    public SmsOperationFailed (int err)
    {
        super (err);
    }

    public SmsOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    public SmsOperationFailed (Throwable cause)
    {
        super (0, cause);
    }

    /**
     * The string is only a parameter; the error code still selects the message template from
     * ErrorMessage.
     */
    public SmsOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }
    
    public SmsOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
