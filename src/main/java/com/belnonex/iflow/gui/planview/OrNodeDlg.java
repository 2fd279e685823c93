/*
 * Builds the OR node properties dialog on top of NodesDlg, for either a plan Node or a running
 * NodeInstance. Each full constructor lets the superclass set up the frame, node, starting tab and
 * application, then installs a NodeModel created with the fixed argument 1 and sets a localized
 * title. The shorter constructors open on the property tab.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Properties dialog for an OR node.
 */
public class OrNodeDlg extends NodesDlg {
    public static final int PROPERTY_TAB = 0;
    public static final int NOTIFICATION_TAB = 1;
    private MessageCatalog m_msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");


    public OrNodeDlg(JFrame p_Frame, Node p_plNode, int p_nTab, WFApp p_wfApp) {
        super(p_Frame, p_plNode, p_nTab, p_wfApp);
        // The model is installed only after super() returns, so the superclass constructor runs
        // before this model exists.
        NodeModel m_nm = new NodeModel(1, p_plNode);
        setModel(m_nm);
        setTitle(m_msgCat.getMsg("OR Node Properties"));
    }

    public OrNodeDlg(JFrame p_Frame, NodeInstance p_plNode, int p_nTab, WFApp p_wfApp) {
        super(p_Frame, p_plNode, p_nTab, p_wfApp);
        NodeModel m_nm = new NodeModel(1, p_plNode);
        setModel(m_nm);
        setTitle(m_msgCat.getMsg("OR Node Properties"));
    }

    public OrNodeDlg(JFrame p_Frame, Node p_plNode, WFApp p_wfApp) {
        this(p_Frame, p_plNode, PROPERTY_TAB, p_wfApp);
    }

    public OrNodeDlg(JFrame p_Frame, NodeInstance p_plNode, WFApp p_wfApp) {
        this(p_Frame, p_plNode, PROPERTY_TAB, p_wfApp);
    }

    /**** Override Methods ****
     **************************/

    protected JPanel buildPrefPanel2() {
        return super.buildPrefPanel2();
    }
}
