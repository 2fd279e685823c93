/*
 * Edits a workflow action that runs an SQL update statement against a chosen data source, with
 * each ? placeholder mapped to one of the plan's data item names. show loads the data source
 * configuration, populateValues restores any saved arguments into the text area, the mapping
 * tables and the data source combo box, and buildUI then lays out the modal dialog in three tabs.
 * Leaving the SQL text area re-derives the placeholder rows through getParameter and buildTable,
 * and each row's UDA cell is picked from a combo box listing the plan's data items. OK turns the
 * rows into mapping XML with setDataMappings and stores it, with the SQL text and data source, as
 * one comma-joined argument string that populateValues later splits by position. The editMode flag
 * and the table fields are shared between these steps, so populateValues must run before buildUI.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.DataSourceConfParser;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Uses msgCat, plan, action and docRepos, which it does not declare and so takes from
 * ActionEditorImpl; it is also the listener for its own three buttons.
 */
public class UpdateSQLEditor extends ActionEditorImpl implements ActionListener {

    /**
     * Set to true by populateValues when the action already has saved arguments; buildUI reads it
     * to decide whether to fill the data source list and build the mapping table itself.
     */
    boolean editMode = false;
    /**
     * The modal dialog everything is placed in; each button path that closes the editor disposes
     * it.
     */
    JDialog se = new JDialog();
    boolean frameSizeAdjusted = false;
    JPanel mainPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JTabbedPane ESTabbedPane = new JTabbedPane();
    JPanel ESQPanel = new JPanel();
    JLabel CDSLabel = new JLabel();
    JComboBox CDSComboBox = new JComboBox();
    JLabel ESQLabel = new JLabel();
    JTextArea ESQTextArea = new JTextArea();
    JPanel detailsPanel = new JPanel();
    JLabel actionLabel = new JLabel();
    JLabel notesLabel = new JLabel();
    JTextField actionTxt = new JTextField();
    JTextArea notes = new JTextArea();
    JScrollPane sqlQueryPane = new JScrollPane(ESQTextArea);
    JScrollPane notesSp = new JScrollPane();

    JPanel DMPanel = new JPanel();
    JLabel DMLabel = new JLabel();
    JScrollPane DMIPScrollPane = new JScrollPane();
    /**
     * Holds the input mapping table, whose column 0 is the parameter text and column 1 the chosen
     * UDA name; actionPerformed() and populateValues replace the instance rather than changing its
     * rows.
     */
    JTable DMIPTable = new JTable();
    JLabel DMLabel2 = new JLabel();
    JScrollPane DMOPScrollPane = new JScrollPane();
    /**
     * Filled only from saved mappings in populateValues; setDataMappings reads just its row count.
     */
    JTable DMOPTable = new JTable();

    JButton okButton = new JButton(msgCat.getMsg("OK"));
    JButton helpButton = new JButton(msgCat.getMsg("Help"));
    JButton cancelButton = new JButton(msgCat.getMsg("Cancel"));

    JComboBox dmipcomboBox = new JComboBox();
    JComboBox dmopcomboBox = new JComboBox();

    /**
     * Row-aligned arrays read by populateUDA for flag 1 (ipdatas) and flag 2 (opdatas); column 1
     * of row i is the UDA name for table row i, so each needs at least as many rows as its table.
     */
    Object[][] ipdatas;
    Object[][] opdatas;
    /**
     * Last trimmed, lowercased SQL text that actionPerformed() parsed.
     */
    String sqlQuery = new String();

    public UpdateSQLEditor()
    {
    }

