package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Point;

import javax.swing.JFrame;

/** Remote subprocess node; built like a {@link UISubProcess} but with its own
 shape line style.
*/
class UIRemoteSubProcess extends com.belnonex.iflow.gui.planview.UISubProcess {
   /**
   Constructor.
   @param p {@link Point} used to place the object in the
   upper left hand corner of a bounding rectangle.
   @param inGPane the {@link GraphicalPane} where the object is placed.
   */
  public UIRemoteSubProcess(Point p, GraphicalPane inGPane) {
    super(p, inGPane);
    this.setName("UIRemoteSubProcess");
    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    this.objectName = msgCat.getMsg("Remote Subprocess Name");
    // Replace the shape built by the superclass, using line style 11.
    this.shape = new GPolygon(this.xPoints, this.yPoints, p, 11);
  } /** constructor */

  public void invokeDlg(int tabNumber) {
    try {
      JFrame _parentFrame = WindowUtil.getFrame(this);
      SubProcessPropertiesDlg sub = null;
      // An instance model opens the instance dialog; anything else is cast to Node, and a failed
      // cast is reported by the catch below.
      if(this.modelObject instanceof NodeInstance) {
        sub = new SubProcessPropertiesDlg(_parentFrame, (NodeInstance)this.modelObject, this.gPane, tabNumber);
      } else {
        sub = new SubProcessPropertiesDlg(_parentFrame, (Node)this.modelObject, this.gPane, tabNumber);
      }
      WindowUtil.center(sub);

      // The parent applet shows the dialog modally; dispose() runs only after this call returns.
      this.gPane.getParentApplet().displayModal(sub);

      sub.dispose();
    }
    catch (Exception e){
      WindowUtil.errDlg(msgCat.getMsg("SUBPROCESS_NODE_PROPERTIES_KEY"), e);
    }
  }

}/*UIRemoteSubProcess*/
