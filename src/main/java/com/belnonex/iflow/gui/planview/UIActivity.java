package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * UIActivity corresponds to an Activity or an ActivityInstance.
 *
 */

//=============================================================================

/**
 * This is the activity class inside graphical pane(GraphicalPane,GVPane for Dev client)
 */
public class UIActivity extends BaseActivity
{
	protected JPopupMenu popupMenu; // a popup menu
	JMenuItem generalMenu;	        //menu items for an activity object
	JMenuItem assigneeMenu;     
	JMenuItem attributeMenu;
	JMenuItem formMenu;
	JMenuItem scriptMenu;
    JMenuItem timerMenu;
    JMenuItem statusMenu;
    JMenuItem actionSetsMenu;
    JMenuItem triggersMenuItem;
	MessageCatalog msgCat;
	
    protected String oldName = null;	//check names of roleNameField and nameField
	protected String oldRole = null;
		
    private static int FIELD_WIDTH        = 50;
    private static int FIELD_HEIGHT       = 20;
    private static final int vGap = 3;	//drawinfo gap between the up and down two fields of a activity
    private static final int hGap = 5;	//drawinfo horizontal gap for draw a ActivityData object


    /**
     * Computes the shared sizes on first use, so the width is valid even before any activity has
     * been constructed.
     */
    public static int  getStdWidth()
    {
        computePreferredSize();
        return WIDTH1;
    }
    public static int  getStdHeight()
    {
        computePreferredSize();
        return HEIGHT;
    }


    /**
     * Removes the two text fields from this component; a null field is skipped.
     */
    public void destruct() {
        if (roleNameField!= null) {
            remove(roleNameField);
        }
        if (nameField != null) {
            remove(nameField);
        }
    }

    /**
     * Builds a new activity and copies only this object's position into it, replacing the
     * placeholder point (100,100).
     */
    UIObject getDummy() {   // override
        UIObject _obj = new UIActivity(new Point(100, 100), gPane);
        _obj.setPosition(new Point(pos.x,pos.y));
        return _obj;
    }

    public void setLocation()
    {
        // pos is the node's centre, and the component's top-left is half a size away. For example,
        // pos (200,100) with WIDTH1 80 and HEIGHT 50 gives (160,75).
        Point framePoint = new Point(pos.x-WIDTH1/2, pos.y-HEIGHT/2);
        setLocation(framePoint.x, framePoint.y);
    }

    public void paintComponent(java.awt.Graphics g)
    {
    	super.paintComponent (g);    	
    	Graphics2D g2 = (Graphics2D)g;
    	float zoomRatio = 1.0f;
    	// Uses the same top-left offset as setLocation. Painting here always uses zoom 1.0.
    	Point framePoint = new Point(pos.x-WIDTH1/2, pos.y-HEIGHT/2);
    	shape.paint(g2, framePoint, color, zoomRatio, selected);
    }

    public void setObjColor(int _state)
    {
    	// The base class sets color first. Both text fields then take a brighter shade of it.
    	super.setObjColor(_state);
        Color color2 = color.brighter();
        roleNameField.setBackground(color2);
        nameField.setBackground(color2);	
    }	

    //called when a component gets focus
    public void focusGained(FocusEvent event) //two text areas
    {
        Log.println(2, "UIActivity.focusGained: " + event.getSource());

        // Selects and fires only when another object was selected, so moving focus between the two
        // fields does not repeat the selection event.
        if (((GVPane)gPane).selObj!=this){
            gPane.setSelObj(this);
            gPane.twfagp.fireSelectionEvent();
        }

        // Both values are recorded on every focus gain. focusLost compares against them to decide
        // whether the model must change.
        oldRole = roleNameField.getText();
        oldName = nameField.getText();
    }

