/*
 * Lets the user build or edit a named set of Java actions for a plan. A combo box lists the plan's
 * template actions, Add and Remove move them into and out of the associated-action list, and OK
 * writes the chosen name and actions back into the given JavaActionSet. The list model,
 * currentMappingTable (name to action) and currentMappingVector (order of addition) are kept in
 * step by addAction, removeAction and populateCurrentActions, and OK reads the action array from
 * the vector. The caller learns the outcome through the updated flag of the passed
 * ActionUDAMapping, which OK sets true and Cancel sets false before the modal dialog is disposed.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener for window, button, text, key and document events; the key and document
 * callbacks keep OK enabled only while the name field has text.
 */
public class TemplateActionSetDialog extends JDialog implements WindowListener, ActionListener, TextListener, KeyListener, DocumentListener {
   private JFrame m_frame;
   private Plan _plan;
   private MessageCatalog msgCat = new MessageCatalog( "com.belnonex.iflow.common.locale.DevMgrStrings" );
   private DocRepository _docRepos ;
   private DefaultListModel listModel = new DefaultListModel();
   private ActionUDAMapping _mapping;
   /**
    * Actions currently associated with the set, keyed by action name; the details dialog also
    * receives this table.
    */
   private Hashtable currentMappingTable = new Hashtable();
   /**
    * Every template action of the plan keyed by name, filled by populateActionList; addAction
    * looks up the combo selection here.
    */
   private Hashtable totalMappingTable = new Hashtable();
   /**
    * Same actions as currentMappingTable but in the order they were added; OK builds the action
    * array in this order.
    */
   private Vector currentMappingVector = new Vector();
   private JavaActionSet _actionSet;
   private JavaAction action;
   /**
    * Names that OK refuses as already taken; empty unless the constructor taking a table supplies
    * one.
    */
   private Hashtable _availableActionSets = new Hashtable();

