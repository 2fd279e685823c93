package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFSession;

/**
 * Base implementation of <code>ActionEditorIntf</code> that stores the supplied context.
 */
public class ActionEditorImpl implements ActionEditorIntf
{
  protected WFSession wfs;
  protected Plan plan;
  protected Node activity;
  protected DocRepository docRepos;
  protected DirectoryServices dirService;

  protected JavaAction action;

  /* Indicates if this action is in edit mode */
  protected boolean inEditMode;

  protected boolean brandNewAction;

  protected MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");


  public ActionEditorImpl(){}

  /**
   * Stores the action and marks it as brand new if it has no name yet.
   */
  public void setJavaAction(JavaAction a)
  {
    // The action must be non-null and have a non-null name.
    action = a;
    // A missing name, meaning a zero-length one, marks the action as brand new; otherwise it
    // already exists.
    if(action.getActionName().length() == 0)
      brandNewAction = true;
    else
      brandNewAction = false;
  }

  public void setSession(WFSession wfs){ this.wfs = wfs; }

  public void setDocRepository(DocRepository docRepos){ this.docRepos = docRepos; }
  public void setDirServices(DirectoryServices dirServ){ dirService = dirServ; }
  public void setPlan(Plan plan){ this.plan = plan; }
  public void setNode(Node node){ activity = node; }

  public void setEditMode(boolean mode) { inEditMode = mode; }

  /**
   * Does nothing here.
   */
  public void show(){}
}