    //called when a component loses focus
    public void focusLost(FocusEvent event) {
        Log.println(2, "UIActivity.focusLost: " + event.getSource());
		
		//deal the event of two text areas
		try 
		{
			// Only the field that lost focus is written back. roleName and objectName are updated
			// before the model call, even if that call throws.
			if ((event.getSource() == roleNameField)) 
			{

                roleName = roleNameField.getText();

                 if (!roleName.equals(oldRole)) { // if role name has been changed
					   ((Node)modelObject).setRole(roleName);
                }
			}
			if (event.getSource() == nameField) 
			{
                objectName = nameField.getText();
				if(!objectName.equals(oldName)) // if name has been changed
				{

                    // An empty name is never kept: the model and the field both get the localized
                    // default activity name.
                    if (objectName.length() == 0) {
                        ((Node)modelObject).setName(msgCat.getMsg("ActivityName"));
                        nameField.setText(msgCat.getMsg("ActivityName")); // activity name field would always have text
                    } else {
					    ((Node)modelObject).setName(objectName);
			        }
                }                
			}
		} 
		catch (ModelInternalException e) 
		{
			Log.println(0, "UIActivity.focusLost: " + e);
			WindowUtil.errDlg(18212, e);	
		}	
    }

    //drag this object.
	public void mouseDragged( MouseEvent event )//when the mouse is dragged around this object
	{
		// Dragging only proceeds in pointer mode or while an arrow is selected.
		if ( ((GVPane)gPane).isUsingPointer() || (((GVPane)gPane).selObj instanceof BaseArrow)){ //only those conditions, could this be dragged
        	gPane.mouseDragThis(event);
		}
	}    
    
    // One of the following methods is called when the mouse cursor
    // passes over a UI object.  We save the old cursor type so we can
    // restore it when we move out of the UI object.
    public void mouseEntered( MouseEvent event )//when the mouse cursor passes over an activity, this event happens
    {
        // Both branches save the pane cursor before replacing it.
        if(event.getSource() == this && !((GVPane)gPane).isAddingArrows())
        {
			oldCursor = gPane.getCursor(); //save old cursor
			gPane.setCursor(GVPane.defaultCursor); //set a new cursor: default cursor
        }
        else if(event.getSource() == this && ((GVPane)gPane).isAddingArrows())
        {
			oldCursor = gPane.getCursor(); //save old cursor
			gPane.setCursor(GVPane.addNodeCursor); //set a new cursor: add node cursor
        }
    }
    
    public void mouseExited( MouseEvent event )//when the mouse exits an activity, this event happens
    {
        // The cursor is restored only outside arrow-adding mode, so in that mode the add-node
        // cursor stays on the pane.
        if(event.getSource() == this && !((GVPane)gPane).isAddingArrows())
			gPane.setCursor(oldCursor); //restore the old cursor to graphical pane
    }
    
    // These methods handle the popup menu.
    public void mousePressed( MouseEvent event )//when the mouse press down, this event happens
    {
    	Log.println(2,"UIActivity.mousePressed()");
        		
		// when zoomed, a press outside the shape does not start dragging it
		if((((GVPane)gPane).getZoomFactorX() != 1.0) && 
			!(((GVPane)gPane).isOnUIObject(this, event))) 
		{
			  gPane.repaint();
			  return;
		}
				
        // The popup check runs before selection, so a popup press on a text field still selects
        // this activity.
        maybeShowPopup(event);
		// A press on the node body takes keyboard focus and is passed to the pane. A press on a
		// text field leaves focus with that field.
		if (event.getSource() != nameField && event.getSource() != roleNameField )
		{
			requestFocus();
			gPane.mouseDownThis(event);
		}
        else	//handle clicks on the two textfields
            {
				gPane.setSelObj(this); //set select object pointer. or we cannot get the pointer for methods below
            		gPane.getBaseApplet().fireSelectionEvent();
            	handleDoubleClicks2((JTextArea)event.getSource(), event); //to see if it is a double click
    		}
    }

  public UIActivity(Point p, GraphicalPane inGPane, String name)
	{
		super(p, inGPane);	
	}

