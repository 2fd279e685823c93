package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProcessInstantiator;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
 *  Implements ProcessInstantiator 
 */
public class ProcessInstantiatorImpl implements ProcessInstantiator
{
	/**
	 * Stays -1 until commit() creates the instance. startNewProcess() never assigns it, so it
	 * stays -1 on that path.
	 */
	private long 				_processInstanceId = -1L;
	private long 				_planId;	
	/**
	 * This is true only from a successful edit() in startEdit() until commitEdit() or cancelEdit()
	 * clears it. Both of those return at once while it is false.
	 */
	private boolean				_inEditMode;
	private Vector				_attachments = new Vector();
	private Hashtable			_data = new Hashtable();
	private ProcessInstanceProxy	_process;
	private Plan				_plan;
	private String				_context;
	private WFSessionImpl		_wfSession;
	private ProcessDefinitionProxy _processDef;
	
	/**
	 * Holds only the keys NAME, TITLE, DESCRIPTION, PRIORITY and, once set, PARENTPROCESSURI.
	 * startNewProcess() sends exactly the keys present. Values must be non-null, since Hashtable
	 * rejects null values.
	 */
	private Hashtable procInstFields = new Hashtable();

	private static final String NAME = "NAME"; // name = label
	private static final String TITLE = "TITLE";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String PRIORITY = "PRIORITY";
	private static final String PARENTPROCESSURI = "PARENTPROCESSURI";

	/**
	 *  Relevant constructor. 
	 */
	public ProcessInstantiatorImpl(long planId, WFSession wfSession) throws ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.Vector" );
		
		_planId = planId;
		
		try
		{
			// The plan must be loaded before the field and data item setup below, because both
			// read _plan.
			_plan = WFObjectFactory.getPlan(planId, wfSession);
		}
		catch (ModelInternalException e)
		{
			// A ModelInternalException passes through unchanged. The other two failures are
			// wrapped with code 18805.
			Log.println( 0, "ProcessInstantiatorImpl.Vector: " +e );
			throw (e);
		}
		catch (WFInternalException e)
		{
			ModelInternalException sof = new ModelInternalException( 18805, e );
			Log.println( 0, "ProcessInstantiatorImpl.Vector: " +sof );
			throw sof;			
		}
		catch (WFServerException e)
		{
			ModelInternalException sof = new ModelInternalException( 18805, e );
			Log.println( 0, "ProcessInstantiatorImpl.Vector: " +sof );
			throw sof;		
		}

		// The session must be a WFSessionImpl. Any other WFSession fails here with
		// ClassCastException.
		_wfSession = (WFSessionImpl) wfSession;
		_context = _wfSession.getContext();
		
		// set the processfields of the processinstance.
		setProcInstFields();

