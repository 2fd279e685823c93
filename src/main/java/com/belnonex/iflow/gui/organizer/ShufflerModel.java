package com.belnonex.iflow.gui.organizer;

import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.event.WFObjectListListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Data model of the Shuffler class.
 */
public class ShufflerModel implements WFObjectListListener {
	/**
	 * Current data category for the shuffler.
	 */
	private int m_nDataIndex;
	
	/**
	 * Current filter criterion for the data array.
	 */
	public int m_nCurFilter;
	
	/**
	 * Previous filter criterion for the data array.
	 */
	private int m_nPrevFilter;
	
	/**
	 * Current list of sort specification.
	 */
	private int[] m_naSortFields;
	
	/**
	 * Constant to represent ID field.
	 */
	private static final int FIELD_ID = 1;
	
	/**
	 * Constant to represent name field.
	 */
	private static final int FIELD_NAME = 2;
	
	/**
	 * Constant to represent priority field.
	 */
	private static final int FIELD_PRIORITY = 8;
	
	/**
	 * Constant to represent state field.
	 */
	private static final int FIELD_STATE = 3;
	
	/**
	 * List of data to be viewed. The items in this list are ShufflerData
	 * objects.
	 *
	 * @see   ShufflerData
	 */
	protected Vector m_vData;
	
	/**
	 * Hashtable of all possible sorting criteria and their associated constant
	 * values for the shuffler.
	 */
	private Hashtable m_htSort;
	
	/**
	 * Hashtable of all possible filter criteria and their associated constant
	 * values for the shuffler.
	 */
	private Hashtable m_htFilter;
	
	/**
	 * This applet.
	 */
	private JApplet m_thisApplet;
	
	/**
	 * List of listeners for this model.
	 */
	private Vector m_smListeners;
	
	/**
	 * List of workflow objects.
	 */
	private WFObjectList m_wfList;
	
	/**
	 * List of workflow objects selected by user.
	 */
	private Object[] m_objaSelected;
	
	/**
	 * The start id used for a fresh fetch.
	 */
	private long highValue = Long.MAX_VALUE;
	
	/**
	 * The id from which the next batch is fetched.
	 */
	private long startId;
	
	/**
	 * The number of items fetched per batch.
	 */
	private int howMany;
	
	/**
	 * To show the `Get more...` item
	 */
	protected String getMore;
	
	/**
	 * array of String for the state of the template
	 */
	private String[] templateStateNames;
	
	/**
	 * Construct this Model object.
	 *
	 * @param p_nDataIndex   index in the tab list, data type.
	 * @param p_thisApplet   the applet object.
	 */
	public ShufflerModel(int p_nDataIndex, JApplet p_thisApplet) {
		Log.println(2, "ShufflerModel.<constructor>");
		
		// initialize members
		howMany = 11;
		// This literal is replaced by the localized text below. The localized value is the one
		// compared against entry names.
		getMore = "Click here for more...";
		startId = highValue;
		m_nDataIndex = p_nDataIndex;
		m_thisApplet = p_thisApplet;
		m_vData = new Vector();
		m_htSort = new Hashtable();
		m_htFilter = new Hashtable();
		m_smListeners = new Vector();
		m_wfList = null;
		m_objaSelected = new Object[0];
		
		// setup default sorting criteria
		setDefaultListSpecs();
		
		// initialize variables
		getMore = OrganizerApplet.m_msgCat.getMsg("Click here for more...");
		templateStateNames = new String[5];
		templateStateNames[0] = OrganizerApplet.m_msgCat.getMsg("Draft");
		templateStateNames[1] = OrganizerApplet.m_msgCat.getMsg("Published");
		templateStateNames[2] = OrganizerApplet.m_msgCat.getMsg("Private");
		templateStateNames[3] = OrganizerApplet.m_msgCat.getMsg("Obsolete");
		templateStateNames[4] = OrganizerApplet.m_msgCat.getMsg("Deleted");
	}
	
	/**
	 * Exclusively to open data for the shuffler using the data type and filter
	 * criteria. Since workflow objects are passed asynchronously (push list),
	 * call to get data will not start the batching.<br />
	 *
	 * @exception ModelInternalException   an internal error occured.
	 */
	public void openData() throws ModelInternalException {
		Log.println(2, "ShufflerModel.openData");
		
		try {
			// get new list
			if (m_wfList == null) {
				// An existing list is reused. Only the open call is repeated, with the current
				// filter.
				m_wfList = WFObjectFactory.getWFObjectList(OrganizerApplet.m_wfs);
			}
			m_wfList.openBatchedListWithNotification(m_nCurFilter, this);
		} catch (Exception e) {
			// Failures are reported in a dialog and not rethrown, despite the throws clause.
			Log.println(0,
			        "ShufflerModel.openData: " + e);
			// inform of error
			WindowUtil.errDlg(10428, e);
		}
	}
	
	/**
	 * This method should be called when no longer using the model.
	 */
	public void cleanUp() {
		Log.println(2, "ShufflerModel.cleanUp");
		
		setSelection(new Object[] {});
		m_wfList = null;
		// This clears the shared session on OrganizerApplet for every user of it, and openData
		// cannot create a new list after this. The list is not unregistered here; only closeData
		// does that.
		OrganizerApplet.m_wfs = null;
	}
	
	/**
	 * Close the list, this unregisters the model as a list listener object.
	 *
	 * @exception WFInternalException   an internal error occured.
	 */
	public void closeData() throws WFInternalException {
		Log.println(2, "ShufflerModel.closeData");
		
		if (m_wfList == null) {
			return;
		}
		
		try {
			m_wfList.closeListWithNotification(this);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.closeData: " + e);
			WindowUtil.errDlg(18204,
			        e);
		} finally {
			// The selection and list are cleared even when closing fails, so a later openData
			// builds a new list.
			setSelection(new Object[] {});
			m_wfList = null;
		}
	}
	
