/*
 * Subclass of ModelException that sets the type label "ModelInternalException" in every
 * constructor and otherwise passes code, message and source to the matching superclass
 * constructor.
 */
package com.belnonex.iflow.model.util;

public class ModelInternalException extends ModelException
{
	public ModelInternalException( int errorCode)  
	{
		super(errorCode);
		setExceptionType("ModelInternalException");
	}

	public ModelInternalException( int errorCode, String errorMessage )
	{
		super(errorCode, errorMessage);
		setExceptionType("ModelInternalException");
	}

	public ModelInternalException(Throwable source,  int errorCode, String errorMessage)
	{
		super(source, errorCode, errorMessage);
		setExceptionType("ModelInternalException");
	}

	public ModelInternalException(int errorCode,Throwable source )
	{
		super(errorCode,source);
		setExceptionType("ModelInternalException");
	}


	public ModelInternalException(Throwable source)
	{
		// With only a source given, the error code is 0.
		super(0,source);
		setExceptionType("ModelInternalException");
	}


}
