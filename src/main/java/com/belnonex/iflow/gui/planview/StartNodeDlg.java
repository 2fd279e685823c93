/*
 * Once the base constructor has built the dialog with a type 0 model, the start node dialog swaps
 * in a type 1 model and a start-node title.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.workflow.Node;

import javax.swing.JFrame;

/** Properties dialog for the start node. */
public class StartNodeDlg extends NodesDlg
{
    public StartNodeDlg(JFrame frame, Node node, int tab, WFApp wfApp)
    {
        super(frame, node, tab, wfApp);
        setModel(new NodeModel(1, node));
        setTitle(msgCat.getMsg("Start Node Properties"));
    }

    public StartNodeDlg(JFrame frame, Node node, WFApp wfApp)
    {
        this(frame, node, 0, wfApp);
    }
}
