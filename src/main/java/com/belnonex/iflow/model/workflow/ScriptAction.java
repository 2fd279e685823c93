package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * This interface represents a script action.
 */
public interface ScriptAction {

  /**
  * Defines the script content of this action.
  * @param script The script string as a String.
  * @throws ModelException when writing to the internal ScriptAction data structure fails.
  */
  public void setScriptAction(String script) throws ModelException;

  /**
   * Gets the script content of this action.
   * @return script The script content
   * @throws ModelException when reading of the internal ScriptAction data structure fails.
   */
  public String getScriptAction() throws ModelException ;

}
