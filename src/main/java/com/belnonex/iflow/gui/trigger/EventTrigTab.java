package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DataSourceConfParser;
import com.belnonex.iflow.common.XMLValidator;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ExpressionBuilderDlg;
import com.belnonex.iflow.gui.util.ExprBuilderConstants;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.mozilla.javascript.JSParser;
import org.mozilla.javascript.JScriptScanner;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Allows the user to define when to fire a trigger.
 */
public class EventTrigTab extends BaseTriggerPropTab
{
	/**
	 * The file - under the document repository for data sources - that defines
	 * the trigger event types.
	 */
	private static final String TRIG_EVT_TYPES_XML_CONF_FILE_NAME = "TriggerEventDef.xml";
	
	/**
	 * Child element names read from each TriggerEventType entry in the configuration file. The
	 * public ones are also read by the configured panels from the Node they are given.
	 */
	private static final String EVENT_TYPE_CONF_XML_TAG = "TriggerEventType";
	private static final String UI_CLASS_CONF_XML_TAG = "UiPanelClassName";
	private static final String ID_CONF_XML_TAG = "Id";
	public static final String DISPLAY_NAME_CONF_XML_TAG = "Name";
	public static final String DATASOURCE_NAME_CONF_XML_TAG = "DataSourceName";
	public static final String EVENT_DATA_FILTER_CONF_XML_TAG = "EventDataFilter";
	public static final String LISTENER_CONF_XML_TAG = "Listener";
	
	/**
	 * These fragments are joined in order by createHintXml and applyChanges. The event type
	 * panel's own fragment goes between HINT_END_COND_EXPR_XML and END_OF_HINT_XML.
	 */
	private static final String START_OF_HINT_XML = "<TriggerHint>";
	
	private static final String HINT_START_EVT_TYPE_XML = "<EventTypeName>";
	
	private static final String HINT_START_COND_EXPR_XML = "</EventTypeName><ConditionalExpr>";
	
	private static final String HINT_END_COND_EXPR_XML = "</ConditionalExpr>";

	private static final String END_OF_HINT_XML = "</TriggerHint>";
	
	// Constructor parameter types of the configured event type panels
	static Class triggerTabPanelClass;
	/**
	 * Cached lazily by loadEventTypePanels through loadClass, so each is loaded at most once.
	 */
	static Class nodeClass;
	static Class stringClass;
	
	private MessageCatalog msgCat;
	
	private TriggerTabPanel parent;
	
	/** The different Event panels, mapped to their display names */
	private TreeMap eventTypePnls;
	
	private JComboBox evtTypeCombo = new JComboBox();
	
	private TriggerDef viewingTrg;
	
	private JTextField condTxtFld = new JTextField();
	
	private JButton exprBtn = new JButton();

	/** A list of the event type change listeners registered on this object */
	private ArrayList lstnrs;
	
	/** The panel that holds the instructions for filtering events */
	private JPanel topPnl;
	
	/** A pointer to the currently active Event Type panel */
	private JPanel currEvtPnl;
	
