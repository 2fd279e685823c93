/*
 * Builds a two-list layout with absolute positions: a list of all users on the left and a
 * recipient list on the right, each under a localized label, with Add and Remove buttons between
 * them. The panel has no data methods, and its listener methods take no action on the events they
 * receive.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ListEx;
import com.belnonex.iflow.gui.util.PanelEx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

  public class EscalatePanel extends PanelEx implements DocumentListener, ActionListener {


      // A X B = 560 X 354
      private final static int W0         = 10;   // Width, component insets
      private final static int W1         = 200;  // Lists
      private final static int W2         = 120;  // Buttons
      private final static int H0         = 10;   // Height, component spacing
      private final static int H1         = 24;   // Height, label
      private final static int H2         = 310;  // Height, lists
      private final static int H3         = 28;   // Height, buttons
      private final static int X1         = 10;   // X, users list
      private final static int X2         = 220;  // X, buttons
      private final static int X3         = 350;  // X, recipients
      private final static int Y1         = 10;
      private final static int Y2         = 34;
      private final static int Y3         = 72;
      private final static int Y4         = 292;


    private JLabel _lblUsers;
    private JLabel _lblRecip;
    private ListEx _lstUsers;
    private ListEx _lstRecip;
    private JButton _btnAdd;
    private JButton _btnRemove;
    private JButton _btnDataItem;

    // EscalatePanel constructor
    public EscalatePanel() {
      // Bounds across the 560-pixel width run as follows: users list x 10 to 210, buttons 220 to
      // 340, recipients 350 to 550. Both lists run from y 34 down 310 pixels to 344.
      setLayout(null);
      setSize(560, 354);

      // - - - _lblUsers
      _lblUsers = new JLabel(msgCat.getMsg("ESCALATE_ALL_USERS_KEY"));
      _lblUsers.setBounds(X1, Y1, W1, H1);
      add(_lblUsers);

      // - - - _lblRecip
      _lblRecip = new JLabel(msgCat.getMsg("ESCALATE_RECIPIENTS_KEY"));
      _lblRecip.setBounds(X3, Y1, W1, H1);
      add(_lblRecip);

      // - - - lists and buttons
      _lstUsers = new ListEx();
      _lstUsers.setBounds(X1, Y2, W1, H2);
      add(_lstUsers);
      _btnAdd = new JButton(msgCat.getMsg("ESCALATE_ADD_BTN_KEY"));
      _btnAdd.setBounds(X2, Y2, W2, H3);
      add(_btnAdd);
      _btnRemove = new JButton(msgCat.getMsg("ESCALATE_REMOVE_BTN_KEY"));
      // Remove sits at y 72, which is Add's y of 34 plus one button height (28) and the 10-pixel
      // spacing.
      _btnRemove.setBounds(X2, Y3, W2, H3);
      add(_btnRemove);
      _lstRecip = new ListEx();
      _lstRecip.setBounds(X3, Y2, W1, H2);
      add(_lstRecip);
    }

    public void actionPerformed(ActionEvent event){
      event.getSource();

    }

    public void changedUpdate(DocumentEvent event) {}

    public void insertUpdate(DocumentEvent event) {}

    public void removeUpdate(DocumentEvent event) {}

    /**
     * This is initialized before the constructor body runs, so the label and button texts can be
     * looked up there.
     */
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
  }
