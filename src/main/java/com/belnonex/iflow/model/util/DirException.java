package com.belnonex.iflow.model.util;

/**
 * Exceptions thrown by the directory APIs.
 * Sub class of ModelException.
 */
public class DirException extends ModelException {
  /**
   * The Constructor.
   * @param errorCode	This will be one of the error codes detailed in the Iflow error strings file.
   */
	public DirException(int errorCode) {
		super(errorCode) ;
		// Each constructor tags the type DirException after the superclass constructor runs.
		// Causes must be Exception, so an Error cannot be wrapped.
		setExceptionType("DirException") ;
  	}
  	
  /**
   * The Constructor.
   * @param source	The exception that caused this exception to be thrown.
   */
	public DirException(Exception source) {
		super(source) ;
		setExceptionType("DirException") ;
  	}
  	
  /**
   * The Constructor.
   * @param source				The exception that caused this exception to be thrown.
   * @param errorCode			This will be one of the error codes detailed in the Iflow error strings file.
   * @param errStringValue1 	The string value that will be used to construct the error message.
   */
	public DirException(Exception source, int errorCode, String errStringValue1) {
		super(source, errorCode, errStringValue1) ;
		setExceptionType("DirException") ;
  	}
  	
  /**
   * The Constructor.
   * @param errorCode			This will be one of the error codes detailed in the Iflow error strings file.
   * @param source				The exception that caused this exception to be thrown.
   */
	public DirException(int errorCode, Exception source) {
		// The order of the arguments, code then cause, decides which superclass constructor runs.
		super(errorCode, source) ;
		setExceptionType("DirException") ;
  	}
}