    /**
     * Builds the dialog with absolute bounds in null layouts: tab 0 holds the data source combo
     * box and SQL text area, tab 1 the input mapping table, tab 2 the action name and notes. It
     * depends on dsConfigPrsr and editMode, so show calls it only after the parser is loaded and
     * populateValues has run.
     */
    public void buildUI() {
        se.setTitle(msgCat.getMsg("Update SQL from UDA"));
        se.setModal(true);

        se.getContentPane().setLayout(new BorderLayout());

        se.setSize(475, 440);
        se.setVisible(false);
        
        // With a null layout every child is placed only by its setBounds call, so a component
        // added without bounds has zero size.
        mainPanel.setLayout(null);
        mainPanel.setBounds(24, 36, 475, 385);

        buttonPanel.setLayout(null);
        buttonPanel.setBounds(48, 384, 396, 24);
        se.getContentPane().add(mainPanel, BorderLayout.CENTER);

        mainPanel.add(ESTabbedPane);
        mainPanel.add(buttonPanel);
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        cancelButton.addActionListener(this);
        okButton.setBounds(84, 0, 65, 24);
        cancelButton.setBounds(175, 0, 80, 24);
        helpButton.setBounds(266, 0, 95, 24);


        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        ESTabbedPane.setBounds(0, 0, 468, 372);

        ESQPanel.setLayout(null);
        // Tabs are added as query, mappings, details; the setTitleAt indexes 0, 1 and 2 further
        // down depend on this order.
        ESTabbedPane.add(ESQPanel);
        ESQPanel.setBounds(2, 24, 319, 225);
        

        CDSLabel.setText(msgCat.getMsg("Choose Data Source:"));
        ESQPanel.add(CDSLabel);
        CDSLabel.setBounds(10, 12, 125, 24);

        // In edit mode populateValues has already filled this combo box and selected the saved
        // source, so adding the sources again would list each one twice.
        if (!editMode)
        {
            if (dsConfigPrsr != null) {
                List ds = dsConfigPrsr.getDataSources();
                for (int i = 0; i < ds.size(); i++)
                    CDSComboBox.addItem(ds.get(i));
            }
        }

        ESQPanel.add(CDSComboBox);
        CDSComboBox.setBounds(140, 12, 275, 24);

        ESQLabel.setText(msgCat.getMsg("Enter Update Statement:"));
        ESQPanel.add(ESQLabel);
        ESQLabel.setBounds(10, 50, 150, 24);

        ESQPanel.add(sqlQueryPane);
        sqlQueryPane.setBounds(10, 85, 445, 240);

        DMPanel.setLayout(null);
        ESTabbedPane.add(DMPanel);
        DMPanel.setBounds(2, 24, 319, 225);
        

        DMLabel.setText(msgCat.getMsg("Map input from UDA:"));
        // For a new action the text area is still empty here, so actionPerformed() returns at
        // once; in edit mode it is skipped so the table loaded from the saved mappings, with its
        // UDA choices, is not replaced by one with empty UDA cells.
        if (!editMode)
        {
            actionPerformed();
        }
        DMPanel.add(DMLabel);
        DMLabel.setBounds(10, 12, 132, 24);
        DMPanel.add(DMIPScrollPane);
        DMIPScrollPane.setBounds(10, 48, 445, 275);
        // Shows whichever table instance DMIPTable holds at this point, which in edit mode is the
        // one populateValues loaded.
        DMIPScrollPane.getViewport().add(DMIPTable);
        DMIPTable.setBounds(0, 0, 440, 0);

        detailsPanel.setLayout(null);
        ESTabbedPane.add(detailsPanel);
        detailsPanel.setBounds(2, 24, 463, 345);
        detailsPanel.setVisible(false);

        actionLabel.setText(msgCat.getMsg("Action name"));
        detailsPanel.add(actionLabel);
        actionLabel.setBounds(10, 20, 75, 24);

        detailsPanel.add(actionTxt);
        actionTxt.setBounds(90, 24, 365, 24);

        notesLabel.setText(msgCat.getMsg("Notes"));
        detailsPanel.add(notesLabel);
        notesLabel.setBounds(46, 60, 48, 24);


        notesSp.getViewport().setView(notes);
        notesSp.setBounds(90, 65, 365, 250);
        detailsPanel.add(notesSp);

        // Index 2 is the details panel, the third tab added above.
        ESTabbedPane.setTitleAt(2, msgCat.getMsg("Details"));
        ESTabbedPane.setTitleAt(0, msgCat.getMsg("Enter Update Statement:"));
        ESTabbedPane.setTitleAt(1, msgCat.getMsg("Data Mappings"));

        // The document listener only reads the text; the table is rebuilt by the focus listener
        // added next, when the text area loses focus.
        Document document = ESQTextArea.getDocument();
        SQLDocumentListener sqlDL = new SQLDocumentListener();
        document.addDocumentListener(sqlDL);

        ESQTextArea.addFocusListener(new SQLFocusListener());

        WindowUtil.center(se);
    }

    /**
     * The title argument is ignored; the dialog title is set from the message catalog in buildUI.
     */
    public UpdateSQLEditor(String sTitle) {
        this();
    }

