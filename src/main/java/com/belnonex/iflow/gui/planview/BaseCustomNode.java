/*
 * Draws a workflow node as an icon with an editable, centered description pane placed just below
 * it, and keeps that pane in step with the model node. The constructor sizes the hit area from the
 * icon and builds a popup menu. Each menu item routes through actionPerformed to invokeDlg, which
 * asks the subclass for a dialog and then disposes it. setVisible rebuilds the drawn shape on
 * every call but creates the description pane only once. getDummy makes a hidden copy by
 * reflection, so a concrete subclass needs a public constructor taking (Point, GraphicalPane,
 * CustomNodeType).
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 *<br>[Description] Represents a custom node in the business flow diagram.
 *<br>           
 *<br>[Relations] Associates with GraphicalPane, UIObject, CustomNodeType class.
 *<br>           
 *<br>[Overview]  This class represents the custom node UIObject.
 *<br>            Its popup menu opens the property dialog of the node.
 */
public abstract class BaseCustomNode extends UIObject {

  private JPopupMenu popupMenu;
  private JMenuItem generalMenu;
  private ImageIcon myIcon;
  /**
   * Supplies the icon and font settings, and is passed on unchanged to copies made by getDummy.
   */
  private CustomNodeType myType; // enclosing GUI type

  private JTextPane descText;

  /**
   * Looked up on the first getDummy call and reused by later calls on this instance.
   */
  private Constructor subClassConstructor; // generating dummy objects


  protected BaseCustomNode( Point p, GraphicalPane inGPane, CustomNodeType custNode ) {
    //[Description] Constructs a customNode object.
    super(p,inGPane);
    myType = custNode;
    myIcon = new ImageIcon(custNode.getDefaultImage());
    // The hit area is exactly the icon size, anchored at the node position.
    area = new Rectangle( pos.x, pos.y, myIcon.getIconWidth(), myIcon.getIconHeight());
    popupMenu = new JPopupMenu();
    generalMenu = new JMenuItem(msgCat.getMsg("General"));    
    generalMenu.setActionCommand("General");
    generalMenu.addActionListener(this);
    popupMenu.add(generalMenu);
    add(popupMenu);
    setVisible(true);
  }

  public void setVisible(boolean b) {
    // A new image container replaces the shape on each call, carrying the requested visibility.
    shape = new GImageContainer(pos,myIcon,gPane,b);
    Font ft = new Font(myType.getFontName(),myType.getFontStyle(),myType.getFontSize());
    // Later calls skip this block and only toggle the existing pane's visibility.
    if (descText == null) {
      descText = new JTextPane();
      descText.setEditable(true);
      descText.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent evt) {
          String s = descText.getText();
          try {
            ((Node) modelObject).setDesc(s);
          }
          catch(ModelException mex) {
            // If the model rejects the text, an error dialog is shown and the pane keeps the
            // rejected text.
            WindowUtil.errDlg(18212, mex);
          }
        }
        public void focusGained(FocusEvent evt) {
        }
  
      });
      descText.setText(objectName);
      SimpleAttributeSet attrSet = new SimpleAttributeSet();
      // Align the text to center
      descText.getStyledDocument();
      StyleConstants.setAlignment(attrSet,StyleConstants.ALIGN_CENTER);
      StyleConstants.setFontFamily(attrSet,myType.getFontName());
      StyleConstants.setFontSize(attrSet, myType.getFontSize());
      descText.setParagraphAttributes(attrSet,true);
      // Two icon widths plus 5 wide and two text lines high; for example, a 32-pixel icon gives a
      // pane 69 pixels wide.
      descText.setSize(myIcon.getIconWidth()*2+5,descText.getFontMetrics(ft).getHeight()*2);
      gPane.add(descText);
    }
    descText.setVisible(b);
    super.setVisible(b);
  }

  protected void addPopupMenuItem( JMenuItem item ) {
    //[Description] Adds popup menu item.
    popupMenu.add(item);
    item.addActionListener(this);
  }

  public void paintComponent( Graphics g ) {
    //[Description] Paints the components.
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    shape.paint(g2,pos,color,gPane.zoomRatio,selected);
    // Moves the pane half an icon width left, so a 69-pixel pane under a 32-pixel icon starts 16
    // pixels left of the node and 2 pixels below the icon.
    descText.setLocation(pos.x-(myIcon.getIconWidth()/2),pos.y+myIcon.getIconHeight()+2);
  }

  public void actionPerformed(ActionEvent event) {
    //[Description] Handles events.
    JMenuItem jmi = (JMenuItem)event.getSource();
    // The action command doubles as the dialog's tab name, for example "General" for the built-in
    // item.
    invokeDlg(jmi.getActionCommand());
  }

  private void invokeDlg(String tabName) {
    JDialog dlg = createDialog( WindowUtil.getFrame(this), gPane.getParentApplet(), tabName );
    WindowUtil.center(dlg);
    dlg.show();
    // These run only after show returns.
    repaint();
    dlg.dispose();
  }

  protected abstract JDialog createDialog( JFrame parent, WFApp app, String tabName );

  /**
   * Creates an invisible copy of this node at the same position,
   * using the subclass constructor (Point, GraphicalPane, CustomNodeType).
   */
  UIObject getDummy() {
    try {
      if( subClassConstructor == null ) {
        // Class objects are loaded once and kept in static fields shared by every node.
        Class[] types = new Class[] { (pointClass == null)?(pointClass = loadClass("java.awt.Point")):pointClass,
                                      (graphicalPaneClass == null)?(graphicalPaneClass = loadClass("com.belnonex.iflow.gui.planview.GraphicalPane")):graphicalPaneClass,
                                      (customNodeTypeClass == null)?(customNodeTypeClass = loadClass("com.belnonex.iflow.gui.planview.CustomNodeType")):customNodeTypeClass };
        // getConstructor finds only public constructors. If the subclass lacks one, the exception
        // is caught below and null is returned.
        subClassConstructor = getClass().getConstructor(types);
      }
      // The position is passed as a fresh Point, so the copy does not share this node's Point
      // object.
      Object[] args = new Object[] { new Point(pos.x,pos.y), gPane, myType };
      UIObject ghost = (UIObject)subClassConstructor.newInstance(args);
      // Hides the copy that its constructor had just made visible.
      ghost.setVisible(false);
      // The copy is never shown, so its description pane leaves the canvas again.
      gPane.remove(((BaseCustomNode)ghost).descText);
      return ghost;
    }
    catch( Exception ex ) {
      WindowUtil.errDlg(19021, ex);
      return null;
    }
  }

  public void maybeShowPopup(MouseEvent e) {
    // The pane must be a GVPane, or this cast throws.
    if(((GVPane)gPane).isPopupEnabled()) {
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
      ((GVPane)gPane).savePopupVisible(popupMenu);
    }
  }

  public int getNodeWidth() {
    return myIcon.getIconWidth();
  }

  public int getNodeHeight() {
    return myIcon.getIconHeight();
  }

  protected CustomNodeType getCustomNodeType() {
    return myType;
  }

  protected Node getModelNode() {
    return (Node)modelObject;
  }

  /**
   * The failure becomes an Error, so getDummy's catch of Exception does not intercept it.
   */
  static Class loadClass( String className ) {
    try { return Class.forName(className); }
    catch( ClassNotFoundException ex ) { throw new NoClassDefFoundError(ex.getMessage()); }
  }
  static Class pointClass, graphicalPaneClass, customNodeTypeClass;

}