    public UIActivity(Point p, GraphicalPane inGPane)
    {
	  	super(p, inGPane);
		// Sizes must be computed before the shape and pane bounds below read WIDTH1 and HEIGHT.
		computePreferredSize();

		GRectangle gRect = new GRectangle(p); //this is to makde the point the up-left point of the rectangle
		gRect.setSize(WIDTH1-1, HEIGHT-1);// because the borderpainter draws the rectangle from point(0,0) and has 1 border when paintBorder is called for roleNameField
		shape = gRect;
		
	    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
		addMouseListener(this);
		addMouseMotionListener(this);

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev){
                if (gPane instanceof GVPane) {
                    ((GVPane)gPane).keyPressed(ev);
                }
            }
        });
		// Initialize the GUI.
		try 
		{
			// The text is set later on the event thread, so roleName and objectName values
			// assigned after this constructor returns are the ones shown. Both are used as catalog
			// keys.
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						roleNameField.setText(msgCat.getMsg(roleName)); 	
						nameField.setText(msgCat.getMsg(objectName));
					}
				});
	    }	
		catch(Exception e)
		{
			Log.println(0, "UIActivity.<constructor>: " + e);
			WindowUtil.errDlg(18061, e);
		}	
	
		// Registering on both fields routes their focus, mouse and key events to the handlers in
		// this class.
		roleNameField.addFocusListener(this);//two text areas add listeners, to know the click <-.
		roleNameField.addMouseListener(this);
		roleNameField.addKeyListener(this);
		nameField.addFocusListener(this);
		nameField.addMouseListener(this);
		nameField.addKeyListener(this);

		setSize(WIDTH1,HEIGHT);
		// The role pane sits near the top and the name pane below it. With FIELD_HEIGHT 20 and
		// vGap 3, the role pane's y is 4 and the name pane's y is 2*20-2*3 = 34, and each is 20+10
		// = 30 high.
		rolePane.setBounds(hGap,hGap-1,FIELD_WIDTH,FIELD_HEIGHT+FIELD_HEIGHT/2);//this is used by gpane to add the two components.
		namePane.setBounds(hGap,2*FIELD_HEIGHT-2*vGap,FIELD_WIDTH,FIELD_HEIGHT+FIELD_HEIGHT/2);	
		add(rolePane);
		add(namePane);
		add(makePopup());
	}

	private JPopupMenu makePopup()
	{
		popupMenu = new JPopupMenu();
        // A null modelPI means a template Node, otherwise a NodeInstance, matching the casts in
        // invokeDlg. Each case reads its own configured tab list.
        if (gPane.modelPI == null) {
            String tabItems = UIConfigMgr.getActivityNodePropertiesTabs();
            // Tabs are found by substring, so "Scripts" in the list also satisfies the "Script"
            // check.
            if (tabItems.indexOf("General") != -1) {
                generalMenu = new JMenuItem(msgCat.getMsg("General"));
                generalMenu.addActionListener(this);
                popupMenu.add(generalMenu);
            }
            if (tabItems.indexOf("Assignee") != -1) {
                assigneeMenu = new JMenuItem(msgCat.getMsg("Assignee"));
                assigneeMenu.addActionListener(this);
                popupMenu.add(assigneeMenu);
            }
            if (tabItems.indexOf("User-defined Attributes") != -1) {
                attributeMenu = new JMenuItem(msgCat.getMsg("User-defined Attributes"));
                attributeMenu.addActionListener(this);
                popupMenu.add(attributeMenu);
            }
            if (tabItems.indexOf("Script") != -1) {
                // Both branches label this item with the "Scripts" key. actionPerformed maps it
                // back to the template tab "Script".
                scriptMenu = new JMenuItem(msgCat.getMsg("Scripts"));
                scriptMenu.addActionListener(this);
                popupMenu.add(scriptMenu);
            }
            if (tabItems.indexOf("Forms") != -1) {
                formMenu = new JMenuItem(msgCat.getMsg("Forms"));
                formMenu.addActionListener(this);
                popupMenu.add(formMenu);
            }
            if (tabItems.indexOf("Due Date") != -1) {
                // This item is not kept in a field; actionPerformed routes it by its label alone.
                JMenuItem ddMnuItm = new JMenuItem(msgCat.getMsg ("Due Date"));
                ddMnuItm.addActionListener(this);
                popupMenu.add(ddMnuItm);
            }
			if (tabItems.indexOf("Timers") != -1) {
				timerMenu = new JMenuItem(msgCat.getMsg("Timers"));
				timerMenu.addActionListener(this);
				popupMenu.add(timerMenu);
			}
            if (tabItems.indexOf("Action Set") != -1) {
                actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set"));
                actionSetsMenu.addActionListener(this);
                popupMenu.add(actionSetsMenu);
            }
            if (tabItems.indexOf("Triggers") != -1) {
                triggersMenuItem = new JMenuItem(msgCat.getMsg("Triggers"));
                triggersMenuItem.addActionListener(this);
                popupMenu.add(triggersMenuItem);
            }
        } else {
            String tabItems = UIConfigMgr.getActivityInstancePropertiesTabs();
            if (tabItems.indexOf("General") != -1) {
				generalMenu = new JMenuItem(msgCat.getMsg("General"));
				generalMenu.addActionListener(this);
				popupMenu.add(generalMenu);
            }
            if (tabItems.indexOf("Assignee") != -1) {
				assigneeMenu = new JMenuItem(msgCat.getMsg("Assignee"));
				assigneeMenu.addActionListener(this);
				popupMenu.add(assigneeMenu);
            }
            if (tabItems.indexOf("User-defined Attributes") != -1) {
				attributeMenu = new JMenuItem(msgCat.getMsg("User-defined Attributes"));
				attributeMenu.addActionListener(this);
				popupMenu.add(attributeMenu);
            }
            if (tabItems.indexOf("Forms") != -1) {
				formMenu = new JMenuItem(msgCat.getMsg("Forms"));
				formMenu.addActionListener(this);
				popupMenu.add(formMenu);
            }
            if (tabItems.indexOf("Scripts") != -1) {
				scriptMenu = new JMenuItem(msgCat.getMsg("Scripts"));
				scriptMenu.addActionListener(this);
				popupMenu.add(scriptMenu);
            }
            if (tabItems.indexOf("Due Date") != -1) {
				JMenuItem ddMnuItm = new JMenuItem(msgCat.getMsg("Due Date"));
				ddMnuItm.addActionListener(this);
				popupMenu.add(ddMnuItm);
            }
            if (tabItems.indexOf("Timers") != -1) {
				timerMenu = new JMenuItem(msgCat.getMsg("Timers"));
				timerMenu.addActionListener(this);
				popupMenu.add(timerMenu);
            }
            if (tabItems.indexOf("Timer Status") != -1) {
                // The label key is "TimerStatus" while the dialog tab is "Timer Status";
                // actionPerformed translates between them.
                statusMenu = new JMenuItem(msgCat.getMsg("TimerStatus"));
                statusMenu.addActionListener(this);
                popupMenu.add(statusMenu);
            }
            if (tabItems.indexOf("Action Set") != -1) {
                actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set"));
                actionSetsMenu.addActionListener(this);
                popupMenu.add(actionSetsMenu);
            }
            if (tabItems.indexOf("Triggers") != -1) {
                triggersMenuItem = new JMenuItem(msgCat.getMsg("Triggers"));
                triggersMenuItem.addActionListener(this);
                popupMenu.add(triggersMenuItem);
            }
        }
		return popupMenu;
	}

	
    public void mouseReleased( MouseEvent event )
    {
        // The popup trigger comes on press on some platforms and on release on others, so both
        // handlers check it.
        maybeShowPopup(event);
		gPane.mouseUpThis(event);
    }

	// this method shows the popup menu if necessary.
    public void maybeShowPopup(MouseEvent e)
    {
        if (e.isPopupTrigger()) {
            if (((GVPane)gPane).isPopupEnabled()) {	//isPopupEnable in GVPane
                popupMenu.show(e.getComponent(),e.getX(),e.getY());
                ((GVPane)gPane).savePopupVisible(popupMenu);
            }
            // Focus moves to the menu on every popup trigger, even when popups are disabled.
            popupMenu.requestFocus();
        }
    }

	// called when a menu item is clicked for an activity.
    public void actionPerformed(ActionEvent event)
    {
        // Only the popup items register this listener, so the cast holds for them.
        Object obj = event.getSource();
        JMenuItem jmi = (JMenuItem)obj;
        String menuItemName = jmi.getText();
        // Items are matched by localized label, and all other labels are passed on unchanged as
        // the tab name.
        if (menuItemName.equals(msgCat.getMsg("TimerStatus"))) {
            invokeDlg(msgCat.getMsg("Timer Status"));
        } else if (menuItemName.equals(msgCat.getMsg("Scripts"))) {
            if (gPane.modelPI != null) {
                invokeDlg(msgCat.getMsg("Scripts"));
            } else {
                invokeDlg(msgCat.getMsg("Script"));
            }
        } else {
            invokeDlg(menuItemName);
        }
    }
	
    public void invokePropertiesDialog()
    {
        invokeDlg(msgCat.getMsg("General"));
    }
	
    /** Invoke the ActivityPropertiesDlg. */
    public void invokeDlg(String tabName)
    {
        try
		{
            JFrame _parentFrame = WindowUtil.getFrame(this);
            if (gPane.modelPI == null) {
                ActivityPropertiesDlg dlg = new ActivityPropertiesDlg(_parentFrame, (Node)modelObject, gPane.getParentApplet(),tabName);
                WindowUtil.center(dlg);
                // A modal dialog makes show() block until it closes.
                dlg.setModal(true);
                dlg.show();
            } else {
                ActivityInstancePropertiesDlg dlg = new ActivityInstancePropertiesDlg(_parentFrame, (NodeInstance)modelObject, gPane.getParentApplet(),tabName);
                WindowUtil.center(dlg);
                dlg.setModal(true);
                dlg.show();
            }
		}
		catch(Exception e)
		{
			Log.println(0, "UIActivity.invokeDlg: " + e);
			WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), e);				
		}	
    }

	//called when a key is pressed and released.
	public void keyReleased(KeyEvent event) { }

	// called when a key is typed.
    public void keyTyped(KeyEvent event)
    {
		//handle the limit of textareas' input chars
        if ( (event.getSource() == nameField) || (event.getSource() == roleNameField))
            limitText2( (JTextArea) event.getSource(), event);
    }

    void setFieldsEnabled(boolean new_state)
    {
		nameField.setEnabled(new_state);
		roleNameField.setEnabled(new_state);
		
	   	revalidate();
	   	repaint();
    }
	
	void draw(Graphics g, boolean mode)
    {
    	Graphics2D g2 = (Graphics2D)g;
    	if(!mode)   // mode: false means doing dragging
    	{
    		shape.dragging(g2, pos);
    	}
     }
    
	private static void computePreferredSize()
	{
		// sizes are computed only once for all activities
		if(bComputePreferredSizeCalled == true)
			return;
		
		bComputePreferredSizeCalled = true;
		Dimension textSize = DrawInfo.getPreferredTextSize();

		// 20 pixels beside the text are left for the handle. For example, text 60x16 gives wid 80
		// and hei 16*2+3+1 = 36. WIDTH1 and HEIGHT only ever grow.
		int wid = textSize.width + 20;//for handle   
		int hei = textSize.height * 2 + vGap + 1 ;
		WIDTH1  = Math.max(WIDTH1, wid);
		HEIGHT = Math.max(HEIGHT, hei);

		FIELD_WIDTH = Math.max(FIELD_WIDTH, textSize.width);
		// The field width follows the node width, for example 80-10 = 70.
		FIELD_WIDTH = WIDTH1 - 10;

		FIELD_HEIGHT = Math.max(FIELD_HEIGHT, textSize.height);
	}

	 private static boolean bComputePreferredSizeCalled = false;
	 
		/**
		 * Every activity reports the same shared size.
		 */
		public int getNodeWidth(){
			return WIDTH1;
		}
		
		public int getNodeHeight(){
			return HEIGHT;
		}
} //end of class
