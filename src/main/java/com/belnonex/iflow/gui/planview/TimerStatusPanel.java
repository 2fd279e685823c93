/*
 * Builds a property-editor tab that lists the timers of one process instance or one node instance,
 * along with their due times. Construction loads the timers into m_vData, sorts them by
 * expiration, and then builds a table over that vector, with a status icon column and a
 * description area that follows the selected row. The remove button queues the IDs of timers not
 * yet due into m_vRemove and drops them from the view. The timers are removed in the model only
 * when applyChanges is called. The table model and the renderers reach the panel's state through
 * the panel reference they are given.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class represents the timer panel of the Property Editor.
 * It displays a list of timer instances and their due times.  
 */
public class TimerStatusPanel extends BasePropertyTabPane implements ActionListener
{
    private JFrame       m_frame;
    private MessageCatalog m_msgCat = 
              new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private WFApp        m_wfApp;
    private ProcessInstance m_procInst;
    private NodeInstance m_nodeInst;
    private JTable       m_tblStatus;
    private JTextArea    m_taDesc;
    private JButton      m_btnRemove;
    /**
     * IDs of timers queued for removal, kept as decimal strings and parsed back to long in
     * applyChanges.
     */
    private Vector       m_vRemove;
    private TimerStatusTableModel m_tsModel;
    /**
     * True only when the process instance is in structural edit mode; the remove button can be
     * enabled only then.
     */
    private boolean  m_bEditMode = false;
    /**
     * TimerStatusObj entries in table row order, sorted by expiration time; the table model reads
     * this vector directly, so a row index is an index into it.
     */
    private Vector   m_vData = new Vector();

    /**
     * Column indices shared by the column setup in constructUI and the switch in getValueAt;
     * NUM_COLS must equal the number of these indices.
     */
    public final static int COL_STAT       = 0;
    public final static int COL_NAME       = 1;
    public final static int COL_ID         = 2;
    public final static int COL_EXPIRATION = 3;
    public final static int NUM_COLS       = 4;
    
    /**
     * TimerStatusPanel() Constructor
     * Use this method to display the status of the timers associated with a process instance 
     *  
     * @param p_frame The parent frame
     * @param p_wfApp The WFApp handle. Can be null.
     * @param p_procInst The ProcessInstance handle
     *  
     **/
    public TimerStatusPanel( JFrame p_frame, 
                             WFApp p_wfApp, 
                             ProcessInstance p_procInst ) 
    {
        Log.println(2,"TimerStatusPanel(PI).constr");
        // Edit mode is read before init so constructUI can use it when enabling the remove button.
        m_bEditMode = p_procInst.isInStructuralEditMode();
        
        init(p_frame, p_wfApp, p_procInst, null);
    }

    /**
     * TimerStatusPanel() Constructor
     *  Use this method to display the status of the timers associated with a node instance 
     *  
     * @param p_frame The parent frame
     * @param p_wfApp The WFApp handle. Can be null.
     * @param p_nodeInst The NodeInstance handle
     * 
     **/
    public TimerStatusPanel( JFrame p_frame, 
                             WFApp p_wfApp, 
                             NodeInstance p_nodeInst ) 
    {
        Log.println(2,"TimerStatusPanel(NI).constr");
        try
        {
            m_procInst = p_nodeInst.getProcessInstance();
            m_bEditMode = m_procInst.isInStructuralEditMode();
        }
        catch (ModelException me)
        {
            // On failure m_procInst stays null and m_bEditMode stays false, so init still runs
            // with the node instance alone and the remove button stays disabled.
            Log.println(0,"TimerStatusPanel.<constructor>: "+me);
            WindowUtil.errDlg(18812, me);
        }
        
        init(p_frame, p_wfApp, m_procInst, p_nodeInst);
    }

