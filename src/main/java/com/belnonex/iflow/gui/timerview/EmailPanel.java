/*
 * Lays out an email editor with absolute positions: an address list panel at the top, then From
 * and Subject rows, then a body text area. Package-private getters and setters pass the To, Cc and
 * Bcc arrays through to the address list panel and read or write the three text components
 * directly, so callers in this package load and save a message through them. In view mode the
 * From, Subject and body components are disabled, and the address list panel gets the same flag.
 * Gaining focus in any of the three text components repaints the parent container.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextAreaEx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

  public class EmailPanel extends PanelEx implements DocumentListener, ActionListener, FocusListener {

    // A X B = 565 X 358
    private final static int W0         = 10;
    private final static int W1         = 120;
    private final static int W2         = 285;
    private final static int W3         = 405;
    private final static int W4         = 130;
    private final static int W5         = 545;
    private final static int H0         = 10;
    private final static int H1         = 24;
    private final static int H2         = 28;
    private final static int H3         = 130;
    private final static int H4         = 115;
    private final static int H5         = 160;
    private final static int X0         = 0;
    private final static int X1         = 10;
    private final static int X2         = 130;
    private final static int X3         = 425;
    private final static int Y1         = 10;
    private final static int Y2         = 150;
    private final static int Y3         = 184;
    private final static int Y4         = 218;
    private final static int Y5         = 320;


    private JTextField _txtSubject;
    private AddressListPanel _pnlAddrList;
    private JLabel _lblFrom;
    private JLabel _lblSubject;
    private JTextField _txtFrom;
    private TextAreaEx _txtBody;

    private boolean _editMode;

    // EmailPanel constructor
    public EmailPanel(boolean editMode) {
      _editMode = editMode;
      // With no layout manager, each child is placed by setBounds. For example, the address list
      // spans y 10 to 140, From sits at 150, Subject at 184 (150 + 24 + 10) and the body at 218,
      // ending at 348 inside the 358-pixel height.
      setLayout(null);
      setSize(565, 358);

      // - - - _pnlAddrList
      _pnlAddrList = new AddressListPanel(editMode);
      _pnlAddrList.setBounds(X1, Y1, W5, H3);
      add(_pnlAddrList);

      // - - - _lblFrom
      _lblFrom = new JLabel(msgCat.getMsg("FROM_KEY"), SwingConstants.RIGHT);
      // Labels are 115 wide from x 10, so they end at 125, just left of the fields that start at
      // X2 = 130 and run 285 wide.
      _lblFrom.setBounds(X1, Y2, 115, H1);
      add(_lblFrom);
      _txtFrom = new JTextField();
      _txtFrom.setBounds(X2, Y2, W2, H1);
      _txtFrom.addFocusListener(this);
      add(_txtFrom);

      // - - - _lblSubject
      _lblSubject = new JLabel(msgCat.getMsg("SUBJECT_KEY"), SwingConstants.RIGHT);
      _lblSubject.setBounds(X1, Y3, 115, H1);
      add(_lblSubject);
      _txtSubject = new JTextField();
      _txtSubject.setBounds(X2, Y3, W2, H1);
      _txtSubject.addFocusListener(this);
      add(_txtSubject);

      // - - - _txtBody
      _txtBody = new TextAreaEx();
      _txtBody.setBounds(X1, Y4, W3, H3);
      // The listener goes on the inner text area from getJTextArea, the same component the body
      // getters and setters use.
      _txtBody.getJTextArea().addFocusListener(this);
      add(_txtBody);

      if (!editMode) {
        _txtFrom.setEnabled(false);
        _txtSubject.setEnabled(false);
        _txtBody.getJTextArea().setEnabled(false);
      }
    }

    public void actionPerformed(ActionEvent event){
      event.getSource();

    }

    public void changedUpdate(DocumentEvent event) {}

    public void insertUpdate(DocumentEvent event) {}

    public void removeUpdate(DocumentEvent event) {}

    public void focusLost(FocusEvent e) {
    }

    public void focusGained(FocusEvent e) {
      // getParent is used without a null check, so focus is expected to arrive only after the
      // panel has been added to a container.
      getParent().repaint();
    }

    String getMailFrom() {
      return _txtFrom.getText();
    }

    void setMailFrom(String from) {
      _txtFrom.setText(from);
    }

    String getMailSubject() {
      return _txtSubject.getText();
    }

    void setMailSubject(String subject) {
      _txtSubject.setText(subject);
    }

    String getMailBody() {
      return _txtBody.getJTextArea().getText();
    }

    void setMailBody(String body) {
      _txtBody.getJTextArea().setText(body);
    }

    String[] getMailCc() {
      return _pnlAddrList.getMailCc();
    }

    void setMailCc(String[] cc) {
      _pnlAddrList.setMailCc(cc);
    }

    String[] getMailBcc() {
      return _pnlAddrList.getMailBcc();
    }

    void setMailBcc(String[] bcc) {
      _pnlAddrList.setMailBcc(bcc);
    }

    String[] getMailTo() {
      return _pnlAddrList.getMailTo();
    }

    void setMailTo(String[] to) {
      _pnlAddrList.setMailTo(to);
    }

    void setNewAddress(String strNewAddr) {
      _pnlAddrList.setNewAddress(strNewAddr);
    }
        /**
         * Instance initializers run before the constructor body, so this catalog is ready for the
         * label lookups even though it is declared last.
         */
        private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
  }
