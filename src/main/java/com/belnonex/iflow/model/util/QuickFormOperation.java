package com.belnonex.iflow.model.util;

/**
 * Utility classs used to represent an operation to perform when rendering.
 * This class is used to represent the action to perform when rendering
 * a QuickForm in HTML.
 * Each operation consists of an operation code and an optional string parameter.
 * The operations are responsible for interpreting the parameter based on the
 * operation being performed.
 */
public class QuickFormOperation
{
	/**
	 * Operation code for raw HTML found in the form.
	 */
	public static final int HTMLSTRING = 1;

	/**
	 * Operation code for a field identified by name in the parameter.
	 */
	public static final int FIELD = 2;

	/**
	 * Operation code for an input field identified by name in the parameter.
	 */
	public static final int INPUT = 3;

	/**
	 * Operation code for rendering the process panel. The panel it will be rendered in is inside the string.
	 */
	public static final int PROCESSPANEL = 4;

	/**
	 * Operation code for rendering the attachment panel.
	 */
	public static final int ATTACHMENTPANEL = 5;

	/**
	 * Operation code for rendering the set of default udas on the form.
	 */
	public static final int DEFAULTUDAS = 6;

	/**
	 * Operation code for a hidden value identified by name in the parameter.
	 */
	public static final int HIDDEN = 7;

	/**
	 * Operation code for rendering the work item header.
	 */
	public static final int WORKITEMHEADER = 8;

	/**
	 * The operation code for the operation including input, output, or html rendering.
	 */
	public int opCode;

	/**
	 * A parameter used by operations typically to identify the object of the operation.
	 */
	public String paramValue;

	/**
	 * Creates a new QuickFormOperation with the specified operation code and parameter.
	 * 
	 * @param code The code for the quick form operation.
	 * @param value The parameter string value for the operation.
	 */
	public QuickFormOperation(int code, String value)
	{
		// QuickForm creates only codes 1 to 8 and always passes a non-null value, using "" when a
		// macro has no parameter.
		opCode = code;
		paramValue = value;
	}

	/**
	 * Creates a new QuickFormOperation with the specified operation code and no parameter value.
	 * Some operations like ProcessPanel, AttachmentPanel, DefaultUDAs, etc., do not require a parameter
	 * value.
	 * 
	 * @param code The code for the quick form operation.
	 */
	public QuickFormOperation(int code)
	{
		// paramValue stays null here, unlike the operations built by the parser, which use "".
		opCode = code;
	}
}
