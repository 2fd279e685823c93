package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is the implementation class for the WorkItem interface.
 */
public class WorkItemImpl implements WorkItem
{
    /**
     * Summary fields are filled by one of the populate overloads or the IteratorElement
     * constructor. _pi and the detail fields are loaded lazily by populate(), and _iflowPi by
     * getIflowPi() or the engine-based populate overloads.
     */
    protected long _wiId;
    protected String _wiName;
    protected long _creationTime;
    protected int _priority;
    protected int _state;
    protected String _assignee;
    protected String _initiator;
    protected ProcessInstance _pi;
    /**
     * -1 means the process instance id is not known. getIflowPi then falls back to looking up the
     * work item by _wiId.
     */
    protected long _piId = -1;
    protected String _piName;
    protected String _piTitle;
    protected String _piDescription;
    protected String _planName;
    protected String _planTitle;
    protected String _planDescription;
    protected String[] _piOwners;

    protected ListSpec _spec;
    protected String _context;

    protected WFSession _wfSession;
    protected NodeInstance _nodeInstance;
    protected long _niId;
    protected Node _node;
    /**
     * Set only by populate() once every detail field is read. Some getters reload when this is
     * false, others when _pi is null.
     */
    protected boolean _DETAIL_LOADED = false;

    /**
     * -1 means not set. getSubPlanId throws while _subPlanId is still -1.
     */
    protected long _subPlanId = -1;
    protected long _subProcessId = -1;
    /**
     * Mappings are held locally and reach the engine only through startSubProcess.
     * addDataMappingElement rejects entries that equal an existing one.
     */
    protected Vector _dataMappings = new Vector();
    /**
     * This class assigns _dataset only in getDataSet, so once filled it is not refreshed here.
     */
    protected NameValueStruct[] _dataset = null;
    protected ProcessInstanceProxy _iflowPi = null;
    /**
     * null means not fetched yet, or the last parse failed. An empty FileListPD means the engine
     * returned no bytes.
     */
    protected FileListPD _forms = null;
    protected String _planIdentifier = null;

    private String[] choices = null;

    WorkItemImpl()
    {
        Log.println(2, "WorkItemImpl.Vector");
    }

    /**
     * Creates a work item and populates it from the engine using the node instance
     * id and the assignee.
     *
     * @param assignee - the user assigned to the work item
     * @param niId - the node instance id of the work item
     * @param wfSession - the WFSession associated with the work item
     * @throws WFInternalException
     * @throws WFServerException
     */
    public WorkItemImpl(String assignee, long niId, WFSession wfSession)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        // The session and context are set before populate because populate reaches the engine
        // through them.
        _wfSession = wfSession;
        // The session must be a WFSessionImpl. _context is passed on every engine call this object
        // makes.
        _context = ((WFSessionImpl)_wfSession).getContext();

