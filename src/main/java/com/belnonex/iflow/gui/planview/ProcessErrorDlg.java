/*
 * Shows a process error message in a fixed-size, non-resizable dialog with a wrapping text area
 * and a Close button. Layout is absolute: the content pane and the message panel use null layouts,
 * and every component gets explicit pixel bounds. Changing one size therefore means adjusting its
 * neighbours and the dialog size passed to WindowUtil.sizeDialog.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * ProcessErrorDlg
 */
public class ProcessErrorDlg extends JDialog implements ActionListener {

    JPanel messagePanel = new JPanel();

    JTextArea txtMessage = new JTextArea();

    JButton btnClose = new JButton();

    /**
     * String resources
     */
    private MessageCatalog msgCat = new MessageCatalog(
            "com.belnonex.iflow.common.locale.DevMgrStrings");

    public ProcessErrorDlg(JFrame _parentFrame, String message) {
        super();
        // Wrapping at word boundaries lets long messages scroll only vertically inside the scroll
        // pane.
        txtMessage.setLineWrap(true);
        txtMessage.setWrapStyleWord(true);

        getContentPane().setLayout(null);
        getContentPane().add(messagePanel);
        messagePanel.setLayout(null);
        messagePanel.setBounds(10, 10, 510, 395);

        JScrollPane messageScrollPane = new JScrollPane(txtMessage);
        messageScrollPane.setBounds(15, 10, 475, 325);
        messagePanel.add(messageScrollPane);

        btnClose.setText(msgCat.getMsg("Close"));
        btnClose.setBounds(225, 355, 79, 30);
        messagePanel.add(btnClose);
        btnClose.addActionListener(this);

        txtMessage.setText(message);

        setTitle(msgCat.getMsg("Process Error Message"));
        setResizable(false);
        // Sizes the dialog to 542x440, enough to enclose the 510x395 panel placed at 10,10 plus
        // the window decorations.
        WindowUtil.sizeDialog(this, 542, 440, true);
    }



    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == btnClose) {
            dispose();
        }
    }
}