    /**
     * This method initializes local data members.
     */
    private void init(JFrame p_frame, WFApp p_wfApp, ProcessInstance p_procInst, NodeInstance p_nodeInst) {
        Log.println(2,"TimerStatusPanel.init");
        if (p_wfApp != null) {
        	m_wfApp = p_wfApp;
        } else {
        	m_wfApp = null;
        }
        
        m_frame    = p_frame;
        m_procInst = p_procInst;
        m_nodeInst = p_nodeInst;

        m_vRemove = new Vector();

        // Data must be loaded before the UI is built, because constructUI enables the remove
        // button from the model's row count, which is the size of m_vData.
        getStatusData();
        constructUI();
    }

    /**
     * This method constructs the UI. 
     */
    private void constructUI() 
    {
        Log.println(2,"TimerStatusPanel.constructUI");
        this.setToolTipText( m_msgCat.getMsg("Displays activity timer status") );
        this.setHelpFileName("ViewTimerStat.html");
        this.setLayout(new BorderLayout());

        // set up sub 'sub panels'
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new BorderLayout());
        JPanel pnlStatus = new JPanel();
        pnlStatus.setLayout(new BorderLayout());

        // setup table
        // ---------------
        m_tsModel = new TimerStatusTableModel(this);
        // The model holds the panel rather than a copy of the rows, so any change to m_vData shows
        // on the next repaint.
        m_tblStatus = new JTable( m_tsModel );
        m_tblStatus.setCellSelectionEnabled(false);
        m_tblStatus.setRowSelectionAllowed(true);
        ListSelectionModel lstSelMdl = new DefaultListSelectionModel();
        lstSelMdl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows the description of the selected timer in the text area.
        lstSelMdl.addListSelectionListener (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Skips intermediate events while a selection drag is still in progress, so the
                // text area is updated once per settled selection.
                if (evt.getValueIsAdjusting()) return; 
                int row = m_tblStatus.getSelectedRow();
                // The bounds check guards against a selection index that points past m_vData after
                // rows have been removed.
                if (row >= 0 && row < m_vData.size()) {
                    TimerStatusObj tso = (TimerStatusObj)m_vData.get(row);
                    m_taDesc.setText(tso.getDescription());
                }
            }
        });
        m_tblStatus.setSelectionModel(lstSelMdl);
        m_tblStatus.setColumnSelectionAllowed(false);
        
        TableColumnModel colMdl = m_tblStatus.getColumnModel();

        TableColumn col = colMdl.getColumn(COL_STAT);
        col.setHeaderValue(m_msgCat.getMsg("Status"));
        col.setPreferredWidth(50);
        // The status column gets its own icon renderer, so the String column class reported by the
        // model does not decide how this column is drawn.
        StatusRenderer rndr = new StatusRenderer(this);
        col.setCellRenderer(rndr);

        col = colMdl.getColumn(COL_NAME);
        col.setHeaderValue(m_msgCat.getMsg("Name"));
        col.setPreferredWidth(280);
        // The row height comes from the renderer's icons, so it can only be set after the renderer
        // exists.
        m_tblStatus.setRowHeight(rndr.getRequiredRowHeight());

        col = colMdl.getColumn(COL_ID);
        col.setHeaderValue(m_msgCat.getMsg("ID"));
        col.setPreferredWidth(90);

        col = colMdl.getColumn(COL_EXPIRATION);
        col.setHeaderValue(m_msgCat.getMsg("Expiration"));
        col.setPreferredWidth(280);

        JScrollPane spStatus = new JScrollPane(m_tblStatus);
        pnlStatus.add(spStatus, BorderLayout.CENTER);
        
        // description scrollpane
        // -----------------------------
        m_taDesc = new JTextArea();
        m_taDesc.setRows(4);
        m_taDesc.setEditable(false);
        JScrollPane spDesc = new JScrollPane(m_taDesc);
        JLabel lblDesc = new JLabel(m_msgCat.getMsg("Description:"));
        JPanel pnlDesc = new JPanel();
        pnlDesc.setLayout(new BorderLayout());
        pnlDesc.add(lblDesc, BorderLayout.NORTH);
        pnlDesc.add(spDesc,  BorderLayout.CENTER);
        pnlStatus.add(pnlDesc, BorderLayout.SOUTH);

        // Button panel
        // ---------------
        m_btnRemove = new JButton(m_msgCat.getMsg("Remove All Outstanding Timer Instances"));
        JPanel pnlBtn = new JPanel();
        m_btnRemove.addActionListener(this);
        // Removal is offered only in structural edit mode and only when there is at least one
        // timer row.
        if (m_bEditMode && m_tsModel.getRowCount() > 0)
            m_btnRemove.setEnabled(true);
        else
            m_btnRemove.setEnabled(false);
        pnlBtn.add(m_btnRemove);

        // Add sub panels to main panel
        pnlMain.add(pnlBtn,    BorderLayout.SOUTH );
        pnlMain.add(pnlStatus, BorderLayout.CENTER);
        
        // and add to the top level window
        this.add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * This method loads the status data
     */
    private void getStatusData() {

        Log.println(2,"TimerStatusPanel:getStatusData");

        TimerStatus[] ts = null;
        // With neither instance available, an error is shown and m_vData stays empty, so the table
        // shows no rows.
        if (m_procInst == null && m_nodeInst == null) {
            Log.println(0,"TimerStatusPanel.getStatusData: not found");
            WindowUtil.errDlg(10114, "not found");
            return;
        }

        try
        {
            // A node instance takes precedence over the process instance, because the node
            // constructor sets both.
            if (m_nodeInst == null)
                ts = m_procInst.getStatusOfTimers();
            else
                ts = m_nodeInst.getStatusOfTimers();
        }
        catch (ModelException me)
        {
            Log.println(0,"TimerStatusPanel.getStatusData: "+me);
            WindowUtil.errDlg(18003, me);
            return;
        }

        if (ts != null)
        {
            for (int nI = 0; nI < ts.length; nI++) 
            {
                TimerStatusObj tso = new TimerStatusObj();
                // If a getter fails, the entry is still added with whatever fields were set before
                // the failure; an unset expiration stays 0, so the entry sorts first and shows as
                // expired.
                try
                {
                    tso.setName(ts[nI].getTimerName());
                    tso.setInstanceID(ts[nI].getTimerInstanceID());
                    tso.setExpirationTime(ts[nI].getTimerExpirationTime());
                    tso.setDescription(ts[nI].getTimerDescription());
                }
                catch (ModelException me)
                {
                    Log.println(0,"TimerStatusPanel.getStatusData: "+me);
                    WindowUtil.errDlg(18003, me);
                }
                m_vData.addElement(tso);
            }
            // Sorting once after loading gives ascending expiration order; nothing re-sorts the
            // vector later.
            sortByTime(m_vData);
        }
    }

    /** Use a simple bubble sort to order the timer instances array by expiration time.
     */
    private void sortByTime(Vector p_vData)
    {
        Log.println(2,"TimerStatusPanel.sortByTime");
        boolean bSwapped = true;
        int nSize = p_vData.size();
        // Each outer pass moves the latest remaining time to index nI. For times [30,10,20], the
        // first pass swaps twice to give [10,20,30], and the second pass makes no swap, which ends
        // the loop.
        for (int nI = nSize - 1; 
             bSwapped == true && nI >= 1; // once a pass completes w/o swapping we re done.
             nI--)
        {
            bSwapped = false;
            for (int nJ = 0; nJ <= nI - 1; nJ++)
            {
                TimerStatusObj tsoFirst = (TimerStatusObj)p_vData.elementAt(nJ);
                TimerStatusObj tsoSecond = (TimerStatusObj)p_vData.elementAt(nJ + 1);
                long lFirst = tsoFirst.getExpirationTime();
                long lSecond = tsoSecond.getExpirationTime();
                // The swap happens only on a strictly greater time, so timers with equal
                // expiration keep their load order.
                if (lFirst > lSecond)
                {
                    p_vData.setElementAt(tsoSecond, nJ);
                    p_vData.setElementAt(tsoFirst, nJ + 1);
                    bSwapped = true;
                }
            }
        }
    }

    /**
     * This method handles user actions
     */
    public void actionPerformed(ActionEvent p_ae) {
        Log.println(2,"TimerStatusPanel:actionPerformed:"+p_ae);

        // -----------------------------------------------------------------------
        // ButtonPress remove outstanding timers
        // ----------------------------------------------------------------------
        if ( p_ae.getSource() == m_btnRemove )
        {
            long currTime = System.currentTimeMillis();
            // Iterating from the end keeps the indices still to be visited valid as remove(i)
            // shifts later elements down.
            for (int i=m_vData.size()-1; i>=0; i--)
            {
                TimerStatusObj tso = (TimerStatusObj) m_vData.elementAt(i);
                // Only timers due in the future are queued. With now = 1000, a timer at 1500 is
                // removed and one at 900 stays, and a timer at exactly 1000 also stays, since it
                // counts as expired.
                if (tso.getExpirationTime() > currTime)
                {
                    m_vRemove.addElement(tso.getInstanceIdString());
                    m_vData.remove(i);
                }
            }
            // Clearing the selection and the description keeps the text area from showing a timer
            // that is no longer listed; the button is disabled because no outstanding timers
            // remain after the sweep.
            m_tblStatus.clearSelection();
            m_tblStatus.repaint();
            m_btnRemove.setEnabled(false);
            m_taDesc.setText("");

            return;
        }
    }
    
    public void applyChanges()
    {
        // Removes each queued timer in the model, using the node instance when one was given and
        // the process instance otherwise. m_vRemove is not emptied here, so a further call goes
        // over the same IDs again.
        for (int nI = 0; nI < m_vRemove.size(); nI++)
        {
            String strId = (String) m_vRemove.elementAt(nI);
            try
            {
                // Reverses getInstanceIdString, so each queued string parses back to the original
                // long ID.
                Long lId = new Long(strId);
                if (m_nodeInst != null)
                    m_nodeInst.removeTimer(lId.longValue());
                else 
                    m_procInst.removeTimer(lId.longValue());
            }
            catch (ModelException me)
            {
                Log.println(0,"TimerStatusPanel.applyChanges: "+me);
                // A failure is reported per ID, and the loop goes on with the remaining IDs.
                WindowUtil.errDlg(10453, me);
            }
        }
    }

    /**
     * One table row, a snapshot of a timer's name, ID, expiration time in milliseconds and
     * description taken when the panel was built.
     */
    class TimerStatusObj {
        private String m_strName;
        private String m_strDescription;
        private long m_lId;
        private long m_lTime;
        private boolean m_isDueDate;

        //-------------------------------
        public String getName() {
            return m_strName;
        }

        // ------------------------------
        public String getDescription() {
            return m_strDescription;
        }

        //-------------------------------
        public long getInstanceId() {
            return m_lId;
        }

        //-------------------------------
        public String getInstanceIdString() {
            // The decimal form of the ID, used both for the ID column and as the queued key for
            // removal.
            Long lId = new Long(m_lId);
            return lId.toString();
        }

        //-------------------------------
        public long getExpirationTime() {
            return m_lTime;
        }

        //-------------------------------
        public String getExpirationTimeString() {
            Date dt = new Date(m_lTime);
            // The stored milliseconds are formatted as a medium-length date and time in the
            // default locale at each call, so the text follows the current default locale.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
            return df.format(dt);
        }

        //-------------------------------
        public void setName(String p_strName) {
            m_strName = p_strName;
        }

        //-------------------------------
        public void setInstanceID(long p_lId) {
            m_lId = p_lId;
        }

        //-------------------------------
        public void setExpirationTime(long p_lTime) {
            m_lTime = p_lTime;
        }

        //-------------------------------
        public void setDescription(String p_strDescription) {
            m_strDescription = p_strDescription;
        }

        //-------------------------------
        public boolean isDueDate() {
            return m_isDueDate;
        }

        //-------------------------------
        public void setIsDueDate(boolean b) {
            m_isDueDate = b;
        }
    }

    /**
     * TimerStatusTableModel class
     *
     *  Serves as the table model for the table of  
     *  timer status objects.
     */
    static class TimerStatusTableModel extends AbstractTableModel {
        /**
         * Cached lazily on first use; every column reports String as its class.
         */
        static Class stringClass;
        private final TimerStatusPanel panel;

        //-------------------------------------
        public TimerStatusTableModel(TimerStatusPanel panel) {
            this.panel = panel;
        }

        //-------------------------------------
        public Class getColumnClass(int nCol)
        {
            // The same class is returned whatever nCol is, including the status column, whose
            // cells are Boolean.
            return (stringClass == null)
                ? (stringClass = classForName("java.lang.String"))
                : stringClass;
        }
       
        //-------------------------------------
        public int getColumnCount()
        {
            return NUM_COLS;
        }

        //-------------------------------------
        public int getRowCount()
        {
            // Row count follows the live size of m_vData, so removals in actionPerformed shrink
            // the table on the next repaint.
            if (panel.m_vData == null)
                return 0;
            
            return panel.m_vData.size();
        }

        //-------------------------------------
        public Object getValueAt(int nRow, int nCol) {

            // get the column data
            TimerStatusObj tso = (TimerStatusObj) panel.m_vData.elementAt(nRow);
            Object obj = null;

            // return it
            switch (nCol)
            {
                // Expiry is computed against the clock at each call, so a pending timer turns into
                // an expired one on a later repaint without reloading the data.
                case COL_STAT:
                       // is it expired?
                       obj = new Boolean( (tso.getExpirationTime() <= System.currentTimeMillis() ) );
                       break;
                case COL_NAME:
                       obj = tso.getName();
                       break;
                case COL_ID:
                       obj = tso.getInstanceIdString();
                       break;
                case COL_EXPIRATION:
                       obj = tso.getExpirationTimeString();
                       break;
            }

            // A column index outside the four constants yields null.
            return obj;
        }

        public void fireTableRowsDeleted(int nFirstRow, int nLastRow) {
            super.fireTableRowsDeleted(nFirstRow, nLastRow);
        }

        //-------------------------------------
        public boolean isCellEditable(int nRow, int nCol) {
            return false;
        }

        //-------------------------------------
        static Class classForName(String className) 
        {
            try 
            {
                return Class.forName(className);
            } 
            catch (ClassNotFoundException e) 
            {
                // A missing class is rethrown as an Error, so a caller never sees a checked
                // exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

    } // end static class TimerStatusTableModel

    /**
     * This method returns the Localized tab title.
     */
    public String getTabTitle() 
    {
        // The tab title is looked up through the message catalog, so it is localized like the
        // column headers.
        return m_msgCat.getMsg("Timer Status");
    }

    //=====================================
    /**
     *  StatusRenderer class
     */
    static class StatusRenderer extends DefaultTableCellRenderer
    {
        /**
         * Icons loaded once per renderer: a clock for timers not yet due and a warning for expired
         * ones.
         */
        private ImageIcon pendingImg;
        private ImageIcon expiredImg;
        private final TimerStatusPanel panel;

        public StatusRenderer(TimerStatusPanel panel)
        {
            this.panel = panel;
            Resources rsrc = new Resources(this);
            pendingImg = new ImageIcon(rsrc.loadImage("clock.jpg"));
            expiredImg = new ImageIcon(rsrc.loadImage("warning.jpg"));

            setHorizontalAlignment(CENTER);
        }

        public Component getTableCellRendererComponent(JTable tbl, Object value, 
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, 
                                                       int col)
        {
            // The value comes from COL_STAT in getValueAt, where true means the expiration time is
            // at or before now.
            Boolean expired = (Boolean)value;
            if (expired.booleanValue() == true) 
                setIcon(expiredImg);
            else
                setIcon(pendingImg);
            return this;
        }

        public int getRequiredRowHeight()
        {
            // The row must fit the taller of the two icons. For icons 16 and 20 pixels high, it
            // returns 24.
            int imgHt = pendingImg.getIconHeight();

            if (expiredImg.getIconHeight() > imgHt)
                imgHt = expiredImg.getIconHeight();

            return imgHt + 4; // leaves a little room for selected border
        }
    } // end static class StatusRenderer 

}