    /**
     * OK checks that both the SQL text and the action name are non-empty, showing error 21101 with
     * the missing field's label and returning focus to that field; only then is the action written
     * and the dialog closed. Cancel closes without writing, and Help opens the help page through
     * the registered toolbar applet.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == okButton) {
            ModelException me = null;
            if(ESQTextArea.getText().equals("") || ESQTextArea.getText().equals(null))
            {
                me = new ModelException(21101); 
                WindowUtil.errDlg(me.getErrorCode(), msgCat.getMsg("Update Statement"));
                ESQTextArea.requestFocus();
                return;
            }
            if(actionTxt.getText().equals(null)||actionTxt.getText().equals(""))
            {
                me = new ModelException(21101); 
                WindowUtil.errDlg(me.getErrorCode(), msgCat.getMsg("Name"));
                actionTxt.requestFocus();
                return;
            }
            // Must run before dispose, since updateAction reads the text fields and tables of this
            // dialog.
            updateAction();
            se.dispose();
        }
        if (source == cancelButton) {
            se.dispose();
        }
        if (source == helpButton) {
           // getApplet returns the registered "Toolbar" applet or null; with null, Help does
           // nothing.
           AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
           if (ag != null) {
              ag.showHelpSection("SetSQLActionEditor.html"); 
           }
        }
    }

    /**
     * Rebuilds the input mapping table from the current SQL text. Any exception from parsing, for
     * example a "where" that comes before "set" and makes substring fail, is swallowed and leaves
     * the old table in place.
     */
    public void actionPerformed() {
        Vector parameter;
        try
        {
            // The text is lowercased so the keyword search in getParameter matches "SET" and
            // "WHERE" as typed; as a result the parameter names in column 0 are lowercase too.
            sqlQuery = ESQTextArea.getText().trim().toLowerCase();
            if (sqlQuery.equals("") || sqlQuery.equals(null)) return;
            parameter = getParameter(sqlQuery);
            // buildTable creates a new JTable instead of filling the one passed, so the result
            // must be assigned back to DMIPTable.
            DMIPTable = buildTable(DMIPTable, parameter);

            // A viewport holds a single view, so adding the new table replaces the old one in the
            // scroll pane.
            DMIPScrollPane.getViewport().add(DMIPTable);
        }
        catch(Exception e)
        {
            // Incomplete statements leave the mapping table unchanged
        }
    }

    /**
     * Fills cb with the names of the plan's data items and installs it as the editor of column 1;
     * the udaColumn argument is overwritten with that column before use. With no plan or no data
     * items, the editor is installed with an empty list, and an exception is logged rather than
     * thrown.
     */
    private void populateUDA(JTable table, TableColumn udaColumn, JComboBox cb)
    {
        udaColumn = table.getColumnModel().getColumn(1);
        String[] udaList = new String[0];
        try{
            if(this.plan!=null){
                DataItemRef[] drefs = this.plan.getDataItemRefs();
                if(drefs!=null){
                    udaList = new String[drefs.length];
                    for(int i=0; i<drefs.length;i++){
                        udaList[i] = drefs[i].getName();
                        cb.addItem(udaList[i]);
                    }
                }
            }
        }catch(Exception e){ Log.println(0, "No UDAs will be populated.");}
        udaColumn.setCellEditor(new DefaultCellEditor(cb));
    }

