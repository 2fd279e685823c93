/*
 * Draws a chained-process node as a polygon in the plan view and gives it its own five-item popup
 * menu. actionPerformed maps each menu item, by identity, to a fixed tab index and passes it to
 * invokeDlg. invokeDlg opens a modal SubProcessPropertiesDlg on that tab, for either the node
 * template or the node instance, depending on the runtime type of modelObject. popupMenu is
 * created in the constructor and read by maybeShowPopup.
 */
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
 * UIChainedProcess corresponds to CHAINED_NODE or CHAINED_NODE_INSTANCE.
 * These nodes are a subclass of subprocess nodes.
 *
 */

//=============================================================================
class UIChainedProcess extends UISubProcess
{
  /**
   * Built by makePopup; actionPerformed compares event sources against these item fields, so each
   * must hold the very item that was added to the menu.
   */
  JPopupMenu popupMenu;
  JMenuItem generalMenu;
  JMenuItem userDefMenu;
  JMenuItem scriptMenu;
  JMenuItem dataMapMenu;
  JMenuItem actionSetsMenu;
  MessageCatalog msgCat;

  public UIChainedProcess(Point p, GraphicalPane inGPane)
  {
    super(p, inGPane);
    setName("UIChainedProcess");
    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    // Default display name, looked up in the catalog loaded on the line above, so msgCat has to be
    // set first.
    objectName = msgCat.getMsg("Chainedprocess Name");
    shape = new GPolygon(xPoints, yPoints, p, 9);
    add(makePopup());
  }

  private JPopupMenu makePopup()
  {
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
    dataMapMenu = new JMenuItem(msgCat.getMsg("DataMapping"));
    dataMapMenu.addActionListener(this);
    popupMenu.add(dataMapMenu);
    actionSetsMenu = new JMenuItem(msgCat.getMsg("Action Set"));
    actionSetsMenu.addActionListener(this);
    popupMenu.add(actionSetsMenu);
    return popupMenu;
  }

  /**
   * Shows the menu at the event point whenever the pane allows popups, with no isPopupTrigger
   * check here, and registers it with the pane as the visible popup.
   */
  public void maybeShowPopup(MouseEvent e)
  {
      if (((GVPane)gPane).isPopupEnabled()) {
        popupMenu.show(e.getComponent(),e.getX(),e.getY());
        ((GVPane)gPane).savePopupVisible(popupMenu);
      }
  }

  // shows the properties dialog
  public void actionPerformed(ActionEvent event)
  {
    Object obj = event.getSource();
    // The tab index follows menu order: General 0, User-defined Attributes 1, Scripting 2,
    // DataMapping 3, Action Set 4; a source matching none of them does nothing.
    if ( obj == generalMenu ) {
      invokeDlg(0);
    } else if ( obj == userDefMenu ) {
      invokeDlg(1);
    } else if ( obj == scriptMenu ) {
      invokeDlg(2);
    } else if ( obj == dataMapMenu) {
      invokeDlg(3);
    } else if ( obj == actionSetsMenu) {
      invokeDlg(4);
    }
  }

  /** Invoke the SubProcessPropertiesDlg with the specified tab selected. */
  public void invokeDlg(int tabNumber)
  {
    try
    {
      JFrame _parentFrame = WindowUtil.getFrame(this);

      SubProcessPropertiesDlg sub = null;
      // A NodeInstance selects the instance constructor; any other model object is cast to Node,
      // and a failed cast is caught below and reported in an error dialog.
      if (modelObject instanceof NodeInstance) {
        sub = new SubProcessPropertiesDlg(
                _parentFrame,                  /* parent */
                (NodeInstance)modelObject,      /* node instance */
                gPane,                         /* parent */
                tabNumber);                    /* tab number */
      } else {
        sub = new SubProcessPropertiesDlg(
                _parentFrame,                  /* parent */
                (Node)modelObject,              /* node template */
                gPane,                         /* parent */
                tabNumber);                    /* tab number */
      }
      WindowUtil.center(sub);
      sub.setModal(true);
      sub.show();
    }
    catch (Exception e)
    {
      WindowUtil.errDlg(msgCat.getMsg("SUBPROCESS_NODE_PROPERTIES_KEY"), e);
    }
  }
}
