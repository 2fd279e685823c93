package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
Timer/delay node in the process diagram, with a popup menu that opens
the delay node properties dialog.
*/
class UIDelay extends BaseConnection {

  JPopupMenu popupMenu;
  JMenuItem generalMenu;
  JMenuItem userDefMenu;
  JMenuItem scriptMenu;
  JMenuItem statusMenu;
  JMenuItem timerMenu;
  JMenuItem actionSetsMenu;
  MessageCatalog msgCat;

  /**
  Constructor.
  @param p {@link Point} used to place the object in the
  upper left hand corner of a bounding rectangle.
  @param inGPane the {@link GraphicalPane} where the object is placed.
  */
  public UIDelay(Point p, GraphicalPane inGPane) {
    super(p, inGPane);
    this.setName("UIDelay");

    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    this.objectName = msgCat.getMsg("Delay Node Name");

    // Points of the delay node polygon: a wide top edge at y = _h0
    //  narrowing to a short bottom edge at y = _h.

    final int _x0 = -3;
    // Worked numbers: top edge runs from x = -3 to 37 at y = 4, and bottom edge from x = 11 to 23
    // at y = 28.
    final int _uw = 40;
    final int _bw = 12;
    final int _h0 = 4;
    final int _h = 24 + _h0;

    final int x0 = _x0;
    final int y0 = _h0;
    final int x1 = _uw + _x0;
    final int y1 = _h0;
    // The bottom edge is centred under the top edge, inset (40 - 12) / 2 = 14 on each side, so x2
    // = 12 - 3 + 14 = 23.
    final int x2 = _bw + _x0 + (_uw - _bw) / 2;
    final int y2 = _h;
    final int x3 = _x0 + (_uw - _bw) / 2;
    final int y3 = _h;

    this.xPoints = new int[4];
    this.yPoints = new int[4];
    this.xPoints[0] = x0;
    this.yPoints[0] = y0;
    this.xPoints[1] = x1;
    this.yPoints[1] = y1;
    this.xPoints[2] = x2;
    this.yPoints[2] = y2;
    this.xPoints[3] = x3;
    this.yPoints[3] = y3;

    // Points are listed clockwise from the top left, so the polygon closes from the bottom left
    // back to the start.
    this.shape = new GPolygon(xPoints, yPoints, p);
    add(makePopup());
  }/*constructor*/

  private JPopupMenu makePopup() {
    popupMenu = new JPopupMenu();

    generalMenu = new JMenuItem(msgCat.getMsg("General"));
    generalMenu.addActionListener(this);
    popupMenu.add(generalMenu);

    userDefMenu = new JMenuItem(msgCat.getMsg("User-defined Attributes"));
    userDefMenu.addActionListener(this);
    popupMenu.add(userDefMenu);

    scriptMenu = new JMenuItem(msgCat.getMsg("Scripting"));
    scriptMenu.addActionListener(this);
    popupMenu.add(scriptMenu);


    timerMenu = new JMenuItem(msgCat.getMsg("Timers"));
    timerMenu.addActionListener(this);
    popupMenu.add(timerMenu);

    // The status item exists only when the pane shows a process instance; otherwise statusMenu
    // stays null.
    if(gPane.modelPI != null) {
      statusMenu = new JMenuItem(msgCat.getMsg("TimerStatus"));
      statusMenu.addActionListener(this);
      popupMenu.add(statusMenu);
    }

    actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set"));
    actionSetsMenu.addActionListener(this);
    popupMenu.add(actionSetsMenu);

    return popupMenu;
  }

  /**
  Shows the popupMenu at the mouse cursor if popups are enabled in the pane. */
  public void maybeShowPopup(MouseEvent e) {
    if ( ((GVPane)gPane).isPopupEnabled() ) {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
      ((GVPane)gPane).savePopupVisible(popupMenu);
    }
  }

  UIObject getDummy() {
    // Builds a fresh delay node at a placeholder point, then moves it to this node's position.
    UIObject _obj = new UIDelay(new Point(100, 100), gPane);
    _obj.setPosition(new Point(this.pos.x, this.pos.y));
    return _obj;
  }

  /**
  Implementation of {@link java.awt.event.ActionListener#actionPerformed} responds
  to any item selected in the popup menu shown for an object.
  */
  public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();
    // Each item maps to a fixed tab index whatever its place in the menu, so action sets is always
    // 5 even when the status item is absent.
    if (obj == generalMenu) {
      this.invokeDlg(0);
    }
    else if (obj == userDefMenu) {
      this.invokeDlg(1);
    }
    else if (obj == scriptMenu) {
      this.invokeDlg(2);
    }
    else if (obj == timerMenu) {
      this.invokeDlg(3);
    }
    else if (obj == statusMenu) {
      this.invokeDlg(4);
    }
    else if (obj == actionSetsMenu) {
      this.invokeDlg(5);
    }
  }

  /**
  <p>Opens the delay node properties dialog at the given tab. </p>
   */
  public void invokeDlg(int tabNumber) {
    try {
      JFrame _parentFrame = WindowUtil.getFrame(this);

      DelayNodePropertiesDlg delay_dialog = null;
      // An instance opens the instance dialog; anything else is cast to Node, and a failed cast
      // lands in the catch below.
      if (this.modelObject instanceof NodeInstance) {
        delay_dialog = new DelayNodePropertiesDlg(_parentFrame, (NodeInstance)this.modelObject, this.gPane.getParentApplet(), tabNumber);
      }
      else {
        delay_dialog = new DelayNodePropertiesDlg(_parentFrame, (Node)this.modelObject, this.gPane.getParentApplet(), tabNumber);
      }
      WindowUtil.center(delay_dialog);
      // Modal, so show() blocks until the dialog is closed.
      delay_dialog.setModal(true);
      delay_dialog.show();
    }
    catch (Exception e) {
      WindowUtil.errDlg(msgCat.getMsg("DELAY_NODE_PROPERTIES_KEY"), e);
    }
  }

}/*UIDelay*/
