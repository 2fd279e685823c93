package com.belnonex.iflow.model.workflow;

/**
 * A read-only view of one plan version; it has no setters. Compare versions by major number, then
 * by minor number, as ints. For example, 1.10 is later than 1.9, although as text it sorts first.
 * getParentVersion returns a plan name, not a version number.
 */
public interface PlanVersionHistoryElement {

  
  /**
   * Returns the Plan ID
   * @return the Plan ID.
   */
  public long getPlanId();
  
  /**
   * Returns the major version number.
   * @return major version number
   */
  public int getMajorVersion ();
  
  /**
   * Returns the minor version number.
   * @return minor version number.
   */
  public int getMinorVersion ();
  
  /**
   * Returns the original plan all new versions (if available) are based on.
   * @return the original plan's name or null if not available.
   */
  public String getParentVersion ();
  
  /**
   * Returns a comment given for a model version.
   * @return the comment or null.
   */
  public String getVersionComment ();
  
  /**
   * Returns the name of the person who generated this version.
   * @return the user name that generated the plan.
   */
  public String getOwner ();
  
  /**
   * Returns the time the version was created.
   * @return the time as timestamp.
   */
  public long getCreationTime ();
  
  /**
   * Returns the state of this plan version.
   */
  public int getState ();
}
