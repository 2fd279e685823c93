/*
 * Routes each keyTyped event from a node name field to NodesDlg.validateNodeName, passing the
 * KeyEvent unchanged.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NodeNameKeyListener extends KeyAdapter {

    private final NodesDlg dlg;

    NodeNameKeyListener(NodesDlg dlg) {
        this.dlg = dlg;
    }

    public void keyTyped(KeyEvent e) {
        dlg.validateNodeName(e);
    }
}