	/**
	 * Sort the data from within the store. Sorting is performed based on
	 * the specified field. A trailing `Click here for more...` item is
	 * excluded from the sort range.
	 */
	public void sortData() {
		Log.println(2, "ShufflerModel.sortData");
		
		if (m_vData.size() == 0) {
			return;
		}
		
		// The bound passed to ShufflerSort is one less than the size, and one less again when the
		// last entry is the "more" item, so that entry stays at the end. Example: 12 entries with
		// a trailing "more" item give a bound of 10, while 12 plain entries give 11.
		int sortSize = m_vData.size() - 1;
		if (((ShufflerData)m_vData.lastElement()).getName().equals(getMore)) {
			sortSize = sortSize - 1;
		}
		
		ShufflerSort ss = new ShufflerSort();
		// Each field is applied in array order. The array holds exactly one field.
		for (int nI = 0; nI < (m_naSortFields.length); nI++) {
			switch (m_naSortFields[nI]) {
				case FIELD_ID:
					ss.sortByID(m_vData, sortSize);
					break;
				case FIELD_NAME:
					ss.sortByName(m_vData, sortSize);
					break;
				case FIELD_STATE:
					ss.sortByState(m_vData, sortSize);
					break;
				case FIELD_PRIORITY:
					ss.sortByPriority(m_vData, sortSize);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Set sort field with the given String selection.
	 *
	 * @param p_strSort    Sort field string.
	 */
	public void setSort(String p_strSort) {
		Log.println(2, "ShufflerModel.setSort");
		
		// p_strSort must be a label registered by getSortList. Any other string gives a null
		// Integer, and intValue throws NullPointerException.
		Integer s = (Integer)m_htSort.get(p_strSort);
		int nSelected = s.intValue();
		m_naSortFields[0] = nSelected;
	}
	
	/**
	 * Set filter field with the given String object.
	 *
	 * @param p_strFilter  filter field string.
	 */
	public void setFilter(String p_strFilter) {
		Log.println(2, "ShufflerModel.setFilter");
		
		// p_strFilter must be a label registered by getFilterList. Any other string gives a null
		// Integer, and intValue throws NullPointerException.
		Integer f = (Integer)m_htFilter.get(p_strFilter);
		int nFilterConst = f.intValue();
		
		m_nPrevFilter = m_nCurFilter;
		m_nCurFilter = nFilterConst;
	}
	
	/**
	 * Set the default sort specification, which is by name for every
	 * data type.
	 */
	private void setDefaultListSpecs() {
		Log.println(2, "ShufflerModel.setDefaultListSpecs");
		
		// sort fields default initiated to name
		m_naSortFields = new int[1]; // only 1 sort field supported
		switch (m_nDataIndex) {
			case 0:
				m_naSortFields[0] = FIELD_NAME;
				break;
			case 1:
				m_naSortFields[0] = FIELD_NAME;
				break;
			case 2:
				m_naSortFields[0] = FIELD_NAME;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Get the name of the current user.
	 *
	 * @return name of the current user.
	 */
	private String getCurrentUser() {
		Log.println(2, "ShufflerModel.getCurrentUser");
		
		String strUser = new String();
		try {
			strUser = OrganizerApplet.m_wfs.getUserName();
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getCurrentUser: " + e);
			// inform of error
			WindowUtil.errDlg(18822, e);
		}
		
		// If the lookup fails, an empty string is returned, which matches no initiator in
		// loadImageIcon.
		return strUser;
	}
	
	/**
	 * Get string representation of given priority in its current locale.
	 *
	 * @param p_nPrior     Priority state to translate to string.
	 * @return String representation of priority state provided in the parameter,
	 *         or empty string depending on the data type.
	 */
	public String getPriorityString(int p_nPrior) {
		Log.println(2, "ShufflerModel.getPriorityString");
		
		// Any priority value other than 0, 8 or 16 shows as "Med".
		String strPrior = new String(OrganizerApplet.m_msgCat.getMsg("Med"));
		
		// WorkItem priority states
		if (m_nDataIndex == 0) {
			switch (p_nPrior) {
				case 0:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("Low"));
					break;
				case 8:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("Med"));
					break;
				case 16:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("High"));
					break;
				default:
					break;
			}
		}
		
		// process priority states
		if (m_nDataIndex == 1) {
			switch (p_nPrior) {
				case 0:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("Low"));
					break;
				case 8:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("Med"));
					break;
				case 16:
					strPrior = new String(OrganizerApplet.m_msgCat.getMsg("High"));
					break;
				default:
					break;
			}
		}
		
		// Data index 2 has no priority column, so an empty string is returned unpadded.
		if (m_nDataIndex == 2) {
			strPrior = new String("");
		} else {
			int nLen = strPrior.length();
			if (nLen < 4) {
				for (int i = nLen; i < 4; i++) {
					// Padding and truncation to 4 characters give every priority column the same
					// width. Example: "Low" becomes "Low " and a 6-character translation is cut to
					// its first 4.
					strPrior = strPrior.concat(" "); // pad string to length of 4
				}
			}
			// nLen still holds the length before padding, so this cut applies only to strings that
			// were longer than 4.
			if (nLen > 4) {
				strPrior = strPrior.substring(0, 4);
			}
		}
		
		return strPrior;
	}
	
	/**
	 * Format the data into a name string (that identifies the
	 * data object).
	 *
	 * @param p_strName    Template name. (Already localized.)
	 * @param p_lId        Template id.
	 * @param p_strVer     Template version.
	 * @param p_state      Template state constant.
	 * @return String that identifies the item/object. eg. objname version
	 *             status.
	 */
	private String buildNameString(String p_strName, long p_lId, String p_strVer, int p_state) {
		Log.println(2, "ShufflerModel.buildNameString");
		
		// p_state indexes templateStateNames and must be 0 to 4, or the lookup throws
		// ArrayIndexOutOfBoundsException. Example: name "Order", id 42, version "2" and state 1
		// give "Order (42) v2" followed by a space and the localized "Published".
		return p_strName + " (" + p_lId + ") v" + p_strVer + " " + templateStateNames[p_state];
	}
	
