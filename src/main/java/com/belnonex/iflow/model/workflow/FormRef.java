package com.belnonex.iflow.model.workflow;

/**
 * A form attached to a node, held as a name and a path; addForm and getForms on activity nodes and
 * their instances deal in these.
 */
public interface FormRef
{

	/**
	 * Gets the name of the attached form.
	 */
	public String getName();
	
	/**
	 * Assigns a name to the attached form.
	 */
	public void setName(String p_strName);

	/**
	 * Gets the path of the attached form.
	 */
	public String getPath();

	/** Assigns a file path for the attached form.
	 * 
	 * @param p_path the attached form file path
	 */

	public void setPath( String p_path );
}
