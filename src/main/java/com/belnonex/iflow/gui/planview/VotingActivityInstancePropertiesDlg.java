/*
 * Properties dialog for a voting activity instance. It reuses the activity instance dialog and
 * adds a voting rules panel after the inherited tabs, but only when the configured list of
 * instance tabs names Voting Rules.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.NodeInstance;

import javax.swing.JFrame;

/** Properties of a voting activity instance: the activity instance tabs and the voting rules. */
public class VotingActivityInstancePropertiesDlg extends ActivityInstancePropertiesDlg
{
    public VotingActivityInstancePropertiesDlg(JFrame frame, NodeInstance activity, WFApp wfApp)
    {
        // The title is replaced after the superclass constructor has finished.
        super(frame, activity, wfApp);
        setTitle(new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings").getMsg("Voting Activity Instance Properties"));
    }

    public VotingActivityInstancePropertiesDlg(JFrame frame, NodeInstance activity, WFApp wfApp, String tabName)
    {
        this(frame, activity, wfApp);
        // Chains to the first constructor, then selects the named tab.
        setTab(tabName);
    }

    protected void setupTabs(JFrame frame, NodeInstance activity, WFApp wfApp)
    {
        // The inherited tabs are set up first, so the voting rules tab, when added, comes after
        // them.
        super.setupTabs(frame, activity, wfApp);
        // Nothing more is added unless the configured tab list contains "Voting Rules".
        if (UIConfigMgr.getVotingInstancePropertiesTabs().indexOf("Voting Rules") == -1) return;
        try {
            VotingRulesPanel rules = new VotingRulesPanel(frame, activity.getProcessInstance(), activity);
            rules.setName(new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings").getMsg("Voting Rules"));
            addTab(rules);
        }
        catch (Exception e) {
            // If building the panel fails, the dialog is left without that tab but still usable;
            // the error is shown, not thrown.
            WindowUtil.errDlg(18812, e);
        }
    }
}