	/**
	 * Return a new copy of the shuffler data for use by the view, either the
	 * list or the sorting list. This method
	 * checks the state of the shuffler and depending on the state, return
	 * the appropriate information.
	 *
	 * @return Vector of name string values for display.
	 * @exception ModelInternalException   an internal error occured.
	 */
	public Vector getShufflerData() throws ModelInternalException {
		Log.println(2, "ShufflerModel.getShufflerData");
		
		// re-open a new list, push list
		try {
			if (m_wfList == null) {
				// If openData was never called, or the list was closed, an empty Vector is
				// returned and the list stays unopened.
				return new Vector();
			}
			// The list is closed and reopened with m_nCurFilter so a filter set by setFilter takes
			// effect before the batch is read.
			m_wfList.closeListWithNotification(this);
			m_wfList.openBatchedListWithNotification(m_nCurFilter, this);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getShufflerData: " + e);
			// inform of error
			WindowUtil.errDlg(19003, e);
		}
		
		// obtain data list
		switch (m_nDataIndex) {
			case 0:
				// The getters return m_vData itself, so the caller shares the model's vector and
				// sees later listener changes in it.
				return getActivityData();
			case 1:
				return getProcessData();
			case 2:
				return getTemplateData();
			default:
				return new Vector();
		}
	}
	
	/**
	 * Convert a specified string (from the filter list) to its integer constant
	 * equivalent. This integer constant identifies what kind of filter is
	 * being specified to the view. The method converts the string specified
	 * to its associated constant value.
	 *
	 * @param p_strFilter   Filter string.
	 * @return Filter constant.
	 */
	public int getFilterConstFromString(String p_strFilter) {
		Log.println(2, "ShufflerModel.getFilterConstFromString");
		
		// The same rule as setFilter applies: the string must come from getFilterList.
		Integer f = (Integer)m_htFilter.get(p_strFilter);
		return f.intValue();
	}
	
	/**
	 * Exclusively to return the story array using the filter and sort
	 * criteria.
	 *
	 * @return Vector of process instance.
	 */
	private Vector getProcessData() {
		Log.println(2, "ShufflerModel.getProcessData");
		
		Object[] obja = null;
		
		m_vData.removeAllElements();
		// A fresh fetch starts from Long.MAX_VALUE so the first batch begins at the top of the
		// list.
		startId = highValue;
		
		if (m_wfList == null) {
			return new Vector();
		}
		try {
			obja = m_wfList.getPreviousBatch(startId,howMany);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getProcessData: " + e);
			WindowUtil.errDlg(18830, e);
			return m_vData;
		}
		
		// The batch is walked from its end, so m_vData holds the objects in the reverse of the
		// order getPreviousBatch returned them.
		for (int nI = obja.length - 1; nI >= 0; nI--) {
			ShufflerData sd = new ShufflerData();
			ProcessInstance piObj = (ProcessInstance)obja[nI];
			
			// name string
			sd.setName(piObj.getName() + " (" + piObj.getId() + ")");
			sd.setObject(piObj);
			sd.setId(piObj.getId());
			sd.setInitiator(piObj.getInitiator());
			sd.setPriority(piObj.getPriority());
			sd.setState(piObj.getState());
			sd.setPriorityString(getPriorityString(sd.getPriority()));
			sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
			
			m_vData.addElement(sd);
		}
		// must be descending order to maintain desc by id
		// when adding current set.
		if (m_vData.size() > 0) {
			// The next getPreviousBatch call continues from the id of the last entry appended.
			startId = ((ShufflerData)m_vData.lastElement()).getId();
		}
		
		// set the `Click here for more...` item at the end of list
		if (obja.length >= howMany) {
			((ShufflerData)m_vData.lastElement()).setName(getMore);
			((ShufflerData)m_vData.lastElement()).setPriorityString("");
			((ShufflerData)m_vData.lastElement()).setIcon(loadImageIcon(0, getMore));
		}
		
		sortData();
		return m_vData;
	}
	
	/**
	 * Exclusively to return the story array using the filter and sort
	 * criteria.
	 *
	 * @return Vector of plan.
	 */
	private Vector getTemplateData() {
		Log.println(2, "ShufflerModel.getTemplateData");
		
		Object[] obja = null;
		
		m_vData.removeAllElements();
		startId = highValue;
		
		if (m_wfList == null) {
			return new Vector();
		}
		try {
			obja = m_wfList.getPreviousBatch(startId, howMany);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getTemplateData: " + e);
			WindowUtil.errDlg(18830, e);
			return m_vData;
		}
		
		for (int nI = obja.length - 1; nI >= 0; nI--) {
			ShufflerData sd = new ShufflerData();
			Plan plObj = (Plan)obja[nI];
			String strName = buildNameString(plObj.getName(),
			        plObj.getId(), plObj.getVersion(),
			        plObj.getState());
			sd.setName(strName);
			sd.setObject(plObj);
			sd.setId(plObj.getId());
			sd.setState(plObj.getState());
			try {
				sd.setInitiator(plObj.getOwner());
			} catch (ModelException e) {
				Log.println(0,
				        "ShufflerModel.getTemplateData: " + e);
				WindowUtil.errDlg(10521, e);
			}
			sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
			
			m_vData.addElement(sd);
		}
		// must be descending order to maintain desc by id
		// when adding current set.
		if (m_vData.size() > 0) {
			startId = ((ShufflerData)m_vData.lastElement()).getId();
		}
		
		// set the `Click here for more...` item at the end of list
		if (obja.length >= howMany) {
			((ShufflerData)m_vData.lastElement()).setName(getMore);
			((ShufflerData)m_vData.lastElement()).setPriorityString("");
			((ShufflerData)m_vData.lastElement()).setIcon(loadImageIcon(0, getMore));
		}
		
		sortData();
		return m_vData;
	}
	
