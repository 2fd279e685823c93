package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Does not extend Node, so an OrNode cannot be passed where a Node is expected. It offers only the
 * epilogue script or action set, with no prologue or role. Its epilogue script and action set
 * methods throw no checked exception, unlike the Node versions.
 */
public interface OrNode {
  /**
   * Returns the node id
   * @return long
   */
  public long getNodeId() ;
  /**
   * Returns the node name
   * @return String 
   */
  public String getName();
  /**
   * Returns the node description.
   *
   */
  public String getDesc();
  /**
   * Sets the name of this node.
   */
  void setName(String name) throws ModelInternalException;
  /**
   * Sets the description of this node.
   */
  void setDesc(String desc) throws ModelInternalException;
  /**
   * Returns the node type.
   */
  public int getType() ;
  /**
   * Gets the epilogue script of this node.
   */
  public String getEpilogueScript() ;
  /**
   * Sets the epilogue script of this node.
   * @param String script the epilogue script for the node.
   */
  public void setEpilogueScript(String script) ;
  /**
   * Returns the plan for which this node is contained.
   */
  public Plan getPlan() ;
  /**
   * Gets the position of this node in the canvas.
   */
  public Point getPosition() ;
  /**
   * Sets the position of this node in the the canvas.
   */
  public void setPosition(Point pt);

  /**
   * returns the epilogue java actions for this node.
   * returns null when not available  */
  public JavaActionSet getEpilogueJavaActionSet();
  /**
   * Sets the epilogue java actions for this node. 
   * @param JavaActionSet actionSet the epilogue java action set for this node.
   */
  public void setEpilogueJavaActionSet(JavaActionSet actionSet);
  
}
