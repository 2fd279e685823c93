/*
 * Draws a voting activity node in the process diagram as a fixed-size rectangle holding a "Voting
 * Activity" label above the role and name panes, and opens the voting property dialogs from a
 * popup menu. Sizes are static: computePreferredSize raises them once from the preferred text
 * size, and every instance and the static getStdWidth/getStdHeight read the result. Popup items
 * depend on whether the pane shows a process instance (modelPI non-null) and on tab lists from
 * UIConfigMgr. A chosen item's text becomes the tab name passed to the instance or definition
 * dialog.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class UIVoting extends com.belnonex.iflow.gui.planview.UIActivity {
  JMenuItem generalMenu;
  JMenuItem assigneeMenu;
  JMenuItem attributeMenu;
  JMenuItem formMenu;
  JMenuItem scriptMenu;
  JMenuItem timerMenu;
  JMenuItem statusMenu;
  JMenuItem actionSetsMenu;
  JMenuItem votingRulesMenu;
  MessageCatalog msgCat;

  /**
   * Mutable statics shared by all voting nodes; computePreferredSize may enlarge them, so read
   * them only after it has run.
   */
  private static int WIDTH       =  70;
  private static int HEIGHT      =  80;
  private static int FIELD_WIDTH =  50;
  private static int FIELD_HEIGHT=  20;

  /**
   * Set on the first call to computePreferredSize so that later calls return at once.
   */
  private static boolean bComputePreferredSizeCalled = false;


  private static final int vGap = 3;  // vertical gap between fields
  private static final int hGap = 5;  // horizontal gap

  private JLabel lblVoting = new JLabel("Voting Activity");

  /**
   * Shared counter that gives each component a distinct name such as UIVoting0, then UIVoting1.
   */
  private static int votingActInstCnt = 0;

  /**
   * Builds a new voting node at a placeholder point and then moves it to this node's position. The
   * copy gets its own popup and the next counter number.
   */
  UIObject getDummy() {
    UIObject _obj = new UIVoting(new Point(100, 100), gPane);
    _obj.setPosition(new Point(this.pos.x, this.pos.y));
    return _obj;
  }

  /**
   * Reads color after the superclass has set it for the state, and gives the fields and label a
   * brighter shade of it.
   */
  public void setObjColor(int _state) {
    super.setObjColor(_state);
    Color color2 = color.brighter();
    roleNameField.setBackground(color2);
    nameField.setBackground(color2);
    lblVoting.setBackground(color2);
  }

  /**
  Constructor.
  @param p {@link Point} used to place the object in the
  upper left hand corner of a bounding rectangle.
  @param inGPane the {@link GraphicalPane} where the object is placed.
  */
  public UIVoting(Point p, GraphicalPane inGPane) {
    super(p, inGPane, "");
    this.setName("UIVoting" + (votingActInstCnt++));
    // Must run before WIDTH and HEIGHT are used for the shape and setSize below. The rectangle
    // replaces the superclass shape and is one pixel smaller than the component in each direction.
    computePreferredSize();
     // override size
    GRectangle gRect =  new GRectangle(p);
    gRect.setSize(WIDTH-1, HEIGHT-1);
    this.shape = gRect;

    msgCat = new
      MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    addMouseListener(this);
    addMouseMotionListener(this);

    // forward key presses to the pane
    addKeyListener(new KeyAdapter() {
      // Keys are forwarded only when the pane is a GVPane; otherwise they are dropped.
      public void keyPressed(KeyEvent ev) {
          if (UIVoting.this.gPane instanceof GVPane) {
          ((GVPane)UIVoting.this.gPane).keyPressed(ev);
          }
      }
    });


    // The lookup runs later on the event thread, so it reads roleName and objectName as they are
    // then. The catch covers only scheduling; exceptions thrown inside run are not caught here.
    try {
      // Show the localized role and object names.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
          UIVoting.this.roleNameField.setText( msgCat.getMsg(UIVoting.this.roleName) );
          UIVoting.this.nameField.setText( msgCat.getMsg(UIVoting.this.objectName) );
          }
      });
    }
    catch (Exception e) {
      Log.println(0, "UIVoting.<constructor>: " + e);
      WindowUtil.errDlg(18061, e);
    }

    // Focus, mouse and key events on the inner fields go to this node's own handlers as well.
    roleNameField.addFocusListener(this);

    roleNameField.addMouseListener(this);
    roleNameField.addKeyListener(this);
    nameField.addFocusListener(this);
    nameField.addMouseListener(this);
    nameField.addKeyListener(this);

    setSize(WIDTH, HEIGHT);

    // With FIELD_HEIGHT 20 and vGap 3, the label spans y 0 to 13, the role pane y 13 to 43 and the
    // name pane y 43 to 73, inside HEIGHT 80. With WIDTH 70, FIELD_WIDTH is 60, so the panes span
    // x 5 to 65.
    lblVoting.setBounds(11, 0, FIELD_WIDTH, FIELD_HEIGHT/2 + vGap);
    rolePane.setBounds(hGap, (FIELD_HEIGHT/2) + vGap, FIELD_WIDTH, FIELD_HEIGHT + (FIELD_HEIGHT/2));
    namePane.setBounds(hGap, (2*FIELD_HEIGHT) + vGap, FIELD_WIDTH, FIELD_HEIGHT + (FIELD_HEIGHT/2));

    Font ft = new Font("SansSerif", Font.PLAIN, 10);
    lblVoting.setFont(ft);
    add(lblVoting);
    add(rolePane);
    add(namePane);

    add(makePopup());

  } // constructor

  /**
   * An item is added only when its tab name occurs as a substring of the configured tab string.
   * Fields for items that are not added stay null.
   */
  private JPopupMenu makePopup() {
    popupMenu = new JPopupMenu();


    // A non-null modelPI means the pane shows a running instance, so the instance tab list
    // applies.
    if (gPane.modelPI != null) {
      String tabItems = com.belnonex.iflow.apps.devclient.UIConfigMgr.getVotingInstancePropertiesTabs();

      if(tabItems.indexOf("General") != -1){
        generalMenu = new JMenuItem(msgCat.getMsg("General"));
        generalMenu.addActionListener(this);
        popupMenu.add(generalMenu);
      }

      if(tabItems.indexOf("Assignee") != -1) {
        assigneeMenu = new JMenuItem(msgCat.getMsg("Assignee") );
        assigneeMenu.addActionListener(this);
        popupMenu.add(assigneeMenu);
      }

      if(tabItems.indexOf("User-defined Attributes") != -1) {
        attributeMenu = new JMenuItem( msgCat.getMsg("User-defined Attributes") );
        attributeMenu.addActionListener(this);
        popupMenu.add(attributeMenu);
      }

      if(tabItems.indexOf("Scripts") != -1) {
        scriptMenu = new JMenuItem(msgCat.getMsg("Scripts") );
        scriptMenu.addActionListener(this);
        popupMenu.add(scriptMenu);
      }

      if(tabItems.indexOf("Forms") != -1){
        formMenu = new JMenuItem( msgCat.getMsg("Forms") );
        formMenu.addActionListener( this );
        popupMenu.add(formMenu);
      }

      // The Due Date item is not kept in a field; actionPerformed dispatches by item text, so none
      // is needed.
      if(tabItems.indexOf("Due Date") != -1) {
        JMenuItem ddMnuItm = new JMenuItem(msgCat.getMsg("Due Date"));
        ddMnuItm.addActionListener(this);
        popupMenu.add(ddMnuItm);
      }

      if(tabItems.indexOf("Timers") != -1) {
        timerMenu = new JMenuItem( msgCat.getMsg("Timers") );
        timerMenu.addActionListener(this);
        popupMenu.add(timerMenu);
      }


      // Timer Status is offered only in the instance branch.
      if(tabItems.indexOf("Timer Status") != -1) {
        statusMenu = new JMenuItem(msgCat.getMsg("TimerStatus") );
        statusMenu.addActionListener(this);
        popupMenu.add(statusMenu);
      }

      if(tabItems.indexOf("Action Set") != -1) {
        actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set") );
        actionSetsMenu.addActionListener(this);
        popupMenu.add(actionSetsMenu);
      }

      if(tabItems.indexOf("Voting Rules")!= -1) {
        votingRulesMenu = new JMenuItem( msgCat.getMsg("Voting Rules") );
        votingRulesMenu.addActionListener(this);
        popupMenu.add(votingRulesMenu);
      }
    } // gPane.modelPI != null
    else {
      // Definition view: the tab list comes from the activity node configuration.
      String tabItems = com.belnonex.iflow.apps.devclient.UIConfigMgr.getVotingActivityNodePropertiesTabs();

      if(tabItems.indexOf("General") != -1) {
        generalMenu = new JMenuItem(msgCat.getMsg("General") );
        generalMenu.addActionListener(this);
        popupMenu.add(generalMenu);
      }

      if(tabItems.indexOf("Assignee") != -1) {
        assigneeMenu = new JMenuItem(msgCat.getMsg("Assignee") );
        assigneeMenu.addActionListener(this);
        popupMenu.add(assigneeMenu);
      }

      if(tabItems.indexOf("User-defined Attributes") != -1 ) {
        attributeMenu = new JMenuItem(msgCat.getMsg("User-defined Attributes") );
        attributeMenu.addActionListener(this);
        popupMenu.add(attributeMenu);
      }

      // Matching "Script" as a substring also succeeds when the list contains "Scripts".
      if (tabItems.indexOf("Script") != -1){
        scriptMenu = new JMenuItem(msgCat.getMsg("Scripts"));
        scriptMenu.addActionListener(this);
        popupMenu.add(scriptMenu);
      }
      if(tabItems.indexOf("Forms")!=-1) {
        formMenu = new JMenuItem( msgCat.getMsg("Forms") );

        formMenu.addActionListener( this );
        popupMenu.add(formMenu);
      }


      if(tabItems.indexOf("Due Date") != -1){
        JMenuItem ddMnuItm = new JMenuItem(msgCat.getMsg("Due Date"));
        ddMnuItm.addActionListener(this);
        popupMenu.add(ddMnuItm);
      }

      if(tabItems.indexOf("Timers") != -1) {
        timerMenu = new JMenuItem(msgCat.getMsg("Timers") );
        timerMenu.addActionListener(this);
        popupMenu.add(timerMenu);
      }


      if(tabItems.indexOf("Action Set") != -1) {
        actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set") );
        actionSetsMenu.addActionListener(this);
        popupMenu.add(actionSetsMenu);
      }

      if(tabItems.indexOf("Voting Rules")!= -1) {
        votingRulesMenu = new JMenuItem(msgCat.getMsg("Voting Rules") );
        votingRulesMenu.addActionListener(this);
        popupMenu.add(votingRulesMenu);
      }
    }

    return popupMenu;
  }

  /**
   * Casts the source to JMenuItem and dispatches on its displayed text, not on which field it is.
   * TimerStatus maps to the "Timer Status" tab. Scripts maps to "Scripts" for instances and
   * "Script" for definitions. Any other label, such as a click on Forms, passes its own text as
   * the tab name.
   */
  public void actionPerformed(java.awt.event.ActionEvent event) {
    Object obj = event.getSource();

    JMenuItem jmi = (JMenuItem)obj;
    String menuItemName = jmi.getText();

    if(menuItemName.equals(msgCat.getMsg("TimerStatus"))) {
      invokeDlg(msgCat.getMsg("Timer Status") );
    } else if(menuItemName.equals(msgCat.getMsg("Scripts"))) {
      if (gPane.modelPI != null)
        invokeDlg(msgCat.getMsg("Scripts"));
      else
        invokeDlg(msgCat.getMsg("Script"));
    } else {
      invokeDlg(menuItemName);
    }
  }

  /**
   * A null modelPI opens the definition dialog on a Node; otherwise the instance dialog opens on a
   * NodeInstance. Both are modal, so show blocks until the user closes them. Any exception is
   * logged and shown in an error dialog.
   */
  public void invokeDlg(String tabName) {
    try {
      JFrame _parentFrame = WindowUtil.getFrame(this);

      if(this.gPane.modelPI == null) {
        VotingActivityPropertiesDlg dlg = new VotingActivityPropertiesDlg(_parentFrame, (Node) this.modelObject, this.gPane.getParentApplet(), tabName);
        WindowUtil.center(dlg);
        dlg.setModal(true);
        dlg.show();
      } else {
        VotingActivityInstancePropertiesDlg dlg = new VotingActivityInstancePropertiesDlg(_parentFrame, (NodeInstance) this.modelObject, this.gPane.getParentApplet(), tabName);
        WindowUtil.center(dlg);
        dlg.setModal(true);
        dlg.show();
      }

    }
    catch (Exception e){
      Log.println(0, "UIVoting.invokeDlg: " + e);
      WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), e);
    }
  }/*invokeDlg*/

    // following methods will be used to layout voting activity's

    public static int getStdWidth()
    {
        // Static, so layout code can ask for the size before any voting node exists; this triggers
        // the one-time computation.
        computePreferredSize();
        return WIDTH;
    }

    public static int getStdHeight()
    {
        computePreferredSize();
        return HEIGHT;
    }
    /**
     * Runs only once, so later changes to the preferred text size have no effect. For a text size
     * of 80 by 15: wid is 100 and hei is 15*2+3+1 = 34, so WIDTH becomes 100, HEIGHT stays 80,
     * FIELD_WIDTH becomes 90 and FIELD_HEIGHT stays 20.
     */
    private static void computePreferredSize()
    {
        if(bComputePreferredSizeCalled)return;

        //since this method is only
        //supposed to be called once,
        //bComputePreferredSizeCalled = true..
        bComputePreferredSizeCalled = true;

        Dimension textSize = DrawInfo.getPreferredTextSize();
        int wid = textSize.width+20;
        int hei = ((textSize.height*2)+(vGap*1)+1);

        WIDTH = Math.max(WIDTH, wid);
        HEIGHT = Math.max(HEIGHT, hei);

        FIELD_WIDTH = Math.max(FIELD_WIDTH, textSize.width);
        // The final FIELD_WIDTH is WIDTH-10, which leaves the 5-pixel hGap on each side of the
        // panes.
        FIELD_WIDTH = WIDTH-10;

        FIELD_HEIGHT = Math.max(FIELD_HEIGHT, textSize.height);

    }


}
