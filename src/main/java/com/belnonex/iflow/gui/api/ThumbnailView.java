/*
 * Declares a selectable application component that shows either a plan or a process instance, with
 * a getter and setter for each, open and close calls per process instance, cancel and commit of
 * edits, and an int query for the selected node's state beside two NODESTATE_ constants.
 */
package com.belnonex.iflow.gui.api;

import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

/**
 * ThumbnailView displays a (graphical)
 * representation of a process or a process instance.
 */
public interface ThumbnailView extends WFAppComponent, SelectionSource {
  static final int NODESTATE_RUNNING = 1;
  static final int NODESTATE_COMPLETED = 2;

  public Plan getPlan();
  
  public void setPlan(Plan plan) throws Exception;

  public ProcessInstance getProcessInstance();

  public void setProcessInstance(ProcessInstance pi) throws Exception;

  public void openProcessInstance(ProcessInstance pi) throws Exception ;
  
  public void closeProcessInstance(ProcessInstance pi) throws Exception ;
  
  
  public void cancelEdit() throws Exception;

  public void commitEdit() throws Exception;

  public int getSelectedNodeState() throws Exception;
}
