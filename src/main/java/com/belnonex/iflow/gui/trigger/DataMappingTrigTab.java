/*
 * A Swing tab that edits the trigger's mapping from event elements to UDA variables, holding one
 * row per mapping in MapTableModel. setTrigger turns the trigger's data map into rows of [element
 * name, UDA name, before/after] by asking the parent's EventBrowser to parse each stored XPath.
 * setupTableEditors rebuilds the before/after column and the combo-box cell editors from the
 * current EventBrowser and plan; setEditable, setTrigger and eventTypeChanged all call it.
 * validateChanges checks that every row naming a UDA also names an element. applyChanges then
 * clears the trigger's data map, creates any UDA that is not in the plan, and stores each UDA name
 * with the XPath the browser builds for its element.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.JComboBoxCellEditor;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The tab for mapping event elements to UDAs
 */
public class DataMappingTrigTab extends BaseTriggerPropTab
        implements EventTypeChangeListener, ActionListener {

    /**
     * Initial width of the element column; used only when the constructor builds the column model.
     */
    private static final int EVENT_ELEMENT_COL_WIDTH = 70;

    private static final int BEFORE_AFTER_COL_WIDTH = 40;

    private static final int UDA_COL_WIDTH = 70;

    private MessageCatalog msgCat;

    /**
     * Trigger currently shown; null until setTrigger receives a non-null trigger, and while null,
     * applyChanges and the editor setup do nothing.
     */
    private TriggerDef viewingTrg;

    /**
     * Read by MapTableModel.isCellEditable, the button enabling and setupTableEditors, so it must
     * be set before setupTableEditors runs.
     */
    private boolean canEdit = false;

    private TriggerTabPanel parentTab;

    private JTable varMapTbl = new JTable();

    /**
     * Shared editor for the UDA column; setupTableEditors replaces its model with a fresh
     * UdaComboBoxModel, and the element listener and the Add action cast its model to that type,
     * relying on that setup having run.
     */
    private JComboBoxCellEditor udaComboEdtr
            = new JComboBoxCellEditor();

    /**
     * Holds the element names of the current event; choosing one narrows the UDA choices to
     * matching data types.
     */
    private JComboBox evtElmtCombo = new JComboBox();

    /**
     * Editor choices for the before/after column, with "After" added first; applyChanges treats
     * any value other than the localized "Before" as after.
     */
    private JComboBox beforeAfterCombo = new JComboBox();

    private JButton addBtn = new JButton();

    private JButton deleteBtn = new JButton();

    /**
     * The before/after column, added to the table only when the event
     * browser requires before/after values.
     */
    private TableColumn beforeAfterCol;

    private MapTableModel mapTblMdl;

    /** Creates a new instance of DataMappingTrigTab */
    DataMappingTrigTab( TriggerTabPanel parent ) {
        // parentTab and msgCat are assigned before buildUI because buildUI reads msgCat for every
        // label.
        parentTab = parent;
        msgCat = parent.getMsgCat();
        buildUI();
        DefaultTableColumnModel colMdl = new DefaultTableColumnModel();
        TableColumn tc = new TableColumn( 0, EVENT_ELEMENT_COL_WIDTH );
        colMdl.addColumn( tc );
        tc = new TableColumn( 1, UDA_COL_WIDTH );
        colMdl.addColumn( tc );
        // The before/after column is created up front but only added to the
        // column model when needed. Its model index is 2 regardless.
        beforeAfterCol = new TableColumn( 2, BEFORE_AFTER_COL_WIDTH );
        varMapTbl.setColumnModel( colMdl );
        mapTblMdl = new MapTableModel( this, msgCat );
        varMapTbl.setModel( mapTblMdl );
        // Keeps the UDA choices in step with the element being edited: each selection filters the
        // UDA model by the data types the browser reports for that element.
        evtElmtCombo.addItemListener( new java.awt.event.ItemListener() {

            public void itemStateChanged( java.awt.event.ItemEvent evt ) {
                // A selection change fires both a DESELECTED and a SELECTED event; acting only on
                // SELECTED filters once per change.
                if( evt.getStateChange() == ItemEvent.SELECTED ) {
                    String selItem = ( String ) evtElmtCombo.getSelectedItem();
                    EventBrowser eb = parentTab.getEventBrowser();
                    String[] udaTypes = eb.getDataItemRefTypeForElement( selItem );
                    ( ( UdaComboBoxModel ) udaComboEdtr.getModel()
                            ).filterByDataTypes( udaTypes );
                }
            }
        } );
    }

    private void buildUI() {
        setToolTipText( msgCat.getMsg( "Map Event Data to UDA Variables" ) );
        JScrollPane varMapTblScrollpane = new JScrollPane( varMapTbl );
        // The same 350 by 200 size is used as both minimum and preferred size, so the table area
        // does not shrink below it.
        Dimension d = new Dimension( 350, 200 );
        varMapTblScrollpane.setMinimumSize( d );
        varMapTblScrollpane.setPreferredSize( d );
        add( varMapTblScrollpane );
        JPanel btnPnl = new JPanel();
        btnPnl.setLayout( new BoxLayout( btnPnl, BoxLayout.Y_AXIS ) );
        addBtn.setText( msgCat.getMsg( "Add" ) );
        addBtn.setActionCommand( "Add" );
        addBtn.setName( "addBtn" );
        addBtn.addActionListener( this );
        deleteBtn.setText( msgCat.getMsg( "Remove" ) );
        deleteBtn.setActionCommand( "Remove" );
        deleteBtn.setName( "deleteBtn" );
        deleteBtn.setEnabled( false );
        deleteBtn.addActionListener( this );
        // The Add button copies the Remove button's preferred size so the two stacked buttons
        // match.
        d = deleteBtn.getPreferredSize();
        addBtn.setPreferredSize( d );
        addBtn.setMinimumSize( d );
        // Stays disabled until setEditable(true) is called.
        addBtn.setEnabled( false ); // disable by default
        btnPnl.add( addBtn );
        btnPnl.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
        btnPnl.add( deleteBtn );
        btnPnl.add( Box.createVerticalGlue() );
        add( btnPnl );
        // The order matters because the first item, "After", is what the combo shows before any
        // selection.
        beforeAfterCombo.addItem( msgCat.getMsg( "After" ) );
        beforeAfterCombo.addItem( msgCat.getMsg( "Before" ) );
    }

    /**
     * Set the trigger that maps UDA variables to event data.
     * @param viewTrg The trigger to be displayed in this tab.
     */
    public void setTrigger( TriggerDef viewTrg ) {
        // A null trigger is ignored, leaving the previous trigger and rows in place.
        if( viewTrg != null ) {
            clear();
            viewingTrg = viewTrg;
            // Editors and the column set are brought in line with the current browser before the
            // rows are loaded.
            setupTableEditors();
            mapTblMdl.setTrigger( viewTrg );
            // Remove is enabled only when editing is allowed and there is at least one row;
            // setEditable and actionPerformed keep the same rule.
            if( canEdit && mapTblMdl.getRowCount() > 0 ) {
                deleteBtn.setEnabled( canEdit );
            } else {
                deleteBtn.setEnabled( false );
            }
        }
    }

    /**
     * Clears the existing data in the tab.
     */
    public void clear() {
        // Empties the rows only; viewingTrg is kept.
        mapTblMdl.clear();
    }

    public void close() {
        // Guards against a call before the model exists.
        if( mapTblMdl != null ) {
            mapTblMdl.clear();
        }
    }

    /**
     * Enables/disables UI widgets in this tab for editing.
     * @param canEdit Set to true to enable the widgets, false to disable.
     */
    public void setEditable( boolean canEdit ) {
        // Stored first because setupTableEditors, called below, only installs editors when canEdit
        // is true.
        this.canEdit = canEdit;
        addBtn.setEnabled( canEdit );
        if( ( canEdit ) && mapTblMdl.getRowCount() > 0 ) {
            deleteBtn.setEnabled( canEdit );
        } else {
            deleteBtn.setEnabled( false );
        }
        setupTableEditors();
        udaComboEdtr.setEditable( canEdit ); // for type-in
    }

    public void applyChanges() {
        // Writes nothing unless a trigger is shown and the plan is in edit mode.
        if( ( viewingTrg != null ) && parentTab.getPlan().isInEditMode() ) {
            mapTblMdl.applyChanges( viewingTrg );
        }
    }

    public boolean validateChanges() {
        return mapTblMdl.validateChanges();
    }

    public void eventTypeChanged( EventTypeChangeEvent evt ) {
        // Changing any property other than "operations" discards the rows, since they name
        // elements of the previous event; an "operations" change keeps them. Either way the
        // editors are rebuilt.
        if( !evt.getChangedPropertyName().equals( "operations" ) ) {
            clear();
        }
        setupTableEditors();
    }

    public void actionPerformed( ActionEvent evt ) {
        if( evt.getActionCommand().equals( "Add" ) ) {
            // Adds a blank element and UDA; addRow fills in the browser's default before/after
            // value as the third entry.
            mapTblMdl.addRow( new String[] {"", ""} );
            deleteBtn.setEnabled( true );
            ( ( UdaComboBoxModel ) udaComboEdtr.getModel() ).displayAll();
        } else if( ( evt.getActionCommand().equals( "Remove" ) ) &&
                ( varMapTbl.getSelectedRowCount() > 0 ) ) {
            // The selected view indices are passed as model indices; removeRows sorts them and
            // deletes from the top down.
            mapTblMdl.removeRows( varMapTbl.getSelectedRows() );
            if( mapTblMdl.getRowCount() == 0 ) {
                deleteBtn.setEnabled( false );
            }
        }
    }

    /**
     * Rebuilds the table for the current event browser: shows or hides the before/after column,
     * then, when editable and a trigger is set, installs fresh editors for each visible column.
     */
    private void setupTableEditors() {
        EventBrowser eb = parentTab.getEventBrowser();
        // With no browser, only the element choices are cleared; columns and existing editors stay
        // as they are.
        if( eb == null ) { // no event type selected yet
            evtElmtCombo.removeAllItems();
            return;
        }
        TableColumnModel colMdl = varMapTbl.getColumnModel();

        // Do we need to add the before/after column?
        if( eb.requiresBeforeAfter() ) {
            // The column is added when fewer than three are shown and removed only when exactly
            // three are, so repeated calls do not add or remove it twice. The structure event
            // makes the table re-read getColumnCount, which uses the same requiresBeforeAfter
            // test.
            if( colMdl.getColumnCount() < 3 ) {
                colMdl.addColumn( beforeAfterCol );
                mapTblMdl.fireTableStructureChanged();
            }
        } else { // we should remove the beforeAfterCol
            if( colMdl.getColumnCount() == 3 ) {
                colMdl.removeColumn( beforeAfterCol );
                mapTblMdl.fireTableStructureChanged();
            }
        }
        // Outside edit mode, or with no trigger, the editors from an earlier call are left in
        // place.
        if( canEdit && ( viewingTrg != null ) ) {
            // Setup the UDA combo box
            udaComboEdtr.removeAllItems();
            // A new UdaComboBoxModel is built from the plan's current data item refs on every
            // call, so UDAs created by applyChanges appear in the list.
            DataItemRef[] udas = parentTab.getPlan().getDataItemRefs();
            UdaComboBoxModel udaCmbMdl = new UdaComboBoxModel( udas );
            udaComboEdtr.setModel( udaCmbMdl );
            // Get the list of elements from the EventBrowser
            String[] elmtNames = null;
            elmtNames = eb.getElementNames();
            // A null name list leaves the element combo empty rather than keeping the old event's
            // names.
            if( elmtNames != null ) {
                evtElmtCombo.setModel(
                        new DefaultComboBoxModel( elmtNames ) );
            } else {
                evtElmtCombo.removeAllItems();
            }
            // Only XSD events can be manually typed in
            if( ( eb instanceof XmlSchemaEventBrowser ) && canEdit ) {
                // The typable editor shares the element combo's model, so it offers the same names
                // as the drop-down.
                JComboBoxCellEditor evtElmtEdtr = new JComboBoxCellEditor(
                        evtElmtCombo.getModel() );
                evtElmtEdtr.setEditable( true );
                varMapTbl.getColumnModel().getColumn(
                        MapTableModel.ELMT_COL_NUM ).setCellEditor( evtElmtEdtr );
            } else {
                // For other browsers the editor wraps evtElmtCombo directly.
                varMapTbl.getColumnModel().getColumn(
                        MapTableModel.ELMT_COL_NUM ).setCellEditor( new DefaultCellEditor( evtElmtCombo ) );
            }
            varMapTbl.getColumnModel().getColumn(
                    MapTableModel.UDA_COL_NUM ).setCellEditor( udaComboEdtr );
            // The before/after editor is installed only while that column is shown, because
            // getColumn(2) needs a third column to exist.
            if( colMdl.getColumnCount() == 3 ) { // before/after column is shown
                varMapTbl.getColumnModel().getColumn(
                        MapTableModel.BEFORE_AFTER_COL_NUM
                        ).setCellEditor( new DefaultCellEditor( beforeAfterCombo ) );
            }
        }
    }

    /**
     * The data model for the table that displays the event to UDA variable mapping.
     */
    private static class MapTableModel extends AbstractTableModel {

        /**
         * Every row array has three entries even while only two columns are shown.
         */
        private static final int COL_COUNT = 3;

        // This represents the column number that the event element name uses.
        private static final int ELMT_COL_NUM = 0;

        /**
         * Index 2 is last, so the before/after column can be appended or removed without shifting
         * the element and UDA columns.
         */
        private static final int BEFORE_AFTER_COL_NUM = 2;

        // The column number that the UDA uses.
        private static final int UDA_COL_NUM = 1;

        /**
         * Each element of <code>data</code> is a String array [event element
         * name, UDA name, before/after value].
         */
        private ArrayList data;

        /**
         * Holds all three headers, built once from the catalog in the constructor.
         */
        private String[] colnames;

        /**
         * MapTableModel is a static nested class, so it reaches the tab's parentTab, msgCat and
         * canEdit through this reference.
         */
        private final DataMappingTrigTab tab;

        public MapTableModel( DataMappingTrigTab tab,
                MessageCatalog msgCat ) {
            super();
            this.tab = tab;
            colnames = new String[COL_COUNT];
            data = new ArrayList();
            colnames[ELMT_COL_NUM] = msgCat.getMsg( "Event Element" );
            colnames[UDA_COL_NUM] = msgCat.getMsg( "Variable" );
            colnames[BEFORE_AFTER_COL_NUM]
                    = msgCat.getMsg( "Before or After Edit?" );
        }

        /**
         * A two-element array becomes a three-element row: for example {"", ""} from Add becomes
         * {"", "", default}, where default is the browser's value or "" with no browser. Arrays of
         * any other length are stored as given.
         */
        public void addRow( String rowData[] ) {
            String[] row = rowData;
            if( rowData.length == 2 ) { // no before/after value given
                row = new String[COL_COUNT];
                row[ ELMT_COL_NUM ] = rowData[0];
                // Set the default before/after value
                EventBrowser eb = ( ( DataMappingTrigTab ) tab ).parentTab.getEventBrowser();
                if( eb == null ) {
                    row[ BEFORE_AFTER_COL_NUM ] = "";
                } else {
                    row[ BEFORE_AFTER_COL_NUM ] = eb.getDefaultBeforeAfterValue();
                }
                // Set the UDA
                row[ UDA_COL_NUM ] = rowData[1];
            }
            data.add( row );
            // Notifies listeners of the single row appended at the end.
            fireTableRowsInserted( data.size() - 1, data.size() - 1 );
        }

        public void applyChanges( TriggerDef toTrigger ) {
            try {
                // The data map is rebuilt from scratch, so rows skipped below, with no UDA name,
                // drop out of the trigger.
                toTrigger.clearDataMap();
                DataItemRef[] udas
                        = tab.parentTab.getPlan().getDataItemRefs();
                // Used as a set of sanitized plan UDA names, so a row's name counts as existing
                // when its sanitized form matches.
                HashMap existingUdas = new HashMap();
                for( int i = 0; ( udas != null ) && ( i < udas.length ); i++ ) {
                    existingUdas.put( UdaNameSanitizer.getSanitizedString( udas[i].getName() ), null );
                }
                Iterator itr = data.iterator();
                while( itr.hasNext() ) {
                    String[] rowData = ( String[] ) itr.next();
                    String s = rowData[UDA_COL_NUM];
                    if( s == null || s.trim().length() == 0 ) {
                        continue;
                    }
                    s = s.trim();
                    // The browser is used without a null check, so any row naming a UDA needs an
                    // event type to be selected.
                    EventBrowser eb = tab.parentTab.getEventBrowser();
                    // Create the UDA if it does not exist yet
                    if( !existingUdas.containsKey( UdaNameSanitizer.getSanitizedString( s ) ) ) {
                        eb.createNewDataItemRefForElement(
                                rowData[ELMT_COL_NUM], s, tab.parentTab.getPlan() );
                    }
                    // Get the xpath expression of the selected element
                    boolean afterEdit = true;
                    // Only an exact match with the localized "Before" selects the pre-edit value;
                    // "After", "" or null all give afterEdit true.
                    if( tab.msgCat.getMsg( "Before" ).equals( rowData[BEFORE_AFTER_COL_NUM] ) ) {
                        afterEdit = false;
                    }
                    String expr = eb.getXPathForElement(
                            rowData[ELMT_COL_NUM], afterEdit );
                    // We should not get a null value for expr but just in case
                    if( expr == null ) { // just use the element name
                        // Falls back to the trimmed element name when the browser returns no
                        // XPath.
                        expr = rowData[ELMT_COL_NUM].trim();
                    }
                    toTrigger.addDataMap( rowData[UDA_COL_NUM].trim(),
                            expr );
                }
            } catch( ModelException mex ) {
                Log.println( 0,
                        "DataMappingTrigTab.MapTableModel.applyChanges(): " + mex );
                WindowUtil.errDlg( mex.getErrorCode(), mex );
            }
        }

        public void clear() {
            int oldsize = data.size();
            data.clear();
            if( oldsize > 0 ) {
                // Fires only when rows existed, because an empty range 0 to -1 would not be valid.
                fireTableRowsDeleted( 0, oldsize - 1 );
            }
        }

        public Class getColumnClass( int c ) {
            return String.class;
        }

        /**
         * Returns 2 or 3 from the same browser test setupTableEditors uses to add or remove the
         * third column.
         */
        public int getColumnCount() {
            EventBrowser eb = ( ( DataMappingTrigTab ) tab ).parentTab.getEventBrowser();
            if( eb == null || !eb.requiresBeforeAfter() ) {
                return 2;
            } else {
                return 3;
            }
        }

        public String getColumnName( int column ) {
            // Headers exist for indices 0 to 2; any other index gets "".
            if( column >= 0 && column < COL_COUNT ) {
                return colnames[column];
            }
            return "";
        }

        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt( int row, int col ) {
            // Returns null for a row or column at or beyond the stored size.
            if( row < data.size() && col < COL_COUNT ) {
                return ( ( String[] ) data.get( row ) )[col];
            } else {
                return null;
            }
        }

        public boolean isCellEditable( int row, int column ) {
            // Every cell is editable exactly when the tab is in edit mode.
            return ( ( DataMappingTrigTab ) tab ).canEdit;
        }

        /** 
         * Removes the given rows from this table model.
         */
        public void removeRows( int[] rows ) {
            if( rows.length > 0 ) {
                // Sorts the caller's array in place, ascending. For selected rows {3, 1}, the
                // sorted array is {1, 3}, so row 3 is removed before row 1; removing row 1 first
                // would shift the old row 3 to index 2. rows[i] is an int, so
                // ArrayList.remove(int) removes by index.
                Arrays.sort( rows );
                // Remove from the highest index down so lower indices stay valid
                for( int i = rows.length - 1; i >= 0; i-- ) {
                    data.remove( rows[i] );
                    fireTableRowsDeleted( rows[i], rows[i] );
                }
            }
        }

        /**
         * Sets the model data with data mappings from the passed trigger.
         */
        public void setTrigger( TriggerDef viewTrg ) {
            // Rows are dropped without a delete event; the fireTableDataChanged at the end covers
            // the change.
            data.clear();
            // The browser is used without a null check once the map has entries, so a trigger with
            // mappings needs an event type selected.
            EventBrowser brwsr = ( ( DataMappingTrigTab ) tab ).parentTab.getEventBrowser();
            String udaName = null;
            try {
                Hashtable ht = viewTrg.getDataMap();
                if( ht == null ) {
                    return;
                }
                // Rows follow the Hashtable's key order, which is unspecified, so they need not
                // match the order the mappings were added.
                Iterator itr = ht.keySet().iterator();
                while( itr.hasNext() ) {
                    udaName = ( String ) itr.next();
                    // One row per mapping: the event element name, then the
                    // UDA name, finally before/after.
                    String[] one = new String[COL_COUNT];
                    one[ UDA_COL_NUM ] = udaName;
                    // Get a short name for the xpath expression
                    String xpath = ( String ) viewTrg.getDataMap().get( udaName );
                    // The element name and the before/after value are both read back from the
                    // single stored XPath.
                    one[ELMT_COL_NUM] = brwsr.getElementNameFromXPath( xpath );
                    one[BEFORE_AFTER_COL_NUM]
                            = brwsr.getElementBeforeAfterFromXPath( xpath );
                    data.add( one );
                }
            } catch( ParseException pex ) {
                Log.println( 0,
                        "DataMappingTrigTab.MapTableModel.setTrigger(): " + pex );
                WindowUtil.errDlg( 21058, pex, udaName );
            } catch( ModelException mex ) {
                Log.println( 0,
                        "DataMappingTrigTab.MapTableModel.setTrigger(): " + mex );
                WindowUtil.errDlg( mex.getErrorCode(), mex );
            }
            // Also reached after an exception, so the table shows whatever rows were loaded.
            fireTableDataChanged();
        }

        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            // Updates to rows outside the stored range are ignored; the column index is not
            // checked.
            if( rowIndex >= 0 && rowIndex < data.size() ) {
                ( ( String[] ) data.get( rowIndex ) )[columnIndex] = ( String ) aValue;
                fireTableCellUpdated( rowIndex, columnIndex );
            }
        }

        /**
         * Validates whether the event element names are valid
         */
        public boolean validateChanges() {
            // Only rows that name a UDA are checked; stops at the first such row without an
            // element, shows one dialog naming its UDA, and returns false.
            boolean rslt = true;
            Iterator itr = data.iterator();
            while( itr.hasNext() ) {
                String[] rowData = ( String[] ) itr.next();
                String s = rowData[UDA_COL_NUM];
                if( s == null || s.trim().length() == 0 ) {
                    continue;
                }
                // A mapped UDA needs an event element
                s = rowData[ELMT_COL_NUM];
                if( s == null || s.trim().length() == 0 ) {
                    WindowUtil.errDlg( 21057,
                            rowData[UDA_COL_NUM] );
                    rslt = false;
                    break;
                }
            }
            return rslt;
        }
    }

    public String getTabTitle() {
        // Localized title used for this tab.
        return msgCat.getMsg( "Data Mapping" );
    }
}
