/*
 * Reuses the action property dialog for rules-engine actions and changes only its title. The first
 * constructor edits an existing action and passes true to the base; the second adds an action and
 * passes the available actions on. Both set the rule title once the base constructor has finished.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Plan;

import java.util.Hashtable;

import javax.swing.JFrame;

/** The action property dialog for an action of the rules engine. */
public class RuleActionPropertyDlg extends ActionPropertyDtlsDlg
{
    /** Edits an existing rule action. */
    public RuleActionPropertyDlg(JFrame parent, Plan plan, ActionUDAMapping mapping, JavaAction action, DocRepository docRepos)
    {
        super(parent, plan, mapping, action, docRepos, true);
        setRuleTitle();
    }

    /** Adds a rule action; its name must not be one of the available actions. */
    public RuleActionPropertyDlg(JFrame parent, Plan plan, ActionUDAMapping mapping, JavaAction action, DocRepository docRepos,
                                 Hashtable availableActions)
    {
        super(parent, plan, mapping, action, docRepos, availableActions);
        setRuleTitle();
    }

    private void setRuleTitle()
    {
        // A fresh catalog is built for each call, and because this runs after super it replaces
        // any title the base constructor set.
        setTitle(new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings").getMsg("Rule Action Properties"));
    }
}
