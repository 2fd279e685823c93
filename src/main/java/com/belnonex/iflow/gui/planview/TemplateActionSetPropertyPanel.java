/*
 * Lets a user choose the Java action sets a plan uses for its process owner role, init and commit
 * stages, with one combo box and Details button per stage. The constructor places the controls and
 * seeds each stage's name-keyed Hashtable and combo box with the plan's current set. It then lists
 * every template action set from ActionHolder and only after that registers the listeners. A combo
 * selection rebuilds that stage's table with the matching set, and Details opens a property dialog
 * for it. applyChanges writes the table contents back into the plan, so the tables are the state
 * shared between selecting and saving.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplateActionSetPropertyPanel extends JPanel implements ActionListener, ListSelectionListener, ItemListener
  {
  /**
   * Looks up every label and border title, using the English text as the key.
   */
  private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

  private Plan _plan;
  private JFrame m_frame;
  private DocRepository _docRepos;

  private DefaultListModel ownerListModel = new DefaultListModel();
  private String ownerSelectedActionSet = null;
  private JavaActionSet ownerActionSet;
  /**
   * Holds at most one entry, the owner set now chosen, keyed by its name, because both
   * populateActionSetList and addOwnerActionSet put no more than one. applyChanges reads only its
   * first element.
   */
  private Hashtable ownerActionSetTable = new Hashtable();

  private DefaultListModel initListModel = new DefaultListModel();
  private String initSelectedActionSet = null;
  private JavaActionSet initActionSet;
  /**
   * Same one-entry rule as ownerActionSetTable, for the init stage.
   */
  private Hashtable initActionSetTable = new Hashtable();

  private DefaultListModel commitListModel = new DefaultListModel();
  private String commitSelectedActionSet = null;
  private JavaActionSet commitActionSet;
  /**
   * Same one-entry rule as ownerActionSetTable, for the commit stage.
   */
  private Hashtable commitActionSetTable = new Hashtable();

  private ActionUDAMapping mapping;

  /**
   * Sets read from the plan in populateActionSetList. A stage falls back to its set here when the
   * selected name is not among the template sets.
   */
  private JavaActionSet tmpOwnerActionSet;
  private JavaActionSet tmpInitActionSet;
  private JavaActionSet tmpCommitActionSet;

	/**
	 * Writes the three choices back into the plan. All three sets are removed first, so a stage
	 * whose table is empty ends with no set in the plan; this happens when the blank item is
	 * selected. Each non-empty table then supplies its single entry. Any exception is logged and
	 * shown in an error dialog rather than thrown.
	 */
	public void applyChanges()
  {
    try
		{
      // in case none of the Action Sets were previously populated
      JavaActionSet tmpActionSet = _plan.removeProcOwnerRoleJavaActionSet();
      tmpActionSet = _plan.removeInitJavaActionSet();
      tmpActionSet = _plan.removeCommitJavaActionSet();

      // populate the Owner Action Set in the plan
      Enumeration enumeration = ownerActionSetTable.elements();
      // Only the first element is read; the table never holds more than one.
      if (enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        _plan.setProcOwnerRoleJavaActionSet(tmpActionSet);
      }

      // populate the Init Action Set in the plan
      enumeration = initActionSetTable.elements();
      if (enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        _plan.setInitJavaActionSet(tmpActionSet);
      }

      enumeration = commitActionSetTable.elements();
      if (enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        _plan.setCommitJavaActionSet(tmpActionSet);
      }
    }
    catch(Exception e)
    {
      Log.println(0, "TemplateActionSetPropertyPanel.applyChanges: " + e);
      WindowUtil.errDlg(18119, e);
    }
	}

	/**
	 * Sends each Details button to the dialog for its own stage. Events from any other source are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e)
  {
    Log.println(2, "TemplateActionSetPropertyPanel: actionPerformed(ActionEvent)");
    Object s = e.getSource();

    if (s == ownerDetailsButton)
      displayOwnerActionSet();
    else if (s == initDetailsButton)
      displayInitActionSet();
    else if (s == commitDetailsButton)
      displayCommitActionSet();
  }

  /**
   * JComboBox fires one event for the deselected item and one for the selected item, so a change
   * calls the add method twice. The add methods reread the current selection, so the second call
   * yields the same table.
   */
  public void itemStateChanged(ItemEvent _event)
  {
    Log.println(2, "TemplateActionSetPropertyPanel: itemStateChanged(ItemEvent _event)");
    if (_event.getSource() == ownerActionSetComboBox)
      addOwnerActionSet();
    else if (_event.getSource() == initActionSetComboBox)
      addInitActionSet();
    else if (_event.getSource() == commitActionSetComboBox)
      addCommitActionSet();
  }

  /**
   * Replaces the owner table's entry with the set for the name now selected. Clearing first keeps
   * the table at one entry and leaves it empty when the blank item is chosen. A template set wins.
   * A name that no template carries falls back to the set loaded from the plan, whose name
   * populateActionSetList put in the combo box. Example: the plan's owner set "X" is not a
   * template. Choosing template "A" stores A; choosing "X" again finds no template and stores the
   * plan's set under "X".
   */
  public void addOwnerActionSet()
  {
    String setName = "";
    Log.println(2, "TemplateActionSetPropertyPanel: addOwnerActionSets()");

    ownerActionSetTable.clear();

    setName = (String)ownerActionSetComboBox.getSelectedItem();
    if (!setName.trim().equals(""))
    {
      if (ActionHolder.getTemplateActionSets(_plan).get(setName) != null)
        ownerActionSetTable.put(setName, ActionHolder.getTemplateActionSets(_plan).get(setName));
      else if (tmpOwnerActionSet != null)
        ownerActionSetTable.put(setName, tmpOwnerActionSet);
    }
  }

  /**
   * Opens the property dialog for the set stored under the selected name, and opens nothing when
   * the blank item is selected. itemStateChanged keeps the table in step with the combo box, so
   * the lookup finds the chosen set.
   */
  public void displayOwnerActionSet()
  {
    JDialog dlg = null;
    Log.println(2, "TemplateActionSetPropertyPanel: displayOwnerActionSets()");
    String setName = (String)ownerActionSetComboBox.getSelectedItem();
    if (!setName.trim().equals(""))
    {
      ownerActionSet = (JavaActionSet)ownerActionSetTable.get(setName);

      ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, ownerActionSet, _docRepos);
    }
  }
  
  /**
   * Init-stage counterpart of addOwnerActionSet, with the same clear, template-first and
   * plan-fallback steps.
   */
  public void addInitActionSet()
  {
    Log.println(2, "TemplateActionSetPropertyPanel: addInitActionSets()");

    // Clear the hashtable, thereby removing any existing records.
    // There should only be one InitActionSet per plan.
    initActionSetTable.clear();
    
	  String setName = (String)initActionSetComboBox.getSelectedItem();
	  if (!setName.trim().equals(""))
    {
      if (ActionHolder.getTemplateActionSets(_plan).get(setName) != null)
        initActionSetTable.put(setName, ActionHolder.getTemplateActionSets(_plan).get(setName));
      else if (tmpInitActionSet != null)
        initActionSetTable.put(setName, tmpInitActionSet);
    }
  }

  /**
   * Init-stage counterpart of displayOwnerActionSet.
   */
  public void displayInitActionSet()
  {
    JDialog dlg = null;
    Log.println(2, "TemplateActionSetPropertyPanel: displayInitActionSets()");
    String setName = (String)initActionSetComboBox.getSelectedItem();
    if (!setName.trim().equals(""))
    {
      initActionSet = (JavaActionSet)initActionSetTable.get(setName);

      ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, initActionSet, _docRepos);
    }
  }

  /**
   * Commit-stage counterpart of addOwnerActionSet, with the same clear, template-first and
   * plan-fallback steps.
   */
  public void addCommitActionSet()
  {
    Log.println(2, "TemplateActionSetPropertyPanel: addCommitActionSets()");

    // Clear the hashtable, thereby removing any existing records.
    // There should only be one CommitActionSet per plan.
    commitActionSetTable.clear();
    
	  String setName = (String)commitActionSetComboBox.getSelectedItem();
	  if (!setName.trim().equals(""))
    {
      if (ActionHolder.getTemplateActionSets(_plan).get(setName) != null)
        commitActionSetTable.put(setName, ActionHolder.getTemplateActionSets(_plan).get(setName));
      else if (tmpCommitActionSet != null)
        commitActionSetTable.put(setName, tmpCommitActionSet);
    }
  }

  /**
   * Commit-stage counterpart of displayOwnerActionSet.
   */
  public void displayCommitActionSet()
  {
    JDialog dlg = null;
    Log.println(2, "TemplateActionSetPropertyPanel: displayCommitActionSet()");
    String setName = (String)commitActionSetComboBox.getSelectedItem();
    if (!setName.trim().equals(""))
    {
      commitActionSet = (JavaActionSet)commitActionSetTable.get(setName);

      ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, commitActionSet, _docRepos);
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
	}

  // Retrieves a list of all action sets and populates the action set combo boxes
  private void populateActionSetList()
  {
    JavaActionSet tmpActionSet;
    JavaAction[] tmpActions = null;
    Enumeration enumeration;

    try
    {
      // Pick up the action set of the process owner action in order to populate
      // the actionSetComboBox
      tmpOwnerActionSet = _plan.getProcOwnerRoleJavaActionSet();
      // The plan's current set goes into both the table and the combo box first. The tables
      // therefore start out matching the plan, and applyChanges with no new selection writes the
      // same sets back. A set without a name is kept in its tmp field but not listed.
      if (tmpOwnerActionSet != null && tmpOwnerActionSet.getActionSetName() != null)
      {
        ownerActionSetTable.put(tmpOwnerActionSet.getActionSetName(), tmpOwnerActionSet);
        ownerActionSetComboBox.addItem(tmpOwnerActionSet.getActionSetName());
      }

      tmpInitActionSet = _plan.getInitJavaActionSet();
      if (tmpInitActionSet != null && tmpInitActionSet.getActionSetName() != null)
      {
        initActionSetTable.put(tmpInitActionSet.getActionSetName(), tmpInitActionSet);
        initActionSetComboBox.addItem(tmpInitActionSet.getActionSetName());
      }

      tmpCommitActionSet = _plan.getCommitJavaActionSet();
      if (tmpCommitActionSet != null && tmpCommitActionSet.getActionSetName() != null)
      {
        commitActionSetTable.put(tmpCommitActionSet.getActionSetName(), tmpCommitActionSet);
        commitActionSetComboBox.addItem(tmpCommitActionSet.getActionSetName());
      }

      // Populate the JComboBoxes with all the available action sets
      ownerActionSetComboBox.addItem("");

      // The blank item added just before lets the user clear a stage. Every template set follows
      // it, listed by getActionSetName. The template list is read again for each of the three
      // combo boxes.
      enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
      while(enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        ownerActionSetComboBox.addItem(tmpActionSet.getActionSetName());
      }

      if (tmpOwnerActionSet != null)
        ActionInfoDlgUtil.sortJComboBox(ownerActionSetComboBox, tmpOwnerActionSet.getActionSetName());
      else
        ActionInfoDlgUtil.sortJComboBox(ownerActionSetComboBox);

      initActionSetComboBox.addItem("");

      enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
      while(enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        initActionSetComboBox.addItem(tmpActionSet.getActionSetName());
      }

      if (tmpInitActionSet != null)
        ActionInfoDlgUtil.sortJComboBox(initActionSetComboBox, tmpInitActionSet.getActionSetName());
      else
        ActionInfoDlgUtil.sortJComboBox(initActionSetComboBox);

      commitActionSetComboBox.addItem("");

      enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
      while(enumeration.hasMoreElements())
      {
        tmpActionSet = (JavaActionSet)enumeration.nextElement();
        commitActionSetComboBox.addItem(tmpActionSet.getActionSetName());
      }

      if (tmpCommitActionSet != null)
        ActionInfoDlgUtil.sortJComboBox(commitActionSetComboBox, tmpCommitActionSet.getActionSetName());
      else
        ActionInfoDlgUtil.sortJComboBox(commitActionSetComboBox);
    }
    catch(Exception e)
    {
      Log.println(0, "TemplateActionSetPropertyPanel.populateActionSetList: " + e);
      WindowUtil.errDlg(18119, e);
    }
  }

  /**
   * _plan must be set before buildUI, which reads its edit mode. The listeners are added only
   * after populateActionSetList. Adding the first item to an empty JComboBox selects it and fires
   * an ItemEvent, so registering them earlier would run the add methods during seeding. Those
   * calls could replace the plan's own set objects with template lookups.
   */
  public TemplateActionSetPropertyPanel(JFrame parent, Plan plan, DocRepository docRepos)
  {
    Log.println(2, "TemplateActionSetPropertyPanel: TemplateActionSetPropertyPanel(JFrame, Plan, DocRepository)");
    _plan = plan;
    m_frame = parent;
	  _docRepos = docRepos;

    buildUI();

    // Set the borders
    Border blackline = BorderFactory.createLineBorder(Color.black);
    // Each stage panel gets a titled black line border with 5 pixels of padding inside it.
    Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Owner Action Set"));
    Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    ownerPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
    lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Init Action Set"));
    initPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
    lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Commit Action Set"));
    commitPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));

    // Populate the action set combo boxes
    populateActionSetList();

    // ActionListener
    ownerDetailsButton.addActionListener(this);
    initDetailsButton.addActionListener(this);
    commitDetailsButton.addActionListener(this);

    // check for ItemEvents from the JComboBoxes
  	ownerActionSetComboBox.addItemListener(this);
  	initActionSetComboBox.addItemListener(this);
  	commitActionSetComboBox.addItemListener(this);
  }

  public TemplateActionSetPropertyPanel()
  {
    this((JFrame)null, null, null);
  }

  /**
   * The title is not used.
   */
  public TemplateActionSetPropertyPanel(String sTitle)
  {
    this();
  }

  public static void main(String args[])
  {
    (new TemplateActionSetPropertyPanel()).setVisible(true);
  }

  /**
   * Grows the panel once by its insets, which are measured after super.addNotify. Example: a size
   * of 510 by 269 with insets of 5 on every side becomes 520 by 279. frameSizeAdjusted stops later
   * addNotify calls, such as after the panel is re-added, from growing it again.
   */
  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    super.addNotify();

    if (frameSizeAdjusted)
      return;
    frameSizeAdjusted = true;

    // Adjust size of frame according to the insets
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
  }

  // Used by addNotify
  boolean frameSizeAdjusted = false;

  /**
   * These are created in field initializers, so they exist before the constructor body and buildUI
   * run.
   */
  JComboBox ownerActionSetComboBox = new JComboBox();
  JButton ownerDetailsButton = new JButton();
  JComboBox initActionSetComboBox = new JComboBox();
  JButton initDetailsButton = new JButton();
  JComboBox commitActionSetComboBox = new JComboBox();
  JButton commitDetailsButton = new JButton();
  JPanel ownerPanel = new JPanel();
  JPanel initPanel = new JPanel();
  JPanel commitPanel = new JPanel();

  /**
   * Places everything by absolute bounds on a 510 by 269 panel, in three rows 84 pixels apart.
   * Each bordered panel is added after the combo box and button it frames. Swing paints
   * lower-index children on top, so the controls stay visible over the panels.
   */
  private void buildUI()
  {
    setLayout(null);
    setSize(510,269);
    setVisible(false);
    add(ownerActionSetComboBox);
    ownerActionSetComboBox.setBounds(36,46,302,32);
    ownerDetailsButton.setText( msgCat.getMsg("Details") );
    ownerDetailsButton.setActionCommand("Details");
    add(ownerDetailsButton);
    ownerDetailsButton.setBounds(348,46,80,32);
    add(initActionSetComboBox);
    initActionSetComboBox.setBounds(36,130,302,32);
    initDetailsButton.setText( msgCat.getMsg("Details") );
    initDetailsButton.setActionCommand("Details");
    add(initDetailsButton);
    initDetailsButton.setBounds(348,130,80,32);
    add(commitActionSetComboBox);
    commitActionSetComboBox.setBounds(36,214,302,32);
    commitDetailsButton.setText( msgCat.getMsg("Details") );
    commitDetailsButton.setActionCommand("Details");
    add(commitDetailsButton);
    commitDetailsButton.setBounds(348,214,80,32);
    ownerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    add(ownerPanel);
    ownerPanel.setBounds(24,16,418,80);
    initPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    add(initPanel);
    initPanel.setBounds(24,100,418,80);
    commitPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    add(commitPanel);
    commitPanel.setBounds(24,184,418,80);

    // Outside edit mode all six controls are disabled. The selections seeded from the plan then
    // cannot change, and applyChanges writes them back unchanged.
    if (!_plan.isInEditMode())
    {
      ownerActionSetComboBox.setEnabled(false);
      initActionSetComboBox.setEnabled(false);
      commitActionSetComboBox.setEnabled(false);
      ownerDetailsButton.setEnabled(false);
      initDetailsButton.setEnabled(false);
      commitDetailsButton.setEnabled(false);
    }
  }
}
