/*
 * Defines how an action editor receives its context: the Java action, workflow session, document
 * repository, directory services, plan, node and edit mode are each passed in through a setter,
 * and show presents the editor.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFSession;

/**
 * Contract implemented by action editors.
 */
public interface ActionEditorIntf
{
    public void setJavaAction(JavaAction action);

    public void setSession(WFSession wfs);

    public void setDocRepository(DocRepository docRepos);

    public void setDirServices(DirectoryServices dirServ);

    public void setPlan(Plan plan);

    public void setNode(Node node);

    /* Indicates if this action is in edit mode */
    public void setEditMode(boolean mode);

    /**
     * ActionEditorImpl implements this with an empty body.
     */
    public void show();
}