    /**
     * Installs a combo box of the plan's data item names as the editor of column 1 and, for flag 1
     * or 2, sets its selection from ipdatas or opdatas row by row; flag 0, as used by buildTable,
     * only installs the editor. A table with no rows is left unchanged.
     */
    private void populateUDA(JTable table, int flag)
    {
        Log.println(1, "Populating UDA :"+table.getRowCount());
        if(table!=null && table.getRowCount()>0)
        {

            TableColumn udaColumn = table.getColumnModel().getColumn(1);
            // A single combo box serves every row of column 1, so all cells share one editor and
            // one list.
            JComboBox comboBox = new JComboBox();
            String[] udaList = new String[0];
            try{
                if(this.plan!=null){
                    DataItemRef[] drefs = this.plan.getDataItemRefs();
                    if(drefs!=null){
                        udaList = new String[drefs.length];
                        for(int i=0; i<drefs.length;i++){
                            udaList[i] = drefs[i].getName();
                            Log.println(1, "Populating UDANames:"+udaList[i]);
                            comboBox.addItem(udaList[i]);
                        }
                        // Installed only when the plan returns data items; otherwise the column
                        // keeps its default text editor.
                        udaColumn.setCellEditor(new DefaultCellEditor(comboBox));

                    }
                }
            }catch(Exception e){ Log.println(0, "No UDAs will be populated.");}


            if(flag==1)
            {
                int rowCount = 0;
                String name;
                String value;
                if(table!=null) rowCount = table.getRowCount();

                    if(ipdatas!=null && rowCount > 0)
                    {
                        Log.println(1, "RowCount:"+rowCount+"datas:"+ipdatas+"  "+ipdatas.length);
                        for(int i=0; i< rowCount; i++)
                        {
                           name = (String)table.getValueAt(i, 0);
                           // Row i of the table is paired with row i of ipdatas; the names in
                           // column 0 are only logged.
                           value = (String) ipdatas[i][1];
                           Log.println(1, "Popukate UDA with RowCount:"+value+"  name: "+name);
                           comboBox.setSelectedItem(value);
                           udaColumn.setCellEditor(new DefaultCellEditor(comboBox));

                        }//End of for
                    }//End of IF ipdata!=null
            }//End of IF
            if(flag==2)
            {
                int rowCount = 0;
                String name;
                String value;
                if(table!=null) rowCount = table.getRowCount();

                    if(opdatas!=null && rowCount > 0)
                    {
                        Log.println(0, "RowCount:"+rowCount+"datas:"+opdatas+"  "+opdatas.length);
                        for(int i=0; i< rowCount; i++)
                        {
                           name = (String)table.getValueAt(i, 0);
                           value = (String) opdatas[i][1];
                           Log.println(0, "Populating UDA with RowCount:"+value+"  name: "+name);
                           comboBox.setSelectedItem(value);
                           udaColumn.setCellEditor(new DefaultCellEditor(comboBox));
                        }
                    }

            }
        }
    }

/**
 * Returns the type of the data item whose name equals udaName, or the empty string when there is
 * no plan, no data items, no match or an exception. If several items share the name, the last
 * one's type wins because the loop does not stop at a match.
 */
private String getUDAType(String udaName)
 {
   String udaType = new String();
   String[] udaList = new String[0];
        try{
            if(this.plan!=null){
                DataItemRef[] drefs = this.plan.getDataItemRefs();
                if(drefs!=null){
                    udaList = new String[drefs.length];
                    for(int i=0; i<drefs.length;i++){
                        udaList[i] = drefs[i].getName();
                        if(udaList[i].equals(udaName))
                          udaType = drefs[i].getType();
                    }
                    return udaType;
                }
            }
        }catch(Exception e){ Log.println(0, "No UDAs will be populated.");}
  return udaType;
 }

    /**
     * Makes a new two-column table with one row per entry of data: column 0 holds the parameter
     * text and column 1 starts as null until a UDA is chosen. The table argument is not modified;
     * callers must use the returned instance.
     */
    private JTable buildTable(JTable table, Vector data) {
        String[] columnNames = 
        {msgCat.getMsg("Query Parameters"), msgCat.getMsg("UDA Name") };
        Object[][] datas = new Object[data.size()][2];
        for (int i = 0; i < data.size(); i++)
            datas[i][0] = (String) data.elementAt(i);


        // Create a new table instance
        table = new JTable(datas, columnNames) {
                // Keeps the parameter text read-only, since it comes from the SQL statement, while
                // the UDA column stays editable.
                public boolean isCellEditable(int rowIndex, int colIndex) {
                    if(colIndex==0)
                        return false; //Disallow editing of the parameter column
                    else
                        return true;
                }
            };

        // Flag 0 installs the UDA combo box editor without preselecting any values.
        populateUDA(table, 0);
        return table;

    }

    /**
     * Returns the trimmed, comma-separated items between the first "select" and the first "from";
     * "select a, b from t" gives a and b. Both keywords must be present with "select" first,
     * otherwise substring throws.
     */
    public Vector getColumns(String queryString)
    {
        Vector columns = new Vector();
        int selectIndex = queryString.indexOf("select");
        String select = new String("select");
        int i = select.length();
        int fromIndex = queryString.indexOf("from");
        String allColumns = queryString.substring((selectIndex + i), fromIndex);
        String columnName;
        Log.println(1, "In GetColumns - Columns are: " + allColumns);
        StringTokenizer tokens = new StringTokenizer(allColumns, ",");
        while (tokens.hasMoreElements()) {
            columnName = tokens.nextToken().trim();
            Log.println(1, "ColumnNames:" + columnName);
            columns.add(columnName);
        }
        return columns;
    }

