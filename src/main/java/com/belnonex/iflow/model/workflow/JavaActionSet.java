package com.belnonex.iflow.model.workflow;

/**
 * A named, described list of JavaAction objects. The constants 0 to 6 label which slot a set
 * fills, but nothing in this interface ties a set to one of them, so the caller keeps that
 * pairing. The Plan and Node getters for these sets return null when no set is present. Their
 * setters ignore null, so a set is taken away only through the matching remove method.
 */
public interface JavaActionSet {
	
	/**
	 * constant for init java action set.
	 */
	public static final int INITJAS = 0;
	
	/**
	 * constant for commit java action set.
	 */
	public static final int COMMITJAS = 1;
	
	/**
	 * constant for procownerrole java action set.
	 */
	public static final int PROCOWNERJAS = 2;
	
	/**
	 * constant for role java action set.
	 */
	public static final int ROLEJAS = 3;
	
	/**
	 * constant for java action set for body node.
	 */
	public static final int BODYJAS = 4;
	
	/**
	 * constant for java action set for epilogue node.
	 */
	public static final int EPILOGUEJAS = 5;
	
	/**
	 * constant for workassignment java action set.
	 */
	public static final int WORKASSIGNMENTJAS = 6;
	
	
	/**
	 * get the name of the java action set
	 * @return the name fo the java action set or null
	 */
	public String getActionSetName();
	
	
	/**
	 * get the description of the java action set
	 * @return the description of the java action set or null
	 */
	public String getActionSetDescription();
	
	
	/**
	 * get the java actions in the java action set
	 * @return an array of java action instances
	 */
	public JavaAction[] getJavaActions();
	
	
	/**
	 * set the name of the java action set
	 * @param String name the name of the java action set
	 */
	public void setActionSetName(String name);
	
	
	/**
	 * set the description of the java action set
	 * @param String description the description of the java action set
	 */
	public void setActionSetDescription(String description);
	
	
	/**
	 * set the java actions for the java action set
	 * @param JavaAction[] actions an array of java actions
	 */
	public void setJavaActions(JavaAction[] actions);
	
	
	/**
	 * get the number of java actions in the set
	 * @return number of java actions
	 */
	public int getActionCount();
	
	/**
	 * creates java action instances
	 * @param int count number of java action to be created.
	 * @return JavaAction[]
	 */
	public JavaAction[] createJavaActions(int count);
}
