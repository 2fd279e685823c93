package com.belnonex.iflow.gui.organizer;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One organizer tab, chosen by index: 0 is the inbox of work items, 1 lists process instances and
 * 2 lists plans. Listeners added with addShufflerListener are asked before a selection or filter
 * change and told afterwards.
 */
public class ShufflerPanel
        extends JPanel
        implements ListSelectionListener, // to be informed about sel changes
        ItemListener, // to be informed about sort/filter changes
        ShufflerModelListener, // model events
        Runnable  // for the thread that fills the list
{
    private static final int INVALID_ID = -1; // To be compared with ObjectId
    private static final int INVALID_INDEX = -1; // To be compared with currentlySelected

    private static final int COL_PRIORITY = 0;
    private static final int COL_ICON = 1;
    private static final int COL_TITLE = 2;

    private static boolean m_bImageLoaded = false;

    private boolean m_bLoggedIn = false;
    private boolean m_bApproval;
    /**
     * One-shot flag: suppresses only the final notification of the next completed selection event,
     * and valueChanged clears it when used.
     */
    private boolean m_bDontFireChanged = false;
    /**
     * One-shot flag: makes the next completed selection event return before asking or notifying
     * listeners, and valueChanged clears it when used.
     */
    private boolean m_bDontFireChanging = false;

    private int m_nPrevSortSel;
    /**
     * The combo index restored when listeners refuse a filter change.
     */
    private int m_nPrevFiltSel;
    private int m_nIndex;
    private int m_nPrevIdx = -1;

    // Previously selected items
    private Object[] m_objPrevSel;

    private String m_strSort;
    private String m_strFilter;
    private String[] m_straPriority;
    private String m_strPrevFilter = new String();
    /**
     * The filter restored by the fill thread when listeners refuse to drop the selection.
     */
    private String m_strPTF = new String();

    private Vector m_speListeners;

    private JList m_list;
    private JScrollPane m_scrollP;
    private JComboBox m_cbSort;
    private JComboBox m_cbFilter;
    private JLabel m_lblStatus;

    private ShufflerData m_curSD;

    public ShufflerModel m_sm;
    public JApplet m_thisApplet;

    /**
     * Guards the read-and-clear of m_bDontFireChanging in valueChanged.
     */
    private Object m_objLocked = new Object();

    /**
     * Holds the text of whichever combo box, sort or filter, fired last, including on deselection.
     */
    public String myFilter = "";


    public ShufflerPanel(JApplet p_appl, int p_nIdx) {
        Log.println(2, "ShufflerPanel.<constructor>");

        setName("TabbedPanel");

        m_thisApplet = p_appl;
        m_nIndex = p_nIdx;
        m_bApproval = true;

        m_sm = new ShufflerModel(p_nIdx, p_appl);
        m_sm.addModelListener(this);

        setLayout(new BorderLayout());

        m_list = new JList();
        m_list.addMouseListener(new MyAdapter(this));
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setBackground(Color.white);
        m_list.setCellRenderer(new ShufflerCellRenderer());
        m_list.addListSelectionListener(this);

        m_speListeners = new Vector();

        m_lblStatus = new JLabel(OrganizerApplet.m_msgCat.getMsg("Not logged in"));
        m_lblStatus.setName("OrganizerStatus");
        m_lblStatus.setBorder(new EtchedBorder());

        m_scrollP = new JScrollPane(m_list);
        m_scrollP.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        m_scrollP.addMouseListener(new MyAdapter(this));

        // loadStrings must run before makeShufflerBar, whose labels use m_strFilter and m_strSort.
        // m_sm must already exist, because the bar reads its filter and sort lists.
        loadStrings(p_nIdx);

        JPanel pp = makeShufflerBar(p_nIdx);

        add(pp, "North");
        add(m_scrollP, "Center");
        add(m_lblStatus, "South");

        // For the menu. Mouse presses on the panel are passed on
        // to the toolbar by MyAdapter
        this.addMouseListener(new MyAdapter(this));

    }


    /////////////////////////////////////////////////////////////////////////
    //
    //  Open()
    //  ------
    //  Description:
    //  Opens the model data according to the selected filter, enables
    //  the combo boxes, clears the selection and fills in the list.
    //
    //  Exceptions:
    //  ModelInternalException
    //
    /////////////////////////////////////////////////////////////////////////
    public void open() throws ModelInternalException {
        Log.println(2, "ShufflerPanel.open");

        if (m_nIndex == 0) {
            setStatusBar(OrganizerApplet.m_msgCat.getMsg("Refreshing data ..."));
        }

        // The model gets the filter shown in the combo box before it opens its data.
        m_strPrevFilter = (String) m_cbFilter.getSelectedItem();
        m_sm.setFilter(m_strPrevFilter);

        m_sm.openData();
        // m_bLoggedIn is set only after openData succeeds. If openData throws, events stay ignored
        // and the combo boxes stay disabled.
        m_bLoggedIn = true;

        // The combo boxes are enabled before the inbox fill so that displayNewFilterList, which
        // disables them only when both are enabled, can hold them disabled during its thread.
        m_cbFilter.setEnabled(true);
        m_cbSort.setEnabled(true);

        m_curSD = null;

        m_sm.setSelection(new Object[0]);


        // The inbox fills on a background thread and open() returns at once; the other panels fill
        // and repaint synchronously.
        if (m_nIndex == 0) // for the inbox
        {
            displayNewFilterList(m_strPrevFilter); // clears selection if lost.
        } else {
            fillList();
            repaintList();
        }


    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  close()
    //  -------
    //  Description:
    //  Closes the model data, resets the combo boxes and clears the list.
    //
    //  Exceptions:
    //  WFInternalException
    //
    /////////////////////////////////////////////////////////////////////////
    public void close()
            throws WFInternalException {
        Log.println(2, "ShufflerPanel.close");

        // After closing the connection to the runtime,
        // the data structures for the lists are not valid anymore.
        // Reset all lists

        try {
            // This is cleared first so that itemStateChanged ignores the combo box resets below;
            // for that reason the sort is passed to the model explicitly.
            m_bLoggedIn = false;
            m_sm.closeData();
            m_cbFilter.setSelectedIndex(0);
            m_cbSort.setSelectedIndex(0);
            m_sm.setSort((String) m_cbSort.getItemAt(0)); // no sort
            m_cbFilter.setEnabled(false);
            m_cbSort.setEnabled(false);
            m_curSD = null;

            Vector vData = new Vector(); // empty vector
            m_list.setListData(vData);
            m_list.setVisibleRowCount(vData.size());
            setStatusBar(OrganizerApplet.m_msgCat.getMsg("Not logged in"));

            repaintList();
        }
        catch (WFInternalException e) {
            // in case of 18350 just reset the combo boxes and the list
            // and pass the exception on
            if (e.getErrorCode() == 18350) {

                // For error code 18350 the panel is reset as after a normal close and the
                // exception is rethrown. Any other WFInternalException is not rethrown, and the
                // steps after the failing call are skipped.
                m_cbFilter.setSelectedIndex(0);
                m_cbSort.setSelectedIndex(0);
                m_sm.setSort((String) m_cbSort.getItemAt(0)); // no sort
                m_cbFilter.setEnabled(false);
                m_cbSort.setEnabled(false);
                m_curSD = null;

                m_list.setListData(new Vector()); // empty vector
                setStatusBar(OrganizerApplet.m_msgCat.getMsg("Not logged in"));

                repaintList();
                throw e;
            }
        }

    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  closeList()
    //  -------
    //  Description:
    //  Calls the cleanUp method of the shuffler model, resets certain
    //  attributes for the combo boxes and clears the list.
    //
    //  Exceptions:
    //
    /////////////////////////////////////////////////////////////////////////
    public void closeList() {
        Log.println(2, "ShufflerPanel.closeList");
        m_bLoggedIn = false;
        // This is the same reset as close(), but it uses the model's cleanUp and throws nothing.
        m_sm.cleanUp();
        m_cbFilter.setSelectedIndex(0);
        m_cbSort.setSelectedIndex(0);
        m_sm.setSort((String) m_cbSort.getItemAt(0)); // no sort
        m_cbFilter.setEnabled(false);
        m_cbSort.setEnabled(false);
        m_curSD = null;

        Vector vData = new Vector(); // empty vector
        m_list.setListData(vData);
        m_list.setVisibleRowCount(vData.size());
        setStatusBar(OrganizerApplet.m_msgCat.getMsg("Not logged in"));

        repaintList();

    }


    /////////////////////////////////////////////////////////////////////////
    //
    //  displayNewFilterList()
    //  -----------
    //  Description:
    //  Stores the previous filter. Disables the combo boxes. Creates a thread
    //  and runs it. This thread will call displayFilterList after filling
    //  the list.
    //
    //  Exceptions:
    //
    /////////////////////////////////////////////////////////////////////////
    private void displayNewFilterList(String p_strPTF) {
        Log.println(2, "ShufflerPanel.displayNewFilterList");
        // Disable the combo boxes, so that when a row in the list is selected,
        // the combo boxes are not affected.
        // But check, that the combo boxes are not disabled
        if ((m_cbFilter.isEnabled()) && (m_cbSort.isEnabled())) {
            m_cbFilter.setEnabled(false);
            m_cbSort.setEnabled(false);
        } else {
            Log.println(0, "ShufflerPanel.displayNewFilterList: m_cbFilter and m_cbSort are disabled...");
        }


        // Remember the filter to restore if the change is refused
        m_strPTF = p_strPTF;

        // The list is filled on a separate thread, which calls run() on this panel.
        Thread thFillList = new Thread(this);
        thFillList.start();


    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    public void run() {
        Log.println(2, "ShufflerPanel.run");

        // update the list
        // empty it and populate with the new content
        try {
            // A failed fill is reported, but the selection handling below still runs.
            fillList();
        }
        catch (Exception e) {
            Log.println(0, "ShufflerPanel.run: " + e);
            WindowUtil.errDlg(19003, e);
        }


        // set the new selection
        boolean bRet = displayFilterList();

        // displayFilterList returns false only when a listener refused to lose the selection. By
        // then it has already set the model and the combo box back to m_strPTF, so the second
        // fillList loads the old filter's rows.
        if (!bRet) {
            // cannot change filter. list content reverts to previous filter.
            try {
                fillList(); // fill in the list with the contents according to the old filter
            }
            catch (Exception e) {
                Log.println(0, "ShufflerPanel.run: " + e);
                WindowUtil.errDlg(19003, e);
            }

            // restore the previous selection
            m_bDontFireChanging = true;
            // m_objPrevSel was saved by displayFilterList. Restoring it also resets the model
            // selection that displayFilterList had cleared. The flag keeps this selection away
            // from the listeners.
            setSelection(m_objPrevSel);
            m_bDontFireChanging = false;

            // repaint
            repaintList();
        }
    }
    /////////////////////////////////////////////////////////////////////////
    //
    //  fillList()
    //  ----------
    //  Description:
    //  This method is called each time the new contents of the model
    //  is requested.
    //  If no object list is available, nothing is done.
    //  Call the corresponding function of the shuffler model and set the cursor
    // to "wait state".
    //  Wait until finished, then "free" the wait state. Enable the combo boxes.
    //  If the vector returned is empty, inform the user.
    //
    //  Exceptions:
    //  ModelInternalException
    //
    /////////////////////////////////////////////////////////////////////////
    private synchronized void fillList()
            throws ModelInternalException {
        // synchronized on the panel, so a fill and modelChanged do not replace the list data at
        // the same time.
        Log.println(2, "ShufflerPanel.fillList");

        // First check the runtime
        if (m_sm.getObjectList() == null) {
            return;
        }

        Vector vData = new Vector();

        m_list.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setStatusBar(OrganizerApplet.m_msgCat.getMsg("Refreshing data..."));
        try { // catch any exception thrown
            vData = m_sm.getShufflerData();

            m_list.setListData(vData);
            m_list.setVisibleRowCount(vData.size());
        }
        catch (Exception e2) {
            Log.println(0, "ShufflerPanel.fillList: " + e2);
            m_list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            m_cbFilter.setEnabled(true);
            m_cbSort.setEnabled(true);
            // Only ModelInternalException reaches the caller; any other failure becomes a status
            // bar message. In both cases the cursor and combo boxes are restored first.
            if (e2 instanceof ModelInternalException)
            {
                throw (ModelInternalException)e2;
            }
            else // just update the status bar
            {
                setStatusBar(OrganizerApplet.m_msgCat.getMsg("Error retrieving data"));
            }
            return;
        }

        m_list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // check list content and fill in status bar
        if (vData.isEmpty()) {
            // m_curSD is cleared before setStatusBar so that no stale priority is appended to the
            // tooltip.
            m_curSD = null;
            setStatusBar(OrganizerApplet.m_msgCat.getMsg("Empty list"));
        } else {
            // With a selection present, the status text set above remains until a later
            // setSelection replaces it.
            Object[] selectedIds = m_sm.getSelection();
            if (selectedIds.length == 0) {
                setStatusBar(OrganizerApplet.m_msgCat.getMsg("No selection"));
            }
        }

        // This re-enables the combo boxes that displayNewFilterList disabled.
        m_cbFilter.setEnabled(true);
        m_cbSort.setEnabled(true);
    }
    /////////////////////////////////////////////////////////////////////////
    //
    //  displayList()
    //  -----------
    //  Description:
    //  This is called when the content of the list has been modified.
    //  Runs fillList and then restores the selection of the model.
    //
    //  Exceptions:
    //  none
    //
    /////////////////////////////////////////////////////////////////////////
    public void displayList() {
        Log.println(2, "ShufflerPanel.displayList");
        // get contents of the model
        try {
            fillList();
        }
        catch (ModelInternalException e) {
            Log.println(0, "ShufflerPanel.displayList: " + e);
            WindowUtil.errDlg(19003, e);
        }

        // select previous item
        Object[] objId = m_sm.getSelection();
        // The model selection survives the refill. It is re-applied to the new rows and cleared in
        // the list if the item is gone. No suppression flag is set, so the resulting list event
        // takes the normal approval and notification path.
        setSelection(objId);
        repaintList();
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  getSelectionIndexFromObj()
    //  ----------------
    //  Description:
    //  Find and return the index of the first object of "p_objaIdList" in
    //  the list. On success m_curSD is set and the status bar is updated.
    //
    //  Exceptions:
    //  /
    //
    /////////////////////////////////////////////////////////////////////////
    private int getSelectionIndexFromObj(Object[] p_objaIdList) {

        Log.println(2, "ShufflerPanel.getSelectionIndexFromObj");
        boolean bFound = false;
        ShufflerData sd;


        // An empty array means no selection. Only the first element is looked up.
        if (p_objaIdList.length <= 0) {
            return INVALID_INDEX;
        }

        Object objId = p_objaIdList[0]; // only one element
        for (int nI = 0; nI < m_list.getModel().getSize(); nI++) {
            sd = (ShufflerData) m_list.getModel().getElementAt(nI);
            // The "More..." pseudo row is skipped.
            if (sd.getName().equals(m_sm.getMore)) {
                continue;
            } // Do not look for the "More..." (there can be only one)

            // We can't use getObject().equals(objId)
            // because Object can be process instance or template
            // We have to compare the IDs
            long lId = INVALID_ID;
            // Inbox rows are matched with WorkItem.equals, while process instances and plans are
            // matched by id. For any other m_nIndex nothing matches and INVALID_INDEX is returned.
            switch (m_nIndex) {
                case 0:
                    WorkItem w = (WorkItem) objId;
                    if (w.equals((WorkItem) sd.getObject())) {
                        bFound = true;
                        // On a match, m_curSD and the status bar are updated here, before the
                        // caller selects the row.
                        m_curSD = sd;
                        setStatusBar("[" + nI + "]:" + sd.getId() + ":" + sd.getName());
                    }
                    break;
                case 1:
                    ProcessInstance pi = (ProcessInstance) objId;
                    lId = pi.getId();
                    if (sd.getId() == lId) {
                        bFound = true;
                        m_curSD = sd;
                        setStatusBar("[" + nI + "]:" + sd.getName());
                    }
                    break;
                case 2:
                    Plan pl = (Plan) objId;
                    lId = pl.getId();
                    if (sd.getId() == lId) {
                        bFound = true;
                        m_curSD = sd;
                        setStatusBar("[" + nI + "]:" + sd.getName());
                    }
                    break;
            } // end switch

            if (bFound) {
                return nI;

            }
        }

        // If it can't find a selection, empty selection
        return INVALID_INDEX;

    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  loadStrings()
    //  -------------
    //  Description:
    //  Load the strings
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    private void loadStrings(int p_nIdx) {
        Log.println(2, "ShufflerPanel.loadStrings");
        m_strFilter = OrganizerApplet.m_msgCat.getMsg("Filter:");
        m_strSort = OrganizerApplet.m_msgCat.getMsg("Sort:");

    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    public Object[] getSelection() {
        Log.println(2, "ShufflerPanel.getSelection");

        Object[] objaId = m_sm.getSelection();

        return objaId;

    }

    /**
     * The model selection is set even if the item is not in the current rows, so it can be found
     * again after a refill. With no match, the list selection, m_curSD and the status bar are
     * cleared.
     */
    public void setSelection(Object[] p_objaIdList) {

        Log.println(2, "ShufflerPanel.setSelection");

        // set model's last selection
        m_sm.setSelection(p_objaIdList);

        // find the selection's index in the current vector/list
        int nIndx = getSelectionIndexFromObj(p_objaIdList);

        // select the corresponding entry
        if (nIndx >= 0) {
            // setSelectedIndex runs valueChanged on the calling thread. Callers that want
            // listeners left out set m_bDontFireChanging or m_bDontFireChanged before calling.
            m_list.setSelectedIndex(nIndx);
            m_list.ensureIndexIsVisible(nIndx);
            if (m_curSD != null) {
                if (m_nIndex == 0) {
                    setStatusBar("[" + nIndx + "]:" + m_curSD.getId() + ":" + m_curSD.getName());
                } else {
                    setStatusBar("[" + nIndx + "]:" + m_curSD.getName());
                }
            }
        } else { // clear selection
            m_list.clearSelection();
            m_curSD = null;
            setStatusBar(OrganizerApplet.m_msgCat.getMsg("No selection"));
        }
    }

    /**
     * The label shows the text as given. The list tooltip also gets ":" plus the current item's
     * priority when that is non-empty, so callers must set m_curSD first. Example: "[2]:Review"
     * with priority "High" gives the tooltip "[2]:Review:High".
     */
    protected void setStatusBar(String p_strContent) {
        Log.println(2, "ShufflerPanel.setStatusBar");
        m_lblStatus.setText(p_strContent);

        if (m_curSD != null) {
            String tipPrioText = "";
            if (!((tipPrioText = m_curSD.getPriorityString()).equalsIgnoreCase(""))) {
                p_strContent += ":" + tipPrioText;
            }
        }

        m_list.setToolTipText(p_strContent);
    }


    /////////////////////////////////////////////////////////////////////////
    //
    //  makeShufflerBar()
    //  ----------------
    //  Description:
    //  Make the combo boxes with sort and filter options and add
    //  this panel as their item listener.
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    private JPanel makeShufflerBar(int p_nIdx) {
        Log.println(2, "ShufflerPanel.makeShufflerBar");

        JLabel txtFilter, txtSort;
        JPanel p;
        JPanel panTxt;
        JPanel panBox;

        p = new JPanel();
        p.setLayout(new BorderLayout(0, 0));
        m_cbFilter = new JComboBox();
        m_cbFilter.setName("ComboFilter");
        m_cbSort = new JComboBox();
        m_cbSort.setName("ComboSort");
        m_cbFilter.setBackground(Color.white);
        m_cbSort.setBackground(Color.white);
        // The listeners are registered before the items are added. The item events from filling
        // the combo boxes reach itemStateChanged but return early, because m_bLoggedIn is still
        // false.
        m_cbFilter.addItemListener(this);
        m_cbSort.addItemListener(this);

        // fill in filter option combo
        String[] filters = m_sm.getFilterList();
        for (int i = 0; i < filters.length; i++) {
            m_cbFilter.addItem(filters[i]);
        }

        // fill in sort option combo
        String[] sorts = m_sm.getSortList();
        for (int i = 0; i < sorts.length; i++) {
            m_cbSort.addItem(sorts[i]);
        }

        m_cbFilter.setSelectedIndex(0); // selection markers not being moved in setFilter
        m_cbSort.setSelectedIndex(0);

        m_nPrevSortSel = 0;
        m_nPrevFiltSel = 0;

        // the combo boxes are not useable at the beginning when the user
        // is not logged in
        m_cbFilter.setEnabled(false);
        m_cbSort.setEnabled(false);

        // each combo box has a logical name in front
        txtFilter = new JLabel(m_strFilter, SwingConstants.RIGHT);
        txtSort = new JLabel(m_strSort, SwingConstants.RIGHT);

        panTxt = new JPanel();
        panBox = new JPanel();

        // first/left panel contains the logical names
        panTxt.setLayout(new BorderLayout(5, 5));
        // second/right panel contains the combo boxes
        panBox.setLayout(new BorderLayout(0, 0));

        // first/left panel
        panTxt.add(txtFilter, "North");
        panTxt.add(txtSort, "South");
        // second/right panel
        panBox.add(m_cbFilter, "North");
        panBox.add(m_cbSort, "South");

        // main panel
        // add first the panels with the labels and afterwards
        // the panel with the combo boxes. This is the reason
        // for the positioning of the combo exactly at the right
        p.add(panTxt, "West");
        p.add(panBox, "Center");
        p.setBackground(m_thisApplet.getBackground());

        return p;

    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  addShufflerListener()
    //  -----------------------
    //  Description:
    //  Add the "ShufflerListener" to the Vector of listeners.
    //  The event indicates about selection in list.
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    public synchronized void addShufflerListener(ShufflerListener p_s2l) {
        Log.println(2, "ShufflerPanel.addShufflerListener");

        m_speListeners.addElement(p_s2l);
    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  removeShufflerListener()
    //  ---------------------
    //  Description:
    //  Remove the "ShufflerListener" from the Vector of listeners.
    //  Of course this listener must have been added at first.
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    public synchronized void removeShufflerListener(ShufflerListener p_sl) {
        Log.println(2, "ShufflerPanel.removeShufflerListener");

        m_speListeners.removeElement(p_sl);
    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  valueChanged()
    //  ------------------
    //  Description:
    //  If the corresponding flag is set, ignore any selection made.
    //  Otherwise the listeners are first asked whether the selection may
    //  change; if one refuses, the previous selection is restored.
    //  Then an event describing the newly selected item is sent to all
    //  listeners, unless "DontFireChanged" is set.
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    public void valueChanged(ListSelectionEvent p_lse) {
        Log.println(2, "ShufflerPanel.valueChanged");

        int i;
        ShufflerEvent spex;
        ShufflerEvent spe;
        ShufflerListener spl;
        ShufflerListener splx;

        // Before open() and after close(), selection events are ignored.
        if (!m_bLoggedIn) {
            return;
        }

        // If a different item is selected from the list, this function is
        // called twice: in the first call p_lse.getFirstIndex() contains
        // the previously selected index and in the second call the newly
        // selected index. There is only one exception:
        // when the use clicks twice on the same element, this function is
        // called only twice as well (one time for entering the selection
        // state/mode, one time for quit mode) and in both cases
        // p_lse.getFirstIndex() contains the index of that element (of course).
        /////////////////////////////////////////////////////////////////////////

        int nFirstIdx = p_lse.getFirstIndex();
        // getFirstIndex is -1 when the event carries no changed range, so there is nothing to
        // process.
        if (nFirstIdx < 0) {
            return;
        }

        // Events with getValueIsAdjusting set are intermediate. Only the final, non-adjusting
        // event of a click goes on to approval and notification.
        if (p_lse.getValueIsAdjusting() && nFirstIdx == p_lse.getLastIndex()) {
            // Selection mode entered, user never finished
            m_nPrevIdx = p_lse.getFirstIndex(); // take just the first index
            return;
        } else if (p_lse.getValueIsAdjusting() && nFirstIdx != p_lse.getLastIndex()) {
            // One call spurious, a second one will follow
            m_nPrevIdx = p_lse.getFirstIndex(); // take the first index
            return;
        }

        /////////////////////////////////////////////////////////////////////////////////
        synchronized (m_objLocked) {
            // m_bDontFireChanging is a one-shot flag. Callers set it just before they change the
            // list selection in code. The first completed selection event then clears it and
            // returns, so that change neither asks the listeners for approval nor notifies them.
            if (m_bDontFireChanging) { // a new selection has been forced
                m_bDontFireChanging = false; // reset flag
                return; // Do not fire any selection event
            }
        }

        // This "changing" event is built from m_curSD, which is the item being left, not the row
        // just clicked. Only when no item was current does it fall back to the list's new
        // selection.
        spex = new ShufflerEvent(this);

        if (m_curSD == null) {
            m_curSD = (ShufflerData) m_list.getSelectedValue();
        }

        // nothing selected
        if (m_curSD == null) {
            return;
        }

        ShufflerData prevSD = m_curSD;

        spex.m_strItem = m_curSD.getName();
        spex.m_objItemId = m_curSD.getObject();
        spex.m_nEventType = m_nIndex;
        spex.m_bChanging = true;


        for (i = 0; i < m_speListeners.size(); i++) {
            splx = (ShufflerListener) m_speListeners.elementAt(i);
            m_bApproval = splx.listSelectionEvent(spex);
            if (!m_bApproval) {
                break;
            }
        }

        // On refusal the list is set back to the previous item. The flag makes the selection event
        // caused by setSelectedValue return early instead of asking the listeners again.
        if (!m_bApproval) {
            m_bDontFireChanging = true;
            m_list.setSelectedValue(prevSD, true);
            m_curSD = prevSD;
            return;
        }
        /////////////////////////////////////////////////////////////////////////////////


        m_curSD = m_list.getModel().getSize() <= 0
                ? null
                : (ShufflerData) m_list.getSelectedValue();

        // did user select "More..."?
        if (m_curSD != null && m_curSD.getName().equals(m_sm.getMore)) {
            m_sm.getMoreItems();

            int sel = m_list.getSelectedIndex();
            if (sel < 0) {
                sel = m_sm.m_vData.size() - 1;
            }

            m_list.ensureIndexIsVisible(sel);

        } // "-- More --" processing

        if (m_curSD == null) {
            return;
        }


        // The model keeps a one-element selection that holds the underlying object, not the
        // ShufflerData wrapper.
        Object[] objaId = new Object[1];
        objaId[0] = m_curSD.getObject();
        m_sm.setSelection(objaId);

        // Fire the event
        spe = new ShufflerEvent(this);
        spe.m_strItem = m_curSD.getName();
        spe.m_objItemId = m_curSD.getObject();
        spe.m_nEventType = m_nIndex;

        // Appropriate information appears in the status bar
        long lId = 0;

        // Only the inbox (index 0) shows the item id in the status bar; the other panels show
        // index and name. Example: row 3 with id 42 named "Review" gives "[3]:42:Review".
        switch (m_nIndex) {
            case 0:
                WorkItem w = (WorkItem) spe.m_objItemId;
                lId = w.getId();
                setStatusBar("[" + m_list.getSelectedIndex() + "]:" + lId + ":" + spe.m_strItem);
                break;
            case 1:
                ProcessInstance pi = (ProcessInstance) spe.m_objItemId;
                lId = pi.getId();
                setStatusBar("[" + m_list.getSelectedIndex() + "]:" + spe.m_strItem);
                break;
            case 2:
                Plan pl = (Plan) spe.m_objItemId;
                lId = pl.getId();
                setStatusBar("[" + m_list.getSelectedIndex() + "]:" + spe.m_strItem);
                break;
        } // end switch

        // Inform the listeners for this event
        if (m_bDontFireChanged) {
            m_bDontFireChanged = false; // reset flag
            return; // Do not fire any selection event
        }

        for (i = 0; i < m_speListeners.size(); i++) {
            spl = (ShufflerListener) m_speListeners.elementAt(i);
            spl.listSelectionEvent(spe);
        }



    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  itemStateChanged()
    //  ------------------
    //  Description:
    //  Called for the sort and the filter combo box. Sorts the data or,
    //  if the listeners approve, applies the new filter.
    //
    //  Exceptions:
    //  none yet
    //
    /////////////////////////////////////////////////////////////////////////
    public void itemStateChanged(ItemEvent p_ie) {

        Log.println(2, "ShufflerPanel.itemStateChanged");
        // Get information about the item and redraw the list.

        JComboBox src;
        int cSel;
        String strChoice;
        ShufflerListener sl;

        // close() and closeList() clear m_bLoggedIn before resetting the combo boxes. Those resets
        // therefore return here without touching the model or asking the listeners.
        if (!m_bLoggedIn) {
            return;
        }


        if (!(p_ie.getItemSelectable() instanceof JComboBox)) // should not happen.
        {
            return;
        }

        // we come here when something happens to the sort or the filter combo box
        src = (JComboBox) p_ie.getSource();
        cSel = src.getSelectedIndex();
        strChoice = (String) src.getSelectedItem();
        myFilter = strChoice;

        // When the selection in the combo box changes, it generates 2 events:
        // first it deselects the previous (left) item and then it selects the
        // new (right) item. In both events this function is called.
        // The first call has a DESELECTED state, the second a SELECTED state.
        // It is important to distinguish them and call the corresponding
        // function of the shuffler model only once.
        if (p_ie.getStateChange() == ItemEvent.SELECTED) {
            // Distinguish whether it's a sort or filter combo box.
            if (src == m_cbSort) {
                m_nPrevSortSel = cSel;
                // sort the data
                // Notify the model. It will reorder the objects in the vector.
                m_sm.setSort(strChoice);
                m_sm.sortData();

                // Check whether there has been some selection, in order to set the
                // information line at the bottom according to the selection.
                Object[] selectedIds = m_sm.getSelection();

                if (selectedIds.length > 0) {
                    // Setting the flag before setSelection makes the resulting list event pass
                    // silently, so a re-sort neither asks for approval nor notifies. The flag
                    // is reset afterwards in case setSelection produced no list event.
                    m_bDontFireChanging = true;
                    setSelection(selectedIds);
                    m_bDontFireChanging = false;
                }

                m_list.repaint();

            }

            if (src == m_cbFilter) {
                // Before a filter change the listeners are asked with event type 5 and m_bChanging
                // true. The first refusal stops the loop.
                ShufflerEvent se = new ShufflerEvent(this);
                boolean bApproved = true;

                se.m_objItemId = null;
                se.m_nEventType = 5;
                se.m_nSubEventType = 0;
                se.m_bChanging = true;

                // Inform the listeners for this event
                for (int i = 0; i < m_speListeners.size(); i++) {
                    sl = (ShufflerListener) m_speListeners.elementAt(i);
                    bApproved = sl.listSelectionEvent(se);
                    if (!bApproved) {
                        break;
                    }
                }

                if (!bApproved) {
                    // Setting the combo box back fires item events again, which re-enter this
                    // method for the previous filter.
                    src.setSelectedIndex(m_nPrevFiltSel);
                    return;
                }

                // The second round, with m_bChanging false, announces the new filter. It goes out
                // right after the fill thread starts, not after the list has been refilled.
                se.m_bChanging = false;

                // Notify the model about the new filter.
                m_sm.setFilter(strChoice);

                setStatusBar(OrganizerApplet.m_msgCat.getMsg("Refreshing data ..."));
                // This passes the old filter, not strChoice. displayNewFilterList stores it in
                // m_strPTF so the fill thread can restore it if a listener refuses to drop the
                // selection. That is why this call must stay before m_strPrevFilter is updated.
                displayNewFilterList(m_strPrevFilter);

                m_nPrevFiltSel = cSel;
                m_strPrevFilter = strChoice;

                // Inform the listeners for this event
                for (int i = 0; i < m_speListeners.size(); i++) {
                    sl = (ShufflerListener) m_speListeners.elementAt(i);
                    sl.listSelectionEvent(se);
                }


            }
        }

    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  displayFilterList()
    //  -------------------
    //  Description:
    //  Called after the list has been filled for a new filter.
    //  If the previously selected item is still in the list, it is
    //  selected again. Otherwise the listeners are asked whether the
    //  selection may be removed; if one refuses, the previous filter is
    //  restored and false is returned.
    //
    //  Exceptions:
    //  none
    //
    /////////////////////////////////////////////////////////////////////////
    private boolean displayFilterList() {
        Log.println(2, "ShufflerPanel.displayFilterList");

        Object[] obja;
        int nIdx;

        obja = getSelection();
        // Saved for run(), which restores it if the filter change is refused.
        m_objPrevSel = obja; // save the previous selection

        if (obja.length == 0) { // no previous selection
            // Just to be safe...
            repaint();
            repaintList();
            return true;
        }

        // Is the previous selected item visible in the new list?
        // Find the index of the previously selected item in the new list.
        nIdx = getSelectionIndexFromObj(obja); // sets also m_curSD

        // When the item was found, getSelectionIndexFromObj has already set m_curSD and the status
        // bar.
        if (nIdx == -1) // corresponding item no longer available
        {
            boolean bApproved = true;

            // clear the selection in the model

            m_sm.setSelection(new Object[0]);

            // The model selection is cleared before the listeners are asked. If one refuses, run()
            // restores it from m_objPrevSel.
            ShufflerEvent spe = new ShufflerEvent(this);

            spe.m_strItem = "";
            spe.m_objItemId = new java.lang.Object[0];
            spe.m_nEventType = m_nIndex;
            spe.m_nSubEventType = 0;
            spe.m_nContext = 1; // filter change occurs

            spe.m_bChanging = true;

            // Inform the listeners for this event
            ShufflerListener spl;
            for (int i = 0; i < m_speListeners.size(); i++) {
                spl = (ShufflerListener) m_speListeners.elementAt(i);
                bApproved = spl.listSelectionEvent(spe);
                if (!bApproved) {
                    break;
                }
            }

            // Returning false makes run() refill the list under the restored filter and reselect
            // the old item.
            if (!bApproved) // selection cannot be removed.
            {
                // restore the previous filter and combo selection
                m_sm.setFilter(m_strPTF);
                m_cbFilter.removeItemListener(this);
                m_cbFilter.setSelectedItem(m_strPTF);
                m_cbFilter.addItemListener(this);
                m_nPrevFiltSel = m_cbFilter.getSelectedIndex();
                m_strPrevFilter = m_strPTF;
                return false;
            }

            spe.m_bChanging = false;

            // Inform the listeners for this event

            for (int i = 0; i < m_speListeners.size(); i++) {
                spl = (ShufflerListener) m_speListeners.elementAt(i);
                spl.listSelectionEvent(spe);
            }


            setStatusBar(OrganizerApplet.m_msgCat.getMsg("No selection"));

        } else // found new index. This item is selected
        {
            // The flag keeps re-selecting the same item from reaching the listeners. It is reset
            // afterwards in case setSelection produced no list event to consume it.
            m_bDontFireChanging = true;
            setSelection(obja);
            m_bDontFireChanging = false;
        }


        repaintList();

        return true;
    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    public synchronized void modelChanged(ShufflerModelEvent p_sme) {
        Log.println(2, "ShufflerPanel.modelChanged");

        Object[] obja;
        ShufflerEvent spe;

        boolean bFire = false;

        // check whether user deleted selection
        if (p_sme.m_objaDeleted.length > 0) { // deleted
            // A deleted item that was selected clears the selection and notifies the listeners
            // directly, without asking for approval.
            if (p_sme.m_bSelected) { // selection
                // deselect
                obja = new Object[0];
                m_sm.setSelection(obja);

                spe = new ShufflerEvent(this);

                spe.m_strItem = "";
                spe.m_objItemId = obja;
                spe.m_nEventType = m_nIndex;

                // Inform the listeners for this event
                ShufflerListener spl;
                for (int i = 0; i < m_speListeners.size(); i++) {
                    spl = (ShufflerListener) m_speListeners.elementAt(i);
                    spl.listSelectionEvent(spe);
                }
                setStatusBar(OrganizerApplet.m_msgCat.getMsg("No selection"));
                bFire = true;
            }
        }

        if (p_sme.m_nEventType == 0 &&
                p_sme.m_vData.size() == 1) {
            setStatusBar(OrganizerApplet.m_msgCat.getMsg("No selection"));
        }

        m_list.setListData(p_sme.m_vData);
        m_list.setVisibleRowCount(p_sme.m_vData.size());

        // find out the selection of the model
        // set selection according to the model index we just got
        Object[] objId = m_sm.getSelection();
        // For model event types 0 and 2, re-applying the selection is fully silent. For other
        // types the listeners are still asked for approval. The final notification is suppressed
        // unless the deletion above already announced a cleared selection; in that case the new
        // selection is announced too.
        if (p_sme.m_nEventType == 0
                || p_sme.m_nEventType == 2) {
            m_bDontFireChanging = true;
            m_bDontFireChanged = true;
            setSelection(objId);
            m_bDontFireChanging = false;
            // Both flags are reset here because valueChanged clears each one only when it reaches
            // it. Left set, they would swallow a later user click.
            m_bDontFireChanged = false;
        } else {
            if (!bFire) {
                m_bDontFireChanged = true; // do not fire
            }
            setSelection(objId);
            if (!bFire) {
                m_bDontFireChanged = false; // reset to fire
            }
        }

        // Select the last entry of the list in case it is the inbox
        // and had no previous selection
        if (m_nIndex == 0 && objId.length == 0
                && m_list.getModel().getSize() > 0) {
            // In the inbox with no model selection, the last row becomes selected. This
            // setSelection sets no flags, so the listeners are asked and notified as for a click.
            objId = new Object[1];
            // Default is last element in the list
            int nI = m_list.getModel().getSize() - 1;
            objId[0] = ((ShufflerData) m_list.getModel().getElementAt(nI)).getObject();
            setSelection(objId);
        }

        repaintList();

    }

    /**
     * Returns the model's current filter index, not the combo box selection.
     */
    public int getFilter() {
        Log.println(2, "ShufflerModel.getFilter");
        return m_sm.m_nCurFilter;
    }


    /////////////////////////////////////////////////////////////////////////
    //
    //  repaintList()
    //  -------------
    //  Description:
    //  revalidate() the scrollpane that contains the list and
    //  repaint() the list.
    //
    //  Exceptions:
    //  none
    //
    /////////////////////////////////////////////////////////////////////////
    private void repaintList() {
        Log.println(2, "ShufflerPanel.repaintList");
        // revalidate lets the scroll pane pick up the list's new preferred size after the row
        // count changes.
        m_scrollP.revalidate();
        m_list.repaint();
    }
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    //
    //  displayTemplateStatus()
    //  --------------
    //  Description:
    //  The selected entry of the list becomes the current one and its
    //  index and name are shown in the status bar.
    //
    //  Exceptions:
    //  none
    //
    /////////////////////////////////////////////////////////////////////////
    public void displayTemplateStatus() {
        Log.println(2, "ShufflerPanel.displayTemplateStatus");

        // If there is no item data in the current list just return
        if (m_list.getSelectedValue() == null) {
            return;
        }

        m_curSD = (ShufflerData) m_list.getSelectedValue();

        setStatusBar("[" + m_list.getSelectedIndex() + "]:" + m_curSD.getName());
    }

    /*
     *    Private class
     *    Handle mouse events
     *    For the menu.
     */
    static class MyAdapter
            extends MouseAdapter {
        // Back reference to the owner panel
        private final ShufflerPanel owner;


        MyAdapter(ShufflerPanel owner) {
            this.owner = owner;
        }

        public void mousePressed(MouseEvent e) {
            Log.println(2, "ShufflerPanel.mousePressed");

            // Presses on the list, the scroll pane and the panel are all forwarded to the applet
            // registered as "Toolbar", which must be an AppGui.
            AppGui app = (AppGui) AppletList.getApplet("Toolbar");

            // just pass the event to the "Toolbar" applet
            app.fromOtherApplet(e);
        }
    } // end of inner-inner class MyAdapter

    static class OrganizerList
            extends JList {
        // Back reference to the owner panel
        private final ShufflerPanel owner;


        public OrganizerList(ShufflerPanel owner) {
            this.owner = owner;

            // Add the list to ToolTipManager so that the tool tip text
            // will be shown when move mouse over the list
            
            Log.println(2, "ShufflerPanel.OrganizerList");
            // sharedInstance is shared by the whole application, so the 100 ms initial delay and
            // heavyweight popups set here apply to every registered component, not just this list.
            ToolTipManager.sharedInstance().registerComponent(this);
            ToolTipManager.sharedInstance().setInitialDelay(100);
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        }


        // Override getToolTipText to return customized return
        public String getToolTipText(MouseEvent e) {
            Log.println(2, "ShufflerPanel.OrganizerList.getToolTipText");
            // Get item index
            int index = owner.m_list.locationToIndex(e.getPoint());

            // locationToIndex returns -1 for an empty list; otherwise it returns the nearest row,
            // so a point below the last row still gets that row's tooltip.
            if (index == -1) {
                return null;
            }

            // Get item associated with the index
            ShufflerData sd = (ShufflerData) getModel().getElementAt(index);
            // Only WorkItem rows get a tooltip.
            Object data = sd.getObject();
            if (!(data instanceof WorkItem)) {
                return null; // no tool tip for other items than work items
            }

            WorkItem w = (WorkItem) sd.getObject();

            String workItemName = w.getName();
            String assignee = w.getAssignee();
            int state = 0;
            // If the state cannot be read, state stays 0. No case below maps 0, so the tooltip
            // then leaves out the state.
            try {
                state = w.getState();
            }
            catch (Exception ex) {
                Log.println(0, "ShufflerPanel.getToolTipText: " + ex);
                WindowUtil.errDlg(10455, ex);
            }

            String stateString = null;

            // get the state info and translate to string
            // other states are not relevant to user
            if (state == 8) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Accepted");
            }
            if (state == 6) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Declined");
            }
            if (state == -1) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Completed");
            }
            if (state == 4) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Deactive");
            }
            if (state == 12) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Waiting for sub-process");
            }
            if (state == 11) {
                stateString = OrganizerApplet.m_msgCat.getMsg("Waiting for process");
            }

            if (stateString != null) {
                return OrganizerApplet.m_msgCat.getMsg("WorkItem") + ": " + workItemName + "  " +
                        OrganizerApplet.m_msgCat.getMsg("State") + ": " + stateString +
                        "  " + OrganizerApplet.m_msgCat.getMsg("Assignee") + ": " +
                        assignee;
            } else {
                return OrganizerApplet.m_msgCat.getMsg("WorkItem") + ": " + workItemName + "  " +
                        OrganizerApplet.m_msgCat.getMsg("Assignee") + ": " + assignee;
            }

        }

        public Point getToolTipLocation(MouseEvent e) {
            Log.println(2, "ShufflerPanel.getToolTipLocation");
            if (getToolTipText(e) != null) {
                // Puts the tooltip 35 px right of and 15 px below the pointer.
                return new Point(e.getX() + 35, e.getY() + 15);
            } else {
                return e.getPoint();
            }
        }

    } // end of inner-inner class OrganizerList


} // end of class definition
