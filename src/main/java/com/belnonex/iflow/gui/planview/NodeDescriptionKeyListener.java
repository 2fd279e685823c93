/*
 * Forwards each keyTyped event from a node description field to NodesDlg.validateNodeDescription,
 * passing the KeyEvent unchanged.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NodeDescriptionKeyListener extends KeyAdapter {

    private final NodesDlg dlg;

    NodeDescriptionKeyListener(NodesDlg dlg) {
        this.dlg = dlg;
    }

    public void keyTyped(KeyEvent e) {
        dlg.validateNodeDescription(e);
    }
}
