/*
 * Adds a right-click editing menu to a text field. The constructor builds four localized menu
 * items. Each item carries an English action command and uses the field itself as its listener. A
 * mouse listener shows the menu on the platform's popup trigger. actionPerformed maps the command
 * string to the matching clipboard or selection operation of the text component.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Text field with a Cut/Copy/Paste/Select All popup menu.
 */
public class PopupTextField extends JTextField implements
        java.awt.event.ActionListener {
    JPopupMenu popup = new JPopupMenu();

    /**
     * String resources
     */
    private MessageCatalog msgCat = new MessageCatalog(
            "com.belnonex.iflow.common.locale.DevMgrStrings");

    public PopupTextField() {
        JMenuItem item;

        // The label is localized but the action command stays the literal English key, so
        // actionPerformed matches it in any locale.
        popup.add(item = new JMenuItem(msgCat.getMsg("Cut")));
        item.setActionCommand("Cut");
        item.addActionListener(this);

        popup.add(item = new JMenuItem(msgCat.getMsg("Copy")));
        item.setActionCommand("Copy");
        item.addActionListener(this);

        popup.add(item = new JMenuItem(msgCat.getMsg("Paste")));
        item.setActionCommand("Paste");
        item.addActionListener(this);

        popup.addSeparator();

        popup.add(item = new JMenuItem(msgCat.getMsg("Select All")));
        item.setActionCommand("Select All");
        item.addActionListener(this);

        popup.setInvoker(this);
        addMouseListener(new java.awt.event.MouseAdapter() {
            // Both press and release are checked because platforms differ in which of the two
            // events reports isPopupTrigger.
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });

    } 

    public void actionPerformed(java.awt.event.ActionEvent e) {
        // Commands other than the four set in the constructor are ignored.
        if (e.getActionCommand().equals("Cut"))
            cut();
        else if (e.getActionCommand().equals("Copy"))
            copy();
        else if (e.getActionCommand().equals("Paste"))
            paste();
        else if (e.getActionCommand().equals("Select All"))
            selectAll();
    } 
}
