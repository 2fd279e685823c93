/*
 * Shows every version of a workflow plan in a table and lets an administrator either create a new
 * version from a selected row or change the state of versions, depending on the option passed to
 * the constructor. The constructor loads the version history into parallel arrays through
 * retrieveInfo and only then builds the interface, because the table model reads those arrays
 * directly. Selecting a row in valueChanged records its plan id and state and sets the radio
 * buttons. Change State updates the arrays and queues a request, and Ok sends the queued requests
 * to the admin session before closing; Create New Version calls the session at once and reloads
 * the arrays.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.PlanVersionHistoryElement;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This is used for two purposes - one for creating new version of a workflow
 * and another for changing the state of a version of a workflow.
 */
public class TemplateVerAndStateDlg extends JDialog
                                    implements ActionListener, ListSelectionListener, KeyListener 
{
    /**
     * Table of versions, one row per history entry; its model is m_dmPlanInfo.
     */
    private JTable m_tblPlanInfo;
    private JScrollPane m_spPlanInfo;

    private JButton m_btnChangeState;
    private JButton m_btnCreateVersion;
    private JButton m_btnCancel;
    private JButton m_btnOk;
    /**
     * Published and Obsolete are the only visible state choices; updateRadioButtons enables at
     * most one of them, based on the selected row's state.
     */
    private JRadioButton m_rbPublished;
    private JRadioButton m_rbObsolete;
    /**
     * m_rbNone is in the button group but never added to a panel; selecting it clears the visible
     * buttons, since a ButtonGroup allows one selected member.
     */
    private JRadioButton m_rbNone;
    private ButtonGroup m_bgState;

    private Plan m_plan;
    /**
     * Id of the plan the dialog was opened for, used to preselect its row.
     */
    private long m_planID;
    /**
     * Either OPTION_CREATE_VERSION or OPTION_CHANGE_STATE; it picks the layout and decides whether
     * Ok applies state changes.
     */
    private int m_nOption;

    private TableModel m_dmPlanInfo;    // table data model
    /**
     * Row index into the parallel arrays, or -1 while nothing is selected.
     */
    private int m_nSelRow = -1;
    private JLabel m_lblPlanInfo;

    /**
     * m_nCurrentState holds the state chosen for the selected row; m_nPreviousState holds that
     * row's state as shown and drives updateRadioButtons.
     */
    private int m_nCurrentState = 0;
    private int m_nPreviousState = 0;

    private JTextArea m_taComments;
    private JLabel m_lblComments;

    private JComboBox cbStates;

    private WFAdminSession m_wfas;

    private int m_nStateSel;

    /**
     * Set after a successful createPlanVersion and never reset; read through isNewVersionCreated.
     */
    private boolean m_bNewVersion = false;

    /**
     * Index of the row whose id equals m_planID, or -1 if no row matched; applied at the end of
     * constructUI.
     */
    private int m_initialSelection = -1;

    // use buffer to contain the plan info
    long[] m_lId = new long[0];
    /**
     * Parallel arrays indexed by table row, all sized in retrieveInfo to the number of versions;
     * m_lId's length is the row count.
     */
    String[] m_name = new String[0];
    String[] m_owner = new String[0];
    double[] m_dblVer = new double[0];
    int[] m_nState = new int[0];
    /**
     * States as loaded, kept unchanged so old_actionPerformed can tell which rows were changed.
     */
    int[] m_nInitState = new int[0];
    /**
     * Plan id of the last non-empty selection; an empty selection does not clear it.
     */
    long selected_plan_id;

    String[] m_strComment = new String[0];
    /**
     * Queue of pending state changes: plan ids, their new states, and m_nStateChangeReq, the
     * number of entries in use. Ok sends them in order.
     */
    long[] m_nStateChangeId = new long[0];
    int[] m_nStateChangeNew = new int[0];
    int m_nStateChangeReq = 0;

    // column widths and column indices of the plan info table
    private int[] m_nColWidth = {60, 60, 60, 60, 60, 300};
    /**
     * Column indices must match the order of m_strColumnName and the switch in getValueAt.
     */
    static final int TABLE_COLUMN_SIZE = 6;
    static final int COLUMN_FIRST = 0;
    static final int COLUMN_ID = 0;
    static final int COLUMN_NAME = 1;
    static final int COLUMN_VERSION = 2;
    static final int COLUMN_OWNER = 3;
    static final int COLUMN_STATE = 4;
    static final int COLUMN_DESCRIPTION = 5;
    static final int COLUMN_LAST = 5;   
    
    /**
     * Longest comment, in characters, that keyReleased allows.
     */
    static final int MAX_COMMENT_LENGTH = 256;
    
    /**
     * Values for the constructor's option argument, compared against m_nOption.
     */
    static final int OPTION_CREATE_VERSION = 1;
    static final int OPTION_CHANGE_STATE = 2;

    // column labels
    static String[] m_strColumnName = {"ID",
                                       "Name",
                                       "Version",
                                       "Owner",
                                       "State",
                                       "Description"
                                      };

    /**
     * dialog for plan information
     */
    public TemplateVerAndStateDlg(Frame p_frParent, Plan p_plan, int p_nOption, WFAdminSession p_wfas)
    {
        // Modal dialog with an empty title; constructUI sets the title for the chosen option.
        super(p_frParent, "", true);

        m_nOption = p_nOption;
        m_plan = p_plan; 
        // p_plan must be non-null, since its id and name are read here and in constructUI.
        m_planID = m_plan.getId();
        m_wfas = p_wfas;
        
        // The order matters: fillPlanInfoTable and m_initialSelection depend on the arrays filled
        // here.
        retrieveInfo();
        constructUI();
    }

    /**
     * Construct the user interface of the dialog
     */
    private void constructUI()
    {
        // The false set here is overridden by setResizable(true) further down, so the dialog ends
        // up resizable.
        setSize(600, 560);
        setResizable(false);

        //Create new version button
        m_btnCreateVersion = new JButton("Create New Version");
        // Both action buttons start disabled; valueChanged enables them once a row is selected.
        m_btnCreateVersion.setEnabled(false);
        m_btnCreateVersion.addActionListener(this);

        //State change button
        m_btnChangeState = new JButton("Change State");
        m_btnChangeState.setEnabled(false);
        m_btnChangeState.addActionListener(this);

        //Cancel button
        m_btnCancel = new JButton("Cancel");
        m_btnCancel.addActionListener(this);

        //OK button
        m_btnOk = new JButton("Ok");
        m_btnOk.addActionListener(this);
        
        // radio buttons
        String strSpaces = "        ";
        // The trailing spaces widen the radio button labels.
        m_rbPublished = new JRadioButton(new StringBuffer().append("Published").append(strSpaces).toString());
        m_rbObsolete = new JRadioButton(new StringBuffer().append("Obsolete").append(strSpaces).toString());
        m_rbNone = new JRadioButton();
        
        m_rbPublished.addActionListener(this);
        m_rbObsolete.addActionListener(this);
        m_rbNone.addActionListener(this);
        
        // Kept disabled until a row selection lets updateRadioButtons decide which one applies.
        m_rbPublished.setEnabled(false);
        m_rbObsolete.setEnabled(false);
        
        // bg of radio buttons
        m_bgState = new ButtonGroup();
        m_bgState.add(m_rbPublished);
        m_bgState.add(m_rbObsolete);
        m_bgState.add(m_rbNone);

        // text area for the comments by the user
        m_taComments = new JTextArea(1, 60);
        m_taComments.setLineWrap(true);
        m_taComments.setWrapStyleWord(true); 
        // Key releases are checked against MAX_COMMENT_LENGTH in keyReleased.
        m_taComments.addKeyListener(this);

        // label for the text area
        m_lblComments = new JLabel("Please enter any comments for the new template version:");

        // give the text area a border
        Border bdrComments = BorderFactory.createLoweredBevelBorder();
        m_taComments.setBorder(bdrComments);


        setResizable(true);

        m_tblPlanInfo = new JTable();
        // The listener is on the selection model, and single selection mode makes
        // getMinSelectionIndex the only selected row.
        ListSelectionModel lsm = m_tblPlanInfo.getSelectionModel();
        lsm.addListSelectionListener(this);
        m_tblPlanInfo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The model is set before resizeColumns, which needs the six columns the model defines.
        fillPlanInfoTable();

        m_spPlanInfo = new JScrollPane(m_tblPlanInfo);
        resizeColumns();

        // layout components
        Container cPane = getContentPane();
        cPane.setLayout(new BorderLayout(5, 5));

        JPanel pnlBtns = new JPanel();

        // Each option builds its own title, label and button panel; the create layout holds the
        // comment area with Create and Close buttons.
        if (m_nOption == OPTION_CREATE_VERSION)
        {
            setTitle(new StringBuffer().append("Version Creation for Template '").append(m_plan.getName()).append("'").toString());

            m_lblPlanInfo = new JLabel("");
            
            pnlBtns.setLayout(new BorderLayout(10, 10));

            // panel to contain comments
            JPanel pnlComments = new JPanel();
            pnlComments.setLayout(new BorderLayout(5, 5));
            pnlComments.add(m_lblComments, BorderLayout.NORTH);
            pnlComments.add(m_taComments, BorderLayout.CENTER);
            pnlComments.add(new JLabel("  "), BorderLayout.WEST);
            pnlComments.add(new JLabel("  "), BorderLayout.EAST);

            // buttons for the version creation dialog
            JPanel pnlVerButtons = new JPanel();
            // In create mode Ok is shown as Close and only disposes, since the apply step in
            // actionPerformed runs only for OPTION_CHANGE_STATE.
            m_btnOk.setText("Close");
            pnlVerButtons.add(m_btnCreateVersion);
            pnlVerButtons.add(m_btnOk);
            
            pnlBtns.add(pnlComments, BorderLayout.CENTER);
            pnlBtns.add(pnlVerButtons, BorderLayout.SOUTH);
        }

        if (m_nOption == OPTION_CHANGE_STATE)
        {
            setTitle(new StringBuffer().append("State Change for Template '").append(m_plan.getName()).append("'").toString());

            // In state mode the comment area is not laid out; the radio buttons sit beside Change
            // State, Ok and Cancel.
            m_lblPlanInfo = new JLabel("To change state, click on the state.");
            
            // layout the buttons for the state change dlg
            pnlBtns.setLayout(new BorderLayout(10,10));
            // Only the two visible radio buttons are stacked here; m_rbNone stays off screen.
            Box pnlRB = new Box(BoxLayout.Y_AXIS);
            pnlRB.add(m_rbPublished);
            pnlRB.add(m_rbObsolete);
            JPanel pnlState = new JPanel();
            pnlState.add(pnlRB);
            pnlState.add(m_btnChangeState);
            pnlState.add(m_btnOk);
            pnlState.add(m_btnCancel);
            pnlBtns.add(pnlState, BorderLayout.WEST);
        }
        
        // put the scroll pane into the center of the dlg
        cPane.add(m_lblPlanInfo, BorderLayout.NORTH);
        cPane.add(m_spPlanInfo, BorderLayout.CENTER);
        cPane.add(pnlBtns, BorderLayout.SOUTH);

        // Preselecting the opening plan's row fires valueChanged, which enables the buttons and
        // sets the radio buttons as a user click would.
        if (m_initialSelection > -1)
            m_tblPlanInfo.addRowSelectionInterval(m_initialSelection, m_initialSelection);
    }

    /**
     * Sets each column's minimum width from m_nColWidth, looked up by the COLUMN_ indices, and
     * keeps the Description column resizable.
     */
    private void resizeColumns()
    {
       TableColumn tcol = null;

       // ID column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_ID);
       tcol.setMinWidth(m_nColWidth[COLUMN_ID]);
    
       // Name column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_NAME);
       tcol.setMinWidth(m_nColWidth[COLUMN_NAME]);
    
       // Owner column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_OWNER);
       tcol.setMinWidth(m_nColWidth[COLUMN_OWNER]);

       // Version column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_VERSION);
       tcol.setMinWidth(m_nColWidth[COLUMN_VERSION]);
    
       // State column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_STATE);
       tcol.setMinWidth(m_nColWidth[COLUMN_STATE]);

       // Description column
       tcol = m_tblPlanInfo.getColumnModel().getColumn(COLUMN_DESCRIPTION);
       tcol.setMinWidth(m_nColWidth[COLUMN_DESCRIPTION]);
       tcol.setResizable(true);
    }

    /**
     * Loads the full version history for the plan's name into the parallel arrays. It is called
     * again after a version is created, so it replaces the arrays rather than appending.
     */
    private void retrieveInfo()
    {
        // rows in array or rows in the tmpl info table
        PlanVersionHistoryElement pvhe[] = null;
 
        String strName = m_plan.getName();
        try
        {
            // Looked up by name, so every version of the template is listed, not only m_plan.
            pvhe = m_wfas.getPlanVersionHistory(strName);
            int nNumVer = pvhe.length;
            // Fresh arrays replace the old ones, and the table model reads the fields on each
            // call, so a repaint shows the new data.
            m_dblVer = new double[nNumVer];
            m_nState = new int[nNumVer];
            m_nInitState = new int[nNumVer];
            m_lId = new long[nNumVer];
            m_name = new String[nNumVer];;
            m_owner = new String[nNumVer];;
            m_strComment = new String[nNumVer];;
            m_nStateChangeId = new long[nNumVer];;
            m_nStateChangeNew = new int[nNumVer];;

            for (int nI = 0; nI < nNumVer; nI++)
            {
                m_owner[nI] = pvhe[nI].getOwner();

                m_lId[nI] = pvhe[nI].getPlanId();

                // Marks the row that belongs to the plan the dialog was opened for.
                if (m_lId[nI] == m_planID)
                    m_initialSelection = nI;

                // get the template
                m_name[nI] = WFObjectFactory.getPlan(m_lId[nI], m_wfas).getName();
                m_nState[nI] = pvhe[nI].getState();
                // Keeps a copy of the loaded state so later edits can be compared with it.
                m_nInitState[nI] = m_nState[nI];
                m_strComment[nI] = pvhe[nI].getVersionComment();

                // represent the version with a decimal point
                double dblVersion = pvhe[nI].getMajorVersion() + pvhe[nI].getMinorVersion() / 10;
                m_dblVer[nI] = dblVersion;

            }
        }
        catch (ModelException me)
        {
            // If the history call fails, the previous arrays stay in place. A failure inside the
            // loop leaves the unread rows of the new arrays at null or 0.
            Log.println(0,
                        new StringBuffer().append("TemplateVerAndStateDlg.retrieveInfo: ").append(me).toString());
            WindowUtil.errDlg(10423, me, m_plan.getName());
        }
    }

    /**
     * Tracks the selected row and copies its id and state into the fields the buttons use.
     */
    public void valueChanged(ListSelectionEvent lse)
    {
        // process only one event at a time otherwise it
        // will return multiple events
        if (lse.getValueIsAdjusting())
            return;

        // An empty selection resets only m_nSelRow; the buttons stay enabled and selected_plan_id
        // keeps its last value.
        ListSelectionModel lsm = (ListSelectionModel)lse.getSource();
        if (lsm.isSelectionEmpty())
            m_nSelRow = -1;
        else
        {
            // the index received is a view based index.
            // use this directly for selecting row in the table
            m_nSelRow = lsm.getMinSelectionIndex();
            selected_plan_id = m_lId[m_nSelRow];
            m_nPreviousState = m_nState[m_nSelRow];
            m_btnChangeState.setEnabled(true);
            m_btnCreateVersion.setEnabled(true);
            m_nCurrentState = m_nState[m_nSelRow];
            // Called after Change State is enabled, because updateRadioButtons may disable it
            // again for Private or Deleted rows.
            updateRadioButtons();

        }
    }

    /**
     * Offers the one transition allowed from m_nPreviousState: Draft (0) or Obsolete (3) may
     * become Published, and Published (1) may become Obsolete. Private (2) and Deleted (4) allow
     * none, so Change State is disabled and m_rbNone clears the choice. Other values change
     * nothing. For example, selecting a Draft row enables and selects Published and disables
     * Obsolete.
     */
    private void updateRadioButtons()
    {
        if(m_nPreviousState == 0 ||
           m_nPreviousState == 3)
        {
                m_rbPublished.setEnabled(true);
                m_rbPublished.setSelected(true);
                m_rbObsolete.setEnabled(false);
        }
        if(m_nPreviousState == 1)
        {
            m_rbPublished.setEnabled(false);
            m_rbObsolete.setEnabled(true);
            m_rbObsolete.setSelected(true);
        }
        if(m_nPreviousState == 2 ||
           m_nPreviousState == 4)
        {
            m_btnChangeState.setEnabled(false);
            m_rbPublished.setEnabled(false);
            m_rbObsolete.setEnabled(false);
            m_rbNone.setSelected(true);
        }
    }

    /**
     * Earlier button handler that applies state changes by comparing
     * the current states with the initial ones
     */
    public void old_actionPerformed(ActionEvent ae)
    {
        // These locals share names with the queue fields and hide them, so this method never
        // touches the field queue.
        long m_nStateChangeId[] = new long[m_lId.length];
        int stateChangeOld[] = new int[m_lId.length];
        int m_nStateChangeNew[] = new int[m_lId.length];
        int m_nStateChangeReq = 0;

        Object objSrc = ae.getSource();

        if (objSrc == m_btnCreateVersion)
        {
            String strComments = m_taComments.getText();
            // remove any \n's from the comments
            String comments = "";
            for(int i = 0;i<strComments.length();i++)
            {
                char ch = strComments.charAt(i);
                if( ch == '\n')
                   comments += new Character(' ').toString();
                else
                   comments += new Character(ch).toString();
            }
            strComments = comments;
            long lNewVerId = 0;
            try
            {
                // need to use plan object for creating version
                Plan selectedPlan = null;
                selectedPlan = WFObjectFactory.getPlan(selected_plan_id, m_wfas);
                lNewVerId = m_wfas.createPlanVersion(selectedPlan.getName(), strComments,selectedPlan);
                Log.println(0, "TemplateVerAndStateDlg.old_actionPerformed: " );
                WindowUtil.infoDlg(18054, new StringBuffer().append(m_plan.getName()).append(": ID=").append(lNewVerId).toString());
                // after version was created we need to set the uwc text area to blank
                m_taComments.setText("");

                // after version was created we need to create the version list again
                retrieveInfo();
                m_tblPlanInfo.revalidate();
                m_tblPlanInfo.repaint();

                // remember that a new version was created
                m_bNewVersion = true;
            }
            catch (ModelException me)
            {
                Log.println(0, new StringBuffer().append("TemplateVerAndStateDlg.old_actionPerformed: ").append(me).toString());
                WindowUtil.errDlg(10422, me, m_plan.getName());
            }
        }
        if (objSrc == m_btnChangeState)
        {
            if (m_nSelRow >= 0)
            {
                // Reads the chosen state from the radio buttons: 1, 3, or -1 if neither visible
                // button is selected.
                m_nCurrentState = getCurrentState();

                if( m_nCurrentState == 1)
                {
                    // obsolete other versions that have state
                    // published. There can only be one published version.
                    for(int i=0;i<m_nState.length;i++)
                    {
                        if( m_nState[i] == 1 )
                            m_nState[i] = 3;
                    }
                }

                String strState = getStateString(m_nCurrentState);

                // update table data model buffer
                m_nState[m_nSelRow] = m_nCurrentState;
                m_nPreviousState = m_nCurrentState;

                updateRadioButtons();

                // needs to show changed state in the tbl
                m_tblPlanInfo.revalidate();
                m_tblPlanInfo.repaint();

                Log.println(0, "TemplateVerAndStateDlg.old_actionPerformed: " );
                WindowUtil.infoDlg(18053, new StringBuffer().append(m_plan.getName()).append(" from 'v").append(m_dblVer[m_nSelRow]).append("' to '").append(strState).append("'").toString());
            }
            else
            {
                Log.println(0, "TemplateVerAndStateDlg.old_actionPerformed: no selection");
                WindowUtil.errDlg(18409, "version state change");
            }
        }

        if (objSrc == m_btnOk)
        {
            if (m_nOption == OPTION_CHANGE_STATE)
            {
                try
                {
                   // only process rows where state has changed
                   for(int nI=0;nI<m_lId.length;nI++)
                   {
                       // Only rows whose state differs from the loaded one are sent; rows now
                       // Draft, Private or Deleted send nothing.
                       switch (m_nState[nI])
                       {
                           case 1:
                               if(m_nState[nI] != m_nInitState[nI])
                               {
                                  m_wfas.publishPlan(m_lId[nI]);
                               }
                               break;
                           case 3:
                               if(m_nState[nI] != m_nInitState[nI])
                               {
                                   // a draft is published before it is obsoleted
                                   if(m_nInitState[nI] == 0)
                                      m_wfas.publishPlan(m_lId[nI]);
                                   m_wfas.obsoletePlan(m_lId[nI]);
                               }
                               break;
                           default:
                               break;
                       }// switch
                    }
                }
                catch (ModelException me)
                {
                    Log.println(0, new StringBuffer().append("TemplateVerAndStateDlg.old_actionPerformed: ").append(me).toString());
                    // A failure stops the remaining rows, and the dialog is still disposed below.
                    WindowUtil.errDlg(10417, me);
                }
            }//option

            dispose();
        } // ok ends here

        if (objSrc == m_btnCancel)
        {
             dispose();
        }

        // Radio clicks set m_nCurrentState, but Change State reads the buttons again through
        // getCurrentState.
        if(objSrc == m_rbPublished)
        {
            m_nCurrentState = 1;
        }

        if(objSrc == m_rbObsolete)
        {
            m_nCurrentState = 3;
        }
    }

    /**
     * Button clicked handler
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Handles every registered button and radio button; each source is tested in turn, and at
        // most one can match.
        Object objSrc = ae.getSource();

        Log.println(2, new StringBuffer().append("TmplVerAndStateDlg:actionPerformed:source=").append(ae.toString()).toString());

        if (objSrc == m_btnCreateVersion)
        {
            String strComments = m_taComments.getText();
            // remove any \n's from the comments
            String comments = "";
            // Each newline in the comment becomes a space before it is stored, so "a\nb" is saved
            // as "a b".
            for(int i = 0;i<strComments.length();i++)
            {
                char ch = strComments.charAt(i);
                if( ch == '\n')
                   comments += new Character(' ').toString();
                else
                   comments += new Character(ch).toString();
            }
            strComments = comments;
            long lNewVerId = 0;
            try
            {
                // need to use plan object for creating version
                Plan selectedPlan = null;
                // The new version is based on the selected row's plan, which may differ from
                // m_plan.
                selectedPlan = WFObjectFactory.getPlan(selected_plan_id, m_wfas);
                lNewVerId = m_wfas.createPlanVersion(selectedPlan.getName(), strComments,selectedPlan);
                Log.println(2, "TemplateVerAndStateDlg.actionPerformed: " );
                // The info dialog shows the id the session returned for the new version.
                WindowUtil.infoDlg(18054, new StringBuffer().append(m_plan.getName()).append(": ID=").append(lNewVerId).toString());
                // after version was created we need to set the uwc text area to blank
                m_taComments.setText("");

                // after version was created we need to create the version list again
                retrieveInfo();
                m_tblPlanInfo.revalidate();
                m_tblPlanInfo.repaint();

                // remember that a new version was created
                m_bNewVersion = true;
            }
            catch (ModelException me)
            {
                Log.println(0, new StringBuffer().append("TemplateVerAndStateDlg.old_actionPerformed: ").append(me).toString());
                WindowUtil.errDlg(10422, me, m_plan.getName());
            }
        }
        if (objSrc == m_btnChangeState)
        {
            // Without a selected row, the error dialog is shown and nothing is queued.
            if (m_nSelRow >= 0)
            {
                m_nCurrentState = getCurrentState();

                // Any row shown as Published is shown as Obsolete in the arrays, but only the
                // selected row's change is queued.
                if( m_nCurrentState == 1)
                {
                    // obsolete other versions that have state
                    // published. There can only be one published version.
                    for(int i=0;i<m_nState.length;i++)
                    {
                        if( m_nState[i] == 1 )
                            m_nState[i] = 3;
                    }
                }

                // grow the request buffer when it is full
                if (m_nStateChangeReq >= m_nStateChangeId.length)
                {
                    m_nStateChangeId = Arrays.copyOf(m_nStateChangeId, m_nStateChangeId.length * 2 + 1);
                    // Sized from the already grown id array, so both arrays keep the same length.
                    m_nStateChangeNew = Arrays.copyOf(m_nStateChangeNew, m_nStateChangeId.length);
                }

                // buffer the request rather than do it now
                m_nStateChangeId[m_nStateChangeReq] = m_lId[m_nSelRow];
                m_nStateChangeNew[m_nStateChangeReq] = m_nCurrentState;
                m_nStateChangeReq++;

                String strState = getStateString(m_nCurrentState);

                // update table data model buffer
                m_nState[m_nSelRow] = m_nCurrentState;
                // Treating the new state as the row's state makes updateRadioButtons offer the
                // reverse step: after publishing, only Obsolete is offered.
                m_nPreviousState = m_nCurrentState;

                updateRadioButtons();

                // needs to show changed state in the tbl
                m_tblPlanInfo.revalidate();
                m_tblPlanInfo.repaint();

                Log.println(2, "TemplateVerAndStateDlg.actionPerformed: " );
                // Reports the version and new state name, for example from 'v1.0' to 'Published'.
                WindowUtil.infoDlg(18053, new StringBuffer().append(m_plan.getName()).append(" from 'v").append(m_dblVer[m_nSelRow]).append("' to '").append(strState).append("'").toString());
            }
            else
            {
                Log.println(0, "TemplateVerAndStateDlg.actionPerformed: no selection");
                WindowUtil.errDlg(18409, "version state change");
            }
        }

        if (objSrc == m_btnOk)
        {
            // apply the buffered state change requests
            if (m_nOption == OPTION_CHANGE_STATE)
            {
                try
                {
                   // Requests are sent in the order they were recorded, so a row changed twice
                   // receives both calls in sequence.
                   for(int nI=0;nI<m_nStateChangeReq;nI++)
                   {
                       switch (m_nStateChangeNew[nI])
                       {
                           case 1:
                               m_wfas.publishPlan(m_nStateChangeId[nI]);
                               break;
                           case 3:
                               m_wfas.obsoletePlan(m_nStateChangeId[nI]);
                               break;
                           // A -1 state, recorded when no radio button was selected, sends
                           // nothing.
                           default:
                              break;
                        }
                    }
                }
                catch (ModelException me)
                {
                  // The first failing request stops the rest, and the dialog is still disposed
                  // below.
                  Log.println(0, new StringBuffer().append("TemplateVerAndStateDlg.actionPerformed: ").append(me).toString());
                  WindowUtil.errDlg(10417, me);
                }
            } //option
            dispose();
        } // ok ends here

        if (objSrc == m_btnCancel)
        {
             // Closing without Ok discards every queued request, because none has been sent yet.
             dispose();
        }

        // These values are overwritten by getCurrentState when Change State is pressed.
        if(objSrc == m_rbPublished)
        {
            m_nCurrentState = 1;
        }

        if(objSrc == m_rbObsolete)
        {
            m_nCurrentState = 3;
        }

    }
/**
 * Get state chosen from radiobuttons
 */
private int getCurrentState()
{
    // Returns 1 if Published is selected, 3 if Obsolete is selected, and -1 otherwise, for example
    // after m_rbNone was selected.
    int nRetVal = -1;

    if(m_rbPublished.isSelected())
       nRetVal = 1;

    if(m_rbObsolete.isSelected())
       nRetVal = 3;

    return nRetVal;
}

    /**
     * get state as string for a particular state
     *
     * @param state of a plan
     */
    final String getStateString(int nState)
    {
        // Used both for the State column and for the confirmation message. Codes outside 0 to 4
        // give "Undefined" and are logged.
        String strState = null;
        switch (nState)
        {
            case 0:
                 strState = new String("Draft");
                 break;
            case 1:
                 strState = new String("Published");
                 break;
            case 2:
                 strState = new String("Private");
                 break;
            case 3:
                 strState = new String("Obsolete");
                 break;
            case 4:
                 strState = new String("Deleted");
                 break;
            default:
                 strState = new String("Undefined");
                 Log.println(2,
                             new StringBuffer().append("tvsd:getStateString:undefined state=").append(nState).toString());
                 break;
        }
        return strState;
    }

    /**
     * fill the plan info table
     */
    private void fillPlanInfoTable()
    {
        buildTableDataModel();
        m_tblPlanInfo.setModel(m_dmPlanInfo);
    }

    /**
     * build data model for the plan info table
     */
    private void buildTableDataModel()
    {
       // The anonymous model reads the dialog's array fields on every call instead of copying
       // them, so reassigning the arrays in retrieveInfo changes what the table shows.
       m_dmPlanInfo = new AbstractTableModel()
       {
            public int getColumnCount()
            {
                return TABLE_COLUMN_SIZE;
            }

            public int getRowCount()
            {
                // The row count comes from m_lId, so every other array must be at least this long.
                return m_lId.length;
            }

            public Object getValueAt(int row, int col)
            {
                // A column outside the six known indices gets an empty string.
                String strRetVal = new String();

                // get the column value depending on the args
                switch (col)
                {
                    case COLUMN_ID:
                      strRetVal = new Long(m_lId[row]).toString();
                      break;

                    case COLUMN_NAME:
                      strRetVal = m_name[row];
                      break;

                    case COLUMN_VERSION:
	                  // Shown through Double.toString, so 1.5 appears as "1.5".
	                  strRetVal = new Double(m_dblVer[row]).toString();
                      break;

                    case COLUMN_OWNER:
                      strRetVal = m_owner[row];
                      break;

                    case COLUMN_STATE:
                       strRetVal = getStateString(m_nState[row]);
                       break;

                    case COLUMN_DESCRIPTION:
                       strRetVal = m_strComment[row];
                       break;
                }
                return strRetVal;
            }

            public String getColumnName(int column)
            {
                return m_strColumnName[column];
            }

            // set value at is used when user hits enter
            public void setValueAt(Object value, int row, int col)
            {
                // map the state name back to the state and fire an update
                String str = (String)value;
                if (str.equals("Draft"))
                    m_nState[row] = 0;
                if (str.equals("Published"))
                    m_nState[row] = 1;
                if (str.equals("Obsolete"))
                    m_nState[row] = 3;
                if (str.equals("Private"))
                    m_nState[row] = 2;
                if (str.equals("Deleted"))
                    m_nState[row] = 4;

                fireTableCellUpdated(row, col);
            }
        };
    }


    /**
     * whether user has created a new version for the plan
     *
     */
    public boolean isNewVersionCreated()
    {
        // True once any createPlanVersion call in this dialog has succeeded, and it stays true
        // afterwards.
        return m_bNewVersion;
    }

    public void keyReleased(KeyEvent ke)
    {
        // Checks the comment length after each key release.
        String strC = m_taComments.getText();

        // Text longer than 256 characters is reported and then cut to its first 256 characters; a
        // pasted 300-character comment keeps 256.
        if (strC.length() > MAX_COMMENT_LENGTH)
        {
            Log.println(0,
                        new StringBuffer().append("TemplateVerAndStateDlg.keyReleased: ").append(strC).toString());
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040,
                              "Version comments", strC, Integer.toString(MAX_COMMENT_LENGTH));
            m_taComments.setText(strC.substring(0, MAX_COMMENT_LENGTH));
        }
    }

    /**
     * KeyListener requires these methods; only key releases are handled.
     */
    public void keyPressed(KeyEvent ke) {}
    public void keyTyped(KeyEvent ke) {}
}
