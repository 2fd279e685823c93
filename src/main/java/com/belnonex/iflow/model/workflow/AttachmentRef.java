package com.belnonex.iflow.model.workflow;

/**
 * A file attachment described by a name and a path, each read and assigned on its own.
 */
public interface AttachmentRef
{

	/** Gets the name of the attachment file.
	 * 
	 * @return the name of the attachment file 
	 * */
	public String getName();
	
	/** Assigns a name to the attachment file.
	 * 
	 * @param p_name the attachment file name
	 * */
	public void setName( String p_name );

	/** Gets the path of the attachment file.
	 * 
	 * @return the path of the attachment file 
	 * */

	public String getPath();

	/** Sets the path of the attachment file.
	 * 
	 * @param p_path the attachment file path
	 * */
	public void setPath( String p_path );
}
