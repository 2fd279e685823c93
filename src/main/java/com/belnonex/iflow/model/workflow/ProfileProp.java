package com.belnonex.iflow.model.workflow;

/**
 * A name, a type and a list of values, all Strings, with a getter and setter for each, so one
 * property can carry several values under one name. None of these methods declares a checked
 * exception.
 */
public interface ProfileProp {

	/**
	* Returns the name of the profile property.
	* @return The name of the profile property.
	*/
	public String getName();

	/**
	 * Returns the type of the profile property.
	 * @return the type of the profile property.
	*/
	public String getType();

	/**
	 * Returns the values of the profile property.
	 * @return the values of the profile property.
	 */
	public String[] getValues();

	/**
	 * Sets the name of the profile property.
	 * @param name The name of this profile property.
	 */
	public void setName(String name);

	/**
	 * Sets the type of the profile property.
	 * @param type The type of this profile property.
	 */
	public void setType(String type);

	/**
	 * Sets the values of the profile property.
	 * @param values the values of the profile property.
	 */
	public void setValues(String[] values);

}