    /**
     * Closing from the title bar flags the mapping as updated, although, unlike OK, no name or
     * actions are written into the set.
     */
    public void windowClosing(WindowEvent e) {
       _mapping.updated = true;
       Log.println(2,"TemplateActionSetDialog: windowClosing(WindowEvent)");
       dispose();
    }
    public void textValueChanged(TextEvent e) {
       Log.println(2,"TemplateActionSetDialog: textValueChanged(TextEvent)");
    }
    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }

    public void windowIconified(WindowEvent e) { }

    public void windowDeiconified(WindowEvent e) { }

    public void windowActivated(WindowEvent e) { }

    public void windowDeactivated(WindowEvent e) { }
   public void insertUpdate (DocumentEvent event) {
      // Any insertion enables OK, even whitespace; keyTyped applies the trimmed check.
      okButton.setEnabled(true);
   }
   public void removeUpdate (DocumentEvent event) {
      // OK is disabled only once the field is fully empty, not on every deletion.
      if ( event.getDocument().getLength() == 0 )
      {
         okButton.setEnabled(false);
      }
   }
   public void changedUpdate (DocumentEvent event) {
   }

    public void actionPerformed(ActionEvent e) {
       String actionSetName;

       Log.println(2,"TemplateActionSetDialog: actionPerformed(ActionEvent)");

       // Add and Remove carry commands that match none of these branches, so they fall through to
       // the source checks below.
       if ( e.getActionCommand().equals("OK") )
               {
         int i = 0;

         actionSetName = actionSetField.getText().trim();
         // A blank name falls back to the fixed default ACTIONSET rather than being refused.
         if ( actionSetName.length() == 0 )
                         actionSetName = "ACTIONSET";

                       // An empty set is refused with an error dialog and the dialog stays open.
                       if ( listModel.getSize() == 0 ) {
                               Log.println(0,"TemplateActionSetDialog.actionPerformed: ");
                               WindowUtil.errDlg(18208,"not found");
            return;
         }

                       // The name is checked twice, against the caller's table and then against
                       // the sets already associated with the plan; either hit shows error 18115
                       // naming the set.
                       if ( _availableActionSets.containsKey(actionSetName) ) {
                               Log.println(0,"TemplateActionSetDialog.actionPerformed: "+actionSetName);
                               WindowUtil.errDlg(18115, actionSetName);
            return;
         }

                       Hashtable oldActionSets = com.belnonex.iflow.gui.planview.ActionInfoDlgUtil.getAssociatedActionSets(_plan);
                       if ( oldActionSets.get(actionSetName) != null )
                       {
                               Log.println(0,"TemplateActionSetDialog.actionPerformed: "+actionSetName);
                               WindowUtil.errDlg(18115, actionSetName);
                               return;
         }

         // The set is modified only after every check passes, so a refused OK leaves it untouched.
         _actionSet.setActionSetName(actionSetName);
         _actionSet.setActionSetDescription("Action Set Description");

         // Counts the table's entries to size the array; with actions A and B associated, i
         // becomes 2 and the two slots are filled from the vector in the order A, B.
         Enumeration enumeration = this.currentMappingTable.elements();

                       while (enumeration.hasMoreElements())
         {
            JavaAction tmpAction = (JavaAction)enumeration.nextElement();
            i++;
         }
         JavaAction[] actions = null;
                       if ( i > 0 )
               actions = new JavaActionImpl[i];

         for ( i = 0 ; i < currentMappingVector.size(); i++ )
         {
            actions[i] = (JavaAction) currentMappingVector.elementAt(i);
         }
         _actionSet.setJavaActions(actions);
                       //Indicate mapping
         _mapping.updated = true;
                       //Close dialog
         dispose();
               }
               else if ( e.getActionCommand().equals("Cancel") )
               {
         // Cancel reports no change; the set itself has not been touched.
         _mapping.updated = false;
         dispose();
               }
               else if ( e.getActionCommand().equals("Help") )
               {
                       // Help asks the applet registered as Toolbar to open the action-set help
                       // page; the dialog stays open.
                       AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
                       ag.showHelpSection("DefineJavaActionSets.html");
        }

      // Runs after the command branches; only Add and Remove react here.
      Object s = e.getSource();
      if (s == addButton)
   {
         addAction();
   }
   else if (s == removeButton)
   {
         removeAction();
   }
    }

   public void keyPressed ( KeyEvent event ) {}
   public void keyReleased ( KeyEvent event )  {}
   /**
    * Reacts to the name field only, enabling OK when its trimmed text is non-empty.
    */
   public void keyTyped ( KeyEvent event ) {
      if ( event.getSource() != this.actionSetField )
         return;
      String name = actionSetField.getText();
      if ( name != null && !name.trim().equals("") )
         okButton.setEnabled(true);
      else
         okButton.setEnabled(false);
   }

   /**
    * Opens the property dialog for the selected associated action; reached by double-clicking the
    * list.
    */
   public void displayAction(){
      JDialog dlg = null;
      Log.println(2,"TemplateActionSetDialog: displayAction()");

      if (actionList.getSelectedIndex() < 0)
         return;

      String actionName = actionList.getSelectedValue().toString();

      // The list shows names, so the action is looked up by name in currentMappingTable.
      action = (JavaAction)currentMappingTable.get(actionName);
      // A fresh ActionUDAMapping is passed, so whatever the property dialog flags does not reach
      // this dialog's own mapping.
      dlg = new com.belnonex.iflow.gui.planview.ActionPropertyInfoDlg(m_frame,_plan,new ActionUDAMapping(),action,currentMappingTable,_docRepos);

      if (dlg != null)
      {
         WindowUtil.center(dlg);
         ComponentManager _compMgr = new ComponentManager();
         _compMgr.displayModal(dlg);
         dlg.dispose();
      }
   }
   /**
    * Adds the combo selection unless an action of that name is already listed; the list, table and
    * vector all receive the same action.
    */
   public void addAction(){
      Log.println(2,"TemplateActionSetDialog: addAction()");

      String selectedAction = (String)actionsComboBox.getSelectedItem();
      if (selectedAction == null)
         return;
      int i = 0;

      action = (JavaAction)totalMappingTable.get(selectedAction);
                // Linear scan by name; i ends equal to the list size only when nothing matched,
                // e.g. adding B to [A, C] leaves i = 2 and B is appended.
                for ( i = 0 ; i < listModel.getSize(); i++ ) {
         String element = (String)listModel.getElementAt(i);
         if (element.equals(selectedAction)) break;
      }

                if ( i >= listModel.getSize() ) {

         listModel.addElement(action.getActionName());
         currentMappingTable.put(action.getActionName(), action);
         currentMappingVector.addElement(action);

         // Selects the first entry, not the one just added, and enables Remove and Details now
         // that the list is non-empty.
         actionList.setSelectedIndex(0);
         removeButton.setEnabled(true);
         detailsButton.setEnabled(true);
      }
   }
   /**
    * Removes the selected action from the list, table and vector and moves the selection to a
    * neighbouring entry.
    */
   public void removeAction(){

      int _index = actionList.getSelectedIndex();
      Log.println(2,"TemplateActionSetDialog: removeAction()");

      if (_index < 0)
         return;

      String actionName = actionList.getSelectedValue().toString();
      listModel.removeElement(actionName);

      if (listModel.getSize() == 0)
      {
         removeButton.setEnabled(false);
         detailsButton.setEnabled(false);
      }
      else
      {
         // When the last entry was removed, the index equals the new size; stepping back keeps it
         // in range, e.g. removing index 2 of three entries selects index 1.
         if (_index == listModel.getSize() ) --_index ;
         actionList.setSelectedIndex(_index);
      }

   currentMappingTable.remove(actionName);
   // Only the first vector entry with that name is removed, matching the single list entry just
   // removed.
   for ( int i = 0; i < currentMappingVector.size(); i++)
        {
      JavaAction tmpAction = (JavaAction)currentMappingVector.elementAt(i);

      if (tmpAction.getActionName().equals(actionName))
      {
         currentMappingVector.removeElementAt(i);
         break;
            }
        }
   }

    /**
     * Same as the five-argument constructor, plus the caller's table of names that OK must refuse.
     */
    public TemplateActionSetDialog(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaActionSet actionSet, DocRepository docRepos, Hashtable availableActionSets) {
         this (parent,p_plan,mapping,actionSet,docRepos);
         _availableActionSets = availableActionSets;
    }
    /**
     * Builds the widgets, wires the listeners and fills the lists from the plan and the action
     * set; the dialog is modal to parent.
     */
    public TemplateActionSetDialog(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaActionSet actionSet, DocRepository docRepos) {
      super( parent, true );
      m_frame = parent;
      _actionSet = actionSet;
      _mapping = mapping;
      _plan = p_plan;
      _docRepos = docRepos;
      buildUI();

      setResizable( false );
      setTitle(msgCat.getMsg("Action Set Properties"));

      addButton.addActionListener(this);
      removeButton.addActionListener(this);
      HelpButton.addActionListener(this);
      cancelButton.addActionListener(this);
      okButton.addActionListener(this);

      // A set with a non-blank name is being edited, so its name is shown, its actions are loaded
      // and the name field is locked; a new set starts with OK disabled until a name is typed.
      if (_actionSet.getActionSetName() != null && !_actionSet.getActionSetName().trim().equals("") ) {
         okButton.setEnabled(true);
         actionSetField.setText(_actionSet.getActionSetName());
         populateActionList();
         populateCurrentActions();
         actionSetField.setEnabled(false);
      }
      else {
         populateActionList();
         okButton.setEnabled(false);
      }

      // Remove and Details are enabled only when the loaded set already has actions.
      if (listModel.getSize() <= 0)
      {
              removeButton.setEnabled(false);
         detailsButton.setEnabled(false);
      }
      else
      {
         removeButton.setEnabled(true);
         detailsButton.setEnabled(true);
      }

      actionSetField.addKeyListener(this);
      actionSetField.getDocument().addDocumentListener(this);

      // Double-clicking an associated action opens its details.
      actionList.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent me)
         {
            if (me.getClickCount() == 2)
            {
               displayAction();
            }
         }
      });
    }

    public TemplateActionSetDialog() {
      this( (JFrame)null,(Plan)null,(ActionUDAMapping)null,(JavaActionSet)null,(DocRepository)null);
    }

   /**
    * When disable is true, Add is turned off so actions can only be viewed or removed; the name
    * field is then set to the localized Action set 1 text.
    */
   public TemplateActionSetDialog(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaActionSet actionSet, boolean disable, DocRepository docRepos) {
         this (parent,p_plan,mapping,actionSet,docRepos);

                if ( disable == true )
                {
                   addButton.setEnabled(false);
                   detailsButton.setEnabled(true);
                }

          // Resets any existing selection to the first entry.
          if (actionList.getSelectedIndex() >= 0 )
             actionList.setSelectedIndex(0);

                // Set after the main constructor has run, so it replaces any existing set name
                // shown there and enables OK through insertUpdate.
                actionSetField.setText(msgCat.getMsg("Action set 1"));
   }

    public static void main(String[] args) {
        ( new TemplateActionSetDialog()).setVisible(true);
    }

    /**
     * Grows the dialog once by its insets after the native peer exists, so roughly the size set in
     * buildUI remains inside the borders; frameSizeAdjusted stops a second growth if addNotify
     * runs again.
     */
    public void addNotify() {
      Dimension size = getSize();
      super.addNotify();
      if( frameSizeAdjusted )
         return;

      frameSizeAdjusted = true;
      Insets insets = getInsets();
      setSize( insets.left + insets.right + size.width,
              insets.top + insets.bottom + size.height );
  }
    boolean frameSizeAdjusted = false;

    JLabel actionSetNameLabel = new JLabel();
    JLabel actionsLabel = new JLabel();
    JLabel selectedActionLabel = new JLabel();
    JComboBox actionsComboBox = new JComboBox();
    JTextField actionSetField = new JTextField();
    JList actionList = new JList(listModel);
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
   JButton detailsButton = new JButton();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
   JButton HelpButton = new JButton();

    /**
     * Places every widget with absolute bounds on a null layout and localizes each label through
     * msgCat; the dialog stays hidden until the caller shows it.
     */
    private void buildUI() {
      getContentPane().setLayout(null);

      setSize(452, 318);
      setVisible(false);

      actionSetNameLabel.setText(msgCat.getMsg("Action Set Name"));
      getContentPane().add(actionSetNameLabel);
      actionSetNameLabel.setForeground(Color.black);
      actionSetNameLabel.setBounds(36, 36, 96, 32);
      getContentPane().add(actionSetField);
      actionSetField.setBounds(156, 36, 168, 32);
      selectedActionLabel.setText(msgCat.getMsg("Select Action"));
      getContentPane().add(selectedActionLabel);
      selectedActionLabel.setForeground(Color.black);
      selectedActionLabel.setBounds(36, 84, 110, 32);
      getContentPane().add(actionsComboBox);
      actionsComboBox.setBounds(156, 84, 169, 32);
      actionsLabel.setText(msgCat.getMsg("Associated Actions"));
      getContentPane().add(actionsLabel);
      actionsLabel.setForeground(Color.black);
      actionsLabel.setBounds(36, 132, 110, 32);

        JScrollPane actionPane = new JScrollPane(actionList);
        getContentPane().add(actionPane);
        actionPane.setBounds(36, 168, 288, 72);

      addButton.setText(msgCat.getMsg("Add"));
      // Action commands are fixed English words compared in actionPerformed, independent of the
      // localized labels.
      addButton.setActionCommand("Add");
      getContentPane().add(addButton);
      addButton.setBounds(348, 84, 85, 32);

      removeButton.setText(msgCat.getMsg("Remove"));
      removeButton.setActionCommand("Remove");
      getContentPane().add(removeButton);
      removeButton.setBounds(348, 168, 85, 32);

      okButton.setText(msgCat.getMsg("OK"));
      okButton.setActionCommand("OK");
      getContentPane().add(okButton);
      okButton.setBounds(58, 270, 84, 32);

      cancelButton.setText(msgCat.getMsg("Cancel"));
      cancelButton.setActionCommand("Cancel");
      getContentPane().add(cancelButton);
      cancelButton.setBounds(158, 270, 84, 32);

      HelpButton.setText(msgCat.getMsg("Help"));
      HelpButton.setActionCommand("Help");
      getContentPane().add(HelpButton);
      HelpButton.setBounds(258, 270, 84, 32);
    }

    /**
     * Loads the plan's template actions into totalMappingTable by name, then fills the combo from
     * its keys; actions sharing a name collapse to the last one seen.
     */
    private void populateActionList() {
      int i = 0;
         Enumeration enumeration = ActionHolder.getTemplateActions(_plan).elements();

                 //add plan actions
                 while (enumeration.hasMoreElements() )
      {
            JavaAction tmpAction = (JavaAction)enumeration.nextElement();
            totalMappingTable.put(tmpAction.getActionName(), tmpAction);
         }

         // Hashtable key order is unspecified, so the combo is sorted afterwards when it has
         // items.
         enumeration = totalMappingTable.keys();
      Log.println(2,"TemplateActionSetDialog: populateActionList()");

                 while (enumeration.hasMoreElements() ) {
         actionsComboBox.addItem((String) enumeration.nextElement());
         i++;
         }

      if ( i > 0 )
                       {
         com.belnonex.iflow.gui.planview.ActionInfoDlgUtil.sortJComboBox(actionsComboBox);
         addButton.setEnabled(true);
      }

    }

    /**
     * Copies the set's existing actions into the table and vector, then rebuilds the list from the
     * vector so it shows them in the set's order.
     */
    private void populateCurrentActions(){

        int i = 0;

        Log.println(2,"TemplateActionSetDialog: populateCurrentActions()");

        listModel.clear();

      JavaAction[] actions = _actionSet.getJavaActions();
      for (int k = 0; k < actions.length; k++)
      {
         JavaAction tmpAction = (JavaAction) actions[k];
         currentMappingTable.put(tmpAction.getActionName(), tmpAction);
         currentMappingVector.addElement(tmpAction);
      }

        for ( i = 0 ; i < currentMappingVector.size(); i++ )
        {
          JavaAction tmpAction = (JavaAction)currentMappingVector.elementAt(i);
          listModel.addElement(tmpAction.getActionName());
      }

      if ( i > 0 )
        actionList.setSelectedIndex(0);
    }

}
