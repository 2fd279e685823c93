/*
 * Shows and edits a trigger's name, description and enabled status in one tab of the parent
 * trigger panel, which supplies the message catalog, plan, session and directory lookups.
 * setTrigger loads a TriggerDef into the fields and keeps it as the trigger being viewed.
 * applyChanges, setEditable's admin check and the name field's focus handler all act on that kept
 * trigger, so setTrigger must run before them. clear empties the fields but leaves the kept
 * trigger in place.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class GeneralTrigTab extends BaseTriggerPropTab {
  private MessageCatalog msgCat;

  // Name
  JTextField nameTxtFld = new JTextField();

  // Description
  private JTextArea descTxtArea = new JTextArea();

  // Enabled
  private JCheckBox enabledChkBx = new JCheckBox();

  TriggerTabPanel parent;

  /**
   * Trigger last passed to setTrigger, and null until then; setEditable grants its admin exception
   * only once this is set.
   */
  TriggerDef viewingTrg;

  GeneralTrigTab(TriggerTabPanel p) {
    parent = p;
    // Read before buildUI, which looks up every label, title and tooltip through msgCat.
    msgCat = parent.getMsgCat();
    buildUI();
  }

  /**
   * Build the tab's user interface
   */
  private void buildUI() {
    setToolTipText(msgCat.getMsg("General Trigger Information"));
    // Set layout
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);

    // Name
    JLabel nameLbl = new JLabel(msgCat.getMsg("Name:"));
    // Status
    JPanel statusPnl = new JPanel();
    statusPnl.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Status")));
    // Enabled
    enabledChkBx.setText(msgCat.getMsg("Enabled"));
    statusPnl.add(enabledChkBx);

    // Set component names
    nameTxtFld.setName("nameTxtFld");
    descTxtArea.setName("descTxtArea");
    enabledChkBx.setName("enabledChkBx");

    // Description
    JPanel descPnl = new JPanel();
    descPnl.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Description")));
    descPnl.setLayout(new GridBagLayout());
    JScrollPane descScrollPane = new JScrollPane();
    descScrollPane.getViewport().add(descTxtArea);
    descPnl.add(descScrollPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

    // Place our components on the panel
    add(statusPnl, new GridBagConstraints(3, 0, 1, 2, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
        new Insets(0, 20, 0, 174), 0, 0));
    add(nameLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(10, 10, 0, 0), 0, 4));
    add(nameTxtFld, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 40, 0));
    // The description panel sits on row 3 across five columns, below the name row and the status
    // box (rows 0 to 1 in column 3), and its weights give it the remaining space.
    add(descPnl, new GridBagConstraints(0, 3, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 0), 12, 50));

    // On losing focus, the trimmed text is compared with the trigger's name ignoring case, so
    // "Order" edited to "order " counts as no change and the parent is not told; any other edit is
    // reported to the parent at once, before applyChanges writes it into the model.
    nameTxtFld.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        try {
          if (!viewingTrg.getName().equalsIgnoreCase(nameTxtFld.getText().trim())) {
            parent.triggerNameChanged(nameTxtFld.getText().trim());
          }
        } catch (ModelException mex) {
          // ignore
        }
      }
    });
  }

  /**
   * method to set trigger information to be displayed and edited.
   */
  public void setTrigger(TriggerDef viewTrg) {
    viewingTrg = viewTrg;
    try {
      nameTxtFld.setText(viewTrg.getName());
      descTxtArea.setText(viewTrg.getDescription());
      if (viewTrg.isActive()) {
        enabledChkBx.setSelected(true);
      } else {
        enabledChkBx.setSelected(false);
      }
    } catch (ModelException mex) {
      Log.println(0, "GeneralTrigTab.setTrigger(): " + mex);
      WindowUtil.errDlg(mex.getErrorCode(), mex);
    }
  }

  public void clear() {
    nameTxtFld.setText("");
    descTxtArea.setText("");
    enabledChkBx.setSelected(false);
  }

  public void close() {
    // do nothing
  }

  /**
   * method to set the editing mode. If the editable flag is false, you should make it so the user can no longer edit
   * data in this tab.
   */
  public void setEditable(boolean canEdit) {
    nameTxtFld.setEnabled(canEdit);
    descTxtArea.setEnabled(canEdit);
    enabledChkBx.setEnabled(canEdit);

    // if the plan is in state 1 and the user belongs to the admin role
    // enable the enabledChkBx
    if (parent.getPlan().getState() == 1 && viewingTrg != null && isUserInAdminRole()) {
      // Comes after the three setEnabled calls so it overrides canEdit false for the check box
      // alone; isUserInAdminRole runs only when both earlier tests pass.
      enabledChkBx.setEnabled(true);
    }
  }

  /** Apply the user changes to datamodel */
  public void applyChanges() {
    try {
      // Name and description are written only while the plan is in edit mode, but the enabled
      // state below is written either way.
      if (parent.getPlan().isInEditMode()) {
        viewingTrg.setName(nameTxtFld.getText().trim());
        viewingTrg.setDescription(descTxtArea.getText().trim());
      }

      if (enabledChkBx.isSelected()) {
        viewingTrg.setState(1);
      } else {
        viewingTrg.setState(2);
      }
    } catch (ModelException mex) {
      Log.println(0, "TriggerTabPanel.applyChanges(): " + mex);
      WindowUtil.errDlg(mex.getErrorCode(), mex);
    }
  }

  /** Validate all user input data */
  public boolean validateChanges() {
    // check that we have a name
    if (nameTxtFld.getText().trim().length() == 0) {
      // A name of only spaces fails too, because the text is trimmed before its length is checked.
      WindowUtil.errDlg(18041, ""); // Trigger must have a non-empty name
      return false;
    }
    return true;
  }

  private boolean isUserInAdminRole() {
    try {
      // The admin group name comes from a server option; its members are then listed and matched
      // against the session user ignoring case. Any ModelException shows an error dialog and
      // yields false.
      String grpName = parent.getWFApp().getWFSession().getServerOption("TWFAdminRole");
      String[] names = parent.getWFApp().getDirectoryServices().getUserList(grpName);
      String userName = parent.getWFApp().getWFSession().getUserName();
      for (int i = 0; i < names.length; i++) {
        if (names[i].equalsIgnoreCase(userName)) {
          return true;
        }
      }
    } catch (ModelException mex) {
      Log.println(0, "TriggerTabPanel.applyChanges(): " + mex);
      WindowUtil.errDlg(mex.getErrorCode(), mex);
    }
    return false;
  }

  public String getTabTitle() {
    return msgCat.getMsg("General");
  }

}