	/**
	 * Get more items from the workflow objects in the list.
	 */
	public void getMoreItems() {
		Log.println(2, "ShufflerModel.getMoreItems");
		
		Object[] obja = null;
		
		// Nothing is fetched unless the last entry is the "more" item, so a list that ended on a
		// partial batch never grows.
		if ((((ShufflerData)m_vData.elementAt(m_vData.size() - 1)).getName()).equals(getMore) == false) {
			return;
		}
		
		try {
			// A double batch (22 with howMany 11) is fetched from startId. Then the "more" entry
			// is dropped and the batch is appended after the entries already shown, not in place
			// of them.
			obja = m_wfList.getPreviousBatch(startId, howMany + howMany);
			m_vData.removeElementAt(m_vData.size() - 1);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getMoreItems: " + e);
			WindowUtil.errDlg(18830, e);
			return;
		}
		
		// One method serves every tab, so each object's type is checked here. An object of any
		// other type still adds an empty ShufflerData.
		for (int nI = obja.length - 1; nI >= 0; nI--) {
			ShufflerData sd = new ShufflerData();
			
			if (obja[nI] instanceof Plan) {
				Plan plObj = (Plan)obja[nI];
				String strName = buildNameString(plObj.getName(),
				        plObj.getId(), plObj.getVersion(),
				        plObj.getState());
				sd.setName(strName);
				sd.setObject(plObj);
				sd.setId(plObj.getId());
				sd.setState(plObj.getState());
				try {
					sd.setInitiator(plObj.getOwner());
				} catch (ModelException e) {
					Log.println(0,
					        "ShufflerModel.getMoreItems: " + e);
					WindowUtil.errDlg(10521, e);
				}
				sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
				
			} else if (obja[nI] instanceof ProcessInstance) {
				ProcessInstance piObj = (ProcessInstance)obja[nI];
				
				// name string
				sd.setName(piObj.getName() + " (" + piObj.getId() + ")");
				sd.setObject(piObj);
				sd.setId(piObj.getId());
				sd.setInitiator(piObj.getInitiator());
				sd.setPriority(piObj.getPriority());
				sd.setState(piObj.getState());
				sd.setPriorityString(getPriorityString(sd.getPriority()));
				sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
				
			} else if (obja[nI] instanceof WorkItem) {
				WorkItem wi = (WorkItem)obja[nI];
				sd.setName(wi.getName() + " (" + wi.getAssignee() + ")");
				sd.setObject(wi);
				sd.setId(wi.getId());
				sd.setAssignee(wi.getAssignee());
				sd.setPriority(wi.getPriority());
				
				try {
					sd.setState(wi.getState());
				} catch (ModelException e) {
					Log.println(0,
					        "ShufflerModel.getMoreItems: " + e);
					WindowUtil.errDlg(10455, e);
				}
				sd.setPriorityString(getPriorityString(sd.getPriority()));
				sd.setIcon(loadImageIcon(sd.getState(), ""));
			} else {
				Log.println(0, "ShufflerModel.getMoreItems: unrecognized item type.");
				WindowUtil.errDlg(19003,
				        "unrecognized item type");
			}
			
			m_vData.addElement(sd);
		}
		if (m_vData.size() > 0) {
			startId = ((ShufflerData)m_vData.lastElement()).getId();
		}
		
		// set the `Click here for more...` item at the end of list
		if (obja.length >= (howMany + howMany)) {
			((ShufflerData)m_vData.lastElement()).setName(getMore);
			((ShufflerData)m_vData.lastElement()).setPriorityString("");
			((ShufflerData)m_vData.lastElement()).setIcon(loadImageIcon(0, getMore));
		}
		sortData();
		
		// inform listeners of the event
		ShufflerModelEvent sme = new ShufflerModelEvent(this);
		// Appending a batch is reported with the same event type as objectAdded.
		sme.m_nEventType = 0;
		sme.m_vData = m_vData;
		sme.m_objaDeleted = new Object[0];
		for (int i = 0; i < m_smListeners.size(); i++) {
			ShufflerModelListener sml = (ShufflerModelListener)m_smListeners.elementAt(i);
			sml.modelChanged(sme);
		}
	}
	
	/**
	 * Exclusively to return the story array using the filter and sort
	 * criteria.
	 *
	 * @return Vector of workitems
	 */
	private Vector getActivityData() {
		Log.println(2, "ShufflerModel.getActivityData");
		
		Object[] obja = null;
		
		m_vData.removeAllElements();
		startId = highValue;
		
		if (m_wfList == null) {
			return new Vector();
		}
		try {
			obja = m_wfList.getPreviousBatch(startId, howMany);
		} catch (Exception e) {
			Log.println(0,
			        "ShufflerModel.getActivityData: " + e);
			WindowUtil.errDlg(18830, e);
			return m_vData;
		}
		
		for (int nI = obja.length - 1; nI >= 0; nI--) {
			WorkItem wi = (WorkItem)obja[nI];
			ShufflerData sd = new ShufflerData();
			// name string
			sd.setName(wi.getName() + " (" + wi.getAssignee() + ")");
			sd.setObject(wi);
			
			sd.setId(wi.getId());
			sd.setAssignee(wi.getAssignee());
			sd.setPriority(wi.getPriority());
			
			try {
				sd.setState(wi.getState());
			} catch (ModelException e) {
				Log.println(0,
				        "ShufflerModel.getActivityData: " + e);
				WindowUtil.errDlg(10455, e);
			}
			sd.setPriorityString(getPriorityString(sd.getPriority()));
			sd.setIcon(loadImageIcon(sd.getState(), ""));
			
			m_vData.addElement(sd);
		}
		// must be descending order to maintain desc by id
		// when adding current set.
		if (m_vData.size() > 0) {
			startId = ((ShufflerData)m_vData.lastElement()).getId();
		}
		// set the `Click here for more...` item at the end of list
		if (obja.length >= howMany) {
			((ShufflerData)m_vData.lastElement()).setName(getMore);
			((ShufflerData)m_vData.lastElement()).setPriorityString("");
			((ShufflerData)m_vData.lastElement()).setIcon(loadImageIcon(0, getMore));
		}
		sortData();
		return m_vData;
	}
	
