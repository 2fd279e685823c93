package com.belnonex.iflow.gui.workitemview;

import com.belnonex.iflow.gui.util.AvailabilityListener;
import com.belnonex.iflow.gui.util.AvailabilityNotifier;
import com.belnonex.iflow.gui.util.AvailabilityNotifierForBean;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JApplet;

/**
 * This class represents a specialized javax.swing.JApplet for the workitemview module.
 * It provides access methods to the data of a workitem needed to put up the corresponding view in guis.
 * Furthermore it notifies availability listeners when the applet is started or stopped.
 */
public class WorkItemApplet extends JApplet
{
  /**
   * Stays null until setWorkItem is called, and every getter below dereferences it, so a getter
   * called earlier throws NullPointerException.
   */
  private WorkItem _wi;                                         // a workitem
		
  /**
   * Static, so it is shared by all WorkItemApplet instances: a listener added through addListener
   * hears start and stop of every applet.
   */
  private static AvailabilityNotifier _notifier =               // notifier class for notifications over
  new AvailabilityNotifier();                                   // the availability of the applet
  
  /**
   * Bean notifications go through static methods of AvailabilityNotifierForBean, not through this
   * field.
   */
  private static AvailabilityNotifierForBean _theOtherNotifier =
  new AvailabilityNotifierForBean();

  /**
   * Creates a new instance of the WorkItemApplet.
   */
  public WorkItemApplet()  
  {
    Log.println(2, "WorkItemApplet.WorkItemApplet()");
    setName("WorkItemApplet");
  }   
  
  /**
   * Overwrites the <code>stop()</code> method from the javax.swing.JApplet,
   * and notifies listeners about this current state.
   */
  public void stop()
  {
    Log.println(2, "WorkItemApplet: stop()");
    // Both channels are told: listeners from addListener first, then those from
    // addListenerForBean.
    _notifier.notifyUnavailability(this);
    AvailabilityNotifierForBean.notifyUnavailabilityForBean(this);
  }
  
  /**
   * Overwrites the <code>start()</code> method from the javax.swing.JApplet,
   * and notifies listeners about this current state.
   */
  public void start()
  {
    Log.println(2, "WorkItemApplet: start()");
    // Mirrors stop(): the plain listeners are told first, then the bean listeners.
    _notifier.notifyAvailability(this);
    AvailabilityNotifierForBean.notifyAvailabilityForBean(this);
  }
  
  /**
   * Adds a listener for the availability of this applet to be used by a bean.
   * 
   * @param listener the listener that is added
   */
  public static void addListenerForBean(AvailabilityListener listener)
  {
    // Registers at class level; removeListener does not remove listeners added here.
    AvailabilityNotifierForBean.addAvailabilityListener(listener);
  }

  /**
   * Gets the process instance name out of the workitem.
   * @return the process instance name
   */
  public String getProcessName() throws WFInternalException, WFServerException, ModelInternalException
  {
    Log.println(2, "WorkItemApplet: getProcessName()");
    return _wi.getProcessInstanceName();
  }
  
  /**
   * Gets the activities name out of the workitem.
   * @return the activities name
   */
  public String getName()
  {
    Log.println(2, "WorkItemApplet: getName()");
    return _wi.getName();
  }
  
  /**
   * Gets the assignee of the workitem.
   * @return assignee.
   */
  public String getAssignee() throws ModelInternalException
  {
    Log.println(2, "WorkItemApplet: getAssignee()");
    return _wi.getAssignee();
  }

  /**
   * Gets the initiator of the corresponding processinstance.
   */
   public String getInitiator() throws WFServerException, WFInternalException, ModelInternalException
  {
    Log.println(2, "WorkItemApplet: getInitiator()");
    return _wi.getInitiator();
  }
  
  /**
   * Sets the workitem for this applet.
   * @param workitem the workitem which should represented by this applet.
   */
  public synchronized void setWorkItem(WorkItem workitem)
  {
    Log.println(2, "WorkItemApplet: setWorkItem(WorkItem)");
    _wi = workitem;
  }
  
  /**
   * Gets the description of the activity, which is represented by the
   * workitem, out of the activitie's nodeinstance.
   * @return the description
   */
  public String getDescription() throws WFInternalException, WFServerException, ModelInternalException
  {
    Log.println(2, "WorkItemApplet: getDescription()");
    String description = "";
    int code = -1;
    NodeInstance ai = _wi.getNodeInstance();
    description = ai.getDesc();
    return description;
  }
  