        // Obtenim les caracteristiques de la tasca
        populate(assignee, niId);
    }

    /**
     * Creates a work item and populates it from the engine using the work item id.
     *
     * @param worItemId - the Id of the work item
     * @param wfSession - the WFSession associated with the work item
     * @throws WFInternalException
     * @throws WFServerException
     */
    public WorkItemImpl(long worItemId, WFSession wfSession)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        _wfSession = wfSession;
        _context = ((WFSessionImpl)_wfSession).getContext();

        // Obtenim les caracteristiques de la tasca
        populate(worItemId);
    }

    /**
     * WorkItemImpl constructor that populates impl from a Hashtable of values. This is used when
     * the WorkItem is being returned from a ListWorkItemIterator.
     *
     * @param values - the Hashtable of values
     * @param wfSession - session context
     * @throws WFServerException
     * @throws WFInternalException
     */
    WorkItemImpl(Hashtable values, WFSession wfSession)
        throws WFServerException, WFInternalException, ModelInternalException
    {
        _wfSession = wfSession;
        _context = ((WFSessionImpl)_wfSession).getContext();

        populate(values);
    }

    /**
     * Creates an empty work item bound to the given session.
     *
     * @throws WFInternalException
     * @throws WFServerException
     */
    WorkItemImpl(WFSession wfSession)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        _wfSession = wfSession;
        _context = ((WFSessionImpl)_wfSession).getContext();
    }

    /**
     * Swallow an exception, logging a message
     */
    private void swallowException(Exception e, String context)
    {
        Log.println(0,"WorkItemImpl.swallowException: "+_wiId+") in "+context+": "+e);
    }

    /**
     * Returns the WorkItem identifier.
     *
     * @return - WorkItem identifier
     */
    public long getId()
    {
        Log.println(2, "WorkItemImpl.getId");

        return _wiId;
    }

    /**
     * Sets the WorkItem id to the given value.
     *
     * @param wiId - WorkItem id
     */
    void setId(long wiId)
    {
        Log.println(2, "WorkItemImpl.setId");

        _wiId = wiId;
    }

    /**
     * Returns the name (label) of the WorkItem.
     *
     * @return - the name (label) of the WorkItem.
     */
    public String getName()
    {
        Log.println(2, "WorkItemImpl.getName");

        return _wiName;
    }

    /**
     * Sets the name (label) for the WorkItem.
     *
     * @param name - WorkItem name.
     * @throws ModelInternalException
     */
    public synchronized void setName(String name)
        throws ModelInternalException
    {
        Log.println(2, "WorkItemImpl.setName");

        // Labels longer than 30 characters are cut to their first 30; a 35-character label keeps
        // characters 0 to 29. The exception is built only for the log message and is never thrown.
        if (name.length() > 30)
        {
            ModelInternalException sof =
                new ModelInternalException(18040);
            sof.setParam(0, "WorkItem label");
            sof.setParam(1, name);
            sof.setParam(2, Integer.toString(30));
            Log.println(0, "WorkItemImpl.setName: "+sof);
            name = name.substring(0, 30);
        }//if
            _wiName = name;

    }

    /**
     * Returns the user who's to do the work
     *
     * @return - Valid user.
     */
    public String getAssignee()
    {
        Log.println(2, "WorkItemImpl.getAssignee");
        return _assignee;
    }

    /**
     * Sets the user who's to do the work
     *
     * @param assignee - Valid user.
     */
    public synchronized void setAssignee(String assignee)
    {
        Log.println(2, "WorkItemImpl.setAssignee");
        _assignee = assignee;
    }

    /**
     * Returns the WorkItem priority.
     *
     * @return - the WorkItem priority.
     */
    public int getPriority()
    {
        Log.println(2, "WorkItemImpl.getPriority");

        return _priority;
    }

    /**
     * Method to set the WorkItem priority.
     *
     * Note:  This updates only Java internal data.  It does
     *        not read from the database.
     *
     * @param priority - the WorkItem priority.
     */
    public void setWiPriority(int priority)
    {
        // Changes only the local value; the populate overloads and the IteratorElement constructor
        // use it.
        Log.println(2, "WorkItemImpl.setWiPriority");

        _priority = priority;
    }

    /**
     * Sets the WorkItem priority.
     *
     * @param priority - the WorkItem priority.
     *
     * @throws WFInternalException
     * @throws WFServerException
     */
    public synchronized void setPriority(int priority)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.setPriority");

        // _priority is changed before the server call, so if the call fails the local value
        // already holds the new priority.
        if(_iflowPi == null)
        {
            getIflowPi();
        }//if

        _priority = priority;

        try
        {
            _iflowPi.setWorkItemPriority(_wiId, priority);
        }
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.setPriority: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }


    /**
     * Returns the creation time of the WorkItem.
     *
     * @return - Creation time.
     */
    public long getCreationTime()
    {
        Log.println(2, "WorkItemImpl.getCreationTime");

        return _creationTime;
    }

    /**
     * Set creation time.
     */
    synchronized void setCreationTime(long time)
    {
        _creationTime = time;
    }

    /**
     * Returns the initiator of the work item
     */
    public String getInitiator()
    {
        Log.println(2, "WorkItemImpl.getInitiator");

        String initiator = null;

        try
        {
            if(_pi == null)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getInitiator: "+e);
        }//catch

        if(_pi == null)
        {
            return initiator;
        }//if

        initiator = _pi.getInitiator();

        return initiator;
    }

    /*
     * Set the initiator of the work item
     */
    public synchronized void setInitiator(String initiator)
    {
        Log.println(2, "WorkItemImpl.setInitiator");

        _initiator = initiator;
    }


    /**
     *  Sets the state of the WorkItem locally.
     */
    void setState(int state)
    {
        Log.println(2, "WorkItemImpl.setState");
        _state = state;
    }

    /**
     * Returns the state of the WorkItem.
     *
     * @return - the state of the WorkItem.
     * @throws ModelException
     */
    public int getState()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.getState");
        return _state;
    }

    /**
     * Starts an edit operation on the underlying ProcessInstance (locks it for updates).
     *
     * @throws WFServerException
     * @throws WFInternalException
     */
    public synchronized void startEdit()
        throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.startEdit");

        if (_pi == null)
        {
            populate();
        }//if

        _pi.startEdit();
    }

    /**
     * Commits an edit operation (unlocks) on the underlying ProcessInstance.
     *
     * @throws WFServerException
     * @throws WFInternalException
     */
    public synchronized void commitEdit()
        throws WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.commitEdit");

        // Relies on _pi already being loaded, as startEdit ensures.
        _pi.commitEdit();
    }

    /**
     * Cancels an edit operation on the underlying ProcessInstance.
     *
     * @throws WFServerException
     * @throws WFInternalException
     */
    public synchronized void cancelEdit()
        throws WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.cancelEdit");
        _pi.cancelEdit();
    }

    /**
     * Moves the attached ProcessInstance forward by one step by supplying the an arrow label.
     *
     * @param choice - One of the legal arrow labels.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public void makeChoice(String choice)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.makeChoice");

        //
        // Get the Arrows and see which one has the choice label
        //
        ArrowInstanceStruct[] _choiceArrows = getChoiceArrowInstances();
        long choiceArrowId = -1;
        for(int i=0; i<_choiceArrows.length; i++)
        {
            // Matching is exact and case sensitive, and the first arrow with that label wins.
            // getChoices sorts ignoring case, but the label passed here must match exactly.
            if(_choiceArrows[i].label.equals(choice))
            {
                choiceArrowId = _choiceArrows[i].arrowInstanceId;
                break;
            }//if
        }//for

        if(choiceArrowId == -1)
        {
            //
            // the choice label didn't match any active ActivityArrowInstances
            //
            ModelInternalException sof = new ModelInternalException(18106, choice);
            sof.setParam(0, choice);
            Log.println(0, "WorkItemImpl.makeChoice: "+sof);
            throw sof;
        }//if

        //
        // This will make the choice and close the process instance if complete
        //
        try
        {
            // getChoiceArrowInstances above has already loaded _iflowPi if it was null. The
            // duration of 0 is what this overload passes in place of a caller value.
            _iflowPi.makeChoice(_wiId, choiceArrowId, _context, 0L);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.makeChoice: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Moves the attached ProcessInstance forward by one step by supplying the an arrow label.
     *
     * @param choice - One of the legal arrow labels.
     * @param duration - Duration for choice execution.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public void makeChoice(String choice, long duration)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.makeChoice");

        //
        // Get the Arrows and see which one has the choice label
        //
        ArrowInstanceStruct[] _choiceArrows = getChoiceArrowInstances();
        long choiceArrowId = -1;
        for(int i=0; i<_choiceArrows.length; i++)
        {
            if(_choiceArrows[i].label.equals(choice))
            {
                choiceArrowId = _choiceArrows[i].arrowInstanceId;
                break;
            }//if
        }//for

        if(choiceArrowId == -1)
        {
            //
            // the choice label didn't match any active ActivityArrowInstances
            //
            ModelInternalException sof = new ModelInternalException(18106, choice);
            sof.setParam(0, choice);
            Log.println(0, "WorkItemImpl.makeChoice: "+sof);
            throw sof;
        }//if

        //
        // This will make the choice and close the process instance if complete
        //
        try
        {
            _iflowPi.makeChoice(_wiId, choiceArrowId, _context, duration);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.makeChoice: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Returns the active choice arrows for the WorkItem.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    protected ArrowInstanceStruct[] getChoiceArrowInstances()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getChoiceArrowInstances");

        if(_iflowPi == null)
        {
            getIflowPi();
        }//if

        try
        {
            // Arrows are looked up by node instance id (_niId), not by work item id.
            return _iflowPi.getChoiceArrowInstances(_niId, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.getChoiceArrowInstances: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Returns a list of strings indicating valid choices for the ProcessInstance attached
     * to the WorkItem.
     *
     * @return - An ordered collection of choices.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public String[] getChoices()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getChoices");

        ArrowInstanceStruct[] _choiceArrows = getChoiceArrowInstances();

        //
        // Get the choice labels from the arrow instances
        //
        int count = _choiceArrows.length;
        String[] choices = new String[count];
        for(int i=0; i<count; i++)
        {
            choices[i] = _choiceArrows[i].label;
        }//for

        //
        // Make sure it's sorted
        //
        if(choices.length > 1)
        {
            sortChoices(choices, 0, choices.length - 1);
        }//if

        return choices;
    }

    /**
     * Sort the strings using a Quicksort modified for Case Insensitive compare.
     */
    private void sortChoices(String[] choices, int left, int right)
    {
        Log.println(2, "WorkItemImpl.sortChoices");

        // Sort a sub array, recursively
        int lo = left;
        int hi = right;
        String mid;

        if (right > left)
        {
            // The pivot value is kept in mid, so later swaps cannot change what the partition
            // compares against.
            mid = choices[(left + right) / 2];

            while (lo <= hi)
            {
            // find the first element that is greater than or equal to the partition element starting from the left Index.
            while ((lo < right) && (choices[lo].toLowerCase().compareTo(mid.toLowerCase()) < 0))
                {
            lo++;
                }

            // find an element that is smaller than or equal to the partition element starting from the right Index.
            while ((hi > left) && (choices[hi].toLowerCase().compareTo(mid.toLowerCase()) > 0))
                {
                    hi--;
                }

            // if the indexes have not crossed, swap
            if (lo <= hi)
                {
                    swap(choices, lo, hi);
                    // Both indices move past a swapped pair so that runs of pivot-equal labels
                    // still make progress.
                    lo++;
                    hi--;
            }
            }

            // If the right index has not reached the left side of array must now sort the left partition.
            if (left < hi)
            {
                sortChoices( choices, left, hi );
            }

            // If the left index has not reached the right side of array must now sort the right partition.
            if (lo < right)
            {
                sortChoices( choices, lo, right );
            }
        }
    }

    // swap is called by sortChoices();
    private void swap(String[] choices, int i, int j)
    {
        Log.println(2, "WorkItemImpl.swap");
        String temp = choices[i];
        choices[i]   = choices[j];
        choices[j]   = temp;
    }

    /**
     * Adds an attachment to the attached ProcessInstance (which is locked for editing).
     *
     * @param attachmentName - Name of the attachment.
     * @param attachmentPath - Path of the attachment.
     * @return attachment ref - AttachmentRef.
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public synchronized AttachmentRef addAttachment(String attachmentName,
                                                    String attachmentPath)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.addAttachment");

        if(attachmentName == null || attachmentPath == null)
        {
            ModelInternalException sof =
                new ModelInternalException(19508, "Invalid attachment name/path. "+attachmentName+" ,"+attachmentPath);
            Log.println(0, "WorkItemImpl.addAttachment: "+sof);
            throw sof;
        }//if

        try
        {
            if (_pi == null)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.addAttachment: "+e);
            throw (ModelInternalException)e;
        }//catch

        // The edit lock is held only around this one change. If the add throws, the edit is
        // cancelled and the exception propagates.
        _pi.startEdit();
        AttachmentRef attRef;
        try
        {
            attRef = _pi.addAttachment(attachmentName, attachmentPath);
        }//try
        catch(Throwable t)
        {
            _pi.cancelEdit();
            throw t;
        }//catch
        _pi.commitEdit();

        return attRef;
    }

    /**
     * Returns the array of attachments for the ProcessInstance.
     *
     * @return attachments - Array of attachment refs
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public AttachmentRef[] getAttachments()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getAttachments");

        if(!_DETAIL_LOADED)
        {
            populate();
        }//if

        AttachmentRef[] att = _pi.getAttachments();
        return att;
    }

    /**
     * This method is for setting a list of attachments on the process instance attached
     * to this workitem.
     *
     * @param attachments - a list of attachments.
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public synchronized void setAttachments(AttachmentRef[] attachments)
        throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.setAttachments");

        if(attachments == null)
        {
            ModelInternalException sof =
                new ModelInternalException(19508, "Invalid attachment. "+attachments);
            Log.println(0, "WorkItemImpl.setAttachments: "+sof);
            throw sof;
        }//if

        // As in addAttachment, _pi is loaded first if needed.
        if(_pi == null)
        {
            populate();
        }//if

        _pi.startEdit();
        try
        {
            _pi.setAttachments(attachments);
        }//try
        catch(Throwable t)
        {
            _pi.cancelEdit();
            throw t;
        }//catch
        _pi.commitEdit();
    }

    /**
     * Get the FileListPD containing the form filenames defined for
     * this WorkItem.
     *
     * NOTE:
     *  The frst time a client thread asks for Form info will be a little
     *  slower than its queries that happen later.  After this method is called
     *  the first time, form information is "cached" in the forms field.  Then,
     *  on subsequent calls, its cached, slightly faster, forms data is simply
     *  returned.
     */
    protected void getFormsForActivityInstance()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getFormsForActivityInstance");

        if(_iflowPi == null)
        {
            getIflowPi();
        }//if

        byte[] formBytes = null;
        try
        {
            // The reply is the form list as XML text in UTF-8 bytes.
            formBytes = _iflowPi.getFormsForActivityInstance(_niId, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.getFormsForActivityInstance: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch

        //
        // Since it is possible for useless byte contents to be returned from
        // the original call, here we strip potentially bad forms data back
        // to at least an empty FileListPD.
        //
        if(formBytes.length == 0)
        {
            // An empty reply is cached as an empty list, so later calls return zero-length arrays
            // without asking the engine again.
            _forms = new FileListPD();
            return;
        }//if

		// Attempt to restructure the byte array to a valid FileListPD
		try
		{		
			String str = new String(formBytes, "UTF-8");
              _forms = (FileListPD)FileListPD.convertFromXML(str);
		}
		catch(UnsupportedEncodingException encodingEx)
		{
			ModelInternalException sof = 
				new ModelInternalException(19604, encodingEx);
			Log.println(0, "WorkItemImpl.getFormsForActivityInstance: "+sof.getMessage());
			throw sof;
		}
		catch(PrivateDataException e)
		{
			// The cache is reset so the next call fetches again. The error message carries the raw
			// bytes decoded with the platform default charset.
			_forms = null;
			ModelInternalException sof =
				new ModelInternalException(18101, new String(formBytes));
			Log.println(0, "WorkItemImpl.getFormsForActivityInstance: "+sof);
			throw sof;
		}//catch
    }


    /**
     * Returns the list of forms defined for the activity instance associated
     * with the work item. Form names and relative paths to the form definitions are contained
     * in each FormRef of the array.
     *
     * @return - List of form refs.
     */
    public FormRef[] getForms()
        throws ModelInternalException, WFInternalException, WFServerException
    {
        Log.println(2, "WorkItemImpl.getForms");

        // The first call fetches from the engine; later calls reuse _forms. Output order follows
        // the file list order.
        if (_forms == null)
        {
            getFormsForActivityInstance();
        }//if

        FileListElement [] elements = _forms.getAllFileListElements();
        FormRef [] forms = new FormRefImpl [elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            FormRef form =
                new FormRefImpl(elements[i].name, elements[i].path);
            forms[i] = form;
        }//for i
        return forms;
    }


    /**
     * Returns a list of names of the forms defined for the work item. These names are
     * used to getFormFileName().
     *
     * @return - List of Strings.
     */
    public String[] getFormNames()
        throws ModelInternalException, WFInternalException, WFServerException
    {
        Log.println(2, "WorkItemImpl.getFormNames");

        if (_forms == null)
        {
            getFormsForActivityInstance();
        }//if

        FileListElement [] elements = _forms.getAllFileListElements();
        String [] formNames = new String [elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            formNames[i] = elements[i].name;
        }//for i
        return formNames;
    }

    /**
     * Returns the String representation of the specified form's path.  This is
     * because a form's path dependency in the server repository is still in
     * effect in the client API.
     *
     * @return - Form path.
     * @throws WFServerException
     */
    public String getFormFileName(String formName)
        throws WFServerException, ModelInternalException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.getFormFileName");

        String fileName = null;
        if(_forms == null)
        {
            getFormsForActivityInstance();
        }//if

        FileListElement[] elements = _forms.getAllFileListElements();
        // Name matching is exact and case sensitive, and the first match wins. null is returned
        // when no form has that name.
        for(int i=0; i<elements.length; i++)
        {
            if(formName.equals(elements[i].name))
            {
                fileName = elements[i].path;
                break;
            }//if
        }//for

        return fileName;
    }

    /**
     * Removes an attachment from the attached ProcessInstance (which is locked for editing).
     *
     * @param attachmentName - Name of the attachment to be removed.
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public synchronized void removeAttachment(String attachmentName)
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.removeAttachment");

        try
        {
            if (_pi == null)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.removeAttachment: "+e);
            throw (ModelInternalException)e;
        }//catch

        // Same lock-change-commit pattern as addAttachment; a throw from removeAttachment cancels
        // the edit.
        _pi.startEdit();
        try
        {
            _pi.removeAttachment(attachmentName);
        }//try
        catch(Throwable t)
        {
            _pi.cancelEdit();
            throw t;
        }//catch
        _pi.commitEdit();
    }


    /**
     * Returns an indexed dataItem within the attached ProcessInstance.
     *
     * @param dataItemName - Reference name of the dataItem.
     * @return dataItem    - dataItem if found, null if not found.
     */
    public DataItem getDataItem(String dataItemName)
    {
        Log.println(2, "WorkItemImpl.getDataItem");

        try
        {
            // A loaded _pi is preferred. Otherwise getDataSet fills _dataset and also sets _pi.
            // Any exception is logged and swallowed, so a null return covers both "not found" and
            // a failed load.
            if(_pi != null)
            {
                //
                // The _pi may have created since this workitem was created.  If it's still not
                // there we'll fall to our code.
                //
                return _pi.getDataItem(dataItemName);
            }//if

            if(_dataset == null)
            {
                getDataSet();
            }//if

            for(int i=0; i<_dataset.length; i++)
            {
                if(dataItemName.equals(_dataset[i].name))
                {
                    return new DataItemImpl((ProcessInstanceImpl)_pi, _dataset[i].name);
                }//if
            }//for
        }//try
        catch(Exception e)
        {
            swallowException(e, "getDataItem");
        }//catch

        return null;
    }

    /**
     * Returns an array of dataItems within the attached ProcessInstance.
     *
     * @return - An array of dataItems within the ProcessInstance
     */
    public DataItem[] getDataItems()
    {
        Log.println(2, "WorkItemImpl.getDataItems");

        try
        {
            if(_pi != null)
            {
                return _pi.getDataItems();
            }//if

            if(_dataset == null)
            {
                getDataSet();
            }//if

            DataItem[] dataItems = new DataItem[_dataset.length];
            for(int i=0; i<_dataset.length; i++)
            {
                dataItems[i] = new DataItemImpl((ProcessInstanceImpl)_pi, _dataset[i].name);
            }//for

            return dataItems;
        }//try
        catch(Exception e)
        {
            swallowException(e, "getDataItem");
            return null;
        }//catch
    }

    /**
     * Returns the value of a single dataItem within the attached ProcessInstance.
     *
     * @param dataItemName - Reference name of the dataItem.
     * @return - String representation of the dataItem.
     * @throws ModelInternalException
     */
    public String getDataItemValue(String dataItemName)
        throws ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getDataItemValue");

        if(_pi != null)
        {
            //
            // The _pi may have created since this workitem was created.  If it's still not
            // there we'll fall to our code.
            //
            return _pi.getDataItemValue(dataItemName);
        }//if

        if(_dataset == null)
        {
            try
            {
                getDataSet();
            } //try
            catch(Exception e)
            {
                Log.println(0, "WorkItemImpl.getDataItemValue: "+e);
                if (e instanceof IflowException)
                {
                    ModelInternalException sof =
                        new ModelInternalException(e);
                    Log.println(0, "WorkItemImpl.getDataItemValue: "+sof);
                    throw sof;
                } //if
                else
                {
                    ModelInternalException sof =
                        new ModelInternalException(10037, e);
                    Log.println(0, "WorkItemImpl.getDataItemValue: "+sof);
                    throw sof;
                } //else
            } //catch
        } //if

        boolean found = false;
        String value = "";
        // The loop does not stop at a match, so the last entry with that name wins. For example,
        // entries "x"="1" then "x"="2" return "2". An unknown name returns "" rather than null.
        for(int i=0; i<_dataset.length; i++)
        {
            ValueElement anyValue = _dataset[i].ve;
            if(dataItemName.equals(_dataset[i].name))
            {
                value = anyValue.value;
            } //if
        } //for
        return value;
    }

    /**
     * Gets the dataset for the underlying ProcessInstance.
     *
     * @throws WFServerException
     * @throws WFInternalException
     */
    protected void getDataSet()
        throws WFServerException, WFInternalException
    {
	Log.println(2, "WorkItemImpl.getDataSet");

        ProcessInstanceProxy iflowPi = null;
        try
        {
	// The fresh instance replaces _pi before the data set is fetched, even when _pi was already
	// set. If the fetch then fails, _pi is still replaced and _dataset keeps its old value.
	// Because of this, data item lookups that fell back to _dataset take the _pi branch on every
	// later call.
	_pi = new ProcessInstanceImpl(_piId, _wfSession);

        iflowPi =
		    ((ProcessInstanceImpl)_pi).getProxy();

            _dataset = iflowPi.getAllProcessDataSetElements(_context);
        }//try
        catch (Exception e)
        {
            Log.println(0, "WorkItemImpl.getDataSet: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Determines whether a data item with the specified reference name exists in the attached
     * ProcessInstance.
     *
     * @param dataItemName - Reference name of the dataItem.
     * @return - a boolean indicating whether the data item with the specified reference name exists in the attached.
     */
    public boolean hasDataItem(String dataItemName)
    {
        Log.println(2, "WorkItemImpl.hasDataItem");

        // Unlike getDataItem, an already cached _dataset is checked before _pi.
        if(_dataset == null)
        {
            if(_pi != null)
            {
                //
                // The _pi may have created since this workitem was created.  If it's still not
                // there we'll fall to our code.
                //
                return _pi.hasDataItem(dataItemName);
            }//if

            try
            {
                getDataSet();
            }//try
            catch (Exception e)
            {
                Log.println(0, "WorkItemImpl.hasDataItem: "+e);
                //swallow the exception.
                return false;
            }//catch
        }//if
            boolean found = false;
            for(int i=0; i<_dataset.length; i++)
            {
        	if(dataItemName.equals(_dataset[i].name))
        	{
        	    found = true;
                }//if
            }//for
        return found;
    }


    protected void getIflowPi()
        throws ModelInternalException, WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.getIflowPi");

        // With a known process instance id the proxy is fetched directly. When _piId is still -1,
        // the work item details are fetched by _wiId, so _wiId must be set.
        if(_piId != -1)
        {
            _iflowPi = ((WFSessionImpl)_wfSession).getProcessInstance(_piId);
        }

        else
        {
                WorkItemDetailStruct widStruct =
                    ((WFSessionImpl)_wfSession).getWorkItem(_wiId);
                _iflowPi = ((WFSessionImpl)_wfSession).getProcessInstanceFromWIDStruct(widStruct);
        }
    }


    /**
     * Fill out this instance from the retrieved values from the Engine
     *
     * @param assignee - the user assigned to the work item
     * @param niId - the node instance id of the work item
     *
     * @throws ModelInternalException
     */
    protected synchronized void populate(String assignee, long niId)
        throws ModelInternalException, WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.populate");

        // A null reply means no work item exists for this node instance and assignee, and is
        // reported as an error.
        WorkItemDetailStruct widStruct = ((WFSessionImpl) _wfSession).getWorkItem(niId, assignee);
        if(widStruct == null)
        {
            ModelInternalException sof =
                new ModelInternalException(18301, "Process Id = "+niId+", Assignee = "+assignee);
            Log.println(0, "WorkItemImpl.populate: "+sof);
            throw sof;
        }

        _wiId = widStruct.wiStruct.workItemId;
        _wiName = widStruct.wiStruct.label;
        _niId = widStruct.wiStruct.activityInstanceId;
        _piId = widStruct.wiStruct.processInstanceId;
        _state = widStruct.wiStruct.state;
        setAssignee(widStruct.wiStruct.responsible);
        setWiPriority(widStruct.wiStruct.priority);
        setCreationTime(widStruct.wiStruct.createdTime);
        _piName = widStruct.wiStruct.processInstanceLabel;
        _planName = widStruct.wiStruct.processDefinitionLabel;
        _planIdentifier = widStruct.wiStruct.templateIdentifier;
        _piTitle = widStruct.wiStruct.processInstanceTitle;
		// The proxy comes from the same reply, so later engine calls need no separate lookup. _pi
		// and the detail fields are not set here; populate() loads them on demand.
		_iflowPi = ((WFSessionImpl)_wfSession).getProcessInstanceFromWIDStruct(widStruct);	
    }//populate()



    /**
     * Fill out this instance from the retrieved values from the Engine
     *
     * @param workItemId - the Id of the work item
     *
     * @throws ModelInternalException
     */
    protected synchronized void populate(long workItemId)
        throws ModelInternalException, WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.populate");

        WorkItemDetailStruct widStruct =
            ((WFSessionImpl)_wfSession).getWorkItem(workItemId);
        if(widStruct == null)
    	{
            ModelInternalException sof =
                new ModelInternalException(18301, "Id = "+workItemId);
            Log.println(0, "WorkItemImpl.populate: "+sof);
            throw sof;
    	}

        _wiId = widStruct.wiStruct.workItemId;
        _wiName = widStruct.wiStruct.label;
        _niId = widStruct.wiStruct.activityInstanceId;
        _piId = widStruct.wiStruct.processInstanceId;
        _state = widStruct.wiStruct.state;
        setAssignee(widStruct.wiStruct.responsible);
        setWiPriority(widStruct.wiStruct.priority);
        setCreationTime(widStruct.wiStruct.createdTime);
        _piName = widStruct.wiStruct.processInstanceLabel;
        _planName = widStruct.wiStruct.processDefinitionLabel;
        _planIdentifier = widStruct.wiStruct.templateIdentifier;
        _piTitle = widStruct.wiStruct.processInstanceTitle;
		// As in the other engine overload, _pi and the detail fields are left for populate().
		_iflowPi = ((WFSessionImpl)_wfSession).getProcessInstanceFromWIDStruct(widStruct);	
    }//populate()

    /**
     * This method is called to populate this instance during construction from a
     * Hashtable of values retrieved from the listWIs call. It is used specifically when a
     * WorkItem is being constructed from a ListWorkItemIterator.
     *
     * @param values - Hashtable of values (See ListWorkItem doc for details)
     * @throws ModelInternalException
     */
    protected synchronized void populate(Hashtable values)
        throws ModelInternalException
    {
        Log.println(2, "WorkItemImpl.populate");

        Object value;
        // Keys are Integer field codes, the same codes the IteratorElement constructor handles (1
        // work item id, 2 label, and so on). Label and assignee are copied even when absent, which
        // leaves them null. The other fields keep their current value when their key is missing.
        value = values.get(new Integer(2));
            _wiName = (String)value;

        value = values.get(new Integer(1));
        if(value != null)
        {
            // Each value is unboxed directly, so it must be a Long here (an Integer for priority
            // and state). Any other type throws ClassCastException.
            _wiId = (Long)value;
        }//if

        value = values.get(new Integer(11));
        if(value != null)
        {
            _niId = (Long)value;
        }//if

        value = values.get(new Integer(12));
        if(value != null)
        {
            _piId = (Long)value;
        }//if

        value = values.get(new Integer(10));
        setAssignee((String)value);

        value = values.get(new Integer(8));
        if(value != null)
        {
            setWiPriority((Integer)value);
        }//if

        value = values.get(new Integer(9));
        if(value != null)
        {
            setCreationTime((Long)value);
        }//if

        value = values.get(new Integer(7));
        if(value != null)
        {
            _state = (Integer)value;
        }//if

        value = values.get(new Integer(17));
        if(value != null)
        {
            _piName = (String)value;
        }//if

        value = values.get(new Integer(20));
        if(value != null)
        {
            _piTitle = (String)value;
        }//if

        value = values.get(new Integer(18));
        if(value != null)
        {
            _planName = (String)value;
        }//if

        value = values.get(new Integer(19));
        if(value != null)
        {
            _planIdentifier = (String)value;
        }//if

        // Key 32 holds colon-separated text whose second token is parsed as an int and replaces
        // the id read from key 1. For example, "abc:42:x" gives id 42. With fewer than two tokens
        // the id is left as it was. A second token that is not an int throws
        // NumberFormatException.
        value = values.get(new Integer(32));
        if(value != null)
        {
            //
            // This is a case: the second token is the work item id
            //
            StringTokenizer st = new StringTokenizer((String)value, ":");
            st.countTokens();
            int i = 1;
            while(st.hasMoreTokens())
            {
                String token = st.nextToken();
                if(i == 2)
                {
                    setId(new Integer(token).intValue());
                    return;
                }//if
                i++;
            }//while
        }//if
    }//populate()

    /**
     * Fill out this instance from the underlying ProcessInstance.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    protected void populate()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.populate");

        // Each call builds a new process instance from _piId, so _piId and _niId must already be
        // known. _pi is assigned before the other reads. If a later read throws, _pi stays set and
        // _DETAIL_LOADED stays false. Getters that test _pi == null then skip reloading, while
        // getters that test _DETAIL_LOADED try again.
        _pi = new ProcessInstanceImpl(_piId, _wfSession);
        _piName = _pi.getName();
        _piTitle = _pi.getTitle();
        _piDescription = _pi.getDescription();
        _nodeInstance = _pi.getNodeInstance(_niId);

        _planName = _pi.getPlanName();
        _planTitle = _pi.getPlanTitle();
        _planDescription = _pi.getPlanDescription();

        _piOwners = _pi.getOwners();

        // The flag is set last, so it is true only after every detail field above was read.
        _DETAIL_LOADED = true;
    }

    /**
     * Returns whether the given handle is equivalent to this one.
     * Should replace != operator.
     *
     * @param nodeInstanceId - activity instance id
     * @param assignee - assignee.
     * @return - a boolean indicating whether the given handle is equivalent to this one.
     */
    public boolean equals(long nodeInstanceId, String assignee)
    {
        Log.println(2, "WorkItemImpl.equals");

        // This is an overload, not an override of Object.equals, so hash-based collections do not
        // use it. Assignees compare ignoring case, and a null _assignee throws
        // NullPointerException.
        boolean equal = (_niId == nodeInstanceId &&
                         _assignee.equalsIgnoreCase(assignee));
        return equal;
    }

    /**
     * Returns whether the given handle is equivalent to this one.
     * Should replace != operator.
     *
     * @param wi - a WorkItem.
     * @return - a boolean indicating whether the given handle is equivalent to this one.
     */
    public boolean equals(WorkItem wi)
    {
        Log.println(2, "WorkItemImpl.equals");

        boolean equal = (_niId == wi.getNodeInstanceId() &&
                            _assignee.equalsIgnoreCase(wi.getAssignee()));
        return equal;
    }

    /**
     * Returns process instance attached to the WorkItem.
     *
     * @return - process instance attached to the WorkItem.
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public ProcessInstance getProcessInstance()
        throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getProcessInstance");

        if(!_DETAIL_LOADED)
        {
            populate();
        }//if

        return _pi;
    }

    public long getProcessInstanceId()
    {
        Log.println(2, "WorkItemImpl.getProcessInstanceId");
        return _piId;
    }

    void setProcessInstanceId(long piId)
    {
        Log.println(2, "WorkItemImpl.setProcessInstanceId");
        _piId = piId;
    }

    /**
     * Sets the ProcessInstance name (label).
     *
     * @param procInstName - ProcessInstance name (label).
     */
    public void setProcessInstanceName(String procInstName)
    {
        Log.println(2, "WorkItemImpl.setProcessInstanceName");

        _piName = procInstName;
    }

    /**
     * Returns the name (label) of the associated process instance.
     *
     * @return - the name (label) of the associated process instance.
     */
    public String getProcessInstanceName()
    {
        Log.println(2, "WorkItemImpl.getProcessInstanceName");

        return _piName;
    }

    /**
     * Sets the PlanInstance title.
     *
     * @param procInstTitle - PlanInstance title.
     */
    public void setProcessInstanceTitle(String procInstTitle)
    {
        Log.println(2, "WorkItemImpl.setProcessInstanceTitle");

        _piTitle = procInstTitle;
    }

    /**
     * Returns the title of the associated process instance.
     *
     * @return - the title of the associated process instance.
     */
    public String getProcessInstanceTitle()
    {
        Log.println(2, "WorkItemImpl.getProcessInstanceTitle");
        return _piTitle;
    }

    /**
     * Returns the description of the associated process instance.
     *
     * @return - the description of the associated process instance.
     */
    public String getProcessInstanceDescription()
    {
        Log.println(2, "WorkItemImpl.getProcessInstanceDescription");

        try
        {
            if(!_DETAIL_LOADED)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getProcessInstanceDescription: "+e);
        }//catch

        return _piDescription;
    }

    /**
     * Returns the owner of the associated process instance.
     *
     * @return - the owner of the associated process instance.
     */
    public String[] getProcessInstanceOwners()
    {
        Log.println(2, "WorkItemImpl.getProcessInstanceOwners");

        try
        {
            if(_pi == null)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getProcessInstanceOwners: "+e);
        }//catch

        return _piOwners;
    }

    /**
     * Sets the name (label) of the PlanInstance.
     *
     * @param planName - PlanInstance name (label).
     */
    public void setPlanName(String planName)
    {
        Log.println(2, "WorkItemImpl.setPlanName");

        _planName = planName;
    }

    /**
     * Returns the name (label) of the associated PlanInstance.
     *
     * @return - the name (label) of the associated PlanInstance.
     */
    public String getPlanName()
    {
        Log.println(2, "WorkItemImpl.getPlanName");

        return _planName;
    }

    /**
     * Returns the title of the associated plan instance.
     *
     * @return - the title of the associated plan instance.
     */
    public String getPlanTitle()
    {
        Log.println(2, "WorkItemImpl.getPlanTitle");

        try
        {
            if(!_DETAIL_LOADED)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getPlanTitle: "+e);
        }//catch

        return _planTitle;
    }

    /**
     * Returns the description of the associated plan instance.
     *
     * @return - the description of the associated plan instance.
     */
    public String getPlanDescription()
    {
        Log.println(2, "WorkItemImpl.getPlanDescription");

        try
        {
            if(!_DETAIL_LOADED)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getPlanDescription: "+e);
        }//catch

        return _planDescription;
    }

    public void setPlanIdentifier(String planIdentifier)
    {
        Log.println(2, "WorkItemImpl.setPlanIdentifier");
        _planIdentifier = planIdentifier;
    }

    public String getPlanIdentifier()
    {
        Log.println(2, "WorkItemImpl.getPlanIdentifier");
        return _planIdentifier;
    }

    /**
     * @return - the node instance id of the work item
     */
    public long getNodeInstanceId()
    {
        Log.println(2, "WorkItemImpl.getNodeInstanceId");

        return _niId;
    }

    /**
     * @param niId - the node instance id of the work item
     */
    void setNodeInstanceId(long niId)
    {
        Log.println(2, "WorkItemImpl.setNodeInstanceId");

        _niId = niId;
    }

    public NodeInstance getNodeInstance()
    {
        Log.println(2, "WorkItemImpl.getNodeInstance");

        try
        {
            if(!_DETAIL_LOADED)
            {
                populate();
            }//if
        }//try
        catch(ModelException e)
        {
            Log.println(0, "WorkItemImpl.getNodeInstance: "+e);
        }//catch

        return _nodeInstance;
    }

    /**
     * Determines whether the underlying ProcessInstance is currently locked for editing.
     *
     * @return - boolean indicating whether the underlying ProcessInstance is currently locked for editing.
     * @throws WFInternalException
     * @throws WFServerException
     */
    public boolean isLockedForEdit()
        throws WFServerException, WFInternalException
    {
        Log.println(2, "WorkItemImpl.isLockedForEdit");

        // _pi is loaded first if needed.
        if(_pi == null)
        {
            try
            {
                populate();
            }//try
            catch(ModelInternalException e)
            {
                Log.println(0, "WorkItemImpl.isLockedForEdit: "+e);
                throw new WFInternalException(18350, e);
            }//catch
        }//if
        boolean flag = _pi.isLockedForEdit();
        return flag;
    }

    /**
     * Returns the type of the attached ProcessInstance's dataItem as a string. ("STRING", "INTEGER", "BOOLEAN", ...)
     *
     * @param dataItemName - Reference name of the dataItem.
     * @return - Type of the attached DataItem.
     * @throws ModelInternalException
     */
    public String getDataItemType(String dataItemName)
        throws ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getDataItemType");

        // A loaded _pi answers directly. Otherwise the type is read from the cached data set's
        // ValueElement.type code.
        if(_pi != null)
        {
            //
            // The _pi may have created since this workitem was created.  If it's still not
            // there we'll fall to our code.
            //
            return _pi.getDataItemType(dataItemName);
        }//if

        if(_dataset == null)
        {
                try
                {
                    getDataSet();
                } //try
                catch (Exception e)
                {
                    Log.println(0, "WorkItemImpl.getDataItemType: "+e);
                    if (e instanceof IflowException)
                    {
                        ModelInternalException sof =
                            new ModelInternalException(e);
                        Log.println(0, "WorkItemImpl.getDataItemType: "+sof);
                        throw sof;
                    } //if
                    else
                    {
                        ModelInternalException sof =
                            new ModelInternalException(18205, e);
                        Log.println(0, "WorkItemImpl.getDataItemType: "+sof);
                        throw sof;
                    } //else
                } //catch
        }

        boolean found = false;

        for(int i=0; i<_dataset.length; i++)
       {
        if(dataItemName.equals(_dataset[i].name))
        {
            String type = null;

            ValueElement anyValue = _dataset[i].ve;

            if (anyValue.type == 1)
            {
                type = "STRING";
            }//if

            if (anyValue.type == 2)
            {
                type = "INTEGER";
            }//if

            if (anyValue.type == 0)
            {
                type = "BOOLEAN";
            }//if

            if (anyValue.type == 3)
            {
                type = "FLOAT";
            }//if

            if (anyValue.type == 4)
            {
                type = "LONG";
            }//if

            if (anyValue.type == 8)
            {
                type = "BIGDECIMAL";
            }//if

            if (anyValue.type == 9)
            {
                type = "DATE";
            }//if

            // A code not listed above returns null here and does not reach the _pi lookup below.
            return type;
        }
       }

            // Reached only when the name is not in the data set. The lookup is then delegated to
            // the process instance.
            try
                {
                    if (_pi == null)
                    {
                        populate();
                    }
                }
                catch (Exception e)
                {
                    Log.println(0, "WorkItemImpl.getDataItemType: "+e);
                    if (e instanceof IflowException)
                    {
                        ModelInternalException sof =
                            new ModelInternalException(e);
                        Log.println(0, "WorkItemImpl.getDataItemType: "+sof);
                        throw sof;
                    }
                    else
                    {
                        ModelInternalException sof =
                            new ModelInternalException(18205, e);
                        Log.println(0, "WorkItemImpl.getDataItemType: "+sof);
                        throw sof;
                    }
                }

                String str= _pi.getDataItemType(dataItemName);

                return str;
    }

    /**
     * Sets the values for a collection of dataItems of the attached ProcessInstance.
     *
     * @param nvlist - Properties object containing the name/value pairs.
     *
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public void setDataItemValues(Properties nvlist)
        throws WFInternalException, WFServerException,  ModelInternalException
    {
        Log.println(2, "WorkItemImpl.setDataItemValues");

        // populate() is what sets _pi before the values are forwarded.
        if(_pi == null)
        {
            populate();
        }//if
        _pi.setDataItemValues(nvlist);
    }

    /**
     * Suspends the workitem.
     *
     * @throws ModelException
     */
    public void suspend()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.suspend");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            _iflowPi.suspendWorkItem(_wiId, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.suspend: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch

        // The local state changes only after the server call returns normally; a failed call
        // leaves _state untouched.
        _state = 14;
    }

    /**
     * Resumes the workitem.
     *
     * @throws ModelException
     */
    public void resume()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.resume");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            _iflowPi.resumeWorkItem(_wiId, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.resume: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        } //catch

        // As in suspend, _state is set only after the server call succeeds.
        _state = 3;
    }

    /**
     * Marks the workitem as read
     *
     * @throws ModelException
     */
    public void markAsRead()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.markAsRead");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
           // Marking as read does not change the local _state.
           _iflowPi.markWorkItemRead(_wiId, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.markAsRead: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Accepts responsibility for the workitem.
     *
     * @throws ModelException
     */
    public void accept()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.accept");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            _iflowPi.acceptWorkItem(_wiId, _context);
            // Set inside the try, right after the call, so a failed accept leaves _state
            // unchanged.
            _state = 8;
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.accept: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Declines responsibility for the workitem.
     *
     * @throws ModelException
     */
    public void decline()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.decline");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            _iflowPi.declineWorkItem(_wiId, _context);
            // Set only when declineWorkItem returns normally.
            _state = 6;
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.decline: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Reassigns the responsibility of the workitem.
     *
     * @throws ModelException
     */

    public void reassignTo(String[] newAssignees)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.reassignTo");

        if(newAssignees == null)
        {
            ModelException sof =
                new ModelException(19508L, "Invalid assignees list. "+newAssignees);
            Log.println(0, "WorkItemImpl.reassignTo: "+sof);
            throw sof;
        }//if

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            // Reassignment is by node instance id. The local _assignee is not updated.
            _iflowPi.reassign(_niId, newAssignees, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.reassignTo: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /*
     * Returns the id of the sub process started from this work item, loading the
     * details first if needed.
     *
     * @throws ModelInternalException
     */

    public long getSubProcessId()
        throws ModelInternalException
    {
        Log.println(2, "WorkItemImpl.getSubProcessId");

        try
        {
            if(!_DETAIL_LOADED)
            {
                populate();
            }//if
        }//try
        catch(ModelException me)
        {
            Log.println(0, "WorkItemImpl.getSubProcessId: " + me);
            throw (ModelInternalException) me;
        }//catch

        // _subProcessId changes only in startSubProcess; populate() does not set it, so it stays
        // -1 until a sub process is started.
        return _subProcessId;
    }

    /*
     * Sets the _subPlanId member of the local instance only.
     */
    public void setSubPlanId(long subPlanId)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.setSubPlanId");

        _subPlanId = subPlanId;
    }

    /**
     * Returns the sub plan id of this WorkItem; fails if none has been set.
     */
    public long getSubPlanId()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.getSubPlanId");

        if(!_DETAIL_LOADED)
        {
            populate();
        }//if

        // populate() does not set _subPlanId, so it stays -1 until setSubPlanId or
        // startSubProcess(long) stores one.
        if(_subPlanId == -1)
        {
            ModelInternalException sof =
            new ModelInternalException(18312, "Id = "+_subPlanId);
            Log.println(0, "WorkItemImpl.getSubPlanId: "+sof);
            throw sof;
        }//if

        return _subPlanId;
    }


    private long subProcessWorkItem(long subPlanId, long niId,
                                   Enumeration dataMappings, int count)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.subProcessWorkItem");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        // The array is sized from count, which must equal the number of elements the enumeration
        // yields. startSubProcess passes the size and elements of the same Vector.
        MapElement[] me = new MapElement[count];
        DataItemMappingElement dime = null;
        int i = 0;
        while(dataMappings.hasMoreElements())
        {
            dime = (DataItemMappingElement)dataMappings.nextElement();
            me[i] = new MapElement(dime.getParentDataItemName(), dime.isInput(),
                               dime.getChildDataItemName(), dime.isOutput());
            i++;
        }//while

        // Finally we can start the subprocess!
        try
        {
        return _iflowPi.subProcessWorkItem(subPlanId, niId, me, _context);
        }//try
        catch(Exception e)
        {
            Log.println(0, "WorkItemImpl.getSubPlanId: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        } //catch
    }

    /*
     * Starts the sub process with the local sub plan id and data mappings and
     * remembers its id.
     */
    public long startSubProcess()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.startSubProcess");

        // _subPlanId is used as is. Unlike getSubPlanId, there is no check here for the -1
        // default.
        int count = _dataMappings.size();
        Enumeration enumeration = _dataMappings.elements();
        _subProcessId = subProcessWorkItem(_subPlanId, _niId, enumeration, count);
        return _subProcessId;
    }

    /*
     * Sets the local sub plan id and starts the sub process.
     */
    public long startSubProcess(long subPlanId)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.startSubProcess");

        // The id is stored before the start, so it remains set even if starting fails.
        _subPlanId = subPlanId;
        long subProcessId = startSubProcess();
        return subProcessId;
    }

    /*
     * Adds a data mapping to the local instance.
     */
    public DataItemMappingElement addDataMappingElement(
        String parentDataItemRefName, String childDataItemRefName, int direction)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.addDataMappingElement");

        DataItemMappingElement dime = null;

        if(parentDataItemRefName == null || childDataItemRefName == null)
        {
            ModelInternalException sof =
            new ModelInternalException(19508, "Invalid dataItemRef. "+
                                        parentDataItemRefName+","+
                                        childDataItemRefName);
            Log.println(0, "WorkItemImpl.addDataMappingElement: "+sof);
            throw sof;
        }//if

        // Direction 1 marks the mapping input only, 2 output only, 3 both. Any other value is
        // rejected before the duplicate check.
        switch(direction)
        {
            case 1:    //mapping data flows from PI to the WI
            { 
                dime = new DataItemMappingElementImpl(
                           parentDataItemRefName, childDataItemRefName, true, false);
                break;
            }//case
            case 2:    //mapping data flows from the WI to the PI
            { 
                dime = new DataItemMappingElementImpl(
                           parentDataItemRefName, childDataItemRefName, false, true);
                break;
            }//case
            case 3:    //mapping data is two-way. i.e. data flows to and from both the PI and the WI
            {  
                dime = new DataItemMappingElementImpl(
                           parentDataItemRefName, childDataItemRefName, true, true);
                break;
            }//case
            default:
            {
                ModelException sof =
                new ModelException(18124L, "Mapping Direction = "+direction);
                Log.println(0,  "WorkItemImpl.addDataMappingElement: "+sof);
                throw sof;
            }//default
        }//switch

        // The duplicate check runs on the built element, so two mappings with the same names but
        // different directions are compared as whole elements.
        if(mappingExists(dime))
        {
            ModelException sof =
            new ModelException(18125L, parentDataItemRefName);
            Log.println(0, "WorkItemImpl.addDataMappingElement: "+sof);
            throw sof;
        }//if

        _dataMappings.addElement(dime);
        return dime;
    }

    /*
     * Returns the input mappings of the local instance.
     */
    public DataItemMappingElement[] getDataMappingElements()
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.getDataMappingElements");

        if(!_DETAIL_LOADED)
        {
            populate();
        }//if

        DataItemMappingElement dime = null;
        Vector tmpDime = new Vector();
        Enumeration enumeration = _dataMappings.elements();
        while(enumeration.hasMoreElements())
        {
            dime = (DataItemMappingElement)enumeration.nextElement();
            // Only mappings with the input flag set, from direction 1 or 3, are returned, in
            // insertion order. Output-only mappings are left out.
            if(dime.isInput())
            {
                tmpDime.addElement(dime);
            }//if
        }//while

        DataItemMappingElement[] dimes = new DataItemMappingElement[tmpDime.size()] ;
        enumeration = tmpDime.elements();
        int i=0;
        while(enumeration.hasMoreElements())
        {
            dimes[i] = (DataItemMappingElement)enumeration.nextElement();
            i++;
        }//while

        return dimes;
    }

    /*
     * Just removes from the local instance
     */
    public void removeDataMappingElement(DataItemMappingElement dataItem)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.removeDataMappingElement");

        if(dataItem == null)
        {
            ModelInternalException sof =
            new ModelInternalException(19508, "Invalid dataItemElement. "+
                                        dataItem);
            Log.println(0, "WorkItemImpl.removeDataMappingElement: "+sof);
            throw sof;
        }//if

        // Vector.removeElement removes only the first element equal to the argument and reports
        // whether it found one.
        boolean removed = _dataMappings.removeElement(dataItem);
        if(! removed)
        {
            ModelInternalException sof =
                new ModelInternalException(18123, dataItem.getParentDataItemName());
            Log.println(0, "WorkItemImpl.removeDataMappingElement: "+sof);
            throw sof;
        }//if
    }

    /*
     * Checks whether the mapping already exists in the local instance.
     */
    protected boolean mappingExists(DataItemMappingElement dime)
        throws ModelException
    {
        Log.println(2, "WorkItemImpl.mappingExists");

        Enumeration enumeration = _dataMappings.elements();
        DataItemMappingElement tmp = null;
        while(enumeration.hasMoreElements())
        {
            tmp = (DataItemMappingElement)enumeration.nextElement();
            // A mapping counts as a duplicate when its equals returns true for the candidate.
            if(tmp.equals(dime))
            {
                return true;
            }//if
        }//while

        return false;
    }

    /**
     * The dataItem values within the Iterator.
     *
     * @param iter - Iterator which contains the dataItem values
     * @param fields - Integer array representing the offset of the optional dataItems
     * @param wfSession - Session used to get to the db.
     *
     * @throws ModelInternalException
     */
    public WorkItemImpl(IteratorElement iter, int[] fields, WFSession wfSession)
        throws ModelInternalException
    {
        _wfSession = wfSession;
        _context = ((WFSessionImpl)_wfSession).getContext();

        // fields[i] is the field code for iter.values[i], so values must have at least as many
        // entries as fields. Every code must be one handled below; any other code aborts
        // construction. A non-numeric value for a numeric field throws with the raw value in the
        // message.
        int count = fields.length;
        for(int i=0; i<count; i++)
        {
            switch(fields[i])
            {
                case 1:
                {
                    try
                    {
                        _wiId = Long.parseLong(iter.values[i].value);
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//WORKITEM_ID
                case 7:
                {
                    try
                    {
                        _state = Integer.parseInt(iter.values[i].value);
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//WORKITEM_STATE
                case 2:
                {
                _wiName =  iter.values[i].value;
                    break;
                }//WORKITEM_LABEL
                case 8:
                {
                    try
                    {
                        setWiPriority(Integer.parseInt(iter.values[i].value));
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0,  "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//WORKITEM_PRIORITY
                case 9:
                {
                    try
                    {
                        setCreationTime(Long.parseLong(iter.values[i].value));
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//WORKITEM_CREATED
                case 10:
                {
                    setAssignee(iter.values[i].value);
                    break;
                }//WORKITEM_RESPONSIBLE
                case 11:
                {
                    try
                    {
                        _niId = Long.parseLong(iter.values[i].value);
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//ACTIVITYINSTANCE_ID
                case 12:
                {
                    try
                    {
                        _piId = Long.parseLong(iter.values[i].value);
                    }//try
                    catch(NumberFormatException nex)
                    {
                        ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                        Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                        throw sof;
                    } //catch
                    break;
                }//PROCESSINSTANCE_ID
                case 17:
                {
                    _piName =  iter.values[i].value;
                    break;
                }//PROCESSINSTANCE_LABEL
                case 20:
                {
                    _piTitle =  iter.values[i].value;
                    if(_piTitle == null)
                    {
                        // A null title or template identifier is stored as "", while the label and
                        // plan name stay null.
                        _piTitle = new String("");
                    }//if
                    break;
                }//PROCESSINSTANCE_TITLE
                case 18:
                {
                    _planName =  iter.values[i].value;
                    break;
                }//PROCESSDEF_LABEL
                case 19:
                {
                    _planIdentifier =  iter.values[i].value;
                    if(_planIdentifier == null)
                    {
                        _planIdentifier = new String("");
                    }//if
                    break;
                }//PROCESSDEF_TEMPLATEINSTANCE_IDENT
                case 32:
                {
                    String tmpValue = iter.values[i].value;
                    if(tmpValue == null)
                    {
                        break;
                    }//if

                    // Same rule as key 32 in populate(Hashtable): the second colon token becomes
                    // the work item id. Entries are applied in fields order, so a later case 1
                    // entry overrides the id set here.
                    StringTokenizer st = new StringTokenizer(tmpValue, ":");
                    st.countTokens();
                    int j = 1;
                    String token = null;
                    while(st.hasMoreTokens())
                    {
                        token = st.nextToken(":");
                        if(j == 2)
                        {
                            setId(new Integer(token).intValue());
                            break;
                        }//if
                        j++;
                    }//while
                    break;
                }//PROCESSINSTANCE_ASSISCASEKEYVALUES
                default:
                {
                    Log.println(0, "WorkItemImpl.<constructor>: "+fields[i]+ " value: "+iter.values[i].value+" is not a valid field for WorkItem.");
                    ModelInternalException sof = new ModelInternalException(18086, "Value: "+iter.values[i].value);
                    Log.println(0, "WorkItemImpl.<constructor>: "+sof);
                    throw sof;
                }//default case
            }//switch
        }//for
    }

    /**
    * Records the work time for the node instance of this work item.
    */
    public void recordWorkTime(long duration)
    throws ModelException
    {
        Log.println(2, "WorkItemImpl.recordWorkTime");

        if(_iflowPi == null)
        {
            getIflowPi(); // lazy populate
        }//if

        try
        {
            // _iflowPi is loaded lazily above, as in the other engine calls.
            _iflowPi.recordWorkTime(_niId, _context, duration);
        }//try
        catch (Exception e)
        {
            Log.println(0, "WorkItemImpl.recordWorkTime: "+e);
            if (e instanceof IflowException)
                throw new WFServerException(e);
            else
                throw new WFInternalException(18350, e);
        }//catch
    }

    /**
     * Utilitza un objecte NodeInstance.
     * 
     * @return java.util.Date
     * @throws ModelException
     */
	public Date getDueDate() throws ModelException
	{
		NodeInstance ni = getNodeInstance();
		
		// The voting check comes first. A null node instance, which can happen when loading failed
		// and was only logged, ends in NullPointerException.
		if(ni instanceof VotingActivityNodeInstance)
			return ((VotingActivityNodeInstance)ni).getDueDate();
		else
			return ((ActivityNodeInstance)ni).getDueDate();
	}
}//class WorkItemImpl
