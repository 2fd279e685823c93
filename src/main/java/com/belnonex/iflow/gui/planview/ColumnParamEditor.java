/*
 * Provides a dialog where the user picks one event column name as a parameter for a script
 * function. Callers set the frame, function and data store before calling initialize. initialize
 * builds the fixed-position layout, fills the combo box from the event browser's element names,
 * wires both buttons and sets the title from the function name. On OK, the selected name is
 * escaped, wrapped in quotes and appended to the parameter vector that getParameters returns. OK
 * and Cancel both hide and dispose the dialog. setVisible centers the dialog over its parent, and
 * addNotify grows the window by its insets once.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.common.xml.js.JSFunction;
import com.belnonex.iflow.gui.trigger.EventBrowser;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ColumnParamEditor 
  extends             JSFuncEditorIntf
  implements          ActionListener,
                      WindowListener
{
  private ExprBuilderDataStore dataStore = null;
  private JSFunction    func           = null;
  private Frame         parentFrame    = null;
  /**
   * Entries accumulate across OK presses and are never cleared here.
   */
  private Vector        params         = new Vector();
  
  private MessageCatalog msgCat         = new MessageCatalog(
                                                "com.belnonex.iflow.common.locale.DevMgrStrings");

  public ColumnParamEditor()
  {
  }

  public void windowClosing(WindowEvent e)
  {
    try
    {
      Log.println(2, "ColumnParamEditor: windowClosing(WindowEvent e)");
      // Only hides the dialog. No parameter is added and the dialog is not disposed.
      setVisible(false);
    }
    catch(Exception ee)
    {
      Log.println(0, ee);
    }
  }
  // End windowClosing()

  public void windowOpened(WindowEvent e)
  {
  }
  // End windowOpened()

  public void windowClosed(WindowEvent e)
  {
  }
  // End windowClosed()

  public void windowIconified(WindowEvent e)
  {
  }
  // End windowIconified()

  public void windowDeiconified(WindowEvent e)
  {
  }
  // End windowDeiconified()

  public void windowActivated(WindowEvent e)
  {
  }
  // End windowActivated()

  public void windowDeactivated(WindowEvent e)
  {
  }
  // End windowDeactivated()

  public void actionPerformed(ActionEvent e)
  {
    String command      = e.getActionCommand();
    String columnName   = "";
    
    Log.println(2, "ColumnParamEditor: actionPerformed(ActionEvent e)");
    
    if (command.equals("OK"))
    {
      try
      {
    	  // If the combo box is empty, this yields null and indexOf below throws. That is caught,
    	  // an error dialog is shown and no parameter is added.
    	  columnName = (String)JComboBoxColumns.getSelectedItem();
    	  
          // Handle embedded double quotes
          String tmpStr = columnName;
          String newStr = "";
          int    index  = 0;
          
        	  // Each quote gets a preceding backslash. For example, a"b becomes a\"b and then the
        	  // quoted "a\"b".
        	  index = tmpStr.indexOf("\"");
        	  while (index >= 0)
          {
            newStr  = newStr     + (index > 0 ? tmpStr.substring(0, index) : "") + "\\" +  "\"";
            // A quote that is the last character leaves nothing to scan, so tmpStr is emptied and
            // the loop ends.
            if ((index + 1) < tmpStr.length())
            {
              tmpStr = tmpStr.substring(index + 1);
            }
            else
            {
              tmpStr = "";
            }
            
            index = tmpStr.indexOf("\"");
          } 
          newStr = newStr + tmpStr;
          newStr = "\"" + newStr + "\"";
    	  
    	  params.addElement(newStr);
    	  
    	  Log.println(2,"ColumnParamEditor: actionPerformed - column is " +
    	              newStr);
      }
      catch(Exception ee)
      {
        Log.println(0, ee);
        WindowUtil.errDlg(21301, ee);
        ee.printStackTrace();
      }
      
      // Runs even after a caught error, so the dialog always closes on OK.
      setVisible(false);
      dispose();
    }
    //  End if (command.equals("OK"){}
    else if (command.equals("Cancel"))
    {
      setVisible(false);
      dispose();
    }
    // End else if (command.equals("Cancel"){}
  }
  // End actionPerformed()

  public Vector getParameters()
  {
    return params;
  }
  // End getParameters()

  public void setFrame(Frame parentFrame)
  {
    this.parentFrame = parentFrame;
  }
  // End setFrame()

  public void setFunction(JSFunction func)
  {
    this.func = func;
  }
  // End setFunction()

  public void setDataStore(ExprBuilderDataStore dataStore)
  {
    this.dataStore = dataStore;
  }
  // End setDataStore()  
  
  public void initialize()
  {
    // Expects setFrame, setFunction and setDataStore to have been called. A null function makes
    // the title line throw, which is logged and reported in an error dialog.
    Log.println(2,"ColumnParamEditor: initialize()");
    
    try
    {
      // Build UI.
      buildUI(parentFrame);
      
      // Populate the combo-box with the column names.
      if (dataStore != null &&
          dataStore.getEventBrowser() != null)
      {
        // The data store's browser must really be an EventBrowser, or this cast throws into the
        // catch below.
        EventBrowser eventBrowser = (EventBrowser)dataStore.getEventBrowser();
        String[]     columns      = eventBrowser.getElementNames();
        if (columns != null)
        {
          for (int i = 0; i < columns.length; i++)
          { 
            // Names are appended in array order. A second initialize call would add them again and
            // register the button listeners twice, so OK would add two parameters.
            JComboBoxColumns.addItem(columns[i]);
          }
          // End: for (int i = 0; i < columns.length; i++)
        }
        // End: if (columns)
      }
      // End: if (dataStore)

      // Add the listeners.
      JButtonOK.addActionListener(this);
      // Both buttons report to actionPerformed, which tells them apart by the commands set in
      // buildUI.
      JButtonCancel.addActionListener(this);
      
      // Set the title.
      JLabelTitle.setText(msgCat.getMsg("Parameter for ") +
                          func.getName() + " " + msgCat.getMsg("function"));
    }
    catch(Exception e)
    {
      Log.println(0, e);
      WindowUtil.errDlg(21302, e);
      e.printStackTrace();
    }
  }
  // End initialize()

  private void buildUI(Frame parentFrame)
  {
    setTitle(msgCat.getMsg("i-Flow Column JSFunction Editor"));
    setModal(true);

    // A null layout means every child below is placed by absolute pixel bounds within a 488 by 309
    // window.
    getContentPane().setLayout(null);
    setSize(488,309);
    // Passing false skips the centering branch of the overridden setVisible.
    setVisible(false);
    
    // Title
    JLabelTitle.setHorizontalTextPosition(SwingConstants.CENTER);
    JLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    getContentPane().add(JLabelTitle);
    JLabelTitle.setForeground(Color.black);
    JLabelTitle.setFont( new Font("Dialog", 0, 16));
    JLabelTitle.setBounds(66, 5, 353, 17);

    // Column Name
    JLabelColumn.setText(msgCat.getMsg("Column Name"));
    getContentPane().add(JLabelColumn);
    JLabelColumn.setForeground(Color.black);
    JLabelColumn.setFont( new Font("Dialog", 0, 12));
    JLabelColumn.setBounds(46, 84, 82, 17);
    
    getContentPane().add(JComboBoxColumns);
    JComboBoxColumns.setBackground(Color.white);
    JComboBoxColumns.setFont(new Font("Dialog", 0, 12));
    JComboBoxColumns.setBounds(150, 82, 200, 22);
    
    // OK
    JButtonOK.setText(msgCat.getMsg("OK"));
    JButtonOK.setActionCommand("OK");
    getContentPane().add(JButtonOK);
    JButtonOK.setFont(new Font("Dialog", 0, 12));
    JButtonOK.setBounds(130, 168, 80, 31);
    
    // Cancel
    JButtonCancel.setText(msgCat.getMsg("Cancel"));
    JButtonCancel.setActionCommand("Cancel");
    getContentPane().add(JButtonCancel);
    JButtonCancel.setFont(new Font("Dialog", 0, 12));
    JButtonCancel.setBounds(236, 168, 80, 31);
  }

  public void setVisible(boolean b) {
    if (b) {
      // Centers the dialog over the parent's bounds. For example, a parent at (100,100) sized 800
      // by 600 puts a 488 by 309 dialog at (256,245). A dialog with no parent would throw here.
      Rectangle bounds = getParent().getBounds();
      Dimension size = getSize();
  
      // Locate the frame in the center of the viewport.
      setLocation(bounds.x + (bounds.width - size.width)/2,
  	bounds.y + (bounds.height - size.height)/2);
    }
    super.setVisible(b);
  }
    

  /**
   * Used for addNotify check.
   */
  boolean fComponentsAdjusted = false;

  /**
   * Enlarges the window by its insets and shifts the components accordingly, once.
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();

    // The size was recorded before this call because the insets are only known once the native
    // peer exists.
    super.addNotify();

    // Later addNotify calls, such as after dispose and a new show, must not grow the window again.
    if (fComponentsAdjusted)
      return;

    // Adjust components according to the insets
    Insets insets = getInsets();
    // For example, insets of 30 on top and 4 on each other side turn 488 by 309 into 496 by 343.
    setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);

    Component components[] = getContentPane().getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }

    fComponentsAdjusted = true;
  }


  // ----------------------------------------------------
  JLabel       JLabelTitle         = new JLabel();
  /**
   * These fields are created when the object is built, so buildUI only configures and positions
   * them.
   */
  JLabel       JLabelColumn        = new JLabel();
  JComboBox    JComboBoxColumns    = new JComboBox();

  JButton      JButtonOK           = new JButton();
  JButton      JButtonCancel       = new JButton();

}