    /**
     * Returns the parameter names in placeholder order, one per ?, and an empty Vector when the
     * text has no ?; it expects text that actionPerformed() has already lowercased.
     */
    public Vector getParameter(String sqlQuery) {
        Vector params = new Vector();
        // Parameters come from the text between the first "set" and the first "where" (or the end
        // of a statement without one). For "update t set a = ?, b = ?, c = 5 where id = 1", the
        // pieces a = ? and b = ? yield "a = " and "b = ", while c = 5 has no placeholder and is
        // skipped. Each ? after "where" follows them, named by the text back to the ? before it,
        // so "where id = ? and k = ?" adds "where id =" and "and k =": the server binds the
        // mappings to the placeholders by position.
        int selectIndex = sqlQuery.indexOf("set");
        String select = new String("set");
        int i = select.length();
        int fromIndex = sqlQuery.indexOf("where");
        // Without a where clause the whole text after "set" is split, and the placeholder loop
        // below starts at the end of the text and so adds nothing.
        if (fromIndex == -1) fromIndex = sqlQuery.length();
        String allColumns = sqlQuery.substring((selectIndex + i), fromIndex);
        String parameters;
        String columnName;
        Log.println(1, "In GetParameters - Parameters are: " + allColumns);
        StringTokenizer tokens = new StringTokenizer(allColumns, ",");
        while (tokens.hasMoreElements())
        {
            columnName = tokens.nextToken().trim();
            if (columnName.indexOf("?") != -1) 
            {
                // The name is everything before the ?, so a piece written "a=?" gives "a=" and "a
                // = ?" gives "a = ", with the spacing kept as typed.
                parameters = columnName.substring(0, columnName.indexOf("?"));
                Log.println(1, "ColumnNames:" + columnName);
                params.add(parameters);
            }
        }
        // p moves to just past each ? found, so each name is the text between two consecutive
        // placeholders, starting at the where keyword.
        for (int p = fromIndex, q = sqlQuery.indexOf('?', p); q != -1; p = q + 1, q = sqlQuery.indexOf('?', p))
            params.add(sqlQuery.substring(p, q).trim());
        return params;
    }

    /**
     * Called by show after buildUI so the query tab, text area and data source list can be edited.
     */
    public void setEnables() {
        ESTabbedPane.setEnabled(true);
        ESQPanel.setEnabled(true);
        DMPanel.setEnabled(true);
        CDSComboBox.setEnabled(true);
        ESQTextArea.setEnabled(true);
    }

    /**
     * Writes the input rows as XML: a row with parameter "a = " mapped to amount becomes a
     * Position element with id "1", name "a = ", the type getUDAType finds for amount, and value
     * "amount", all inside one InputQueryParam section of type 1. Positions start at 1 and follow
     * row order, which is the placeholder order getParameter produced.
     */
    public String setDataMappings(JTable ipTable, JTable opTable) {
        StringBuffer mapping = new StringBuffer();
        mapping.append("<DataMappings>");
        int rowCount;
        int rowSize = ipTable.getRowCount();
        mapping.append("<InputQueryParam type=\"1\">");
        for (rowCount = 0; rowCount < rowSize; rowCount++) 
        {
                Log.println(1, "In Set Data Mappings: RowCount,rowSize is " + rowCount + " , " + rowSize);
                int position = rowCount +1;
                mapping.append("<Position id=\"" + position+"\"" + " name=");
                // Escaped so a name such as "where due <" or "," keeps the XML readable; a comma
                // would also cut the XML where populateValues splits the arguments.
                String ipName = EvaluateXPathToUDA.escapeXml((String) ipTable.getValueAt(rowCount, 0)).replace(",", "&#44;");
                String ipUDAName = (String) ipTable.getValueAt(rowCount, 1);
                // The UDA name is written as it is in the cell, and its type is the empty string
                // when no data item has that name.
                mapping.append("\"" + ipName+"\"" + " type=\"" + getUDAType(ipUDAName)+ "\" value=\"" + ipUDAName + "\"" + "/>");
        }

        mapping.append("</InputQueryParam>");

        rowSize = opTable.getRowCount();
        mapping.append("</DataMappings>");
        Log.println(1, "XML Mapping to Business Class is:" +
                    mapping.toString());
        return mapping.toString();
    }

    /**
     * Reads the action name, notes, data source and raw SQL text (not the lowercased copy) from
     * the dialog and writes them into action, with the mapping XML built from the current tables.
     */
    private void updateAction() {
        String actionName = actionTxt.getText();
        String actionDesc = notes.getText();
        String dataSource = (String) CDSComboBox.getSelectedItem();
        String sqlQuery = ESQTextArea.getText();
        Log.println(0, "In UpdateAction: SQLQuery is" + sqlQuery);
        String dataMappings =
            setDataMappings(DMIPTable, DMOPTable);

        action.setActionName(actionName);
        action.setActionDescription(actionDesc);
        Log.println(0, "\"" + sqlQuery + "\",\"" + dataMappings +
                    "\",\"" + dataSource + "\",\"true\"" + ",\"__IEC\"");
        // Five comma-joined fields: the SQL text, the mapping XML, the data source and "update",
        // quoted as JavaScript strings, and __IEC. populateValues reads the first three back by
        // position.
        action.setArgumentsUDANames(JSConversions.quote4JS(sqlQuery) + "," + JSConversions.quote4JS(dataMappings) + ","
                                    + JSConversions.quote4JS(String.valueOf(dataSource)) + ",\"update\",__IEC");
    }

