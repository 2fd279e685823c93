/*
 * Calls updateCounter on the given WorkItemChoiceBar about once a second until exit() sets the
 * stop flag; an interrupted sleep is ignored and the loop goes on.
 */
package com.belnonex.iflow.gui.workitemview;

class Repainter implements Runnable
{
  WorkItemChoiceBar applet;
  boolean fExit;
  
  public Repainter(WorkItemChoiceBar anApplet)
  {
    applet = anApplet;
    fExit = false;
  }
  
  public void exit()
  {
    fExit = true;
  }

  public void run()
  {
    while( ! fExit)
    {
      applet.updateCounter();
      try
      {
        // sleep for a second
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
        // do nothing
      }
    }
  }
}
