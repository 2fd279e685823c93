package com.belnonex.iflow.clientlisteners;

/**
 * This is a general exception class for the listeners.
 */
public class ListenerException extends Exception
{
    String _errorMessage;
    Throwable _exception;

    /**
            @pre. none
   */
    public ListenerException(String errorMessage)
    {
        // The message is held here rather than passed to super, and getMessage returns it.
        super();
        _errorMessage = errorMessage;
    }


    /**
            @pre. none
   */
    public ListenerException(String errorMessage, Throwable source)
    {
        super();
        _errorMessage = errorMessage;
        // The source is kept only in this field. It is not registered as the standard cause.
        _exception = source;
    }

    /**
            @post. returns the error message string.
   */
    public String getMessage()
    {
        return _errorMessage;
    }

}