    /**
     * Set by show before populateValues and buildUI read it; it stays null when getInstance fails,
     * and then no data sources are listed.
     */
    DataSourceConfParser dsConfigPrsr;

    /**
     * The order matters: the parser must exist before populateValues and buildUI read it, and
     * populateValues must set editMode and the tables before buildUI lays them out. Failures while
     * loading the configuration are shown in an error dialog, and the editor still opens.
     */
    public void show() {
        try {
            dsConfigPrsr = DataSourceConfParser.getInstance(docRepos);
        } catch (ModelException mex) {
            Log.println(0, "UpdateSQLEditor1.<constructor>: " + mex);
            WindowUtil.errDlg(mex.getErrorCode(), mex);
        } catch (Exception ex) {
            Log.println(0, "UpdateSQLEditor1.<constructor>: " + ex);
            WindowUtil.errDlg(21068, ex);
        }

        populateValues();
        buildUI();
        setEnables();
        // The dialog is modal, so this call returns only after the dialog is closed.
        se.show();
    }

    /**
     * Each edit reads the current text and a zero-length range at the end of the document; any
     * exception is logged.
     */
    class SQLDocumentListener implements DocumentListener {
        final String newline = "\n";
        public void insertUpdate(DocumentEvent e) {
            Document doc = e.getDocument();
            try {
                ESQTextArea.getText();
                doc.getText(doc.getLength(), 0);
            } catch (Exception ex) {
                Log.println(0, ex);
            }
        }
        public void removeUpdate(DocumentEvent e) {
            Document doc = e.getDocument();
            try {
                ESQTextArea.getText();
                doc.getText(doc.getLength(), 0);
            } catch (Exception ex) {
                Log.println(0, ex);
            }
        }

        //Plain text components do not fire these events.
        public void changedUpdate(DocumentEvent e) {
        }
    }

    /**
     * Text captured when the SQL text area gains focus; populateValues has a local of the same
     * name and does not set this field.
     */
    private String sqlText = new String();
    /**
     * Rebuilds the mapping table when the SQL text area loses focus with text different from a
     * reference value; gaining focus records that reference for new actions.
     */
    class SQLFocusListener implements FocusListener {
        public void focusGained(FocusEvent fe)
            {
             sqlText = ESQTextArea.getText();
            }
        public void focusLost(FocusEvent fe)
        {
            // If the action already has saved arguments, the text is compared with their saved,
            // unquoted SQL text. Otherwise it is compared with the text
            // captured on focus gain. The table is rebuilt only when they differ, since a rebuild
            // drops the current UDA choices.
            String inputValues = action.getArgumentsUDANames();
            StringTokenizer tokenizer = new StringTokenizer(inputValues, ",");
            char quote='"';
            char blank=' ';
            if (tokenizer.countTokens() > 0)
            {
                // Takes the saved SQL text up to its closing quote, the one before the first
                // quote-comma pair, and unquotes it for the comparison.
                String value = JSConversions.unquote4JS(inputValues.substring(0, inputValues.indexOf("\",") + 1));
                if(!(value.equals(ESQTextArea.getText())))
                {
                    actionPerformed();
                }
            }
            else {
            if(!(sqlText.equals(ESQTextArea.getText())))
            {
                        actionPerformed();
                    }
            }
        }
    }