  /**
   * Gets the creation date of the workitem.
   * @return the date
   */
  public String getCreationDate()
  {
    Log.println(2, "WorkItemApplet: getCreationDate()");
    // Date reads the creation time as milliseconds since the epoch. The result uses the default
    // locale and time zone, so the text differs between machines.
    Date date = new Date(_wi.getCreationTime());
    return DateFormat.getDateTimeInstance().format(date);
  }
  
  /**
   * Gets the state of the nodeinstance, which is represented by the workitem. 
   * @return the state of the nodeinstance
   */
  public int getState() throws ModelInternalException, WFInternalException, WFServerException
  {
    Log.println(2, "WorkItemApplet: getState()");
    return _wi.getNodeInstance().getState();
  }
  
  /**
   * Gets the state of the workitem. This state differs from the state of the
   * corresponding node instance.
   * @return the workitem's state
   */
  public int getWIState() throws ModelException
  {
    Log.println(2, "WorkItemApplet: getWIState()");
    return _wi.getState();
  }
  
  /**
   * Gets the choices of the workitem.
   * @return the choices as a string value, where every choice is separated with a comma.
   */
  public String getChoices() throws ModelInternalException, WFInternalException, WFServerException
  {
    Log.println(2, "WorkItemApplet: getChoices()");
    String choices = "";
    String[] array = null;
      
    array = _wi.getChoices();
    // An empty array yields "". Commas go only between items, e.g. {"Approve","Reject"} gives
    // "Approve,Reject". A choice that itself contains a comma cannot be told apart from two
    // choices.
    for (int i = 0; i < array.length; i++)
    {
      Log.println(3, "choice: " +array[i]);
        choices += array[i];
      if(i != (array.length - 1))
          choices += ",";
    }
    return choices;
  }
  
  /**
   * Makes the choice on the active workitem.
   * @param choice the user's choice
   */
  public void makeChoice(String choice) throws ModelInternalException, WFInternalException, WFServerException
  {
    Log.println(2, "WorkItemApplet: makeChoice(" + choice + ")");
    _wi.makeChoice(choice);
  }
  
  /**
   * Gets all form names of the workitem.
   * @return the form names as a string separated with a comma.
   */
  public String getFormNames() throws ModelInternalException, WFInternalException, WFServerException
  {
    Log.println(2, "WorkItemApplet: getFormNames()");
    String forms = "";
    String[] array = null;
      
    array = _wi.getFormNames();
    // Same joining as getChoices: "" for no forms, and commas only between names.
    for (int i = 0; i < array.length; i++)
    {
      Log.println(3, "forms: " +array[i]);
      forms += array[i];
      if(i != (array.length - 1))
          forms += ",";
    }
    return forms;
  }
  
  /**
   * Retrieves all attachment names and their corresponding file extensions of the workitem. 
   * @return the list of attachment names and their file extensions (e.g. name (html)), each separated by a comma,
   * and each file extension is written in parenthesis.
   */
  public String getAttachmentNamesAndExtensions() throws ModelInternalException, WFInternalException, WFServerException
  {
    Log.println(2, "WorkItemApplet.getAttachmentNamesAndExtensions()");
    
    StringBuffer strAttachInfo = new StringBuffer();                      //String to hold both: the attachment names and their file extensions
    AttachmentRef currAttachment = null;
    AttachmentRef aArray[] = null;
    
    aArray = _wi.getAttachments();
    
    for (int i = 0; i < aArray.length; i++)
    {
      currAttachment = aArray[i];
      String strName = currAttachment.getName();
      String strPath = currAttachment.getPath();
      
      // With no dot in the path, lastIndexOf gives -1, so the whole path becomes the extension.
      // For example, "docs/report.html" gives "html" and "readme" gives "readme".
      int iIndex = strPath.lastIndexOf('.');
      String strExt = strPath.substring(iIndex + 1, strPath.length());
      
      // Produces entries like "Report (html)"; the commas added below separate entries with no
      // space.
      strAttachInfo.append(strName).append(" ").append("(").append(strExt).append(")");

      if( i != (aArray.length - 1) )
      {
        strAttachInfo.append(",");
      }
    }
    return strAttachInfo.toString();
  }
  
  /**
   * Adds a listener for the availability of this applet.
   * @param listener the listener that is added
   */
  public static void addListener(AvailabilityListener listener) 
  {
    Log.println(2, "WorkItemApplet: addListener(AvailabilityListener)");
    // Listeners stay registered across applet instances until removeListener is called with the
    // same object.
    _notifier.addAvailabilityListener(listener);
  }
  
  /**
   * Removes the listener from the listeners.
   * @param listener the listener to remove
   */
  public static void removeListener(AvailabilityListener listener) 
  {
    _notifier.removeAvailabilityListener(listener);
  }

}
