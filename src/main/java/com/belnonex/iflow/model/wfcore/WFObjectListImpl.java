/*
 * Keeps a client-side list of plans, process instances or work items for one session and one
 * filter number. Rows come from a WFSessionImpl composite query and are then kept current by
 * change events. An open call validates the filter, gets an ElementIteratorProxy, wraps it in an
 * Iterator and turns each row into a PlanImpl, ProcessInstanceImpl, WorkItemImpl or
 * CompletedWrkItmImpl, stored in an id-keyed table and an ordered vector. Batched opens keep the
 * Iterator and fill the collections a page at a time, using conditions queued by addFilter and
 * addSortOrder. Notification opens register with an NtfxFilterer, whose events reach receivedNtfx
 * and its per-kind handlers, which update both collections and tell every listener.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.event.NtfxEvent;
import com.belnonex.iflow.model.event.WFObjectListListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of the WFObjectList interface.
 */
public class WFObjectListImpl implements WFObjectList {

	// notification types
	private int _type = 0;
	/**
	 * List kinds set by setTypeAndObjectTable from the filter number; receivedNtfx dispatches on
	 * them, and the starting value 0 of _type matches none of them, so events before any typed
	 * open are dropped.
	 */
	private static final int PLAN = 1;
	private static final int PROCESSINSTANCE = 2;
	private static final int WORKITEM = 3;

	// list constants
	private static final int INIT_FILTER = -1; // initial filter

	/**
	 * Filter number of the open list; the session constructor sets it to INIT_FILTER and the close
	 * methods do nothing while it still has that value, whereas the no-argument constructor leaves
	 * it at 0.
	 */
	private int _filter;
	private Object _list[];
	/**
	 * Session context read once in the constructor and passed to every openListCompositeFilter and
	 * closeList call.
	 */
	private String _context;

	/**
	 * Objects of the list keyed by a Long id; every insertion path also appends to _objectsVector,
	 * so opens and closes replace both collections together.
	 */
	private Hashtable _objectTable = new Hashtable();
	/**
	 * The same objects in arrival order, backing getAllObjects; null until an open or close
	 * creates it.
	 */
	private Vector _objectsVector;

	/**
	 * Registered listeners, duplicates allowed; every handler loops over this vector, so a
	 * listener added twice hears every event twice.
	 */
	private Vector _wfObjectListListeners = new Vector();
	/**
	 * Set by the notification opens; it delivers events through receivedNtfx and is removed in
	 * closeListWithNotification.
	 */
	private NtfxFilterer _ntfxFilterer;

	/**
	 * Every use casts this to WFSessionImpl, so a session of any other class makes the open and
	 * close methods throw ClassCastException.
	 */
	private WFSession _wfSession;

	/**
	 * Kept by the batched opens so getNextBatch and getPreviousBatch can page through one result;
	 * those paging methods need a batched open first.
	 */
	private Iterator _batchedIterator = null;

	/**
	 * Nothing in this class assigns it after initialisation, so closeList is always given -1 here.
	 */
	private long observerId = -1;

    /**
     * Query parts queued by addFilter and addSortOrder; only the batched opens read them, copying
     * them into arrays and then emptying the vectors, so one queued set applies to one batched
     * open.
     */
    private Vector fieldSelectFilters = new Vector();
    private Vector udaSelectFilters = new Vector();
    private Vector fieldSortOrders = new Vector();
    private Vector udaSortOrders = new Vector();

	/**
	 * Constructor. Just creates the object. No args!
	 */
	public WFObjectListImpl() {
		// Sets nothing but the field defaults: there is no session to query and _objectsVector
		// stays null, so this object needs the session constructor before any open or
		// getAllObjects.
		Log.println(2, "WFObjectListImpl.Hashtable");
	}

	/**
	 * @param wfSession
	 *            The session the list belongs to.
	 */
	public WFObjectListImpl(WFSession wfSession) {
		_wfSession = wfSession;
		// The context is read once here and reused by every later query and close, so a change to
		// the session context afterwards is not seen by this list.
		_context = ((WFSessionImpl) _wfSession).getContext();
		// Marks the list as never opened, which closeList and closeListWithNotification test
		// before calling the session.
		_filter = INIT_FILTER;
	}

	/**
	 * Get a given object from the list.
	 * 
	 * @param id
	 *            The Id of the object to get from the list.
	 * @return Object The object from the list
	 */
	public synchronized Object getObject(long id) {
		Log.println(2, "WFObjectListImpl.getObject");
		// Looks up by the boxed id and returns null when no object has that id; after paging, the
		// table holds every object fetched so far, not only the last page.
		return (_objectTable.get(new Long(id)));
	}

	/**
	 * Get all the object of the list as an array.
	 * 
	 * @return Object A list of objects.
	 */
	public synchronized Object[] getAllObjects() {
		Log.println(2, "WFObjectListImpl.getAllObjects");
		// Builds a new array from the vector, so the caller gets the order as it is now and later
		// events do not change the returned array.
		Object[] list = new Object[_objectsVector.size()];
		for (int i = 0; i < _objectsVector.size(); i++) {
			list[i] = _objectsVector.elementAt(i);
		}
		return (list);
	}

	/**
	 * Specify a WFSession, open a list. Register a listener for changes to the
	 * list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 */
	public synchronized void openListWithNotification(int filter, WFObjectListListener listener) throws ModelInternalException, WFInternalException,
			WFServerException {

		Log.println(2, "WFObjectListImpl.openListWithNotification");

		// Only checks the range 0 to 22; setTypeAndObjectTable builds objects for some of those
		// values only, so for example 18, 19 or 20 passes here but gives an empty list with no
		// kind.
		if (!validFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openListWithNotification: " + sof);
			throw (sof);
		}

		// For a non-null argument of this parameter type the instanceof test is always true, so in
		// practice only null is rejected, with ModelInternalException 19508.
		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid listener parameter. " + listener);
			Log.println(0, "WFObjectListImpl.openListWithNotification: " + sof);
			throw (sof);
		}

		_filter = filter;
		Iterator iterator = null;
		ElementIteratorProxy ei = null;
        // Plain opens send empty arrays, so conditions queued by addFilter or addSortOrder are not
        // used and stay queued for a later batched open.
        SelectElement []fieldSelects = new SelectElement[0];
        UdaSelectElement []udaSelects = new UdaSelectElement[0];
        OrderByElement []fieldOrder = new OrderByElement[0];
        UdaOrderByElement []udaOrder = new UdaOrderByElement[0];
        ei = ((WFSessionImpl)_wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects,
        		fieldOrder, udaOrder, _context);
		// setTypeAndObjectTable reads this Iterator to the end before returning, so the whole
		// result is loaded at once.
		iterator = new Iterator(ei, filter);

		setTypeAndObjectTable(iterator, filter);

