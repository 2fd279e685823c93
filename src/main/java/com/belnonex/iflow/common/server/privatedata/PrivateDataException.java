package com.belnonex.iflow.common.server.privatedata;

import com.belnonex.iflow.common.exceptions.IflowException;

/**
 * PrivateDataException represents all exceptions that occur during private
 * data storage and retrieval operations.
 */
public class PrivateDataException extends IflowException {

    /**
     * No constructor here sets severity, so it stays 0 unless assigned directly.
     */
    public int severity;

    /**
     * Creates a new <code>PrivateDataException</code> instance using the specified arguments.
     * @param err The error code.
     */
    public PrivateDataException(int err)
    {
        super(err);
    }

    /**
     * Creates a new <code>PrivateDataException</code> instance using the specified arguments.
     * @param err The error code.
     * @param nestedException The original Exception that caused the error.
     */
    public PrivateDataException(int err, Throwable nestedException)
    {
        super(err, nestedException);
    }

    /**
     * Creates a new <code>PrivateDataException</code> instance using the specified argument.
     * The error code is 0.
     * @param e The original Exception that caused an error.
     */
    public PrivateDataException(Throwable e)
    {
        // The error code is fixed at 0, and only the cause is recorded.
        super(0, e);
    }
    
    /**
     * Creates a new <code>PrivateDataException</code> instance using the specified arguments.
     * @param errorCode int that describes the PrivateDataException error.
     * @param s The String that is used as the first parameter of the error message.
     */
    public PrivateDataException(int errorCode, String s)
    {
        super(errorCode);
        // The private data classes use this form to pass the offending tag name or attribute count
        // as the message parameter.
        setParam(0, s);
    }

    /**
     * Creates a new <code>PrivateDataException</code> instance using the specified arguments.
     * @param errorCode int that describes the PrivateDataException error.
     * @param nestedException The original Exception that caused the error.
     * @param s The String that is used as the first parameter of the error message.
     */
    public PrivateDataException(int errorCode, Throwable nestedException, String s)
    {
        // Sets both a nested cause and message parameter 0.
        super(errorCode, nestedException);
        setParam(0, s);
    }
}
