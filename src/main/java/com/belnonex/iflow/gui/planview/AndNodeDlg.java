/*
 * Properties dialog for an AND node: the general NodesDlg wrapped around a NodeModel built with 1,
 * under a localized title.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.workflow.Node;

import javax.swing.JFrame;

/** Properties dialog for an AND node. */
public class AndNodeDlg extends NodesDlg
{
    public AndNodeDlg(JFrame frame, Node node, int tab, WFApp wfApp)
    {
        super(frame, node, tab, wfApp);
        setModel(new NodeModel(1, node));
        setTitle(msgCat.getMsg("AND Node Properties"));
    }

    public AndNodeDlg(JFrame frame, Node node, WFApp wfApp)
    {
        // Without a tab argument the dialog opens on tab 0.
        this(frame, node, 0, wfApp);
    }
}
