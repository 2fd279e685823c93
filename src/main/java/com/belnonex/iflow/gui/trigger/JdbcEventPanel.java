package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DataSourceConfParser;
import com.belnonex.iflow.common.XMLValidator;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Abstract JDBC event-type panel that acts as its own EventBrowser. Subclasses supply the mapping
 * between the selected schema, table and operations and trigger control-condition XPaths.
 */
public abstract class JdbcEventPanel extends EventTypePanel implements EventBrowser, ItemListener {

	private int operations;
	private MessageCatalog msgCat;
	private JdbcBrowser myBrowser;
	private TriggerDef viewingTrg;
	private JComboBox schemaCombo = new JComboBox();
	private JComboBox tblCombo = new JComboBox();	
	private JCheckBox insertChkBx = new JCheckBox();
	private JCheckBox updateChkBx = new JCheckBox();
	private JCheckBox deleteChkBx = new JCheckBox();
	
	public JdbcEventPanel(TriggerTabPanel parentPanel, Node confNode, String name) throws Exception{

		super(parentPanel, name);
		
		/****
		 * We need to get the following parameters from the configuration
		 * - Name : The display name of the event type
		 * - DataSourceName : The name of the data source configuration entry to use
		 */

		String displayName = DOMUtils.textValueOf(confNode, "Name", true);
		super.setDisplayName(displayName);		
		msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");		
		// The browser must exist before buildUI, which fills the schema list from it.
		myBrowser = createBrowser(parentPanel, confNode, name);
		buildUI();
		
	}
	
	
	private void buildUI() throws Exception{

		JPanel operationPanel = new JPanel();
		operationPanel.setLayout(new BoxLayout(operationPanel, BoxLayout.Y_AXIS));
		operationPanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Operation")));			
		
		insertChkBx.setName("insertChkBx");
		insertChkBx.setText(msgCat.getMsg("Insert"));
		insertChkBx.addItemListener(this);
		operationPanel.add( insertChkBx);
		
		updateChkBx.setName("updateChkBx");
		updateChkBx.setText(msgCat.getMsg("Update"));
		updateChkBx.addItemListener(this);
		operationPanel.add( updateChkBx);
		
		deleteChkBx.setName("deleteChkBx");
		deleteChkBx.setText(msgCat.getMsg("Delete"));
		deleteChkBx.addItemListener(this);
		operationPanel.add( deleteChkBx);

		schemaCombo.setName("schemaCombo");
		schemaCombo.setModel( new DefaultComboBoxModel(myBrowser.getSchemas()));		
		
		// The width is fixed at 50 and the natural height is kept. The table combo reuses this
		// size before it has any items.
		Dimension schemasize = new Dimension(50, schemaCombo.getPreferredSize().height);
		schemaCombo.setPreferredSize(schemasize);
		schemaCombo.setMinimumSize(schemasize);

		tblCombo.setMinimumSize(schemasize);
		tblCombo.setPreferredSize(schemasize);
		tblCombo.setName("tblCombo");
		
		this.setLayout( new GridBagLayout());
		this.add( operationPanel, new GridBagConstraints(5, 0, 1, 2, 0.0,
			       0.0, GridBagConstraints.NORTHWEST,
			       GridBagConstraints.NONE,
			       new Insets( 0, 10, 0, 10), 0, 0));
		
        this.add( tblCombo, new GridBagConstraints(2, 1, 1, 1, 0.0,
		       0.0, GridBagConstraints.NORTHWEST,
		       GridBagConstraints.HORIZONTAL,
		       new Insets(10, 5, 0, 0), 60, 0));
        
        this.add( new JLabel(msgCat.getMsg("Table:")), 
				new GridBagConstraints(1, 01, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets( 10, 5, 0, 0), 0, 0));
		
        this.add(schemaCombo, new GridBagConstraints(2, 0, 1, 1, 0.0,
			       0.0, GridBagConstraints.NORTHWEST,
			       GridBagConstraints.HORIZONTAL,
			       new Insets(5, 5, 0, 0), 60, 0));
        
		this.add( new JLabel(msgCat.getMsg("Application:")), 
				new GridBagConstraints(0, 0, 2, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets( 5, 0, 0, 0), 0,4));
		
		// Listeners are attached only after the schema model is filled, so that initial fill is
		// not reported as a change.
		schemaCombo.addItemListener(this);
		tblCombo.addItemListener(this);	
		
		// With no schemas the table list stays empty, and validateChanges then rejects the panel.
		if (schemaCombo.getItemCount() > 0){
			
			tblCombo.setModel(new DefaultComboBoxModel(myBrowser.getTableNames((String)schemaCombo.getSelectedItem())));
		}
	}	

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent evt) {
		
		// A schema change reloads the table list. On a database error the table list is emptied so
		// the panel cannot validate with a stale table.
		if (evt.getSource() == schemaCombo){
				try {
					tblCombo.setModel(new DefaultComboBoxModel(myBrowser.getTableNames((String)schemaCombo.getSelectedItem())));					
					fireEventChange("schemaCombo");
				} catch (SQLException sqle){
					Log.println(0,"JdbcEventPanel.Schema.itemStateChanged(): " + sqle);
					WindowUtil.errDlg(21053,sqle);
					tblCombo.removeAllItems();
				}
		} else if (evt.getSource() == tblCombo) {
				
				fireEventChange("tblCombo");
		} else if (evt.getSource() instanceof JCheckBox){
			JCheckBox bx = (JCheckBox) evt.getSource();
			fireEventChange("operations");
		}
	}

	public EventBrowser getBrowser() {
		return this;
	}

	public void setTrigger(TriggerDef viewTrg) {
		setTrigger(viewTrg,null);
	}
	
	/**
	 * Hint XML, when given, takes precedence over the trigger's control conditions.
	 */
	public void setTrigger(TriggerDef viewTrg, Document hintXmlDom) {
		viewingTrg = viewTrg;
		try {
			
			if (hintXmlDom != null){
				
				// Hint XML for another event type leaves all fields untouched.
				if (! loadFromHintXml(hintXmlDom))
					return;    // Not relevant			
			} else {

				String[] conds = viewingTrg.getControlConditions();
				if (conds.length > 0){
				// The first condition names the event type
				String s = getEventNameFromXPath(conds[0]);
				if (!s.equalsIgnoreCase(getDisplayName()))
					return;   // not relevant

				// The remaining conditions follow in the order applyChanges adds them; a part
				// whose XPath is null was never added.
				boolean hasSchema = getXPathForSchema((String)schemaCombo.getSelectedItem()) != null;
				boolean hasTable = getXPathForTable((String)tblCombo.getSelectedItem()) != null;
				boolean hasOps = getXPathForOperations(insertChkBx.isSelected(), updateChkBx.isSelected(), deleteChkBx.isSelected()) != null;
				int i = 1;
				if (hasSchema && i < conds.length)
					schemaCombo.setSelectedItem(getSchemaFromXPath(conds[i++]));
				if (hasTable && i < conds.length)
					tblCombo.setSelectedItem(getTableFromXPath(conds[i++]));
				if (hasOps && i < conds.length){
					boolean[] ops = getOperationsFromXPath(conds[i++]);
					insertChkBx.setSelected(ops[0]);
					updateChkBx.setSelected(ops[1]);
					deleteChkBx.setSelected(ops[2]);
				}

				}				
			}
			
		} catch (Throwable t){
			Log.println(0, "JdbcEventPanel.setTrigger(): " + t);
			t.printStackTrace();
			WindowUtil.errDlg(21056,t);
		}

	}
	
	/**
	 * Resets to the first schema and table with no operations, then reports the whole event type
	 * ("All") as changed.
	 */
	public void clear() {
		
		insertChkBx.setSelected(false);
		updateChkBx.setSelected(false);
		deleteChkBx.setSelected(false);
		
		if (schemaCombo.getItemCount() > 0){
			schemaCombo.setSelectedIndex(0);
		}
		if (tblCombo.getItemCount() > 0){
			tblCombo.setSelectedIndex(0);
		}
		fireEventChange(new EventTypeChangeEvent(this, getDisplayName(), "All"));
	}

	/**
	 * Errors while closing the browser are only printed and never propagated.
	 */
	public void close() {
		
		try {
			myBrowser.close();
		} catch (Throwable t){
			t.printStackTrace();
		}
	}

	public void setEditable(boolean canEdit) {
		
		schemaCombo.setEnabled(canEdit);
		tblCombo.setEnabled(canEdit);
		insertChkBx.setEnabled(canEdit);
		updateChkBx.setEnabled(canEdit);
		deleteChkBx.setEnabled(canEdit);
	}
	
	/**
	 * The event-name condition is always added first, because setTrigger reads it back from the
	 * first condition. A null XPath from a subclass omits that part.
	 */
	public void applyChanges() {

		try {
			viewingTrg.addControlCondition(
					getXPathForEventName(getDisplayName()));

			String s;
			s = getXPathForSchema((String)schemaCombo.getSelectedItem());
			if (s != null)
				viewingTrg.addControlCondition(s);
		
			s = getXPathForTable((String)tblCombo.getSelectedItem());
			if (s != null)
				viewingTrg.addControlCondition(s);
		
			s = getXPathForOperations(insertChkBx.isSelected(), updateChkBx.isSelected(), deleteChkBx.isSelected());
			if (s != null)
				viewingTrg.addControlCondition(s);
	    
		} catch (ModelException mex){
			Log.println(0, "JdbcEventPanel.applyChanges(): " + mex);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
		}
	}
	
	/**
	 * DataSourceName, DriverClassName, URL and UserName must be non-empty. Password only has to be
	 * present, so an empty password is accepted. Each failure shows error 21050 and then throws,
	 * which aborts construction.
	 */
	private JdbcBrowser createBrowser(TriggerTabPanel parentPanel, Node confNode, String name) throws Exception{
		

		//Get the data source name
		String datasourceName = DOMUtils.textValueOf(confNode, "DataSourceName", true);

		if ( datasourceName == null || datasourceName.length() == 0 ){
			ModelException mex = new ModelException(21050L,"DataSourceName");
			WindowUtil.errDlg(mex.getErrorCode(),mex);
			throw mex;
			}

		//Get the data source properties
		DocRepository configRepos = parentPanel.getWFApp().getDocRepository();
		DataSourceConfParser prsr = DataSourceConfParser.getInstance(configRepos);
		Hashtable dsProps = prsr.getDsProperties(datasourceName);

		//Get the driver name
		String dbDriver = (String)dsProps.get("DriverClassName");
		if ( dbDriver == null || dbDriver.length() == 0 ){
			ModelException mex = new ModelException(21050L,"DriverClassName : " + datasourceName);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
			throw mex;     
		}			
		//Get the URL
		String dburl = (String)dsProps.get("URL");
		if ( dburl == null || dburl.length() == 0 ){
			ModelException mex = new ModelException(21050L,"URL : " + datasourceName);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
			throw mex;			}

		String dbuser = (String)dsProps.get("UserName");
		if ( dbuser == null || dbuser.length() == 0 ){
			ModelException mex = new ModelException(21050L,"UserName : " + datasourceName);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
			throw mex;			}

		String dbpwd = (String)dsProps.get("Password");
		if ( dbpwd == null ){
			ModelException mex = new ModelException(21050L,"Password : " + datasourceName);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
			throw mex;			}

		return createJdbcBrowser(dbDriver, dburl, dbuser, dbpwd);
	}
	
	/**
	 * Overridable so subclasses can supply a different browser.
	 */
	protected JdbcBrowser createJdbcBrowser(String dbDriver, String dburl, String dbuser, String dbpwd) throws Exception{
		return new JdbcBrowser(dbDriver, dburl, dbuser, dbpwd);
	}
	
	/**
	 * Returns a list of element names relevant to the event type
	 * @return String array of element names
	 */
	public String[] getElementNames(){
		try {
            return myBrowser.geColumnNames((String)schemaCombo.getSelectedItem(),
            		(String)tblCombo.getSelectedItem());
		} catch (SQLException sqle){
			Log.println(0,"JdbcEventPanel.getElementNames(): " + sqle);
			WindowUtil.errDlg(21053,sqle);
			return new String[0];
		}
	}
	
    /**
     * Returns true if there should be an option to select before/after 
     * for the currently selected operations.
     * @return true if an option to select before/after is required
     */
    public boolean requiresBeforeAfter(){
        // Example: insert only gives false, while insert together with delete gives true.
        return updateChkBx.isSelected() || 
               (insertChkBx.isSelected()&& deleteChkBx.isSelected());
    }
    
    /**
     * Returns the default before/after value for this event type.
     * <p>"Before" if only delete is selected, otherwise "After".
     */
    public String getDefaultBeforeAfterValue(){
        // The result is the localized text. Delete alone gives "Before", since the row exists only
        // before the operation.
        String rslt = msgCat.getMsg("After");
        if (deleteChkBx.isSelected() && !insertChkBx.isSelected() && !updateChkBx.isSelected())
            rslt = msgCat.getMsg("Before");
        return rslt;
    }
    
	/**
	 * Returns the data item ref type(s) to use for the element name.
	 * @param name -  the name of the element
	 * @return array of all data item ref types for this element, or null on error
	 */
	public String[] getDataItemRefTypeForElement(String name){
		// Returns null on any failure, so callers must handle null.
		try {
            return myBrowser.getDataItemRefTypeForColumn((String)schemaCombo.getSelectedItem(),
            					(String)tblCombo.getSelectedItem(), name);
		} catch (Throwable ex) {
			Log.println(0,"JdbcEventPanel.getDataItemRefTypeForElement(): " + ex);
			WindowUtil.errDlg(21053,ex);
			return null;
		}
	}

	/**
	 * Creates a new data item ref that can be returned by the event.  
	 * @param elementName the name of the element
	 * @param udaName the name of the UDA
	 * @param onPlan the plan to create the data item ref on
	 * @return the new data item ref, or null on a database error
	 * @throws ModelException
	 */	
	public DataItemRef createNewDataItemRefForElement(String elementName, String udaName, Plan onPlan) throws ModelException {
		try {
			return myBrowser.createNewDataItemRefForElement((String)schemaCombo.getSelectedItem(),
					(String)tblCombo.getSelectedItem(), elementName, udaName, onPlan);
		} catch (SQLException ex){
			Log.println(0,"JdbcEventPanel.createNewDataItemRefForElement(): " + ex);
			WindowUtil.errDlg(21053,ex);
			return null;
		}
	}

	/**
	 * Returns the number of decimal places to restrict user input to for the element.
	 * @param name  The element for which the number of decimal places restriction 
	 *              should be returned.
	 * @return the number of decimal places to restrict user input to.
	 */
	public int getDataTypeScale(String name){
		// Returns 0 on any failure.
		try {
			return myBrowser.getDataTypeScaleForColumn((String)schemaCombo.getSelectedItem(),
					(String)tblCombo.getSelectedItem(), name);
		} catch (Throwable t){
			Log.println(0,"JdbcEventPanel.getDataTypeScale(): " + t);
			WindowUtil.errDlg(21053,t);
			return 0;
		}
	}

	/**
	 * Empty lists (21054) are checked before the missing-operation case (21055).
	 */
	public boolean validateChanges() {
		
		if (schemaCombo.getItemCount() == 0 || tblCombo.getItemCount() == 0){
			WindowUtil.errDlg(21054,"");			
			return false;
		}
		
		if (!insertChkBx.isSelected() && !updateChkBx.isSelected() && !deleteChkBx.isSelected()){
			WindowUtil.errDlg(21055,"");			
			return false;						
		}
		
		return true;
	}

	/**
	 * Builds a fragment with no root element, which the caller must wrap, because loadFromHintXml
	 * reads these as children of the document element. Example:
	 * <EventType>JDBC</EventType><Schema>S</Schema><Table>T</Table><Operations><Insert>true</Insert><Update>false</Update><Delete>false</Delete></Operations>.
	 */
	String createHintXml() {

		StringBuffer sb = new StringBuffer("<EventType>JDBC</EventType>");
		
		// Schema and table names pass through XMLValidator.checkString before being embedded.
		sb.append("<Schema>").append(XMLValidator.checkString((String)schemaCombo.getSelectedItem()));

		sb.append("</Schema><Table>").append(XMLValidator.checkString((String)tblCombo.getSelectedItem()));
		
		// Booleans are written as "true"/"false", which getOperationsFromHintXml parses back.
		sb.append("</Table><Operations><Insert>").append(insertChkBx.isSelected());
		sb.append("</Insert><Update>").append(updateChkBx.isSelected());
		sb.append("</Update><Delete>").append(deleteChkBx.isSelected());
		sb.append("</Delete></Operations>");
		
		String s = sb.toString();
		
		return s;
	}
	
	private boolean loadFromHintXml(Document doc) throws Exception{
		
		// Check the event name
        String s = DOMUtils.textValueOf(doc.getDocumentElement(),"EventType",true);
        // Case-insensitive, so it matches the "JDBC" written by createHintXml.
        if (s == null || !s.equalsIgnoreCase("jdbc"))
        	return false;  // Not me
		
		s = getSchemaNameFromHintXml(doc);
		if (s == null)
			return false;
		// The schema is set before the table because the schema change reloads the table list. On
		// a non-editable combo, a name not in the list leaves the selection unchanged.
		schemaCombo.setSelectedItem(s);
		
		s = getTableNameFromHintXml(doc);
		if (s == null)
			return false;
		tblCombo.setSelectedItem(s);

		// The array order is insert, update, delete.
		boolean[] ops = getOperationsFromHintXml(doc);
		insertChkBx.setSelected(ops[0]);
		updateChkBx.setSelected(ops[1]);
		deleteChkBx.setSelected(ops[2]); 

		return true;
	}
	
    /**
     * This method reads the schema name from the hint xml.
     * 
     * @param hintXmlDoc
     *            The xml document containing the hint xml
     * 
     * @return The schema name or null if none found
     */
    protected String getSchemaNameFromHintXml(Document hintXmlDoc) throws Exception
    {
        return DOMUtils.textValueOf(hintXmlDoc.getDocumentElement(),"Schema",true);
    }
	
    /**
     * This method reads the table name from the hint xml.
     * 
     * @param hintXmlDoc
     *            The xml document containing the hint xml
     * 
     * @return The table name or null if none found
     */
    protected String getTableNameFromHintXml(Document hintXmlDoc) throws Exception
    {
    	return DOMUtils.textValueOf(hintXmlDoc.getDocumentElement(),"Table",true);
    }
    
    protected boolean[] getOperationsFromHintXml(Document hintXmlDoc) throws Exception{
    	
		boolean[] rslt = new boolean[3];
		for(int i=0; i < 3; i++){
			rslt[i] = false;
		}
    	
		// Without an Operations element, all three operations stay false.
		Node opsNode = DOMUtils.getFirstNodeByTagName(hintXmlDoc.getDocumentElement(), "Operations");
		if (opsNode == null)
			return rslt;
		
	    String s = DOMUtils.textValueOf(opsNode,"Insert",true);
		// Boolean.valueOf gives false for null or any text other than "true" (case ignored).
		rslt[0] = Boolean.valueOf(s).booleanValue();
		s = DOMUtils.textValueOf(opsNode,"Update",true);
		rslt[1] = Boolean.valueOf(s).booleanValue();
		s = DOMUtils.textValueOf(opsNode,"Delete",true);
		rslt[2] = Boolean.valueOf(s).booleanValue();
		
		return rslt;
    }
    
	/**************
	 * 
	 * Abstract methods
	 *
	 *******/
	
	public abstract String getXPathForEventName(String eventName);
	
	/**
	 * A null return makes applyChanges skip the schema condition.
	 */
	public abstract String getXPathForSchema(String schemaName);

	/**
	 * A null return makes applyChanges skip the table condition.
	 */
	public abstract String getXPathForTable(String tableName);
    
	/**
	 * A null return makes applyChanges skip the operations condition.
	 */
	public abstract String getXPathForOperations(boolean insert, boolean update, boolean delete);
	
	public abstract String getEventNameFromXPath(String xpath) throws ParseException;
	
	public abstract String getSchemaFromXPath(String xpath) throws ParseException;
	
	public abstract String getTableFromXPath(String xpath) throws ParseException;

	public abstract boolean[] getOperationsFromXPath(String xpath) throws ParseException;

	public abstract String getElementBeforeAfterFromXPath(String xpath) throws ParseException;

	public abstract String getElementNameFromXPath(String xpath) throws ParseException;
 
	public abstract String getXPathForElement(String elementName, boolean beforeAfter);
	
	public abstract String getXPathForElement(String elementName);
}
