/*
 * Lets the user pick the timer's Java action set from a combo box and inspect it in a details
 * dialog. The caller supplies the plan, the current set's XML and its name, then calls
 * populateActionSetList. That method decodes the XML and fills the combo box with that set, a
 * blank entry and the plan's template sets, and only then attaches the listeners.
 * timerActionSetTable holds the chosen set: each selection change rebuilds it, getJavaActionSetXML
 * returns its string form, and the Details button opens it in the property dialog.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ActionInfoDlgUtil;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Creating GUI for the Timer Action Sets Panel
 * <P>
 */
public class ActionSetPanel extends PanelEx 
  implements ActionListener,
	     ListSelectionListener,
             ItemListener
{

    /**
     * Construct an instance of ActionSetPanel   
     * <br>
     */
    public ActionSetPanel() {
	// By default there is no frame, no document repository and view-only mode, so the combo box
	// starts disabled.
	this(null, null, false);
    }

    public void setPlan(Plan plan) {
      _plan = plan;
    }

    public void setJavaActionSetXML(String xmlStr) {
      actionSetXML = xmlStr;
    }

    public void setJavaActionSetName(String name) {
      actionSetName = name;
    }

    /**
     * Returns the string form of the first set in the table, which after addTimerActionSet is the
     * only one. It returns null when the blank entry left the table empty, or when an exception
     * was reported in an error dialog.
     */
    public String getJavaActionSetXML() {

      String outputXML = null;

      try {
	
      Enumeration enumeration = timerActionSetTable.elements();
      JavaActionSet tmpActionSet = null;
      if (enumeration.hasMoreElements()) 
        tmpActionSet = (JavaActionSet) enumeration.nextElement();
      else return null;

        outputXML =  tmpActionSet.toString();

      }
      catch(Exception e) {
       Log.println(0,"ActionSetPanel.getJavaActionSetXML: "+e);
       WindowUtil.errDlg(10026, e);
       return null;
      }
      return outputXML;
    }
    
    /**
     * Invoked when an action occurs.
     * <P>
     * @param e -- The non-null ActionEvent reference
     */
    public void actionPerformed(ActionEvent e) {

      Log.println(2, "ActionSetPanel: actionPerformed(ActionEvent)");

      Object s = e.getSource();
      if (s == detailsButton) {
	displayTimerActionSet();     	
      }
    } // end actionPerformed

    /**
     * Invoked when the item state changes. 
     * <P>
     * @param _event -- The non-null ItemEvent type reference
     */
    public void itemStateChanged(ItemEvent _event) {

      Log.println(2, "TemplateActionSetPropertyPanel: itemStateChanged(ItemEvent _event)");
      // A selection change fires both a deselect and a select event, and both reach
      // addTimerActionSet. That method clears the table first, so the repeat call leaves the same
      // single entry.
      if (_event.getSource() == timerActionSetComboBox) 	       addTimerActionSet();
    } // end itemStateChanged

  public void addTimerActionSet() {

    String setName = "";

    Log.println(2, "ActionSetPanel: addTimerActionSets()");

    // Cleared first so that a previously chosen set never stays in the table; choosing the blank
    // entry leaves it empty.
    timerActionSetTable.clear();

    setName = (String)timerActionSetComboBox.getSelectedItem();

    if (!setName.trim().equals("")) {
      // A template set of the plan takes precedence over the decoded set. If the name is not a
      // template, the decoded set is stored under the selected name.
      if (ActionHolder.getTemplateActionSets(_plan).get(setName) != null) 
        timerActionSetTable.put(setName, ActionHolder.getTemplateActionSets(_plan).get(setName));
      else if (tmpTimerActionSet != null)
        timerActionSetTable.put(setName, tmpTimerActionSet);
    }

    return;
  }


  /** 
   * Invoked when the details button is clicked. 
   * <P>
   */
  public void displayTimerActionSet() {

    JDialog dlg = null;

    Log.println(2, "ActionSetPanel: displayTimerActionSets()");

    String setName = (String)timerActionSetComboBox.getSelectedItem();

    if (!setName.trim().equals("")) {

      // Reads the set placed in the table by populateActionSetList or addTimerActionSet, not the
      // template list.
      timerActionSet = (JavaActionSet) timerActionSetTable.get(setName);
      ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, timerActionSet, _docRepos);
    }
  } // end displayTimerActionSet


  /**
   * Invoked when the value of the listener changes.
   * <P>
   * @param e -- The non-null ListSelectionEvent reference
   */
  public void valueChanged(ListSelectionEvent e) {
    }


  void populateActionSetList() {

    JavaAction[] tmpActions = null;

    // The item listener is detached while items are added, because adding the first item to an
    // empty JComboBox selects it and fires item events, which would call addTimerActionSet in the
    // middle of filling the box.
    try {

      // Remove listener
      timerActionSetComboBox.removeItemListener(this); 


      // Decoding runs only when both the name and the XML are non-empty; otherwise
      // tmpTimerActionSet keeps its earlier value, null by default.
      if ((actionSetName != null) && !actionSetName.equals("") && (actionSetXML != null) && !actionSetXML.equals("")) {
	tmpTimerActionSet = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
	            (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(actionSetXML)));
      }


      if (tmpTimerActionSet != null) {
        if (tmpTimerActionSet.getActionSetName() != null) { 
          // Seeds the table with the decoded set so that getJavaActionSetXML returns its string
          // form if the user never changes the selection.
          timerActionSetTable.put(tmpTimerActionSet.getActionSetName(), tmpTimerActionSet);
          timerActionSetComboBox.addItem(tmpTimerActionSet.getActionSetName());
        }
      }

      // The blank entry lets the user choose no action set; selecting it makes addTimerActionSet
      // leave the table empty.
      timerActionSetComboBox.addItem("");

      Enumeration enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
      JavaActionSet tmpActionSet = null;

      while (enumeration.hasMoreElements()) {
	tmpActionSet = (JavaActionSet) enumeration.nextElement();
	timerActionSetComboBox.addItem(tmpActionSet.getActionSetName());
      }

     // Sorting happens before the listeners are reattached, so any selection change it causes does
     // not reach addTimerActionSet.
     if (tmpTimerActionSet != null)
       ActionInfoDlgUtil.sortJComboBox(timerActionSetComboBox, tmpTimerActionSet.getActionSetName());
     else
       ActionInfoDlgUtil.sortJComboBox(timerActionSetComboBox);


      detailsButton.addActionListener(this);
      timerActionSetComboBox.addItemListener(this);

    } catch(Exception e) { 
      Log.println(0,"ActionSetPanel.populateActionSetList: "+e);
      WindowUtil.errDlg(18119, e);
    }
  } 


    /**
     *  Construct an instance of ActionSetPanel   
     * <br>
     * @param docRepos -- The document repository
     */
    public ActionSetPanel(JFrame frame, DocRepository docRepos, boolean editMode) {
        super();
        Log.println(2, "ActionSetPanel: ActionSetPanel(DocRepository docRepos, boolean editMode)");
	m_frame = frame;
	_docRepos = docRepos;
	buildUI();
	// In view-only mode only the combo box is disabled; the Details button stays active so the set
	// can still be inspected.
	if(!editMode) timerActionSetComboBox.setEnabled(false); 
    }


    //---------------------------------------------------
    // Main for testing purpose
    public static void main(String[] args) {
      (new ActionSetPanel()).setVisible(true);
    }


    // enlarge the size once by the insets
    public void addNotify() {
        // The size is read before super.addNotify and grown by the insets only on the first call.
        // For example, 470 by 300 with 2-pixel insets on every side becomes 474 by 304.
        Dimension size = getSize();
        super.addNotify();
        if (frameSizeAdjusted) return;
        frameSizeAdjusted = true;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    }

    // -----------------------------------------------------
    boolean frameSizeAdjusted = false;
    private JFrame    m_frame;
    JComboBox timerActionSetComboBox  = new JComboBox();
    JLabel      timerActionSetText    = new JLabel();
    JButton     detailsButton     = new JButton();

    private JavaActionSet timerActionSet;

    /**
     * Hashtable for Java Action implementing timer actions 
     */
    private Hashtable timerActionSetTable  = new Hashtable();


    // ----------------------------------------------------------
    // private fields
    private String actionSetXML = "";
    private String actionSetName = null;
    /**
     * Until setPlan is called, the plan comes from WFObjectFactory.getPlan().
     */
    private Plan _plan = WFObjectFactory.getPlan();
    private DocRepository  _docRepos;

    private JavaActionSet tmpTimerActionSet = null;


    /**
     * Build up the GUI for the ActionSetPanel 
     */
    private void buildUI() {
      // With a null layout, every child is placed by setBounds inside the 470 by 300 panel.
      setLayout(null);

      setSize(470,300);
      setVisible(false);

      // msgCat is set by its field initializer before the constructor body calls buildUI, so it is
      // usable here.
      timerActionSetText.setText(msgCat.getMsg("Select Timer Action Set:"));
      timerActionSetText.setForeground(Color.black);
      timerActionSetText.setBounds(36,24,153,28);

      add(timerActionSetText);

      timerActionSetComboBox.setBounds(36,60,243,24);
      add(timerActionSetComboBox);

      detailsButton.setText(msgCat.getMsg("Details"));
      // On Solaris the Details button is 34 pixels high instead of 26.
      if (WindowUtil.isUsingSolaris()) {
        detailsButton.setBounds(300,60,80,34);
      } else {
        detailsButton.setBounds(300,60,80,26);
      }
      add(detailsButton);
    }

    // create message catalog instance
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

} // end class ActionSetPanel