		// create the data items for this process
		createDataItems();
	}
	
	/**
	 * Seeds name, title and description from the plan, and priority "8". A null from the plan
	 * throws NullPointerException from Hashtable.put.
	 */
	private void setProcInstFields()
	{
		Log.println( 2,"ProcessInstantiatorImpl.setProcInstFields" );
		
		procInstFields.put( NAME, _plan.getName() );
		procInstFields.put( TITLE, _plan.getTitle() );
		procInstFields.put( DESCRIPTION, _plan.getDesc() );
		// Priority is stored as a decimal string and getPriority() parses it back, so "8" yields
		// 8.
		procInstFields.put( PRIORITY, new String( "8" ) );
	}

	// Creates DataItems for the instance-to-be from the PlanImpl object. 
	private void createDataItems()
	{
		// Makes one data item per plan ref, keyed by name, so a later ref with a repeated name
		// replaces the earlier one. _plan must be a PlanImpl.
		Log.println( 2,"ProcessInstantiatorImpl.createDataItems" );
		
		Object[] tempData = null;
		String strName = "";
		String strType = "";
		String strValue = "";
		DataItem diTemp = null;

		// get the data items and their attributes from the .getDataItemRefs 
		// (returns array of the data item attributes)
		tempData = ((PlanImpl)_plan).getDataItemRefs();	

		// getDataItemRefs() must not return null. An empty array leaves _data empty.
		int iCount = tempData.length;				// Get the number of data items

		for (int i = 0 ; i < iCount ; i++)
		{
			// Get the fields of the current data item from the array tempData
			strName = ((DataItemRef)tempData[i]).getName();
			strType = ((DataItemRef)tempData[i]).getType();
			strValue = ((DataItemRef)tempData[i]).getValue();

			try
			{
				// create a new dataitem
				diTemp = new DataItemImpl(strName, strType, strValue);
			}
			catch (ModelInternalException e)
			{
				Log.println( 0, "ProcessInstantiatorImpl.createDataItems: " +e );
				continue;
			}

			// write the new data item into the Hashtable _data
			_data.put(strName, diTemp);
		}
	}

	/**
	 *  Locks the process instance for edit, adds the attachments and data 
	 *  items to it and then commits the edit.
	 */
	public void startEdit() throws WFServerException, WFInternalException, ModelInternalException
	{
		// Acts only after commit() has set _process. Before that it returns without effect.
		Log.println( 2,"ProcessInstantiatorImpl.startEdit" );
		
		try
		{
			if (_process != null)
			{
				_process.edit( _context );
				// Set before fillProcess() so that commitEdit() does not return early.
				_inEditMode = true;
				fillProcess();  //adding the attachment files and data values to the process
				commitEdit(); //commits the edit and starts the process
			}
		}
		catch (Exception e)
		{
			// An IflowException becomes WFServerException and anything else becomes
			// WFInternalException 18350. The other edit and commit methods follow the same
			// pattern.
			Log.println( 0, "ProcessInstantiatorImpl.startEdit: " +e );
			if (e instanceof IflowException)
				throw new WFServerException (e);
			else
				throw new WFInternalException (18350, e);
		}		
	}
	
	/**
	 *  Commits all changes made to the process instance during editing and 
	 *  starts the process. Does nothing if the instance is not in edit mode.
	 */
	public void commitEdit() throws WFServerException, WFInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.commitEdit" );
		
		if (!_inEditMode)
			return;

		try
		{
			if (_process != null)
			{
				_process.commit( _context );
				// Cleared after the commit succeeds but before start(). If start() fails, the edit
				// is already committed and cancelEdit() does nothing.
				_inEditMode = false;
				_process.start( _context );	//starts the process
			}
		}
		catch (Exception e)
		{
			Log.println( 0, "ProcessInstantiatorImpl.commitEdit: " +e );
			if (e instanceof IflowException)
				throw new WFServerException (e);
			else
				throw new WFInternalException (18350, e);
		}
	}
	
	/**
	 *  Cancels all changes made to the process instance during editing. 
	 *  Does nothing if the instance is not in edit mode.
	 */
	public void cancelEdit() throws WFServerException, WFInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.cancelEdit" );
		
		if (!_inEditMode)
			return;

		try
		{
			if (_process != null)
			{
				_process.cancel( _context );
				_inEditMode = false;
			}
		}
		catch (Exception e)
		{
			Log.println( 0, "ProcessInstantiatorImpl.cancelEdit: " +e );
			if (e instanceof IflowException)
				throw new WFServerException (e);
			else
				throw new WFInternalException (18350, e);
		}
	}
	
	/**
	 *  Creates a new process instance from the plan and fills it with the 
	 *  attachments and data items set so far.
	 */
	public void commit() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.commit" );
		
		try
		{
			// Each call creates a new instance from a freshly fetched proxy and overwrites
			// _process and _processInstanceId.
			ProcessDefinitionProxy processDef = ProcessDefinitionProxy.getProxy(_planId, _wfSession.getUserAgent(), _wfSession.getContext());
			_process = processDef.createProcess( _context );
			_processInstanceId = _process.getAllDetails( _context ).processInstanceId;
		}
		catch (Exception e)
		{
			Log.println( 0, "ProcessInstantiatorImpl.commit: " +e );
			if (e instanceof IflowException)
				throw new WFServerException (e);
			else
				throw new WFInternalException (18350, e);
		}

		// Outside the try, so exceptions from startEdit() reach the caller as startEdit() throws
		// them, not wrapped again.
		startEdit(); 	
	}
	
	/**
	 *  Returns the value of a data item defined for the 
	 *  process definition corresponding to the
	 *  instantiator.
	 */
	public String getDataItemValue(String dataItemName) throws ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.getDataItemValue" );
		
		// An unknown name makes get() return null, and the next line throws NullPointerException.
		// hasDataItem() can be checked first.
		DataItem di = (DataItem)_data.get(dataItemName);
		return di.getValue();
	}
	
	/**
	 *  Sets the value of a data item defined for the 
	 *  process definition corresponding to the
	 *  instantiator.
	 */
	private void setDataItemValue( String dataItemName, String dataItemValue ) throws ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.setDataItemValue" );
		
		// Only null arguments are caught here. An unknown name still fails with
		// NullPointerException below.
		if (dataItemName == null || dataItemValue == null)
		{
			ModelInternalException sof = new ModelInternalException( 19508, "Invalid dataItem." +dataItemName+" ,"+dataItemValue );
			Log.println( 0, "ProcessInstantiatorImpl.setDataItemValue: " +sof );
			throw sof;
		}
		DataItem di = (DataItem)_data.get(dataItemName);
		di.setValue(dataItemValue);
	}
	
	/**
	 *  Indicates whether the process instance contains the named data item.
	 *  @param 		name 	the data item name in the data item list
	 *  @return		true if this process instance contains the data item with the 
	 *				given name, false otherwise
	 */
	public boolean hasDataItem( String name )
	{
		Log.println( 2,"ProcessInstantiatorImpl.hasDataItem" );
		
		return _data.containsKey(name);
	}
	
	/**
	 *  Gets the named data item from a process instance.
	 *  @param 		name 		the data item name in the data item list 
	 *
	 *  @return     DataItem 	the data item corresponding to the given name DataItem.
	 */
	public DataItem getDataItem( String name )
	{
		Log.println( 2,"ProcessInstantiatorImpl.getDataItem" );
		
		DataItem di = (DataItem)_data.get(name);
		return di;
	}
	
	/**
	 *  Gets the named data item type from a process instance.
	 *  @param 		name 		the data item name in the data item list 
	 *
	 *  @return     the data item type, e.g. "BOOLEAN", "FLOAT", "INTEGER", "STRING".
	 */
	public String getDataItemType( String name ) throws ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.getDataItemType" );
		
		// An unknown name throws NullPointerException on the next line.
		DataItem di = (DataItem)_data.get(name);
		return di.getType();
	}	

	/**
	 *  Returns the ID of the process instance created when the commit() 
	 *  method was called, or -1 before that.
	 */
	public long getProcessInstanceId()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getProcessInstanceId" );
		
		return _processInstanceId;
	}
	
	/**
	 *  Returns the plan from which this process instance is created.
	 */
	public Plan getPlan() throws ModelInternalException, WFInternalException, WFServerException
	{
		Log.println( 2,"ProcessInstantiatorImpl.getPlan" );
		
		return _plan;
	}
	
	/**
	 *  Returns the state of the process instance. Always '0'.
	 */
	public int getState()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getState" );

		return (0);
	}

	/**
	 *  Returns an array containing the data items associated with this process 
	 *  instance.
	 */
	public DataItem[] getDataItems()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getDataItems" );
		
		Enumeration enumeration = _data.elements();
		// The runtime type is DataItemImpl[], so every stored item must be a DataItemImpl. The
		// order follows Hashtable enumeration, not plan order.
		DataItem[] data = new DataItemImpl[(int) _data.size()];

		int i = 0;
		while (enumeration.hasMoreElements())
		{
			data[i++] = (DataItem)enumeration.nextElement();
		}

		return data;
	}

	/**
	 *  Sets all the data item values of the process instance in a single call
	 */
	public void setDataItemValues(java.util.Properties nvlist) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.setDataItemValues" );
		
		if( nvlist == null )
		{
			ModelInternalException sof = new ModelInternalException( 19508, "Invalid dataItem ." +nvlist );
			Log.println( 0, "ProcessInstantiatorImpl.setDataItemValues: " +sof );
			throw sof;
		}

		String name = "";
		String value = "";
		DataItem di = null;

		int count = nvlist.size();
		Enumeration enumeration = nvlist.propertyNames();

		// Stops at the first unknown name. Values set earlier in the loop stay set.
		for (int i = 0 ; i < count ; i++)
		{
			try
			{
				name = (String)enumeration.nextElement();
				value = nvlist.getProperty(name);
				di = (DataItem)_data.get(name);
				
				if (di != null)
					di.setValue(value);
				else // write exception in case the data item with name is not found 
				{
					ModelInternalException sof = new ModelInternalException(18203, name);
					Log.println( 0, "ProcessInstantiatorImpl.setDataItemValues: " +sof );
					// This exception is caught by the handler below and wrapped again in a second
					// 18203 exception.
					throw sof;
				}
			} 
			// write exception in case of wrong property name and value
			catch (Exception e)
			{
				ModelInternalException sof = new ModelInternalException(18203, e);
				Log.println( 0, "ProcessInstantiatorImpl.setDataItemValues: " +sof );
				throw sof;
			}									
		}
	}

	/**
	 *  Adds a reference to an attachment for this process instance with the 
	 *  specified name and path. The name is used internally to reference the file. 
	 *  The name must not match an existing attachment name, ignoring case.
	 *  @param strName 	the name used to reference the attachment
	 *  @param strPath  	the filesystem path to the location of the attachment
	 */
	public void addAttachment(String strName, String strPath) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.addAttachment" );
		
		if ((strName == null) || (strPath == null))
		{
			ModelInternalException sof = new ModelInternalException( 19508, "Invalid input parameter." +strName+" ,"+strPath );
			Log.println( 0, "ProcessInstantiatorImpl.addAttachment: " +sof );
			throw sof;
		}
		else
		{
			// The duplicate check ignores case, while removeAttachment() and getAttachment() match
			// case exactly. For example, "Doc" blocks adding "doc", but getAttachment("doc") will
			// not find "Doc".
			AttachmentRef[] attaches = getAttachments();
			if ((attaches != null) && (attaches.length > 0))
			{
				for (int i = 0; i < attaches.length; i++)
				{
					if (((AttachmentRef)attaches[i]).getName().equalsIgnoreCase(strName))
					{
						ModelInternalException sof = new ModelInternalException(10461, strName);
						throw sof;						
					}						
				}
			}
		
			AttachmentRef attachment= null;
			attachment= new AttachmentRefImpl(strName, strPath );
			// Kept only in memory until fillProcess() or startNewProcess() sends it to the server.
			_attachments.addElement(attachment);
		}
	}
	
	
	/**
	 *  Removes a reference to an attachment for this process instance with the 
	 *  specified name. 
	 *  @param strName 	the name used to reference the attachment
	 */
	public void removeAttachment(String strName) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.removeAttachment" );
		
		if (strName == null)
		{
			ModelInternalException sof = new ModelInternalException( 19508, "Invalid input parameter." +strName );
			Log.println( 0, "ProcessInstantiatorImpl.removeAttachment: " +sof );
			throw sof;
		}
		else
		{
			for (int i = 0 ; i < _attachments.size(); i++)
			{
				// Removes only the first exact match. An unknown name is ignored without error.
				if (((AttachmentRef)_attachments.elementAt(i)).getName().equals(strName))
				{
					_attachments.removeElementAt(i);
					break;
				}
			}
		}
	}

	/**
	 *  Returns a reference to the attachment in this process instance with the 
	 *  specified name. This allow the item properties to be accessed.
	 */
	public AttachmentRef getAttachment(String strName) throws ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.getAttachment" );
		
		for (int i = 0 ; i < _attachments.size(); i++)
		{
			if (((AttachmentRef)_attachments.elementAt(i)).getName().equals(strName))
			{
				return (AttachmentRef)_attachments.elementAt(i);
			}
		}
		// A missing name throws 18213 rather than returning null.
		ModelInternalException sof = new ModelInternalException( 18213, strName);
		Log.println( 0, "ProcessInstantiatorImpl.getAttachment: " +sof );
		throw sof;
    
	}
	
	/**
	 *  Returns an array of object references to all of the attachments for this 
	 *  process instance.
	 */
	public AttachmentRef[] getAttachments()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getAttachments" );
		
		int iSize = _attachments.size();
		AttachmentRef[] attachments = new AttachmentRef[iSize];
		// The returned array is a copy, so changing it does not change the stored list.
		_attachments.copyInto(attachments);
		return attachments;

	}
	

	/**
	 *  This method is called by startEdit(). It fills the process created with 
	 *  the attachments and data items
	 */
	private void fillProcess() throws WFServerException
	{
		// Attachments are sent one at a time first, and the first failure aborts with the earlier
		// ones already added. Data items follow in a single call.
		Log.println( 2,"ProcessInstantiatorImpl.fillProcess" );
		
		int size = _attachments.size();

		for (int i = 0; i < size ; i++)
		{
			AttachmentRef att = (AttachmentRef)_attachments.elementAt(i);

			try
			{
				_process.addAttachment( att.getName(), att.getPath(), _context );
			}
			catch (Exception e)
			{
				Log.println( 0, "ProcessInstantiatorImpl.fillProcess: " +e );
				if (e instanceof IflowException)
					throw new WFServerException (e);
				else
					throw new WFServerException (18350, e);
			}
		}

		// array is going to be filled with NameValueStruct objects
		int count = _data.size();
		// NameValueStruct = the avl structure
		NameValueStruct[] avl = new NameValueStruct[count];
		
		String name = "";
		DataItem di = null;

		Enumeration enumeration = _data.keys();

		for (int i = 0 ; i < count ; i++)
		{
			try
			{
				name = (String)enumeration.nextElement();
				
				di = (DataItem)_data.get(name);

				if (di != null)
				{
					//adds from the hash table into ve avl
					avl[i] = DataItemToAVLElement(di);
				}
			}
			catch (NoSuchElementException e)
			{
				break;
			}
		}

		// With no data items, the data set call is skipped.
		if (count > 0)
		{
			try
			{
				_process.setProcessDataSetElements( avl, _context );
			}
			catch (Exception e)
			{
				Log.println( 0, "ProcessInstantiatorImpl.fillProcess: " +e );
				if (e instanceof IflowException)
					throw new WFServerException (e);
				else
					throw new WFServerException (18350, e);
			}
		}
	}
	
	
	// constructs the NameValueStruct Object
	private NameValueStruct DataItemToAVLElement(DataItem di)
	{
		// The type codes set here must match those used in startNewProcess(), where attachment
		// paths and text fields also use 1 for STRING.
		Log.println( 2,"ProcessInstantiatorImpl.DataItemToAVLElement" );
		
		NameValueStruct ave = new NameValueStruct();
		//adds the data into the NameValueStruct object
		ave.name = di.getName();

		String type;
		// A null type throws NullPointerException at the first type comparison.
		type = di.getType();

		String value;
		value = di.getValue();

		// empty values get a default for their type
		if (value == null || value.equals(""))
		{
			// An empty BIGDECIMAL becomes "0.00", an empty INTEGER "0", and an empty DATE the
			// current time in milliseconds. An unlisted type keeps its empty or null value.
			if (type.equals("BOOLEAN"))
				value = String.valueOf(false);
			else if (type.equals("FLOAT"))
				value = String.valueOf(0);
			else if (type.equals("INTEGER"))
				value = String.valueOf(0);
			else if (type.equals("STRING"))
				value = String.valueOf("");
			else if (type.equals("LONG"))
				value = String.valueOf(0);
			else if (type.equals("BIGDECIMAL"))
			{
				BigDecimal b = new BigDecimal("0.00");
				value = b.toString();
			}
			else if (type.equals("DATE"))
				value = String.valueOf(System.currentTimeMillis());
		}

		// Codes are BOOLEAN 0, STRING 1, INTEGER 2, FLOAT 3, LONG 4, BIGDECIMAL 8 and DATE 9. An
		// unlisted type leaves ve.type untouched by this method.
		if (type.equals("BOOLEAN"))
			ave.ve.type = 0;
		else if (type.equals("FLOAT"))
			ave.ve.type = 3;
		else if (type.equals("INTEGER"))
			ave.ve.type = 2;
		else if (type.equals("STRING"))
			ave.ve.type = 1;
		else if (type.equals("LONG"))
			ave.ve.type = 4;
		else if (type.equals("BIGDECIMAL"))
			ave.ve.type = 8; 
		else if (type.equals("DATE"))
			ave.ve.type = 9; 

		ave.ve.value = value;

		return ave;
	}

	/**
	 *  Does nothing.
	 */
	public void update()
	{
		Log.println( 2,"ProcessInstantiatorImpl.update" );
		
	}
	
	/**
	 *  Determines whether the process instance is locked for edit. Always false.
	 */
	public boolean isLockedForEdit() throws WFInternalException, WFServerException
	{
		Log.println( 2,"ProcessInstantiatorImpl.isLockedForEdit" );
		
		return (false);
	}
	
	
	/**
	 *  Returns the Name of this
	 */
	public String getName()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getName" );
		
		return (String) (procInstFields.get(NAME));
	}

	/**
	 *  Returns the Title of this
	 */
	public String getTitle()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getTitle" );

		return (String) (procInstFields.get(TITLE));
	}

	/**
	 *  Returns the Description of this
	 */
	public String getDescription()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getDescription" );

		return (String) (procInstFields.get(DESCRIPTION));
	}


	/**
	 *  Returns the Priority of this 
	 */
	public long getPriority()
	{
		Log.println( 2,"ProcessInstantiatorImpl.getPriority" );
		
		// Only setPriority() and the "8" default write this key, so the string always parses.
		// setPriority(5) stores "5" and this returns 5.
		return Long.parseLong((String)(procInstFields.get(PRIORITY)));
	}
	
	/**
	 *  Returns the ParentProcessURI of this
	 */
	public String getParentProcessURI() throws ModelException
	{
		Log.println( 2,"ProcessInstantiatorImpl.getParentProcessURI" );
		
		return((String) (procInstFields.get(PARENTPROCESSURI)));
	}

	
	/**
	 *  Sets the Name of this
	 */
	public void setName(String name)
	{
		Log.println( 2,"ProcessInstantiatorImpl.setName" );
		
		procInstFields.put(NAME,name);
	}
	
	/**
	 *  Sets the Title of this
	 */
	public void setTitle(String title)
	{
		Log.println( 2,"ProcessInstantiatorImpl.setTitle" );
		
		procInstFields.put(TITLE,title);
	}

	/**
	 *  Sets the Description of this
	 */
	public void setDescription(String description)
	{
		Log.println( 2,"ProcessInstantiatorImpl.setDescription" );
		
		procInstFields.put(DESCRIPTION,description);
	}
	
	/**
	 *  Sets the priority of this
	 *  @param  priority	The priority for this process
	 */
	public void setPriority( long priority)
	{
		Log.println( 2,"ProcessInstantiatorImpl.setPriority" );
		
		procInstFields.put(PRIORITY,String.valueOf(priority));
	}

	/**
	 *  Sets the parent process URI of this process 
	 *  @param  parentProcessURI The URI of the parent process 	
	 */
	public void setParentProcessURI(String parentProcessURI) throws ModelException
	{
		Log.println( 2,"ProcessInstantiatorImpl.setParentProcessURI" );
		
		procInstFields.put(PARENTPROCESSURI,parentProcessURI);
	}
	
	/**
	 * Creates and starts an instance in one server call with fields, data and attachments,
	 * bypassing commit() and the edit cycle. _process and _processInstanceId stay unchanged.
	 */
	public ProcessInstance startNewProcess() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println( 2,"ProcessInstantiatorImpl.startNewProcess" );
		
		int size = _attachments.size();
		NameValueStruct[] attachments=new NameValueStruct[size];
		
		String any = null;
		for (int i = 0; i < size; i++)
		{
			AttachmentRef att = (AttachmentRef)_attachments.elementAt(i);
			attachments[i]=new NameValueStruct();
			attachments[i].name = att.getName();
			any=att.getPath();
			attachments[i].ve.value = any;
			// Attachment paths go out as string values, using the same code 1 that
			// DataItemToAVLElement uses for STRING.
			attachments[i].ve.type = 1;
		}

		// array is going to be filled with NameValueStruct objects
		int count = _data.size();
		// NameValueStruct = the avl structure
		NameValueStruct[] avlElement = new NameValueStruct[count];
		
		String name = "";
		DataItem di = null;

		Enumeration enumeration = _data.keys();

		for (int i = 0 ; i < count ; i++)
		{
			try
			{
				name = (String)enumeration.nextElement();
				di = (DataItem)_data.get(name);

				if (di != null)
				{
					//adds from the hash table into ve avl
					avlElement[i] = DataItemToAVLElement(di);
				}
			}
			catch (NoSuchElementException e)
			{
				break;
			}
		}

		// now the Process Instance Fields:
		int procInstFieldsSize = procInstFields.size();
		// Holds one element per stored field. PARENTPROCESSURI is included only after
		// setParentProcessURI().
		ProcessInstanceAVLElement[] piAVLElems = new ProcessInstanceAVLElement[procInstFieldsSize];
		Enumeration procInstFieldsKeys = procInstFields.keys();
		String fieldName = null;
		ValueElement ve;
		for (int k=0; k<procInstFieldsSize; k++)
		{
			ve = new ValueElement();
			fieldName =  (String) (procInstFieldsKeys.nextElement());

			if (fieldName.equals(NAME))
			{
				ve.value = (String) (procInstFields.get(fieldName));
				ve.type = 1;
				piAVLElems[k] = new ProcessInstanceAVLElement(ProcessInstanceFieldsEnum.PifLabel, ve);
			}
			else if (fieldName.equals(TITLE))
			{
				ve.value = (String) (procInstFields.get(fieldName));
				ve.type = 1;
				piAVLElems[k] = new ProcessInstanceAVLElement(ProcessInstanceFieldsEnum.PifTitle, ve);
			}
			else if (fieldName.equals(DESCRIPTION))
			{
				ve.value = (String) (procInstFields.get(fieldName));
				ve.type = 1;
				piAVLElems[k] = new ProcessInstanceAVLElement(ProcessInstanceFieldsEnum.PifDescription, ve);
			}
			else if (fieldName.equals(PRIORITY))
			{
				ve.value = (String) (procInstFields.get(fieldName));
				// Priority is sent as type 2, the INTEGER code, although it is stored as a string.
				ve.type = 2;
				piAVLElems[k] = new ProcessInstanceAVLElement(ProcessInstanceFieldsEnum.PifPriority, ve);
			}

			// This is a separate if rather than else-if. Each key matches only one constant, so
			// the result is the same.
			if (fieldName.equals(PARENTPROCESSURI))
			{
				ve.value = (String) (procInstFields.get(fieldName));
				ve.type = 1;
				piAVLElems[k] = new ProcessInstanceAVLElement(ProcessInstanceFieldsEnum.PifParentProcessURI, ve);
			}
		}
		
		try 
		{
			ProcessDefinitionProxy procDefProxy = ((PlanImpl)_plan).getProxy();
			ProcessInstanceProxy procInstProxy = procDefProxy.startNewProcessWithData(piAVLElems, avlElement, attachments, _context);
			ProcessInstanceStruct piStruct = procInstProxy.getAllDetails(_context);

			// process instance properties keyed by listing field ids
			Hashtable piProps = new Hashtable();
			int filter = 4;
			// The id and created time are boxed as Long, while state and priority are boxed as
			// Integer.
			piProps.put( new Integer(1), new Long(piStruct.processInstanceId) );
			piProps.put( new Integer(2), piStruct.label );
			piProps.put( new Integer(9), new Long(piStruct.createdTime) );
			piProps.put( new Integer(3), piStruct.title );
			piProps.put( new Integer(4), piStruct.description );
			piProps.put( new Integer(6), piStruct.initiator);
			piProps.put( new Integer(7), new Integer(piStruct.state) );
			piProps.put( new Integer(8), new Integer(piStruct.priority) );
			return (ProcessInstance) new ProcessInstanceImpl(piProps, _wfSession, filter);
		} 
		catch (Exception e) 
		{
			Log.println( 0, "ProcessInstantiatorImpl.startNewProcess: " +e );
			if (e instanceof IflowException)
				throw new WFServerException (e);
			else
				throw new WFInternalException (18350, e);
		}
	}
}
