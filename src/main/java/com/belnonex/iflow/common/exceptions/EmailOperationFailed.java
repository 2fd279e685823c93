package com.belnonex.iflow.common.exceptions;

/**
 * <class name="EmailOperationFailed">
 *
 * <description>
 *     A Wrapper for an iFlow Exception. This will hold type information as well as parameters
 * that make up the exception message.
 * </description>
 */
public final class EmailOperationFailed extends IflowException
{
    /**
     * Stores only the code; message text comes from the template for that code.
     */
    public EmailOperationFailed (int err)
    {
        super (err);
    }

    public EmailOperationFailed (int err, Throwable cause)
    {
        super (err, cause);
    }

    public EmailOperationFailed (int errorCode, String errorString)
    {
        super(errorCode);
        setParam(0, errorString);
    }

    /**
     * param0 fills <$0> in the template. The cause shows through <$e> or is appended in
     * parentheses.
     */
    public EmailOperationFailed (int err, Throwable cause, String param0)
    {
        super (err, cause);
        setParam(0, param0);
    }
}