		// The key joins this object's toString with the filter number and is handed to the
		// NtfxFilterer.
		String key = toString() + String.valueOf(filter);
		// The list is filled before the filterer and the listener are registered, so the listener
		// never gets objectAdded for the first rows and must read them with getAllObjects.
		_ntfxFilterer = new NtfxFilterer(filter, _wfSession, key);
		_ntfxFilterer.addNtfxListener(this);
		addWFObjectListListener(listener);
	}

	/**
	 * Specify a WFSession, open a list. No notifications on changes to the
	 * list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 */
	public synchronized void openList(int filter) throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.openList");

		if (!validFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openList: " + sof);
			throw (sof);
		}

		// _filter changes before the query, so if openListCompositeFilter throws, the old objects
		// stay in place under the new filter number.
		_filter = filter;
		Iterator iterator = null;
		ElementIteratorProxy ei = null;
        SelectElement []fieldSelects = new SelectElement[0];
        UdaSelectElement []udaSelects = new UdaSelectElement[0];
        OrderByElement []fieldOrder = new OrderByElement[0];
        UdaOrderByElement []udaOrder = new UdaOrderByElement[0];
        ei = ((WFSessionImpl)_wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects,
        		fieldOrder, udaOrder, _context);
		iterator = new Iterator(ei, filter);

		// No NtfxFilterer is made on this path, so the contents change only through later opens or
		// closes.
		setTypeAndObjectTable(iterator, filter);
	}

	/**
	 * Specify a WFSession, open a batched list using the filters and sort
	 * orders added so far. No notifications on changes to the list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 */
	public synchronized void openBatchedList(int filter) throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.openBatchedList");

		if (!validFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openBatchedList: " + sof);
			throw (sof);
		}

		// Both collections are replaced before the query, so the objects of an earlier open are
		// gone even if the query then fails.
		_filter = filter;

		_objectTable = new Hashtable();
		_objectsVector = new Vector();

		// Copies the queued field conditions into the array form the session call takes; an empty
		// queue gives a zero-length array, as the plain opens send.
		SelectElement[] fieldSelects = new SelectElement[fieldSelectFilters.size()];
		for (int i = 0; i < fieldSelectFilters.size(); i++) {
			fieldSelects[i] = (SelectElement) fieldSelectFilters.elementAt(i);
		}

		UdaSelectElement[] udaSelects = new UdaSelectElement[udaSelectFilters.size()];
		for (int i = 0; i < udaSelectFilters.size(); i++) {
			udaSelects[i] = (UdaSelectElement) udaSelectFilters.elementAt(i);
		}

		OrderByElement[] fieldOrder = new OrderByElement[fieldSortOrders.size()];
		for (int i = 0; i < fieldSortOrders.size(); i++) {
			fieldOrder[i] = (OrderByElement) fieldSortOrders.elementAt(i);
		}

		UdaOrderByElement[] udaOrder = new UdaOrderByElement[udaSortOrders.size()];
		for (int i = 0; i < udaSortOrders.size(); i++) {
			udaOrder[i] = (UdaOrderByElement) udaSortOrders.elementAt(i);
		}

		ElementIteratorProxy ei = null;
		ei = ((WFSessionImpl) _wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects, fieldOrder, udaOrder, _context);

		// The Iterator is kept, not read; rows become objects only when a paging method asks for
		// them, and setTypeAndObjectTable is not called, so _type keeps whatever an earlier open
		// set.
		_batchedIterator = new Iterator(ei, filter);

		// The queues are emptied only after the query returns; if openListCompositeFilter throws,
		// the queued conditions stay for the next batched open.
		fieldSelectFilters.removeAllElements();
		udaSelectFilters.removeAllElements();
		fieldSortOrders.removeAllElements();
		udaSortOrders.removeAllElements();

	}

	/**
	 * Specify a WFSession, open a batched list. Register a listener for
	 * changes to the list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 */
	public synchronized void openBatchedListWithNotification(int filter, WFObjectListListener listener) throws ModelInternalException,
			WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.openBatchedListWithNotification");

		if (!validFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openBatchedListWithNotification: " + sof);
			throw (sof);
		}

		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid listener parameter. " + listener);
			Log.println(0, "WFObjectListImpl.openBatchedListWithNotification: " + sof);
			throw (sof);
		}

		// receivedNtfx also locks this object, so events from the new filterer wait until this
		// method returns.
		String key = toString() + String.valueOf(filter);

		_ntfxFilterer = new NtfxFilterer(filter, _wfSession, key);
		_ntfxFilterer.addNtfxListener(this);

		// A null iterator makes setTypeAndObjectTable only set _type from the filter and reset the
		// collections; no rows are read.
		setTypeAndObjectTable(null, filter);
		addWFObjectListListener(listener);

		_filter = filter;

		_objectTable = new Hashtable();
		_objectsVector = new Vector();

		SelectElement[] fieldSelects = new SelectElement[fieldSelectFilters.size()];
		for (int i = 0; i < fieldSelectFilters.size(); i++) {
			fieldSelects[i] = (SelectElement) fieldSelectFilters.elementAt(i);
		}

		UdaSelectElement[] udaSelects = new UdaSelectElement[udaSelectFilters.size()];
		for (int i = 0; i < udaSelectFilters.size(); i++) {
			udaSelects[i] = (UdaSelectElement) udaSelectFilters.elementAt(i);
		}

		OrderByElement[] fieldOrder = new OrderByElement[fieldSortOrders.size()];
		for (int i = 0; i < fieldSortOrders.size(); i++) {
			fieldOrder[i] = (OrderByElement) fieldSortOrders.elementAt(i);
		}

		UdaOrderByElement[] udaOrder = new UdaOrderByElement[udaSortOrders.size()];
		for (int i = 0; i < udaSortOrders.size(); i++) {
			udaOrder[i] = (UdaOrderByElement) udaSortOrders.elementAt(i);
		}

		ElementIteratorProxy ei = null;
		// Runs the same queued-condition query as openBatchedList, after the filterer and listener
		// are already registered.
		ei = ((WFSessionImpl) _wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects, fieldOrder, udaOrder, _context);

		// As in openBatchedList, the Iterator is kept for paging and the first page is fetched
		// only on demand.
		_batchedIterator = new Iterator(ei, filter);

		// Queued conditions are emptied only after the query returns, so a failed query leaves
		// them for the next batched open.
		fieldSelectFilters.removeAllElements();
		udaSelectFilters.removeAllElements();
		fieldSortOrders.removeAllElements();
		udaSortOrders.removeAllElements();

	}

	/**
	 * Get the next N items in the list.
	 * 
	 * @param startId
	 *            the object Id to continue from.
	 * @param howMany
	 *            the number of items to return.
	 */
	public synchronized Object[] getNextBatch(long startId, int howMany) throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.getNextBatch");

		// Asks the kept Iterator for up to howMany rows after startId; each row Hashtable is
		// turned into an object below.
		Hashtable[] batchOfHashtables = _batchedIterator.getNextBatch(startId, howMany);

		Object[] batchOfObjects = new Object[batchOfHashtables.length];

		for (int i = 0; i < batchOfHashtables.length; i++) {

			// Filters 8, 9, 15 and 17 give plans; 0 to 5, 16 and 21 give process instances; 6, 7,
			// 10, 11, 12 and 14 give work items; 13 and 22 give completed work items. For any
			// other filter the array slot stays null.
			if (_filter == 8 || _filter == 9 || _filter == 17
					|| _filter == 15) {
				Plan plan = new PlanImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = plan;
				// Fetched objects also go into the table and vector, so getObject and
				// getAllObjects cover every page read; reading a page twice keeps one table entry
				// per id but adds a second vector entry.
				_objectTable.put(new Long(plan.getId()), plan);
				_objectsVector.addElement(plan);
			} else if (_filter == 0 || _filter == 1
					|| _filter == 2 || _filter == 3
					|| _filter == 4 || _filter == 5
					|| _filter == 21 || _filter == 16) {
				ProcessInstance pi = new ProcessInstanceImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = pi;
				_objectTable.put(new Long(pi.getId()), pi);
				_objectsVector.addElement(pi);
			} else if (_filter == 6 || _filter == 7 || _filter == 10
					|| _filter == 12 || _filter == 11
					|| _filter == 14) {
				// Here a work item is built from the row Hashtable alone, while
				// setTypeAndObjectTable passes a nested iterator and a field list instead.
				WorkItem wi = new WorkItemImpl(batchOfHashtables[i], _wfSession);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 13) {
				// The CompletedWrkItmImpl is given state -1 right after construction, for filters
				// 13 and 22 alike.
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 22) {
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			}
		}
		// Same length as the page from the Iterator, which may be zero; unlike getNextBatch(int)
		// this never returns null.
		return (batchOfObjects);
	}

	/**
	 * Get the previous N items in the list.
	 * 
	 * @param endId
	 *            the object Id to end on.
	 * @param howMany
	 *            the number of items to return.
	 */
	public synchronized Object[] getPreviousBatch(long endId, int howMany) throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.getPreviousBatch");

		// Pages backward to end at endId; the rows are still appended after any earlier pages in
		// the vector, whatever the paging direction.
		Hashtable[] batchOfHashtables = _batchedIterator.getPreviousBatch(endId, howMany);

		Object[] batchOfObjects = new Object[batchOfHashtables.length];

		for (int i = 0; i < batchOfHashtables.length; i++) {

			// Same filter-to-class mapping as getNextBatch, including null slots for filters none
			// of the branches name.
			if (_filter == 8 || _filter == 9 || _filter == 17
					|| _filter == 15) {
				Plan plan = new PlanImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = plan;
				_objectTable.put(new Long(plan.getId()), plan);
				_objectsVector.addElement(plan);
			} else if (_filter == 0 || _filter == 1
					|| _filter == 2 || _filter == 3
					|| _filter == 4 || _filter == 5
					|| _filter == 21 || _filter == 16) {
				ProcessInstance pi = new ProcessInstanceImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = pi;
				_objectTable.put(new Long(pi.getId()), pi);
				_objectsVector.addElement(pi);
			} else if (_filter == 6 || _filter == 7 || _filter == 10
					|| _filter == 12 || _filter == 11
					|| _filter == 14) {
				WorkItem wi = new WorkItemImpl(batchOfHashtables[i], _wfSession);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 13) {
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 22) {
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			}
		}
		// May be a zero-length array when nothing lies before endId.
		return (batchOfObjects);
	}

	/**
	 * Specify a WFSession, open a list. Register a listener for changes to the
	 * list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 * @param planIdentifier
	 *            Plan identifier filter
	 * @param planName
	 *            Plan name filter
	 * @param processInstanceName
	 *            Process instance name filter
	 */
	public synchronized void openListWithNotification(int filter, String planIdentifier, String planName, String processInstanceName, WFObjectListListener listener)
			throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.openListWithNotification");

		// Only work item filters 6, 7, 10, 11, 12 and 14 pass; the completed-item filters 13 and
		// 22 are rejected with 18084, as are all plan and process filters.
		if (!validWorkItemFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openListWithNotification: " + sof);
			throw (sof);
		}

		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid listener parameter. " + listener);
			Log.println(0, "WFObjectListImpl.openListWithNotification: " + sof);
			throw (sof);
		}

		_filter = filter;

		Vector selectConditions = new Vector();

		// Each non-null name adds a LIKE condition on list field 3, 2 or 11; a null name leaves
		// that field out, and all three null gives a zero-length condition array.
		if (planIdentifier != null) {
			// The value is quoted first, then inner quotes are doubled, for example it's becomes
			// 'it's' and then 'it''s'.
			selectConditions.addElement(new SelectElement(3, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(planIdentifier))));
		}

		if (planName != null) {
			selectConditions.addElement(new SelectElement(2, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(planName))));
		}

		if (processInstanceName != null) {
			selectConditions.addElement(new SelectElement(11, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(processInstanceName))));
		}

		SelectElement[] fieldSelects = new SelectElement[selectConditions.size()];
		for (int i = 0; i < selectConditions.size(); i++) {
			fieldSelects[i] = (SelectElement) selectConditions.elementAt(i);
		}

		UdaSelectElement[] udaSelects = new UdaSelectElement[0];
		OrderByElement[] fieldOrder = new OrderByElement[0];
		UdaOrderByElement[] udaOrder = new UdaOrderByElement[0];

		Iterator iterator = null;
		ElementIteratorProxy ei = null;
		// Only field conditions are sent; the UDA and ordering arrays are empty, and the queued
		// vectors are neither used nor cleared.
		ei = ((WFSessionImpl) _wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects, fieldOrder, udaOrder, _context);
		iterator = new Iterator(ei, filter);

		setTypeAndObjectTable(iterator, filter);
		String key = toString() + String.valueOf(filter);
		// This filterer constructor also gets the three name values, unlike the filter-only form
		// in the other notification opens.
		_ntfxFilterer = new NtfxFilterer(filter, planIdentifier, planName, processInstanceName, _wfSession, key);
		_ntfxFilterer.addNtfxListener(this);
		addWFObjectListListener(listener);
		selectConditions = null;
	}

	/**
	 * Specify a WFSession, open a list. No notifications on changes to the
	 * list.
	 * 
	 * @param filter
	 *            The type of list to return.
	 * @param planIdentifier
	 *            Plan identifier filter
	 * @param planName
	 *            Plan name filter
	 * @param processInstanceName
	 *            Process instance name filter
	 */
	public synchronized void openList(int filter, String planIdentifier, String planName, String processInstanceName) throws ModelInternalException,
			WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.openList");

		// Same work item check and name conditions as the notifying variant, but no filterer or
		// listener is registered.
		if (!validWorkItemFilter(filter)) {
			ModelInternalException sof = new ModelInternalException(18084, "Filter = " + filter);
			Log.println(0, "WFObjectListImpl.openList: " + sof);
			throw (sof);
		}

		_filter = filter;

		Vector selectConditions = new Vector();

		if (planIdentifier != null) {
			// Same quoting and doubling as the notifying variant, so the two paths build identical
			// conditions for the same names.
			selectConditions.addElement(new SelectElement(3, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(planIdentifier))));
		}

		if (planName != null) {
			selectConditions.addElement(new SelectElement(2, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(planName))));
		}

		if (processInstanceName != null) {
			selectConditions.addElement(new SelectElement(11, "LIKE", checkForIsolatedQuote(ensureEnclosedByQuotes(processInstanceName))));
		}

		SelectElement[] fieldSelects = new SelectElement[selectConditions.size()];
		for (int i = 0; i < selectConditions.size(); i++) {
			fieldSelects[i] = (SelectElement) selectConditions.elementAt(i);
		}

		UdaSelectElement[] udaSelects = new UdaSelectElement[0];
		OrderByElement[] fieldOrder = new OrderByElement[0];
		UdaOrderByElement[] udaOrder = new UdaOrderByElement[0];

		Iterator iterator = null;
		ElementIteratorProxy ei = null;
		ei = ((WFSessionImpl) _wfSession).openListCompositeFilter(filter, fieldSelects, udaSelects, fieldOrder, udaOrder, _context);
		iterator = new Iterator(ei, filter);

		setTypeAndObjectTable(iterator, filter);
		selectConditions = null;
	}

	/*
	 * Wraps the string in single quotes, adding only the ones that are not
	 * already there at the start or the end.
	 */
	private String ensureEnclosedByQuotes(String inString) {

		Log.println(2, "WFObjectListImpl.ensureEnclosedByQuotes");

		StringBuffer sb = new StringBuffer(inString);

		// Both tests read inString, not the buffer, so the end quote is decided before the insert
		// shifts indexes; abc becomes 'abc', 'abc' stays as is, a lone quote is returned
		// unchanged, and an empty string throws StringIndexOutOfBoundsException.
		if (inString.charAt(inString.length() - 1) != '\'') {
			sb.append('\'');
		}
		if (inString.charAt(0) != '\'') {
			sb.insert(0, '\'');
		}

		return sb.toString();
	}

	/**
	 * Sets the list type for the filter and adds the objects from the
	 * iterator to the list.
	 */
	private void setTypeAndObjectTable(Iterator iterator, int filter) throws WFServerException, WFInternalException, ModelInternalException {

		Log.println(2, "WFObjectListImpl.createObjectTable");

		// New collections are always made, so each call drops the earlier contents; with a null
		// iterator this only sets _type and empties the list.
		_objectTable = new Hashtable();
		_objectsVector = new Vector();

		// A filter in none of the branches, such as 18, 19 or 20, leaves _type as it was and the
		// list empty.
		if (filter == 8 || filter == 9
				|| filter == 17 || filter == 15) {
			_type = PLAN;
			if (iterator != null) {
				Plan plan = null;
				while (iterator.hasMoreElements()) {
					// A repeated id in the rows replaces the table entry, but both objects stay in
					// the vector.
					plan = new PlanImpl((Hashtable) iterator.nextElement(), _wfSession, filter);
					_objectTable.put(new Long(plan.getId()), plan);
					_objectsVector.addElement(plan);
				}
			}
		} else if (filter == 0 || filter == 1
				|| filter == 2 || filter == 3
				|| filter == 4 || filter == 5
				|| filter == 21 || filter == 16) {
			_type = PROCESSINSTANCE;
			if (iterator != null) {
				ProcessInstance pi = null;
				while (iterator.hasMoreElements()) {
					pi = new ProcessInstanceImpl((Hashtable) iterator.nextElement(), _wfSession, filter);
					_objectTable.put(new Long(pi.getId()), pi);
					_objectsVector.addElement(pi);
				}
			}
		} else if (filter == 6 || filter == 7 || filter == 10
				|| filter == 12 || filter == 11
				|| filter == 14) {
			_type = WORKITEM;
			if (iterator != null) {
				WorkItem wi = null;
				while (iterator.hasMoreElements()) {
					// Work items are built from iterator.nextIterator() and iterator.getFileds()
					// rather than from a row Hashtable cast from nextElement().
					wi = new WorkItemImpl(iterator.nextIterator(), iterator.getFileds(), _wfSession);
					_objectTable.put(new Long(wi.getId()), wi);
					_objectsVector.addElement(wi);
				}
			}
		} else if (filter == 13) {
			_type = WORKITEM;
			if (iterator != null) {
				WorkItem wi = null;
				while (iterator.hasMoreElements()) {
					// Completed items are given state -1 after construction, matching the batched
					// paths.
					wi = (WorkItem) new CompletedWrkItmImpl((Hashtable) iterator.nextElement(), _wfSession);
					((CompletedWrkItmImpl) wi).setState(-1);
					_objectTable.put(new Long(wi.getId()), wi);
					_objectsVector.addElement(wi);
				}
			}
		} else if (filter == 22) {
			_type = WORKITEM;
			if (iterator != null) {
				WorkItem wi = null;
				while (iterator.hasMoreElements()) {
					wi = (WorkItem) new CompletedWrkItmImpl((Hashtable) iterator.nextElement(), _wfSession);
					((CompletedWrkItmImpl) wi).setState(-1);
					_objectTable.put(new Long(wi.getId()), wi);
					_objectsVector.addElement(wi);
				}
			}
		}

	}

	/**
	 * Close the current list without notifications.
	 */
	public synchronized void closeList() throws WFInternalException, WFServerException {
		Log.println(2, "WFObjectListImpl.closeList");
		// A list never opened still has INIT_FILTER, so the session is not called and nothing
		// changes.
		if (_filter != INIT_FILTER) {
			((WFSessionImpl) _wfSession).closeList(observerId, _context);
			// Only the collections are reset; _filter, _type, the listeners and any NtfxFilterer
			// remain, so later events can still add to the emptied list.
			_objectTable = null;
			_objectTable = new Hashtable();
			_objectsVector = new Vector();
		}
	}

	/**
	 * Alias for closeListWithNotification.
	 * Close and unregister the current list notifications.
	 * 
	 * @param listener
	 *            The object list listener to unregister.
	 */
	public synchronized void close(WFObjectListListener listener) throws WFInternalException, WFServerException {
		Log.println(2, "WFObjectListImpl.close");
		// Behaves exactly like closeListWithNotification, including its exception for a null
		// listener.
		closeListWithNotification(listener);
	}

	/**
	 * Close and unregister the current list notifications.
	 * 
	 * @param listener
	 *            The object list listener to unregister.
	 */
	public synchronized void closeListWithNotification(WFObjectListListener listener) throws WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.closeListWithNotification");

		// For a null listener this throws WFInternalException 19508, where the open methods throw
		// ModelInternalException.
		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			Log.println(0, "WFObjectListImpl.closeListWithNotification: invalid parm");
			throw (new WFInternalException(19508, "listener: " + listener));
		}

		// Only the given listener is removed; any others stay registered, but the filterer is
		// detached, so they get no further events.
		if (_filter != INIT_FILTER) {
			((WFSessionImpl) _wfSession).closeList(observerId, _context);
			removeWFObjectListListener(listener);
			if (_ntfxFilterer != null) {
				// The filterer is removed from the session before the field is cleared; a list
				// opened without notification has no filterer, so this step is skipped.
				_ntfxFilterer.remove(_wfSession);
			}
			_ntfxFilterer = null;
			_objectTable = null;
			_objectTable = new Hashtable();
			_objectsVector = new Vector();
		}
	}

	/**
	 * Add the WFObjectListListener object to a Vector of _wfObjectListListeners.
	 * You can register as many _wfObjectListListeners to listen to the state of
	 * this list as you want.
	 * 
	 * There is no test if a listener is registered twice on the same list and
	 * multiple instances of the same WFObjectListListener are added to the
	 * Vector of _wfObjectListListeners. This, it is possible to have duplicated
	 * notifications issued!
	 * 
	 * @param listener
	 *            The object ListListener to add.
	 */
	public synchronized void addWFObjectListListener(WFObjectListListener listener) {
		Log.println(2, "WFObjectListImpl.addWFObjectListListener");
		// A null listener is only logged here and is still added to the vector.
		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			Log.println(0, "WFObjectListImpl.addWFObjectListListener: " + listener);
		}
		// No duplicate test, so the same listener can appear several times and hears each event
		// once per entry.
		_wfObjectListListeners.addElement(listener);
	}

	/**
	 * Remove WFObjectListListener from the Vector of _wfObjectListListeners. You can
	 * try to remove a WFObjectListListener which is not even registered.
	 * 
	 * @param listener
	 *            The object ListListener to remove.
	 */
	public synchronized void removeWFObjectListListener(WFObjectListListener listener) {

		Log.println(2, "WFObjectListImpl.removeWFObjectListListener");

		if (listener == null || (listener instanceof WFObjectListListener) == false) {
			Log.println(0, "WFObjectListImpl.removeWFObjectListListener: " + listener);
		}

		// removeElement drops only the first matching entry, so a listener added twice must be
		// removed twice; an unknown listener is ignored.
		_wfObjectListListeners.removeElement(listener);
	}

	/**
	 * Callback from the Event Server.
	 * 
	 * @param event -
	 *            the event containing the object details
	 */
	public synchronized void receivedNtfx(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.receivedNtfx");

		// Dispatch is by the list kind set at open, not by the event; with _type still 0 the event
		// is dropped, and the lock waits for any open that is filling the collections.
		if (_type == WORKITEM) {
			handleWIEvent(event);
		} else if (_type == PROCESSINSTANCE) {
			handleProcessInstanceEvent(event);
		} else if (_type == PLAN) {
			handlePlanEvent(event);
		}
	}

	/**
	 * A notification has been received by this list
	 * which is a plan event
	 * decide what to do next
	 */
	private void handlePlanEvent(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.handlePlanEvent");

		try {

			long id = event.getObjectId();

			// Type 0 adds, 1 removes and 2 applies the filter-specific update rules; any other
			// event type is ignored.
			switch (event.getType()) // switch on the event type
			{
				case 0: // created.
					addPlanToList(event);
					break;

				case 1: // deleted.
					removePlanFromList(event);
					break;

				case 2: // updated.
					// Filter 9 applies every update; if no plan has that id, modifyPlanInList adds
					// it but reports objectModified, not objectAdded.
					if (_filter == 9) {
						modifyPlanInList(event);
					}

					// For filter 8 an update to the user's own plan is always applied; another
					// owner's plan is added or refreshed in state 1 and removed in state 3, and
					// other states leave it unchanged.
					if (_filter == 8) {

						String listUser = _wfSession.getUserName();
						String planOwner = event.getObjectOwner();

						if (planOwner.equals(listUser)) {
							modifyPlanInList(event);
						} else {
							int state = event.getObjectState();
							if (state == 1) {
								if (templateInList(event) == false) {
									addPlanToList(event);
								} else {
									modifyPlanInList(event);
								}
							} else if (state == 3) {
								removePlanFromList(event);
							}
						}
					}

					// Filter 17 does the reverse: states 2 and 3 add or refresh, state 1 removes,
					// whoever owns the plan.
					if (_filter == 17) {
						int state = event.getObjectState();
						if (state == 3 || state == 2) {
							if (templateInList(event) == false) {
								addPlanToList(event);
							} else {
								modifyPlanInList(event);
							}
						} else if (state == 1) {
							removePlanFromList(event);
						}
					}
					break;

				default:
					break;
			}
		} catch (ModelInternalException mie) {
			Log.println(0, "WFObjectListImpl.handlePlanEvent: " + mie);
		}

	}

	private void addPlanToList(NtfxEvent event) {
		Plan plan = null;
		long id = event.getObjectId();

		try {
			// If PlanImpl construction throws, the failure is only logged and plan stays null for
			// the steps below.
			plan = new PlanImpl(_wfSession, id, event.getObjectName(), event.getObjectState(), event.getObjectOwner(), event.getMajorVersion(), event.getMinorVersion());
		} catch (ModelException mie) {
			Log.println(0, "WFObjectListImpl.addPlanToList: " + mie);
		}

		// put returns the earlier entry for the id; listeners get objectAdded only when there was
		// none, but the vector gains the plan either way.
		Object obj = _objectTable.put(new Long(id), plan);

		_objectsVector.addElement(plan);

		if (_wfObjectListListeners != null && obj == null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectAdded(plan);
			}
		}
	}

	private void removePlanFromList(NtfxEvent event) {
		long id = event.getObjectId();

		// For an unknown id, remove returns null, the vector is unchanged, and listeners still get
		// objectRemoved(null), unlike removeWorkItemFromList, which skips that call.
		Object obj = _objectTable.remove(new Long(id));

		_objectsVector.remove(obj);

		if (_wfObjectListListeners != null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(obj);
			}
		}
	}

	private void modifyPlanInList(NtfxEvent event) {
		Plan plan = null;
		long id = event.getObjectId();

		try {
			plan = new PlanImpl(_wfSession, id, event.getObjectName(), event.getObjectState(), event.getObjectOwner(), event.getMajorVersion(), event.getMinorVersion());
		} catch (ModelException mie) {
			Log.println(0, "WFObjectListImpl.handlePlanEvent: " + mie);
		}

		// Replaces by id: the old object leaves the vector and the new one is appended, so an
		// updated plan moves to the end of getAllObjects order.
		Object oldObj = _objectTable.put(new Long(id), plan);

		_objectsVector.remove(oldObj);
		_objectsVector.addElement(plan);

		if (_wfObjectListListeners != null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectModified(plan);
			}
		}
	}

	private boolean templateInList(NtfxEvent event) {
		boolean itemExistsInList = true;
		long id = event.getObjectId();

		// True when anything at all is stored under the id, whatever its kind.
		Object obj = _objectTable.get(new Long(id));
		if (obj == null) {
			itemExistsInList = false;
		}
		return itemExistsInList;
	}

	/**
	 * A notification has been received by this list
	 * which is a process instance event
	 * decide what to do next
	 */
	private void handleProcessInstanceEvent(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.handleProcessInstanceEvent");

		Object obj = null;
		ProcessInstance pi = null;
		long id = event.getObjectId();
		// The state is read once and used both to build the new instance and to pick a row in the
		// state-change rules below.
		int state = event.getObjectState();

		switch (event.getType()) // switch on the event type
		{
			case 0: // created.
				try {
					pi = new ProcessInstanceImpl(_wfSession, id, event.getObjectName(), event.getObjectInitiator(), state, event.getPriority());
				} catch (ModelException me) {
					Log.println(0, "WFObjectListImpl.handleProcessInstanceEvent: " + me);
				}

				// Created events are ignored for filters 2, 5 and 21; for the rest the new
				// instance replaces any object with the same id, and listeners hear only when the
				// id was new.
				if (_filter != 2 && _filter != 21
						&& _filter != 5) {
					obj = _objectTable.put(new Long(id), pi);
					// Taking the replaced object out of the vector before appending keeps one
					// vector entry per id.
					_objectsVector.remove(obj);
					_objectsVector.addElement(pi);
					if (_wfObjectListListeners != null && obj == null) { // duplicate
																					// prevention
						for (int i = 0; i < _wfObjectListListeners.size(); i++) {
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectAdded(pi);
						}
					}
				}
				break;

			case 1: // deleted.
				// Listeners get objectRemoved even when the id was absent, in which case the
				// argument is null.
				obj = _objectTable.remove(new Long(id));
				_objectsVector.remove(obj);
				if (_wfObjectListListeners != null) {
					for (int i = 0; i < _wfObjectListListeners.size(); i++) {
						((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(obj);
					}
				}
				break;

			case 2: // updated.
				try {
					pi = new ProcessInstanceImpl(_wfSession, id, event.getObjectName(), event.getObjectInitiator(), state, event.getPriority());
				} catch (ModelException me) {
					Log.println(0, "WFObjectListImpl.handleProcessInstanceEvent: " + me);
				}
				// An update for an unknown id adds the instance, yet listeners get objectModified,
				// not objectAdded.
				obj = _objectTable.put(new Long(id), pi);
				_objectsVector.remove(obj);
				_objectsVector.addElement(pi);
				if (_wfObjectListListeners != null) {
					for (int i = 0; i < _wfObjectListListeners.size(); i++) {
						((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectModified(pi);
					}
				}
				break;

			// Each filter and state pair selects one of three groups: the first and third swap in
			// a freshly built instance and report a removal then an addition; the second only
			// removes. Other pairs, such as any state 9 or any pair with filter 16, leave the list
			// unchanged.
			case 5: // state change
				// state changes that replace the instance in the list
				if ((_filter == 5 && (state == 8)) || (_filter == 2 && (state == 8))
						|| (_filter == 5 && (state == 12)) || (_filter == 2 && (state == 12))
						|| (_filter == 4 && (state == 7)) || (_filter == 1 && (state == 7))
						|| (_filter == 0 && (state == 7)) || (_filter == 0 && (state == 12))
						|| (_filter == 3 && (state == 7)) || (_filter == 3 && (state == 12))
						|| (_filter == 0 && (state == 10)) || (_filter == 1 && (state == 10))
						|| (_filter == 2 && (state == 10)) || (_filter == 3 && (state == 10))
						|| (_filter == 4 && (state == 10)) || (_filter == 5 && (state == 10))
						|| (_filter == 21 && (state == 10)) || (_filter == 2 && (state == 11))
						|| (_filter == 0 && (state == 11)) || (_filter == 5 && (state == 11))) {

					// The old object comes out first so the new one is appended at the end; if the
					// id was absent, oldObj is null and listeners still get objectRemoved(null)
					// before objectAdded.
					Object oldObj = _objectTable.remove(new Long(id));
					_objectsVector.remove(oldObj);

					try {
						pi = new ProcessInstanceImpl(_wfSession, id, event.getObjectName(), event.getObjectInitiator(), state, event.getPriority());
					} catch (ModelException me) {
						Log.println(0, "WFObjectListImpl.handleProcessInstanceEvent: " + me);
					}

					_objectTable.put(new Long(id), pi);
					_objectsVector.addElement(pi);

					if (_wfObjectListListeners != null) {
						for (int i = 0; i < _wfObjectListListeners.size(); i++) {
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(oldObj);
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectAdded(pi);
						}
					}

				}

				// state changes that take the instance out of the list
				else if ((_filter == 4 && (state == 8)) || (_filter == 1 && (state == 8))
						|| (_filter == 1 && (state == 11)) || (_filter == 4 && (state == 11))
						|| (_filter == 4 && (state == 12)) || (_filter == 1 && (state == 12))
						|| (_filter == 5 && (state == 7)) || (_filter == 2 && (state == 7))
						|| (_filter == 21 && (state == 7))) {
					// Removal only; for example filter 1 with state 8 removes the instance, while
					// filter 0 with state 8 falls to the group below and is swapped.
					obj = _objectTable.remove(new Long(id));
					_objectsVector.remove(obj);
					if (_wfObjectListListeners != null) {
						for (int i = 0; i < _wfObjectListListeners.size(); i++) {
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(obj);
						}
					}
				}

				// further state changes that replace the instance in the list
				else if ((_filter == 0 && (state == 8)) || (_filter == 3 && (state == 8))) {

					// Same steps as the first group, for filters 0 and 3 in state 8.
					Object oldObj = _objectTable.remove(new Long(id));
					_objectsVector.remove(oldObj);

					try {
						pi = new ProcessInstanceImpl(_wfSession, id, event.getObjectName(), event.getObjectInitiator(), state, event.getPriority());
					} catch (ModelException me) {
						Log.println(0, "WFObjectListImpl.handleProcessInstanceEvent: " + me);
					}

					_objectTable.put(new Long(id), pi);
					_objectsVector.addElement(pi);

					if (_wfObjectListListeners != null) {
						for (int i = 0; i < _wfObjectListListeners.size(); i++) {
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(oldObj);
							((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectAdded(pi);
						}
					}
				}
				break;

			default:
				break;

		}

	}

	/**
	 * A notification has been received by this list
	 * which is a work item event
	 * decide what to do next
	 */
	private void handleWIEvent(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.handleWIEvent");

		int state = event.getObjectState();

		// Created, deleted and updated events apply whatever the filter; only state-change events
		// depend on the filter and state.
		switch (event.getType()) {
			case 0: // created.
				addWorkItemToList(event);
				break;

			case 1: // deleted.
				removeWorkItemFromList(event);
				break;

			case 2: // updated.
				modifyWorkItemInList(event);
				break;

			case 5: // state change

				// For filters 6 and 7, states -1 and 16 remove the item and every other state
				// updates it.
				if (_filter == 6 || _filter == 7) {
					if (state == -1 || state == 16) {
						removeWorkItemFromList(event);
					} else {
						modifyWorkItemInList(event);
					}
				}

				// For 11, 10 and 12 the add test runs before the matching remove test below, and
				// within each filter the add state is not in its remove set, so at most one fires;
				// for example filter 10 adds on state 8 and removes on state 3.
				if (_filter == 11) {
					if (state == 3) {
						addWorkItemToList(event);
					}
				}

				if (_filter == 10) {
					if (state == 8) {
						addWorkItemToList(event);
					}
				}

				if (_filter == 12) {
					if (state == 6) {
						addWorkItemToList(event);
					}
				}

				if (_filter == 11) {
					if (state == -1 || state == 16 || state == 4 || state == 6 || state == 8
							|| state == 14 || state == 12) {
						removeWorkItemFromList(event);
					}
				}

				if (_filter == 10) {
					if (state == -1 || state == 16 || state == 4 || state == 6 || state == 14
							|| state == 3) {
						removeWorkItemFromList(event);
					}
				}

				if (_filter == 12) {
					if (state == -1 || state == 16 || state == 4 || state == 3 || state == 14
							|| state == 8) {
						removeWorkItemFromList(event);
					}
				}

				// Filters 13 and 22 only gain items from state changes, on state -1; state changes
				// never remove from them, though deleted events still do.
				if (_filter == 13) {
					if (state == -1) {
						addWorkItemToList(event);
					}
				}

				if (_filter == 22) {
					if (state == -1) {
						addWorkItemToList(event);
					}
				}

				break;

			default:
				break;
		}

	}

	// Builds a work item from the event and adds it to the list; listeners
	// are only told when the item was not in the list yet.
	private void addWorkItemToList(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.addWorkItemToList");

		long piId = event.getProcessId();
		long niId = event.getNodeInstanceId();
		long id = event.getObjectId();
		int state = event.getObjectState();
		String assignee = event.getObjectAssignee();

		Object obj = null;

		WorkItem wi = null;

		// Each field is copied from the event onto a new WorkItemImpl; a failed construction or
		// name setting is only logged.
		try {
			wi = new WorkItemImpl(_wfSession);
		} catch (Exception e) {
			Log.println(0, "WFObjectListImpl.addWorkItemToList: " + e);
		}

		try {
			wi.setName(event.getObjectName());
		} catch (ModelInternalException mie) {
			Log.println(0, "WFObjectListImpl.addWorkItemToList: " + mie);
		}

		((WorkItemImpl) wi).setId(id);
		((WorkItemImpl) wi).setCreationTime(event.getObjectTimeStamp());
		((WorkItemImpl) wi).setAssignee(assignee);
		((WorkItemImpl) wi).setNodeInstanceId(niId);
		((WorkItemImpl) wi).setProcessInstanceId(piId);
		((WorkItemImpl) wi).setState(state);

		((WorkItemImpl) wi).setProcessInstanceName(event.getProcessInstanceName());
		((WorkItemImpl) wi).setProcessInstanceTitle(event.getProcessInstanceTitle());
		((WorkItemImpl) wi).setPlanName(event.getPlanName());
		((WorkItemImpl) wi).setPlanIdentifier(event.getPlanIdentifier());
		((WorkItemImpl) wi).setWiPriority(event.getPriority());

		// Keyed by the event's object id; if an item with that id exists, the table entry is
		// replaced but the old object stays in the vector beside the new one, and listeners hear
		// nothing.
		obj = _objectTable.put(new Long(wi.getId()), wi);
		_objectsVector.addElement(wi);

		if (_wfObjectListListeners != null && obj == null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectAdded(wi);
			}
		}
	}

	private void modifyWorkItemInList(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.modifyWorkItemInList");

		// The scan below runs only when the event's id is already stored; otherwise obj stays null
		// and listeners get objectModified(null).
		Object obj = _objectTable.get(new Long(event.getObjectId()));

		Enumeration values = null;
		WorkItem wi = null;

		long piId = event.getProcessId();
		long niId = event.getNodeInstanceId();
		long id = event.getObjectId();
		int state = event.getObjectState();
		int ePriority = event.getPriority();
		String assignee = event.getObjectAssignee();

		if (obj != null) {
			// Scans every stored value and updates each one whose equals(niId, assignee) matches,
			// so the item changed may differ from the one found by id; every stored value must be
			// a WorkItem or the cast fails.
			values = _objectTable.elements();
			while (values.hasMoreElements()) {
				wi = (WorkItem) values.nextElement();
				if (wi.equals(niId, assignee)) {
					try {
						wi.setName(event.getObjectName());
						((WorkItemImpl) wi).setCreationTime(event.getObjectTimeStamp());
						((WorkItemImpl) wi).setNodeInstanceId(niId);
						((WorkItemImpl) wi).setProcessInstanceId(piId);
						((WorkItemImpl) wi).setAssignee(assignee);
						((WorkItemImpl) wi).setState(state);
						((WorkItemImpl) wi).setWiPriority(ePriority);

						((WorkItemImpl) wi).populate();

						// The matched item is changed in place and populated, then put back under
						// its own id and moved to the end of the vector.
						Long lwid = new Long(wi.getId());

						Object oldObj = _objectTable.put(lwid, wi);
						_objectsVector.remove(oldObj);
						_objectsVector.addElement(wi);

						// the updated item is what the listeners get
						obj = _objectTable.get(lwid);
					} catch (ModelException mie) {
						Log.println(0, "WFObjectListImpl.modifyWorkItemInList: " + mie);
					}
				}
			}
		}

		// Listeners get one call however many items matched; the argument is the last match, or
		// the object found by id when nothing matched.
		if (_wfObjectListListeners != null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectModified(obj);
			}
		}
	}

	private void removeWorkItemFromList(NtfxEvent event) {

		Log.println(2, "WFObjectListImpl.removeWorkItemFromList");

		long wiId = event.getObjectId();

		Object obj = _objectTable.remove(new Long(wiId));

		_objectsVector.remove(obj);

		// Listeners hear only when an object was really removed, so deleting an unknown id is
		// silent.
		if (_wfObjectListListeners != null && obj != null) {
			for (int i = 0; i < _wfObjectListListeners.size(); i++) {
				((WFObjectListListener) _wfObjectListListeners.elementAt(i)).objectRemoved(obj);
			}
		}
	}

	/**
	 * Check if the filter is valid
	 */
	private boolean validFilter(int filter) {
		Log.println(2, "WFObjectListImpl.validFilter");
		// Range test only, 0 to 22 inclusive; it does not check that setTypeAndObjectTable handles
		// the value.
		if (0 <= filter && filter <= 22) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Map filter to event channel name.
	 * 
	 * @return Event channel name.
	 */
	private String getEventChannelName(int filter) throws WFInternalException {

		Log.println(2, "WFObjectListImpl.getEventChannelName");

		String eventChannelName = null;
		// Filters 19, 20 and 21 have no channel name and end in WFInternalException 18350.
		if (filter == 0) {
			eventChannelName = "AllProcesses";
		}
		else if (filter == 1) {
			eventChannelName = "AllActiveProcesses";
		}
		else if (filter == 2) {
			eventChannelName = "AllInactiveProcesses";
		}
		else if (filter == 3) {
			eventChannelName = "MyProcesses";
		}
		else if (filter == 4) {
			eventChannelName = "MyActiveProcesses";
		}
		else if (filter == 5) {
			eventChannelName = "MyInactiveProcesses";
		}
		else if (filter == 6) {
			eventChannelName = "AllWorkItems";
		}
		else if (filter == 7) {
			eventChannelName = "MyWorkItems";
		}
		else if (filter == 8) {
			eventChannelName = "AllProcessDefinitions";
		}
		else if (filter == 9) {
			eventChannelName = "MyProcessDefinitions";
		}
		else if (filter == 10) {
			eventChannelName = "MyAcceptedWorkItems";
		}
		else if (filter == 12) {
			eventChannelName = "MyDeclinedWorkItems";
		}
		else if (filter == 11) {
			eventChannelName = "MyActiveWorkItems";
		}
		else if (filter == 13) {
			eventChannelName = "MyCompletedWorkItems";
		}
		else if (filter == 22) {
			eventChannelName = "AllCompletedWorkItems";
		}
		else if (filter == 14) {
			eventChannelName = "AllInactiveWorkItems";
		}
		else if (filter == 15) {
			eventChannelName = "AllArchivedProcessDefinitions";
		}
		else if (filter == 16) {
			eventChannelName = "AllArchivedProcessInstances";
		}
		else if (filter == 18) {
			eventChannelName = "AllClosedProcessesForDateRange";
		}
		else if (filter == 17) {
			eventChannelName = "MyInactiveProcessDefinitions";
		}
		if (eventChannelName == null) {
			Log.println(0, "WFObjectListImpl.getEventChannelName: null channel");
			throw new WFInternalException(18350, "no event channel name");
		}

		// append the client id so the channel name is unique
		eventChannelName += Long.toString(((WFSessionImpl) _wfSession).getClientId());
		((WFSessionImpl) _wfSession).getClientId();

		// The name ends with the session client id, for example filter 7 with client id 42 gives
		// MyWorkItems42.
		return eventChannelName;
	}

	private boolean validWorkItemFilter(int filter) {

		Log.println(2, "WFObjectListImpl.validWorkItemFilter");

		// The completed-item filters 13 and 22 are not in this set.
		switch (filter) {
			case 6:
			case 7:
			case 10:
			case 12:
			case 11:
			case 14:
				return true;
		}

		return false;
	}

	private int getDataTypeValueFromString(String dataItemRefType) {

		Log.println(2, "WFObjectListImpl.getDataTypeValueFromString");

		// Exact, case-sensitive matching; a lower-case or unknown name gives -1, which is passed
		// on unchanged to the UDA element.
		if (dataItemRefType.equals("BOOLEAN")) {
			return 0;
		}
		if (dataItemRefType.equals("FLOAT")) {
			return 3;
		}
		if (dataItemRefType.equals("INTEGER")) {
			return 2;
		}
		if (dataItemRefType.equals("LONG")) {
			return 4;
		}
		if (dataItemRefType.equals("STRING")) {
			return 1;
		}
		if (dataItemRefType.equals("BIGDECIMAL")) {
			return 8;
		}
		if (dataItemRefType.equals("DATE")) {
			return 9;
		}
		return -1;
	}

	public void addFilter(int listField, String sqlOperator, String value) throws ModelInternalException {

		Log.println(2, "WFObjectListImpl.addFilter");

		// IN values must start with an opening and end with a closing parenthesis, all others with
		// single quotes; (1,2) passes for IN and 'x' for =, while x fails with 19507, and an empty
		// value throws StringIndexOutOfBoundsException first.
		if (sqlOperator.equals("IN") && (value.charAt(0) != '(' || value.charAt(value.length() - 1) != ')')) {
			ModelInternalException sof = new ModelInternalException(19509, "Value = " + value);
			Log.println(0, "WFObjectListImpl.addFilter: " + sof);
			throw (sof);
		}
		else if (!sqlOperator.equals("IN") && (value.charAt(0) != '\'' || value.charAt(value.length() - 1) != '\'')) {
			ModelInternalException sof = new ModelInternalException(19507, "Value = " + value);
			Log.println(0, "WFObjectListImpl.addFilter: " + sof);
			throw (sof);
		}
		// Inner quotes are doubled only for quoted values; IN lists are kept as given.
		if (!sqlOperator.equals("IN")) {
			value = checkForIsolatedQuote(value);
		}

		// these fields take the value without its enclosing quotes
		if (listField == 0 || 
			listField == 1 || 
			listField == 5 || 
			listField == 6 || 
			listField == 8 || 
			listField == 13 ||
			listField == 9 || 
			listField == 10 || 
			listField == 14 || 
			listField == 16 || 
			listField == 18 ||
			listField == 20 ||
			listField == 17 ||
			listField == 34) {

			// For the listed fields the outer characters are stripped after doubling, so 'it's'
			// becomes it''s, and an IN value (1,2) becomes 1,2; the length test covers a
			// one-character value such as a lone quote.
			if (value.length() >= 2) {
				value = value.substring(1, value.length() - 1);
			}
		}

		// Only queued; it takes effect at the next batched open and is then cleared.
		fieldSelectFilters.addElement(new SelectElement(listField, sqlOperator, value));
	}

	public void addFilter(String udaName, String udaType, String sqlOperator, String value) throws ModelInternalException {
		
		Log.println(2, "WFObjectListImpl.addFilter");

		// One UDA filter per batched open: a second call throws 19502 until an open empties the
		// queue.
		if (udaSelectFilters.size() > 0) {
			ModelInternalException sof = new ModelInternalException(19502, "Filters = " + udaSelectFilters.size());
			Log.println(0, "WFObjectListImpl.addFilter: " + sof);
			throw (sof);
		}

		if (sqlOperator.equals("IN") && (value.charAt(0) != '(' || value.charAt(value.length() - 1) != ')')) {
			ModelInternalException sof = new ModelInternalException(19509, "Value = " + value);
			Log.println(0, "WFObjectListImpl.addFilter: " + sof);throw (sof);
		}
		else if (!sqlOperator.equals("IN") && (value.charAt(0) != '\'' || value.charAt(value.length() - 1) != '\'')) {
			ModelInternalException sof = new ModelInternalException(19507, "Value = " + value);
			Log.println(0, "WFObjectListImpl.addFilter: " + sof);
			throw (sof);
		}
		if (!sqlOperator.equals("IN")) {
			value = checkForIsolatedQuote(value);
		}

		// The type name is turned into a number by getDataTypeValueFromString, so an unknown type
		// is sent as -1.
		udaSelectFilters.addElement(new UdaSelectElement(udaName, getDataTypeValueFromString(udaType), sqlOperator, value));
	}

	public void addSortOrder(int listField, boolean sortOrder) throws ModelInternalException {

		Log.println(2, "WFObjectListImpl.addSortOrder");

		// Field sort orders have no limit and keep the order of the calls.
		fieldSortOrders.addElement(new OrderByElement(listField, sortOrder));
	}

	public void addSortOrder(String udaName, String udaType, boolean sortOrder) throws ModelInternalException {

		Log.println(2, "WFObjectListImpl.addSortOrder");

		// A UDA sort is refused once any field sort is queued, and only one may be queued; a field
		// sort added after the UDA sort is still accepted.
		if (fieldSortOrders.size() > 0) {
			ModelInternalException sof = new ModelInternalException(19504, "No sort orders allowed");
			Log.println(0, "WFObjectListImpl.addSortOrder: " + sof);
			throw (sof);
		}

		if (udaSortOrders.size() > 0) {
			ModelInternalException sof = new ModelInternalException(19506, "No sort orders allowed");
			Log.println(0, "WFObjectListImpl.addSortOrder: " + sof);

			throw (sof);
		}

		udaSortOrders.addElement(new UdaOrderByElement(udaName, getDataTypeValueFromString(udaType), sortOrder));
	}

	public Object[] getNextBatch(int batchSize) throws ModelInternalException, WFInternalException, WFServerException {

		Log.println(2, "WFObjectListImpl.getNextBatch");

		// Reads up to batchSize rows from the kept Iterator's current position, without a start
		// id.
		Hashtable[] batchOfHashtables = _batchedIterator.getNextN(batchSize);

		// An empty page returns null, not an empty array, so callers can loop until null.
		if (batchOfHashtables.length <= 0) {
			return null;
		}

		Object[] batchOfObjects = new Object[batchOfHashtables.length];

		for (int i = 0; i < batchOfHashtables.length; i++) {

			// Same filter-to-class mapping and table and vector bookkeeping as the id-based
			// getNextBatch.
			if (_filter == 8 || _filter == 9 || _filter == 17
					|| _filter == 15) {
				Plan plan = new PlanImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = plan;
				_objectTable.put(new Long(plan.getId()), plan);
				_objectsVector.addElement(plan);
			} else if (_filter == 0 || _filter == 1
					|| _filter == 2 || _filter == 3
					|| _filter == 4 || _filter == 5
					|| _filter == 16 || _filter == 21) {
				ProcessInstance pi = new ProcessInstanceImpl(batchOfHashtables[i], _wfSession, _filter);
				batchOfObjects[i] = pi;
				_objectTable.put(new Long(pi.getId()), pi);
				_objectsVector.addElement(pi);
			} else if (_filter == 6 || _filter == 7 || _filter == 10
					|| _filter == 12 || _filter == 11
					|| _filter == 14) {
				WorkItem wi = new WorkItemImpl(batchOfHashtables[i], _wfSession);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 13) {
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			} else if (_filter == 22) {
				WorkItem wi = (WorkItem) new CompletedWrkItmImpl(batchOfHashtables[i], _wfSession);
				((CompletedWrkItmImpl) wi).setState(-1);
				batchOfObjects[i] = wi;
				_objectTable.put(new Long(wi.getId()), wi);
				_objectsVector.addElement(wi);
			}

		}
		return (batchOfObjects);
	}
	
   /*
    * Doubles every single quote between the enclosing quotes that is not
    * already doubled.
    */
    private String checkForIsolatedQuote(String str) {
    	
    	Log.println(2,"WFObjectListImpl.checkForIsolatedQuote");
    	StringBuffer val = new StringBuffer(str);
    	boolean valueChanged = false;
    	
    	// Only characters between the first and last are scanned, since those two are the
    	// enclosing quotes; end grows with each insert so the loop still stops before the closing
    	// quote.
    	int end = val.length();
    	for (int i=1;i<end-1;i++){
    		if (val.charAt(i)=='\''){
    			// A quote just before the closing one is always doubled and ends the scan, because
    			// the next character is the closing quote and would otherwise look like a pair;
    			// 'ab'' becomes 'ab'''.
    			if (i==end-2){
    				val.insert(i,'\'');
    				i++;
    				end++;
    				valueChanged = true;
    				break;
				}    				
    			// A lone quote is doubled and i jumps past the new pair; an existing pair is
    			// skipped as a unit, so 'a''b' stays as it is and 'a'b' becomes 'a''b'.
    			if (val.charAt(i+1)!='\''){
    				val.insert(i,'\'');
    				i++;
    				end++;
    				valueChanged = true;
			
    			} else {
    				i++;
    			}
    		}
    	}
    	
    	// When nothing was inserted the original string instance is returned rather than a copy.
    	if (valueChanged){
    		return(val.toString());
    	} else {
    		return str;
    	}
    }
}
