package com.belnonex.iflow.model.util;

/**
 * Exceptions thrown by the DMS APIs.
 * Sub class of ModelException.
 */
public class DMSException extends ModelException {
  /**
   * The Constructor.
   * @param errorCode	This will be one of the error codes detailed in the Iflow error strings file.
   */
	public DMSException(int errorCode) {
		super(errorCode) ;
		// Every constructor tags the type DMSException after the superclass constructor runs, so
		// the tag tells it apart from other ModelException kinds.
		setExceptionType("DMSException") ;
  	}
  	
  /**
   * The Constructor.
   * @param source	The exception that caused this exception to be thrown.
   */
	public DMSException(Throwable source) {
		// Any Throwable, Errors included, can be the cause here. DirException takes only
		// Exception.
		super(source) ;
		setExceptionType("DMSException") ;
  	}
  	
  /**
   * The Constructor.
   * @param source				The exception that caused this exception to be thrown.
   * @param errorCode			This will be one of the error codes detailed in the Iflow error strings file.
   * @param errStringValue1 	The string value that will be used to construct the error message.
   */
	public DMSException(Throwable source, int errorCode, String errStringValue1) {
		super(source, errorCode, errStringValue1) ;
		setExceptionType("DMSException") ;
  	}
  	
  /**
   * The Constructor.
   * @param errorCode			This will be one of the error codes detailed in the Iflow error strings file.
   * @param source				The exception that caused this exception to be thrown.
   */
	public DMSException(int errorCode, Throwable source) {
		super(errorCode, source) ;
		setExceptionType("DMSException") ;
  	}
}
