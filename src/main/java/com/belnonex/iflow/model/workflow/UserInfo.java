package com.belnonex.iflow.model.workflow;

/**
 * Represents concrete user information on the iFlow server
 *
 */
public interface UserInfo
{
	/**
	 * Gets the user's iFlow name in the engine.
	 * @return the name
	 */
	public String getName();

	/**
	 * Sets the user's iFlow name in the engine.
	 * @param name the name
	 */
	public void setName(String name);

	/**
	 * Gets the user client id in the engine.
	 * @return the client id
	 */
	public long getClientID();

	/**
	 * Sets the user client id in the engine.
	 * @param clientId the client Id
	 */
	public void setClientID(long clientId);
}