    /**
     * Restores a saved action: the SQL text goes to the text area, the mapping XML is parsed into
     * DMIPTable and DMOPTable with UDA editors installed, the data source list is filled and the
     * saved source selected, and the name and notes are copied. With no saved arguments nothing is
     * loaded and editMode stays false.
     */
    private void populateValues()
      {
        Log.println(2, "UpdateSQLEditor: populateValues()");
        String inputValues = action.getArgumentsUDANames();
        Log.println(1, "InputValues:"+inputValues+"  "+ (inputValues != null ? inputValues.length() : 0));
        if (inputValues != null && inputValues.length()> 0) 
        {
            Log.println(1, "InputValues:" + inputValues);
            editMode = true;
            // The first quote-comma pair ends the quoted SQL text written by updateAction.
            int index = inputValues.indexOf("\",");
            String value;
            // The stored arguments start with the quoted SQL text, which ends at the first
            // quote-comma pair. For arguments beginning "update t set a=? where
            // id=1","<DataMappings>..., this gives update t set a=? where id=1.
            String sqlText = JSConversions.unquote4JS(inputValues.substring(0, index + 1));
            ESQTextArea.setText(sqlText);
            // rest starts at that quote, so the comma split gives the lone closing quote first,
            // then the quoted mapping XML, then the quoted data source.
            String rest = inputValues.substring(index);
            StringTokenizer tokenizer = new StringTokenizer(rest, ",");

            if (tokenizer.countTokens() > 0) 
            {
                value = tokenizer.nextToken(); //Closing quote of the SQL text
                final char quote='"';
                final char blank=' ';
                // setDataMappings writes commas in names as &#44;, so this token holds the
                // complete quoted XML.
                value = tokenizer.nextToken(); //Data mappings
                // Undoes the quoting so the XML parser sees only the mapping document.
                value = JSConversions.unquote4JS(value);

                JTable[] tables = populateTableFromActions(value);
                if(tables!=null)
                {
                    // tables[1] holds OUTPUT sections and tables[0] INPUT sections, as
                    // populateTableFromActions fills them.
                    DMOPTable = tables[1];
                    if(DMOPTable!=null)
                    {
                        populateUDA(DMOPTable, 2);
                    }
                    DMIPTable = tables[0];
                    if(DMIPTable!=null)
                    {
                        populateUDA(DMIPTable, 1);
                    }
                }

                Log.println(1,"Populate Values PVDM Done");
                
                // The quotes become spaces and are trimmed off, so a saved "mydb" is compared as
                // mydb.
                value = tokenizer.nextToken().replace(quote,blank).trim();                
                if (dsConfigPrsr != null)
                {
                    List ds = dsConfigPrsr.getDataSources();
                    for (int i = 0; i < ds.size(); i++)
                        CDSComboBox.addItem(ds.get(i));
                }
                int cdsCount = CDSComboBox.getItemCount();
                for (int j = 0; j < cdsCount; j++) 
                { // Iterate all the items of Data Source Define and select the one that corresponds to the loaded Action Instance
                    String cdsValue = ((String) CDSComboBox.getItemAt(j)).trim();
                    // When no entry matches, the combo box keeps the selection it had after the
                    // items were added.
                    if (cdsValue.equals(value)) 
                    {
                        CDSComboBox.setSelectedIndex(j);
                    }
                }            
            }
            actionTxt.setText(action.getActionName());
            notes.setText(action.getActionDescription());
        }
    }

    /**
     * Parses the mapping XML and returns its sections keyed by kind: each child of the root with
     * type "1" becomes a list of name and value pairs, one per Position element, under an INPUT
     * key, and type "2" likewise under an OUTPUT key. Parse errors are logged and the mappings
     * gathered so far are returned, which is an empty table if parsing failed.
     */
    private Hashtable getMappings(String dataMappings) {    //Uses DOM parser
        Hashtable mappings = new Hashtable();
        Element elem;
        Node node;
        NodeList childnl;
        Node childNode;
        Element childElement;
        try {

            org.w3c.dom.Document doc = null;
            DocumentBuilderFactory docFactory =  DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so no external entities are resolved
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder  builder = docFactory.newDocumentBuilder();

            // The parser turns escapes such as &#44; back into characters, so names in the result
            // match the text the rows originally held.
            doc = builder.parse(new InputSource(new StringReader(dataMappings)));  //Plain String parsed using InputSource and StringReader

            Element element = doc.getDocumentElement(); //Get the Root Element
            Log.println(0, element.toString());
            //Get all nodes with the root element's tag name
            NodeList nl = doc.getElementsByTagName(element.getTagName());
            int length = nl.getLength();

            //Iterate all matching nodes
            for (int i = 0; i < length; i++) 
            {
                node = nl.item(i);
                elem = (Element) node;

                //Get all the Child nodes
                childnl = node.getChildNodes();
                int len = childnl.getLength();

                //Iterate all the child nodes and collect the query parameter mappings
                for (int j = 0; j < len; j++)
                {
                    childNode = childnl.item(j);

                    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
                    {

                        childElement = (Element) childNode;
                        String type = childElement.getAttribute("type");
                        if (type.equals("1")) 
                        {//InputQueryParam
                           NodeList childn2 = childNode.getChildNodes();
                           int len1 = childn2.getLength();
                           String name="";
                           String value="";
                           int count = 0;
                           ArrayList inputs = new ArrayList();

                           //Iterate all the query parameters under InputQueryParam node
                           for (int k = 0; k < len1; k++)
                           {
                               Node childNodes = childn2.item(k);

                               if (childNodes.getNodeType() == Node.ELEMENT_NODE)
                               {
                                   Element attrElement = (Element) childNodes;

                                   //Fetch the attributes and add the parameters to ArrayList
                                   name = attrElement.getAttribute("name");
                                   value = attrElement.getAttribute("value");
                                   inputs.add(new String[] { name, value });
                               }
                           }
                           // count starts at 0 for every section, so the key is always INPUT1 here
                           // and OUTPUT1 below.
                           count++;
                           Log.println(1,"In GetMappings Added: INPUT" +count+"  "+inputs);
                           //Add the arraylist holding multiple Parameter and Names as value to Hashtable with key INPUT<count>
                           mappings.put("INPUT" +count, inputs);
                        }
                        if (type.equals("2")) 
                        {//OutputQueryParam
                           NodeList childn2 = childNode.getChildNodes();
                           int len1 = childn2.getLength();
                           String name="";
                           String value="";
                           int count = 0;
                           ArrayList outputs = new ArrayList();

                           //Iterate all the query parameters under OutputQueryParam node
                               for (int k = 0; k < len1; k++)
                               {
                                   Node childNodes = childn2.item(k);

                                   if (childNodes.getNodeType() == Node.ELEMENT_NODE)
                                   {
                                       Element attrElement = (Element) childNodes;

                                       //Fetch the attributes and add the parameters to ArrayList
                                       name = attrElement.getAttribute("name");
                                       value = attrElement.getAttribute("value");
                                       outputs.add(new String[] { name, value });
                                   }
                               }
                           count++;
                           Log.println(1,"In GetMappings Added: OUTPUT" +count+"  "+outputs);

                           //Add the arraylist holding multiple Parameter and Names as value to Hashtable with key OUTPUT<count>
                           mappings.put("OUTPUT" +count, outputs);
                        }

                    }
                }
            }
            return mappings;
        }
        catch (Exception e) {Log.println(0, e.toString());}
        return mappings;
    }