	/**
	 * Report the current sort list based on the current data type.
	 *
	 * @return String array of sorting criteria.
	 */
	public String[] getSortList() {
		Log.println(2, "ShufflerModel.getSortList");
		
		String[] strList = null;
		switch (m_nDataIndex) {
			case 0:
				String[] strASort = {
				                            OrganizerApplet.m_msgCat.getMsg("Name"),
				                            OrganizerApplet.m_msgCat.getMsg("Priority"),
				                            OrganizerApplet.m_msgCat.getMsg("State")
				                    };
				int[] naASort = {FIELD_NAME, FIELD_PRIORITY, FIELD_STATE};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strASort.length; i++) {
					// Hashtable.contains checks values, not keys, so a label is added only if its
					// constant has no label yet. The first label stored for a constant stays in
					// use.
					if (m_htSort.contains(new Integer(naASort[i])) == false) {
						m_htSort.put(strASort[i], new Integer(naASort[i]));
					}
				}
				strList = strASort;
				break;
			case 1:
				String[] strPSort = {
				                            OrganizerApplet.m_msgCat.getMsg("Name"),
				                            OrganizerApplet.m_msgCat.getMsg("Priority"),
				                            OrganizerApplet.m_msgCat.getMsg("ID")
				                    };
				int[] naPSort = {FIELD_NAME, FIELD_PRIORITY, FIELD_ID};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strPSort.length; i++) {
					if (m_htSort.contains(new Integer(naPSort[i])) == false) {
						m_htSort.put(strPSort[i], new Integer(naPSort[i]));
					}
				}
				strList = strPSort;
				break;
			case 2:
				String[] strTSort = {
				                            OrganizerApplet.m_msgCat.getMsg("Name"),
				                            OrganizerApplet.m_msgCat.getMsg("ID"),
				                            OrganizerApplet.m_msgCat.getMsg("State")
				                    };
				int[] naTSort = {FIELD_NAME, FIELD_ID, FIELD_STATE};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strTSort.length; i++) {
					if (m_htSort.contains(new Integer(naTSort[i])) == false) {
						m_htSort.put(strTSort[i], new Integer(naTSort[i]));
					}
				}
				strList = strTSort;
				break;
			default:
				break;
		}
		
		return strList;
	}
	
	/**
	 * Report the current filter list based on the current data type.
	 *
	 * @return String array of filter criteria.
	 */
	public String[] getFilterList() {
		Log.println(2, "ShufflerModel.getFilterList");
		
		String[] strList = null;
		
		switch (m_nDataIndex) {
			case 0:
				String[] strAFilter = {
				                              OrganizerApplet.m_msgCat.getMsg("My Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("My Active Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("My Accepted Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("My Declined Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("My Completed Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("All Inactive Activities"),
				                              OrganizerApplet.m_msgCat.getMsg("All Activities")
				                      };
				int[] intAFilter = {7, 11, 10, 12, 13, 14, 6};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strAFilter.length; i++) {
					if (m_htFilter.contains(new Integer(intAFilter[i])) == false) {
						m_htFilter.put(strAFilter[i], new Integer(intAFilter[i]));
					}
				}
				strList = strAFilter;
				break;
			case 1:
				String[] strPFilter = {
				                              OrganizerApplet.m_msgCat.getMsg("My Active Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("My Inactive Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("All My Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("All Active Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("All Inactive Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("All Processes"),
				                              OrganizerApplet.m_msgCat.getMsg("All Processes in Error State")
				                      };
				int[] intPFilter = {4, 5, 3, 1, 2, 0, 21};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strPFilter.length; i++) {
					if (m_htFilter.contains(new Integer(intPFilter[i])) == false) {
						m_htFilter.put(strPFilter[i], new Integer(intPFilter[i]));
					}
				}
				strList = strPFilter;
				break;
			case 2:
				String[] strTFilter = {
				                              OrganizerApplet.m_msgCat.getMsg("My Templates"),
				                              OrganizerApplet.m_msgCat.getMsg("All Templates"),
				                              OrganizerApplet.m_msgCat.getMsg("My Inactive Templates")
				                      };
				int[] intTFilter = {9, 8, 17};
				
				// if the map does not already contain the mapping (string to int),
				// then store in the hash table
				for (int i = 0; i < strTFilter.length; i++) {
					if (m_htFilter.contains(new Integer(intTFilter[i])) == false) {
						m_htFilter.put(strTFilter[i], new Integer(intTFilter[i]));
					}
				}
				strList = strTFilter;
				break;
			default:
				break;
		}
		
		return strList;
	}
	
	/**
	 * Load the icon image. The image loading depends on the workflow object's
	 * state.
	 *
	 * @param p_nState     state of the workflow object.
	 * @param p_strInitr   initiator of the workflow object
	 * @return ImageIcon   icon image.
	 */
	private ImageIcon loadImageIcon(int p_nState, String p_strInitr) {
		Log.println(2, "ShufflerModel.loadImageIcon");
		
		// the filename corresponding to the icon
		String strFilename = new String();
		
		// get the current user
		String curUser = getCurrentUser();
		
		switch (m_nDataIndex) {
			case 0:
				switch (p_nState) {
					case -1:
						strFilename = OrganizerConst.imFiles[1];
						break;
					case 4:
						strFilename = OrganizerConst.imFiles[10];
						break;
					case 6:
						strFilename = OrganizerConst.imFiles[9];
						break;
					case 7:
					// States 7 and 11 keep the empty file name.
					case 11:
						// no icon file for these states
						break;
					case 8:
						strFilename = OrganizerConst.imFiles[0];
						break;
					case 12:
						strFilename = OrganizerConst.imFiles[11];
						break;
					case 14:
						strFilename = OrganizerConst.imFiles[10];
						break;
					default:
						strFilename = OrganizerConst.imFiles[8];
						break;
				}
				break;
			case 1:
				if (p_nState == 10) {
					// The owner test ignores case. getCurrentUser runs once for each icon loaded.
					if (curUser.equalsIgnoreCase(p_strInitr) == true) {
						strFilename = OrganizerConst.imFiles[19];
					} else {
						strFilename = OrganizerConst.imFiles[18];
					}
				} else if (p_nState == 7) {
					if (curUser.equalsIgnoreCase(p_strInitr) == true) {
						strFilename = OrganizerConst.imFiles[3];
					} else {
						strFilename = OrganizerConst.imFiles[2];
					}
				} else {
					if (curUser.equalsIgnoreCase(p_strInitr) == true) {
						strFilename = OrganizerConst.imFiles[7];
					} else {
						strFilename = OrganizerConst.imFiles[6];
					}
				}
				break;
			case 2:
				switch (p_nState) {
					case 0:
						if (curUser.equalsIgnoreCase(p_strInitr) == true) {
							strFilename = OrganizerConst.imFiles[14];
						} else {
							strFilename = OrganizerConst.imFiles[13];
						}
						break;
					case 1:
						if (curUser.equalsIgnoreCase(p_strInitr) == true) {
							strFilename = OrganizerConst.imFiles[12];
						} else {
							strFilename = OrganizerConst.imFiles[4];
						}
						break;
					case 2:
						if (curUser.equalsIgnoreCase(p_strInitr) == true) {
							strFilename = OrganizerConst.imFiles[16];
						} else {
							strFilename = OrganizerConst.imFiles[17];
						}
						break;
					case 3:
						if (curUser.equalsIgnoreCase(p_strInitr) == true) {
							// For states 3 and 4 an item not owned by the current user keeps the
							// empty file name.
							strFilename = OrganizerConst.imFiles[15];
						}
						break;
					case 4:
						if (curUser.equalsIgnoreCase(p_strInitr) == true) {
							strFilename = OrganizerConst.imFiles[15];
						}
						break;
					default:
						strFilename = OrganizerConst.imFiles[13];
						break;
				}
				break;
			default :
				break;
		}
		
		// This check overrides every state-based choice above.
		if (p_strInitr.equals(getMore)) {
			strFilename = OrganizerConst.imFiles[0];
		}
		
		// Without an applet the file name is read as a plain file path.
		if (m_thisApplet == null) {
			return new ImageIcon(strFilename);
		}
		
		// image resource reference
		Resources resources = null;
		// image object
		Image im[] = new Image[1];
		// icon image
		ImageIcon iconImg = null;
		
		try {
			resources = new Resources(m_thisApplet);
			im[0] = resources.getImage(strFilename);
			iconImg = new ImageIcon(im[0]);
			return iconImg;
		} catch (Exception e) {
			// the resource could not be loaded through this applet
			Log.println(0,
			        "ShufflerModel.loadImageIcon: " + e);
			
			// walk up the component tree to find a frame ancestor and the
			// top-most component below it, then retry the resource lookup
			
			// the frame ancestor
			JFrame frameP = null;
			// the component parent
			Component comObj = m_thisApplet;
			// the component candidate that may be top-most
			Component comAppCandidate = m_thisApplet;
			
			// The walk stops at the first JFrame ancestor. comAppCandidate ends as the component
			// just below it, or as this applet if the frame is its direct parent.
			comObj = comObj.getParent();
			while (comObj != null) {
				// found the frame; stop here
				if (comObj instanceof JFrame) {
					frameP = (JFrame)comObj;
					break;
				}
				comAppCandidate = comObj;
				comObj = comObj.getParent();
			}
			
			// no frame ancestor: give up
			if (frameP == null) {
				// With no frame ancestor, iconImg is still null here, so the caller gets a null
				// icon.
				return iconImg;
			}
			
			// a top-most applet candidate?
			Applet appTop = null;
			if (comAppCandidate instanceof Applet) {
				appTop = (Applet)comAppCandidate;
			}
			
			// retry through the top-most applet if it differs from this one
			if ((appTop != null) && (appTop.equals(m_thisApplet) == false)) {
				try {
					resources = new Resources(appTop);
					im[0] = resources.getImage(strFilename);
					iconImg = new ImageIcon(im[0]);
					return iconImg;
				} catch (Exception e2) {
					Log.println(0,
					        "ShufflerModel.loadImageIcon: " + e2);
					WindowUtil.errDlg(18817, e2);
					return iconImg;
				}
			}
			
			// otherwise look the image up through the class loader
			String strImagePath = new String("com/belnonex/iflow/gui/organizer/images/");
			strImagePath = strImagePath + strFilename;
			
			Class classApp = m_thisApplet.getClass();
			ClassLoader classLdr = classApp.getClassLoader();
			URL urlPath = null;
			
			// A null class loader means the bootstrap loader, so the lookup goes through the
			// system resource path instead.
			if (classLdr == null) {
				urlPath = ClassLoader.getSystemResource(strImagePath);
			} else {
				urlPath = classLdr.getResource(strImagePath);
			}
			
			iconImg = new ImageIcon(urlPath);
			return iconImg;
		}
	}
	
	/**
	 * Return the WFObjectList used by this model.
	 *
	 * @return WFObjectList that contains the workflow objects
	 */
	public WFObjectList getObjectList() {
		Log.println(2, "ShufflerModel.getObjectList");
		
		return m_wfList;
	}
	
	/**
	 * Set the selected workflow object by the user.
	 *
	 * @param p_objaIdList  list of selected workflow objects.
	 */
	public void setSelection(Object[] p_objaIdList) {
		Log.println(2, "ShufflerModel.setSelection");
		
		// The array is copied, so later changes to the caller's array do not alter the selection.
		// getSelection returns this internal array.
		m_objaSelected = new Object[p_objaIdList.length];
		for (int i = 0; i < p_objaIdList.length; i++) {
			m_objaSelected[i] = p_objaIdList[i];
		}
	}
	
	/**
	 * Return the workflow object selected by the user.
	 *
	 * @return workflow object selected by the user.
	 */
	public Object[] getSelection() {
		Log.println(2, "ShufflerModel.getSelection");
		
		return m_objaSelected;
	}
	
	/**
	 * Return a boolean value indicating whether this added WorkItem fit the
	 * filter criteria.
	 *
	 * @param p_nState   State of the WorkItem. Indicating assginable status.
	 * @return boolean value indicating whether this added object fit the
	 *             filter criteria specified in this model.
	 */
	private boolean fitWIFilterCriteria(int p_nState) {
		Log.println(2, "ShufflerModel.fitWIFilterCriteria");
		
		boolean bRet = false;
		
		// The filter constants are the ones getFilterList gives for activities. 6 and 7 accept
		// every work item, 10, 11 and 12 need states 8, 3 and 6, and 13, 14 and any other filter
		// reject.
		switch (m_nCurFilter) {
			case 6:
				bRet = true;
				break;
			case 7:
				bRet = true;
				break;
			case 10:
				if (p_nState == 8) {
					bRet = true;
				}
				break;
			case 11:
				if ((p_nState == 3)) {
					bRet = true;
				}
				break;
			case 12:
				if (p_nState == 6) {
					bRet = true;
				}
				break;
			default:
				break;
		}
		
		return bRet;
	}
	
	/**
	 * When a workflow object is added to the list.
	 *
	 * @param p_obj   object that is added.
	 */
	public synchronized void objectAdded(Object p_obj) {
		Log.println(2, "ShufflerModel.objectAdded");
		
		if (p_obj == null) {
			return;
		}
		
		boolean bAddToList = false; // if the WorkItem should be added to the list
		
		ShufflerData sd = new ShufflerData ();
		
		switch (m_nDataIndex) {
			case 0:
				WorkItem wi = (WorkItem)p_obj;
				try {
					// If getState throws, bAddToList stays false and the work item is not added.
					sd.setState(wi.getState());
					bAddToList = fitWIFilterCriteria(wi.getState());
				} catch (Exception e) {
					Log.println(0,
					        "ShufflerModel.objectAdded: " + e);
					WindowUtil.errDlg(10455, e);
				}
				// name string
				sd.setName(wi.getName() + " (" + wi.getAssignee() + ")");
				sd.setObject(wi);
				sd.setId(wi.getId());
				sd.setAssignee(wi.getAssignee());
				sd.setPriority(wi.getPriority());
				sd.setPriorityString(getPriorityString(sd.getPriority()));
				sd.setIcon(loadImageIcon(sd.getState(), ""));
				
				break;
			case 1:
				// Process instances are matched by id, and an id already listed is ignored, so a
				// repeated notification adds no duplicate row.
				for (int nI = 0; nI < m_vData.size(); nI++) {
					ShufflerData sdx = (ShufflerData)m_vData.elementAt(nI);
					Object obj = sdx.getObject();
					
					if (((ProcessInstance)obj).getId() == ((ProcessInstance)p_obj).getId()) {
						// item already in the list; nothing is added
						return;
					}
				}
				
				ProcessInstance pi = (ProcessInstance)p_obj;
				bAddToList = true;
				
				// name string
				sd.setName(pi.getName() + " (" + pi.getId() + ")");
				sd.setObject(pi);
				sd.setId(pi.getId());
				sd.setInitiator(pi.getInitiator());
				sd.setPriority(pi.getPriority());
				sd.setState(pi.getState());
				sd.setPriorityString(getPriorityString(sd.getPriority()));
				sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
				
				break;
			case 2:
				Plan pl = (Plan)p_obj;
				String strName = buildNameString(pl.getName(), pl.getId(),
				        pl.getVersion(), pl.getState());
				bAddToList = true;
				
				sd.setName(strName);
				sd.setObject(pl);
				sd.setId(pl.getId());
				sd.setState(pl.getState());
				try {
					sd.setInitiator(pl.getOwner());
				} catch (ModelException e) {
					Log.println(0,
					        "ShufflerModel.objectAdded: " + e);
					WindowUtil.errDlg(10521, e);
				}
				sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
				
				break;
			default:
				break;
		}
		
		if (bAddToList == false) {
			return;
		}
		
		// insert at the top, then re-sort the whole list
		m_vData.insertElementAt(sd, 0);
		sortData();
		
		// inform listeners of the event
		ShufflerModelEvent sme = new ShufflerModelEvent(this);
		sme.m_nEventType = 0;
		sme.m_vData = m_vData;
		sme.m_objaDeleted = new Object[0];
		for (int i = 0; i < m_smListeners.size(); i++) {
			ShufflerModelListener sml = (ShufflerModelListener)m_smListeners.elementAt(i);
			sml.modelChanged(sme);
		}
	}
	
	/**
	 * When a workflow object is removed from the list, this model removes the
	 * object from the data vector as well. This implementation does not yet
	 * implement the ability to add a removed object back to list should it be
	 * recreated at a later time. It does however fire an event to its
	 * listeners.
	 *
	 * @param p_obj   object that is removed.
	 */
	public synchronized void objectRemoved(Object p_obj) {
		Log.println(2, "ShufflerModel.objectRemoved");
		
		if (p_obj == null) {
			return;
		}
		
		ShufflerData sd = new ShufflerData();
		Object[] obja = new Object[0];
		int nSize = m_vData.size();
		boolean bSelected = false;
		Object[] objSel = getSelection();
		
		switch (m_nDataIndex) {
			case 0:
				for (int nI = 0; nI < nSize; nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					WorkItem wi = (WorkItem)sd.getObject();
					
					// Work items are matched with equals, while processes and plans below are
					// matched by id.
					if (wi.equals((WorkItem)p_obj)) {
						obja = new Object[1];
						obja[0] = wi;
						
						// check if this item was selected
						if (objSel.length > 0) {
							// Only the first selected object is compared, so a removed item at a
							// later position in a multi-selection leaves bSelected false.
							WorkItem ww = (WorkItem)objSel[0];
							
							if (ww.equals((WorkItem)p_obj)) {
								bSelected = true;
							}
						}
						
						// remove the workitem object
						m_vData.removeElementAt(nI);
						break;
					}
				}
				break;
			case 1:
				for (int nI = 0; nI < nSize; nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					Object obj = sd.getObject();
					
					if (((ProcessInstance)obj).getId() == ((ProcessInstance)p_obj).getId()) {
						obja = new Object[1];
						obja[0] = obj;
						
						// check if this item was selected
						if (objSel.length > 0) {
							if (((ProcessInstance)objSel[0]).getId() ==
							        ((ProcessInstance)p_obj).getId()) {
								bSelected = true;
							}
						}
						
						// remove the process instance object
						m_vData.removeElementAt(nI);
						break;
					}
				}
				break;
			case 2:
				for (int nI = 0; nI < nSize; nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					Object obj = sd.getObject();
					
					if (((Plan)obj).getId() == ((Plan)p_obj).getId()) {
						obja = new Object[1];
						obja[0] = obj;
						
						// check if this item was selected
						if (objSel.length > 0) {
							if (((Plan)objSel[0]).getId() ==
							        ((Plan)p_obj).getId()) {
								bSelected = true;
							}
						}
						
						// remove the plan object
						m_vData.removeElementAt(nI);
						break;
					}
				}
				break;
			default :
				break;
		}
		
		// inform listeners of the event
		ShufflerModelEvent sme = new ShufflerModelEvent(this);
		// The event fires even when no entry matched. In that case m_objaDeleted is empty.
		sme.m_nEventType = 1;
		sme.m_vData = m_vData;
		sme.m_objaDeleted = obja;
		sme.m_bSelected = bSelected;
		for (int i = 0; i < m_smListeners.size(); i++) {
			ShufflerModelListener sml = (ShufflerModelListener)m_smListeners.elementAt(i);
			sml.modelChanged(sme);
		}
	}
	
	/**
	 * When a workflow object is modified, this event is sent. Get the object to
	 * evaluate based on reported ID and update this item in the list.
	 *
	 * @param p_obj   object that is modified.
	 */
	public synchronized void objectModified(Object p_obj) {
		Log.println(2, "ShufflerModel.objectModified");
		
		if (p_obj == null) {
			return;
		}
		
		ShufflerData sd = new ShufflerData();
		
		switch (m_nDataIndex) {
			case 0:
				// in case of transfer, the assignee changes
				for (int nI = 0; nI < m_vData.size(); nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					WorkItem wi = (WorkItem)sd.getObject();
					
					if (wi.equals((WorkItem)p_obj)) {
						wi = (WorkItem)p_obj;
						
						// reset everything since every piece of
						// info could have changed...
						sd.setObject(wi);
						sd.setName(wi.getName() + " (" + wi.getAssignee() + ")");
						sd.setId(wi.getId());
						sd.setAssignee(wi.getAssignee());
						sd.setPriority(wi.getPriority());
						try {
							sd.setState(wi.getState());
						} catch (ModelException e) {
							Log.println(0,
							        "ShufflerModel.objectModified: " + e);
							WindowUtil.errDlg(10455, e);
						}
						sd.setPriorityString(getPriorityString(sd.getPriority()));
						sd.setIcon(loadImageIcon(sd.getState(), ""));
						
						// set the item back
						m_vData.setElementAt(sd, nI);
						break;
					}
				}
				break;
			case 1:
				// check if this object's state changed in the list
				for (int nI = 0; nI < m_vData.size(); nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					Object obj = sd.getObject();
					ProcessInstance pi = (ProcessInstance)p_obj;
					long lId1 = ((ProcessInstance)obj).getId();
					long lId2 = pi.getId();
					
					if (lId1 == lId2) {
						// reset everything since every piece of
						// info could have changed...
						// name string
						sd.setName(pi.getName() + " (" + pi.getId() + ")");
						sd.setObject(pi);
						sd.setId(pi.getId());
						sd.setInitiator(pi.getInitiator());
						sd.setPriority(pi.getPriority());
						sd.setState(pi.getState());
						sd.setPriorityString(getPriorityString(sd.getPriority()));
						sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
						
						// under filters 5 and 21, a process that reaches state 7
						// is removed from the list
						if ((m_nCurFilter == 5) &&
						        (pi.getState() == 7)) {
							// objectRemoved sends its own removal event, so the return skips the
							// modified event. The nested call reenters this object's own lock.
							objectRemoved(p_obj);
							return;
						} else if ((m_nCurFilter == 21) &&
						        (pi.getState() == 7)) {
							objectRemoved(p_obj);
							return;
						}
						
						// set the item back
						m_vData.setElementAt(sd, nI);
						break;
					}
				}
				break;
			case 2:
				Plan pl = (Plan)p_obj;
				
				// A plan in state 4 is removed before any search, even if it is not in the list.
				if (pl.getState() == 4) {
					objectRemoved(p_obj);
					return;
				}
				
				for (int nI = 0; nI < m_vData.size(); nI++) {
					sd = (ShufflerData)m_vData.elementAt(nI);
					Object obj = sd.getObject();
					long lId1 = ((Plan)obj).getId();
					long lId2 = pl.getId();
					
					if (lId1 == lId2) {
						String strName = buildNameString(pl.getName(),
						        pl.getId(), pl.getVersion(),
						        pl.getState());
						sd.setName(strName);
						sd.setId(pl.getId());
						try {
							sd.setInitiator(pl.getOwner());
						} catch (ModelException e) {
							Log.println(0,
							        "ShufflerModel.objectModified: " + e);
							WindowUtil.errDlg(10521, e);
						}
						sd.setState(pl.getState());
						sd.setIcon(loadImageIcon(sd.getState(), sd.getInitiator()));
						
						// set the item back
						m_vData.setElementAt(sd, nI);
						break;
					}
				}
				break;
			default :
				break;
		}
		
		// inform listeners of the event
		ShufflerModelEvent sme = new ShufflerModelEvent(this);
		// The event types are 0 for added rows (also used by getMoreItems), 1 for removal and 2
		// for modification. Type 2 fires even when no entry matched.
		sme.m_nEventType = 2;
		sme.m_vData = m_vData;
		sme.m_objaDeleted = new Object[0];
		for (int i = 0; i < m_smListeners.size(); i++) {
			ShufflerModelListener sml = (ShufflerModelListener)m_smListeners.elementAt(i);
			sml.modelChanged(sme);
		}
	}
	
	/**
	 * Add a model listener to this class. This lets this class inform its
	 * listeners of any changes in its model.
	 *
	 * @param p_ml   ShufflerModelListener object.
	 */
	public void addModelListener(ShufflerModelListener p_ml) {
		Log.println(2, "ShufflerModel.addModelListener");
		
		m_smListeners.addElement(p_ml);
	}
	
	/**
	 * Remove a listener from this class.
	 *
	 * @param p_ml   ShufflerModelListener object.
	 */
	public void removeModelListener(ShufflerModelListener p_ml) {
		Log.println(2, "ShufflerModel.removeModelListener");
		
		m_smListeners.removeElement(p_ml);
	}
}
