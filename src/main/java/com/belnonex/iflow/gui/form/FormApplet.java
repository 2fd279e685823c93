/*
 * Lets a form page's applet announce itself to the page's listeners. start and stop notify every
 * registered availability listener, through one notifier shared by all instances, that this applet
 * is present or gone. A listener that got the start notice can then call setDataAccessor, and the
 * page reads that accessor back through getDataAccessor().
 */
package com.belnonex.iflow.gui.form;

import com.belnonex.iflow.gui.util.AvailabilityListener;
import com.belnonex.iflow.gui.util.AvailabilityNotifier;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DataAccessor;

import javax.swing.JApplet;

/**
 * Applet of an HTML form page. Like WorkItemApplet it tells the listeners (the work item choice
 * bar) when it starts and stops; the choice bar then hands it the work item's process instance,
 * whose data items the page's scripts read and set through getDataAccessor().
 */
public class FormApplet extends JApplet
{
  /** shared by all form applets, as in WorkItemApplet */
  private static AvailabilityNotifier _notifier = new AvailabilityNotifier();

  /**
   * Null until setDataAccessor is called; getDataAccessor returns whatever was last set, null
   * included.
   */
  private DataAccessor _dataAccessor;

  public FormApplet()
  {
    setName("FormApplet");
  }

  public void start()
  {
    Log.println(2, "FormApplet: start()");
    _notifier.notifyAvailability(this);
  }

  public void stop()
  {
    Log.println(2, "FormApplet: stop()");
    _notifier.notifyUnavailability(this);
  }

  /**
   * Static, so a listener added here hears about every form applet, not one instance.
   */
  public static void addListener(AvailabilityListener listener)
  {
    _notifier.addAvailabilityListener(listener);
  }

  public static void removeListener(AvailabilityListener listener)
  {
    _notifier.removeAvailabilityListener(listener);
  }

  public void setDataAccessor(DataAccessor dataAccessor)
  {
    _dataAccessor = dataAccessor;
  }

  public DataAccessor getDataAccessor()
  {
    return _dataAccessor;
  }
}