    /**
     * Builds the input and output tables from saved mapping XML; each pair from getMappings
     * becomes a row with the parameter name in column 0 and the UDA name in column 1. Mapping XML
     * written by setDataMappings has only an input section, so the output table then has no rows.
     */
    private JTable[] populateTableFromActions(String dataMappings) {
        JTable[] tables=new JTable[2];

        tables[0] = new JTable(0, 2)
            { // Input table
                
            // Reports the class of the value in the first row of the column, falling back to
            // Object for an index outside the table.
            public Class getColumnClass(int column) {
                Class returnValue;
                if ((column >= 0) && (column < getColumnCount())) {
                    returnValue = getValueAt(0, column).getClass();
                } else {
                    returnValue = Object.class;
                }
                return returnValue;
            }
        };

        tables[0].getColumnModel().getColumn(0).setHeaderValue(msgCat.getMsg("Query Parameters"));
        tables[0].getColumnModel().getColumn(1).setHeaderValue(msgCat.getMsg("UDA Name"));

        tables[1] = new JTable(0, 2)
            {
            public Class getColumnClass(int column) {
                Class returnValue;
                if ((column >= 0) && (column < getColumnCount())) {
                    returnValue = getValueAt(0, column).getClass();
                } else {
                    returnValue = Object.class;
                }
                return returnValue;
            }
        };

        // Sharing the column model gives the output table the same two columns and the headers set
        // above.
        tables[1].setColumnModel(tables[0].getColumnModel());

        Hashtable queryParam = getMappings(dataMappings); //Input and Output Maps the Query Parameter in a Hashtable with ArrayList of Parameter Field Name and its value
        Iterator itr = queryParam.keySet().iterator();
        String key;
        ArrayList ip;
        String nameValuePair[];
        while(itr.hasNext())
        {
            key = (String)itr.next();
            ip = (ArrayList)queryParam.get(key);
            // Every key begins with INPUT or OUTPUT, so each list goes to one table, whatever
            // order the Hashtable yields the keys in.
            if(key.startsWith("INPUT"))
            {
                //Input
                for(int i=0;i<ip.size();i++)
                {
                    nameValuePair = (String[])ip.get(i); //Fetch the multiple query parameter name and its value present as arraylist for each Input i.e. INPUT1 and INPUT2 are separate Query String
                    ((DefaultTableModel)tables[0].getModel()).addRow(nameValuePair);
                }
            }
            else
            if(key.startsWith("OUTPUT"))
            {
                //Output
                for(int i=0;i<ip.size();i++)
                {
                    nameValuePair = (String[])ip.get(i); //Fetch the multiple query parameter name and its value present as arraylist for each Output i.e. OUTPUT1 and OUTPUT2 are separate Query String
                    ((DefaultTableModel)tables[1].getModel()).addRow(nameValuePair);
                }
            }
        }


        return tables;
    }

}