	/**
	 * buildUI must run first because loadEventTypePanels fills evtTypeCombo. The item listener is
	 * added only after the first selection, so that selection fires no change event.
	 */
	EventTrigTab (TriggerTabPanel parent)
	{
		this.parent = parent;
		msgCat = parent.getMsgCat();		
		buildUI();
		
		lstnrs = new ArrayList();
		eventTypePnls = new TreeMap();
		loadEventTypePanels();
		
		// Make the first panel in the list the visible one
    	if (evtTypeCombo.getItemCount() > 0)
    	{
			// The combo is filled from a TreeMap, so index 0 is the display name that sorts first.
			evtTypeCombo.setSelectedIndex(0);
			String vwEvtNm = (String) evtTypeCombo.getSelectedItem();
			currEvtPnl = (EventTypePanel) eventTypePnls.get(vwEvtNm);
			// Column 2 places the panel to the right of the label (column 0) and the combo (column
			// 1).
			topPnl.add(currEvtPnl, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 35), 0, 0));
				        			
		}

		evtTypeCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
				{
					// The old panel must be removed first, or both panels would share grid cell
					// (2, 0).
					topPnl.remove(currEvtPnl);
					currEvtPnl = (EventTypePanel) eventTypePnls.get((String) evtTypeCombo.getSelectedItem());
		        		
					topPnl.add(currEvtPnl, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 35), 0, 0));					
					
					// The property name sent to listeners is "EventTypeCombo", set in buildUI.
					fireEventChange(evtTypeCombo.getName());


					// The container's children changed while it is showing, so it needs a new
					// layout and repaint.
					topPnl.validate();
					topPnl.repaint();
				}
			}
		});
	}

	private void buildUI()
	{
		// This tab
		setToolTipText(msgCat.getMsg("Define Event to Fire Trigger"));

		// Top pane. Tells the user to select the event
		topPnl = new JPanel();
		topPnl.setLayout(new GridBagLayout());
		topPnl.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Event")));

		// Event Type pull-down
		JLabel evtTypeLbl = new JLabel(msgCat.getMsg("Event Type:"));
		topPnl.add(evtTypeLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 5, 0), 0, 0));
		topPnl.add(evtTypeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		Dimension sizeIt = new Dimension(600, 125);
		topPnl.setMinimumSize(sizeIt);
		topPnl.setPreferredSize(sizeIt);
		add(topPnl);
		
		evtTypeCombo.setName("EventTypeCombo");		
		
		// Text field and expression builder button
		JPanel conditionPnl = new JPanel();
		conditionPnl.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Event Filter")));
		conditionPnl.setLayout(new GridBagLayout());
		sizeIt = new Dimension(600, 75);
		conditionPnl.setMinimumSize(sizeIt);
		conditionPnl.setPreferredSize(sizeIt);
		
		Dimension d = new Dimension(200, 20);
		condTxtFld.setMinimumSize(d);
		condTxtFld.setPreferredSize(d);
		
		exprBtn.setText(msgCat.getMsg("A+B..."));
		// The button stays disabled until setEditable(true) is called.
		exprBtn.setEnabled(false);
		exprBtn.setName("A+B...");
		exprBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Create an expression builder
				StringBuffer sb = new StringBuffer(condTxtFld.getText());
				ExprBuilderDataStore options = new ExprBuilderDataStoreImpl();
				options.setDocRepos(parent.getWFApp().getDocRepository());
				options.setDisableMask(ExprBuilderConstants.UDA);
				
				// Switch to the event browser for the current Event Type panel, if present
				EventTypePanel activePnl = (EventTypePanel) eventTypePnls.get((String) evtTypeCombo.getSelectedItem());
				if (activePnl != null) {
					options.setEventBrowser(activePnl.getBrowser());
				}
				
				ExpressionBuilderDlg dlg = new ExpressionBuilderDlg(
						msgCat.getMsg("Expression Builder"), options, sb);
				if (dlg != null) {
					WindowUtil.center(dlg);
					dlg.show();
					dlg.dispose();
					
					// show value
					try {
						condTxtFld.setText(JScriptScanner.getRepresentation(sb.toString(), ""));
					}
					catch (Exception ex) {
						Log.println(0,
								"EventTrigTab.actionPerformed(): " + ex);
						WindowUtil.errDlg(19000, ex);
					}
				}
			}
		});
		condTxtFld.setName("FilterExpression");
		
		JLabel explnFilterLbl = new JLabel(msgCat.getMsg("Only process events where:"));
		conditionPnl.add(explnFilterLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		conditionPnl.add(condTxtFld, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 125, 0));
		conditionPnl.add(exprBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 106), 0, 0));

		add(conditionPnl);
	}

	/**
	 * Allows this panel to initialise any UI components/state from the specified
	 * trigger.
	 */
	public void setTrigger(TriggerDef viewTrg)
	{
		viewingTrg = viewTrg;
		
		// If we have an existing trigger, read from its hint (if it has one); on an error
		// show an error dialog and carry on
		Document dom = null;
		try {
			String hintXml = viewingTrg.getHint();
			if (hintXml != null && hintXml.length() > 0)
			{
				// This also selects the hint's event type in the combo and may set the filter
				// text. On any failure dom stays null, and every panel is given a null hint.
				dom = loadFromHintXml(hintXml);
			}
		}
		catch (ModelException mex) {
			Log.println(0, "EventTrigTab.setTrigger(): " + mex);
			WindowUtil.errDlg(mex.getErrorCode(), mex);
		}
		catch (Throwable t) {
			Log.println(0, "EventTrigTab.setTrigger(): " + t);
			WindowUtil.errDlg(21056, t);
		}


		// Every panel gets the trigger, not just the selected one.
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).setTrigger(viewTrg, dom);
		}
	}

	public void clear() {
		condTxtFld.setText("");
				
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).clear();
		}
	}
	
	public void close() {
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).close();
		}
	}

	public void setEditable(boolean canEdit)
	{
		evtTypeCombo.setEnabled(canEdit);
		condTxtFld.setEnabled(canEdit);
		exprBtn.setEnabled(canEdit);
		
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).setEditable(canEdit);
		}
	}
	
	/**
	 * Counts the built-in "xmlschema" panel together with the configured ones.
	 */
	public int getEventTypeCount() {
		return eventTypePnls.size();
	}
	
	/**
	 * Pushes the changes made by the user to the model trigger.
	 */
	public void applyChanges()
	{
		// Changes are written only while the plan is in edit mode; otherwise nothing is touched.
		if (viewingTrg != null && parent.getPlan().isInEditMode())
		{
			try
			{
				// Remove any existing conditions before adding the new one
  				for (int i=viewingTrg.getControlConditions().length-1; i>=0; i--)
  				{
  					viewingTrg.deleteControlCondition(i);								
  				}
    			
				
				EventTypePanel activePnl = (EventTypePanel) eventTypePnls.get((String) evtTypeCombo.getSelectedItem());
				
				String condExpr = condTxtFld.getText().trim();
				// Make a hint for the trigger, and add a constraint containing the expression
				// specified here (if present)
				StringBuffer hintXmlSb = createHintXml(condExpr);
				if (activePnl != null)
				{
					// The panel applies its changes before its hint fragment is built, so the
					// fragment reflects them.
					activePnl.applyChanges();
					hintXmlSb.append(activePnl.createHintXml());
				}
				// The closing tag goes last so the panel's fragment stays inside TriggerHint.
				hintXmlSb.append(END_OF_HINT_XML);
				viewingTrg.setHint(hintXmlSb.toString());
				// An empty filter adds no control condition, but the hint still carries an empty
				// ConditionalExpr element.
				if (condExpr.length() > 0) 
				{
					viewingTrg.addControlCondition(condExpr);
				}

				// Remember the event type panel this trigger relates to
				CacheTriggerDefImpl cachedTrig = (CacheTriggerDefImpl) viewingTrg;
				cachedTrig.setRelatedEventTypePnl(activePnl);
			}
			catch(ModelException mex)
			{
				Log.println(0, "EventTrigTab.applyChanges(): " + mex);
				WindowUtil.errDlg(mex.getErrorCode(), mex);
			}
		}
	}
	
	public boolean validateChanges() 
	{
		// Once an event type exists, both the panel and the expression are checked. Each failure
		// shows its own dialog before false is returned.
		boolean innocent = true;
		if (evtTypeCombo.getItemCount() == 0) 
		{
			WindowUtil.errDlg(21051, "TriggerEventType");
			return false;
		}
		else
		{
			EventTypePanel activePnl = (EventTypePanel) eventTypePnls.get((String) evtTypeCombo.getSelectedItem());
			if (activePnl != null && !activePnl.validateChanges()) 
			{
				innocent = false;
			}
		}
			
		// Event Filter (expression)
		String condexpr = condTxtFld.getText().trim();
		if (condexpr.length() > 0)
		{
			// The expression is only parsed here to check its syntax; any exception counts as
			// invalid.
			JSParser jsparse = new JSParser();
			jsparse.initContext();
			try
			{
				jsparse.getParseTree(new StringReader(condexpr), "");
			}
			catch (Exception ex)
			{
				WindowUtil.errDlg(21060, condexpr);
				innocent = false;
			}
		}
		
		return innocent;
	}
	
	/**
	 * Panels are matched by type id, not display name. A missing EventTypeName throws 21056 and an
	 * id with no panel throws 21051. Selecting the item fires the combo listener if the selection
	 * changes.
	 */
	private Document loadFromHintXml(String hintXml) throws Exception
	{
	    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    // The hint never contains a DOCTYPE; refuse one to keep external entities out
	    docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = docFactory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource (new StringReader (hintXml)));
        String s;
		
		s = DOMUtils.textValueOf(doc.getDocumentElement(), "EventTypeName", true);
        if (s == null) {
        	throw new ModelException(21056L, s);
		}
        boolean unknownEvtType = true;
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			EventTypePanel onePnl = (EventTypePanel) itr.next();
			if (onePnl.getTypeId().equals(s))
			{
				evtTypeCombo.setSelectedItem(onePnl.getDisplayName());
				unknownEvtType = false;
				break;
			}
		}
		if (unknownEvtType)
		{
			throw new ModelException(21051L, s);
		}
			
        s = DOMUtils.textValueOf(doc.getDocumentElement(), "ConditionalExpr", true);
        // An absent ConditionalExpr leaves the text field as it was rather than clearing it.
        if (s != null) {
            condTxtFld.setText(s);
		}
        
        return doc;
	}
	
	/**
	 * Returns the hint without its closing tag, so the caller must append END_OF_HINT_XML.
	 * Example: type id "xmlschema" and expression E give
	 * "<TriggerHint><EventTypeName>xmlschema</EventTypeName><ConditionalExpr>E</ConditionalExpr>",
	 * with each value passed through XMLValidator.checkString.
	 */
	private StringBuffer createHintXml(String conditionalExpression)
	{
		StringBuffer sb = new StringBuffer(START_OF_HINT_XML);
		sb.append(HINT_START_EVT_TYPE_XML);
		EventTypePanel currPnl = (EventTypePanel) eventTypePnls.get(evtTypeCombo.getSelectedItem()); 
		sb.append(XMLValidator.checkString(currPnl.getTypeId()));
		sb.append(HINT_START_COND_EXPR_XML).append(XMLValidator.checkString(conditionalExpression));
		sb.append(HINT_END_COND_EXPR_XML);
		
		return sb;
	}
	
	/**
	 * Each entry needs an Id and a UiPanelClassName, and its class needs a (TriggerTabPanel, Node,
	 * String) constructor. A failing entry shows a dialog and is skipped. Panels are keyed by
	 * display name, so a later duplicate replaces an earlier one, and a null name fails in
	 * TreeMap.put.
	 */
	private void loadEventTypePanels()
	{
		try {
			Document eventConfDoc = DataSourceConfParser.getXmlConfigFileDocument(
					parent.getWFApp().getDocRepository(), TRIG_EVT_TYPES_XML_CONF_FILE_NAME);
			if (eventConfDoc != null) {
				NodeList evtDefs = eventConfDoc.getElementsByTagName(
						EVENT_TYPE_CONF_XML_TAG);
				
				for (int i=0; i<evtDefs.getLength(); i++) {
					try {
						Node n = evtDefs.item(i);
						String typeId = DOMUtils.textValueOf(n, ID_CONF_XML_TAG, true);
						if (typeId == null || typeId.length() == 0) {
							WindowUtil.errDlg(21051, ID_CONF_XML_TAG);
							// Continue with the next Event type
							continue;
						}
						String clazzName = DOMUtils.textValueOf(n, UI_CLASS_CONF_XML_TAG, true);
						if (clazzName == null || clazzName.length() == 0) {
							WindowUtil.errDlg(21051, UI_CLASS_CONF_XML_TAG);
							// Continue with the next Event type
							continue;
						}

						// A failure in the outer try also skips the xmlschema panel, which leaves
						// the combo empty.
						Class clazz = Class.forName(clazzName);
						Class[] types = new Class[3];
						types[0] = triggerTabPanelClass==null?(triggerTabPanelClass=loadClass("com.belnonex.iflow.gui.trigger.TriggerTabPanel")):triggerTabPanelClass;
						types[1] = nodeClass==null?(nodeClass=loadClass("org.w3c.dom.Node")):nodeClass;
						types[2] = stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass;
						Object[] args = new Object[3];
						args[0] = parent;
						args[1] = n;
						args[2] = typeId;
						EventTypePanel one = (EventTypePanel) clazz.getConstructor(types).newInstance(args);
						eventTypePnls.put(one.getDisplayName(), one);
					}
					catch (Exception ex) {
						Log.println(0, "EventTrigTab.loadEventTypePanels(): " + ex);
						ex.printStackTrace();
						WindowUtil.errDlg(21052, ex);
					}
				}
			}
			
			// Added after the configured panels, so it replaces any configured panel that has the
			// same display name.
			XmlSchemaEventPanel xmlP = new XmlSchemaEventPanel(parent, "xmlschema");
			eventTypePnls.put(xmlP.getDisplayName(), xmlP);

			// Append each name to the Event Type drop down
			Iterator itr = eventTypePnls.keySet().iterator();
			while (itr.hasNext())
			{
				EventTypePanel etp = (EventTypePanel) eventTypePnls.get((String) itr.next());
				evtTypeCombo.addItem(etp.getDisplayName());
			}

			
		}
		catch (Exception ex) {
			Log.println(0, "EventTrigTab.loadEventTypePanels(): " + ex);
			ex.printStackTrace();
			WindowUtil.errDlg(21052, ex);
		}
	}
	
	/**
	 * Adds the specified listener to this object, and to each event type panel, so they 
	 * all receive notifications about Event Type changes, so they can update the UI.
	 * @param lstnr	the listener to add.
	 */
	public void addEventTypeChangeListener(EventTypeChangeListener lstnr)
	{
		// Listeners are registered on this tab and on every panel, so they get events from both.
		lstnrs.add(lstnr);
		
		// Register the listener with each event type panel
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).addEventTypeChangeListener(lstnr);
		}
	}
	
	/**
	 * Removes the specified listener from this object, and from each event type panel.
	 * @param lstnr	the listener to remove.
	 */
	public void removeEventTypeChangeListener(EventTypeChangeListener lstnr)
	{
		lstnrs.remove(lstnr);		

		// Unregister the listener from each event type panel
		Iterator itr = eventTypePnls.values().iterator();
		while (itr.hasNext())
		{
			((EventTypePanel) itr.next()).removeEventTypeChangeListener(lstnr);
		}
	}
	
	/**
	 * Fires an event notification off all the listeners. Allows wrapper UI components 
	 * that sit on top of this one to updated depending on the changes made.
	 * @param propertyName	the name of the property that has been changed.
	 */
	public void fireEventChange(String propertyName)
	{
		// The event type name is always the literal "EventPanel" here, not the selected type.
		EventTypeChangeEvent evt = new EventTypeChangeEvent(this, "EventPanel", propertyName);
		Iterator itr = lstnrs.iterator();
		while (itr.hasNext())
		{
			((EventTypeChangeListener) itr.next()).eventTypeChanged(evt);
		}
	}
	
	/**
	 * Returns the event broswer for the currently selected Event Type panel.
	 * @return	the event browser for the currently selected Event Type panel.
	 */
	public EventBrowser getEventBrowser() {
		// Null when nothing is selected.
		EventTypePanel currPnl = (EventTypePanel) eventTypePnls.get(evtTypeCombo.getSelectedItem());
		if (currPnl == null) {
			return null;
		}
		return currPnl.getBrowser();
	}

	public String getTabTitle() {
		return msgCat.getMsg("Event");	
	}
	
	/**
	 * The checked exception becomes a NoClassDefFoundError, an Error that the catch (Exception)
	 * blocks in loadEventTypePanels do not catch.
	 */
	static Class loadClass(String className) {
		try { return Class.forName(className); }
		catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
