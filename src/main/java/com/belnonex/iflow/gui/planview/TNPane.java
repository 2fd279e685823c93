package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ActivityNode;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.AndNode;
import com.belnonex.iflow.model.workflow.AndNodeInstance;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.ChainedProcessNode;
import com.belnonex.iflow.model.workflow.ChainedProcessNodeInstance;
import com.belnonex.iflow.model.workflow.ConditionNode;
import com.belnonex.iflow.model.workflow.ConditionNodeInstance;
import com.belnonex.iflow.model.workflow.DelayNode;
import com.belnonex.iflow.model.workflow.DelayNodeInstance;
import com.belnonex.iflow.model.workflow.ExitNode;
import com.belnonex.iflow.model.workflow.ExitNodeInstance;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.OrNode;
import com.belnonex.iflow.model.workflow.OrNodeInstance;
import com.belnonex.iflow.model.workflow.StartNode;
import com.belnonex.iflow.model.workflow.StartNodeInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;
import com.belnonex.iflow.model.workflow.SubProcessNodeInstance;
import com.belnonex.iflow.model.workflow.VotingActivityNode;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * TNPane class.<br><br>
 *
 * The <code>TNPane</code> class is a panel to display Process/Process Model as a small overview.<br><br>
 *
 * The main functions:<br><br>
 * <li>response to PlanEvent/ProcessInstanceEvent</li><br>
 * <li>building the UI objects for the Plan objects (Process/Process Model)</li><br><br>
 *
 * Based on the class <code>GraphicalPane</code>.<br><br>
 *
 * The response to PlanEvent and ProcessInstanceEvent is implemented in the <code>updateView()</code> of this class.<br>
 * The UINode-list with Activities, Terminals and all other kind of nodes
 * (<code>BaseActivity</code>, <code>BaseTerminal</code>, <code>TNConnection</code>) including their arrows
 * (<code>BaseArrow</code>) is established in <code>buildUINode()</code>, where the maximum x and y position
 * is found as well.<br>
 * The view is enlarged, if plan objects position information exceeds the panel bounds.<br><br>
 *
 * The method <code>onUIObject()</code> identifies the <code>UIObject</code> (node or arrow) at a given
 * position within the UINodes list. Start with the last node in this list, because the nodes
 * are inserted in the list in the sequence of creation.<br><br>
 *
 * Many variables are defined in <code>GraphicalPane</code> (root class): <br>
 * <li>the list of user interface objects</li>
 * <li>zoom value</li>
 *
 */

class TNPane extends GraphicalPane {

  /**
   * Largest unzoomed model x and y seen in the last full build. Reset before each build and passed
   * to checkToEnlarge.
   */
  private int maxX = 0;
  private int maxY = 0;
  /**
   * Source of the event being handled. updateView sets it before dispatching, and the node and
   * arrow handlers read it in place of a parameter, so they are only meaningful when called from
   * updateView.
   */
  private Object sourceObj;

  private Node planNodes[];

  /**
   * -1 until addNode first runs, then kept across events; the nodeType==11 test in addNode reads
   * it.
   */
  int nodeType=-1;

  /**
  * Constructor for <code>TNPane</code> class.
  *
  */
  public TNPane(TWFAGP anAgp) {
    super(anAgp);
    // About one sixth. Every zoomed value is truncated: a model x of 600 becomes (int)(600*0.1666)
    // = 99, and an 80 pixel terminal side becomes 13.
    this.zoomRatio = 0.1666F;
    this.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        // The mouse press is not handled here; it goes to the applet registered as "Toolbar", cast
        // to AppGui.
        AppGui app = (AppGui)AppletList.getApplet("Toolbar");
        // pass the mouse event on to the toolbar applet
        app.fromOtherApplet(event);
      }
    });
  }

  /**
  * Setup of the user interface list with elements defined by 'planNodes[]'.<br><br>
  *
  * During the traverse of the node list an own element
  * is selected according to its type value:<br>
  * For the types 0 and 1 one <code>BaseTerminal</code> element is selected,<br>
  * for the types 2 and 10 one <code>BaseActivity</code> element is selected<br>
  * and the connection types are <code>TNConnection</code> elements.<br>
  * An unknown type shows an error dialog.<br>
  *
  * @throws ModelInternalException
  */
  private void setThisView() throws ModelInternalException {

    // nothing to show without nodes
    if (this.planNodes==null) return;
    if (this.planNodes.length==0) return;

    UIObject ui_node = null;
    // check all plan nodes
    for (int i = 0; i < this.planNodes.length; i++) {

      // Type 3, types above 11 and negative types fall to the default. That ends the whole build
      // at once: nodes added so far stay in uiObjects, but none gets a position, area or arrows,
      // the view is not enlarged and no repaint is requested here.
      switch(this.planNodes[i].getType()) {
        case 0:
        case 1:
          ui_node = new BaseTerminal(new Point(100, 100), this);
          break;
        case 2:
        case 10:
          ui_node = new BaseActivity(new Point(100, 100), this);
          break;
        // connection-types
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 11:
          // connection object
          ui_node = new TNConnection(this);
          break;
        default:
          Log.println(0, "TNPane.setThisView: ");
          WindowUtil.errDlg(18065, Integer.toString(this.planNodes[i].getType()));
          return;
      }
      // set model node to ui node
      ui_node.setModelObject(this.planNodes[i]);
      // add UI object to ui objects list
      this.uiObjects.addElement(ui_node);
    }

    // Nodes get their positions, areas and arrows only in this second pass, after every plan node
    // already has a UI object. That way buildUIArrow can find any arrow's target whatever the node
    // order. uiObjects.size() is re-read on each pass, so arrows appended meanwhile are visited
    // too; only entries holding a Node are built.
    this.maxX=0;this.maxY=0;
    for (int i = 0; i < this.uiObjects.size(); i++) {

      // get UI Node
      UIObject _node = (UIObject)this.uiObjects.elementAt(i);
      if (_node.getModelObject() instanceof Node)
        this.buildUINode(_node);
    }

    // check, if plan size is greater than initialized
    this.checkToEnlarge(new Point(this.maxX, this.maxY));
    repaint();
  }

  /**
  * Rebuilds the UI object list from the process model or the process instance.
  *
  * @throws ModelInternalException
  */
  void setView() throws ModelInternalException {
    Log.println(2, "TNPane.setView()");
    // Cleared first so a rebuild never duplicates entries. If both model and modelPI are null, the
    // pane is left empty.
    this.uiObjects.removeAllElements();
    if (this.model!=null) {
      // get the list of nodes
      this.planNodes = this.model.getNodes();
      this.setThisView();
    }
    else if (this.modelPI!=null) {
      // get the list of node instances
      this.planNodes =(Node[])this.modelPI.getNodeInstances();
      this.setThisView();
    }
  }

  /**
  * Completes a UI node (Activity, Terminal, Connection) and builds its
  * outgoing arrows (<code>BaseArrow</code>).<br><br>
  *
  * If the plan is a process instance, the UI state is derived from the node instance state.<br><br>
  *
  * The object position from the model object is assigned to <code>UIObject.position</code>.
  * The top-left corner of the area of activities and terminals lies at <code>(x - width/2, y - height/2)</code>,
  * scaled by the zoom value.<br>
  * <code>TNConnection</code> gets a boxed area around its position.
  *
  * @param ui_node UI object holding a model node
  *
  * @throws ModelInternalException
  */
  private void buildUINode(UIObject ui_node) throws ModelInternalException {

    // get model node of UIObject
    Node plan_node= (Node) ui_node.getModelObject();

    // get plan state (exists only if Plan (instance) is a process)
    NodeInstance node_instance=null;
    // A non-null modelPI means planNodes came from getNodeInstances(), so each node is cast to
    // NodeInstance.
    if (this.modelPI != null) {
      node_instance=(NodeInstance) plan_node;
      // map node instance state to UI state
      int intState = node_instance.getState();

      // Instance state to UI state: 0→0, 3→1, 4→3, 5→2, 10→4. Every other state shows as 0. States
      // 4 and 5 map in reverse order.
      switch(intState) {
        case 0:
          ui_node.setState(0);
          break;
        case 3:
          ui_node.setState(1);
          break;
        case 4:
          ui_node.setState(3);
          break;
        case 5:
          ui_node.setState(2);
          break;
        case 10:
          ui_node.setState(4);
          break;
        default:
          ui_node.setState(0);
      }
    }
    // set the node color according to its state
    ui_node.setObjColor(ui_node.getState());

    // set plan node position (no zooming)
    ui_node.setPosition(new Point(plan_node.getPosition()));

    // check for enlarging view (border of Plan)
    if (ui_node.getPosition().x > this.maxX) this.maxX = ui_node.getPosition().x;
    if (ui_node.getPosition().y > this.maxY) this.maxY = ui_node.getPosition().y;

    // Every node gets an area in zoomed coordinates; connections a 40 by 40 box around their
    // position.
    int posX, posY, sizeX, sizeY;
    // One Rectangle based on plan node position
    if (ui_node instanceof BaseActivity || ui_node instanceof BaseTerminal) {

      // position correction for area display
      if (ui_node instanceof BaseTerminal){
        // terminal
        posX = ui_node.getPosition().x-40;
        // Terminal: an 80 by 80 square centred on the position. Example at (300, 300): corner
        // (260, 260) zooms to (43, 43), and the size to 13 by 13.
        posY = ui_node.getPosition().y-40;
        sizeX = 80;
        sizeY = 80;
      }
      else {
        // activity
        posX = ui_node.getPosition().x-(UIActivity.getStdWidth()/2);
        posY = ui_node.getPosition().y-(UIActivity.getStdHeight()/2);
        sizeX = UIActivity.getStdWidth();
        sizeY = UIActivity.getStdHeight();
      }

      // position and size correction for zoom value
      posX=(int)(posX*this.zoomRatio);
      posY=(int)(posY*this.zoomRatio);
      sizeX=(int)(sizeX*this.zoomRatio);
      sizeY=(int)(sizeY*this.zoomRatio);

      // position and size for area border
      ui_node.setArea(new Rectangle(posX, posY, sizeX, sizeY));
    }
    else if (ui_node instanceof BaseConnection) {

      // position and size correction for area display
      ui_node.setArea(new Rectangle((int)((ui_node.getPosition().x-20)*this.zoomRatio), (int)((ui_node.getPosition().y-20)*this.zoomRatio), (int)(40*this.zoomRatio), (int)(40*this.zoomRatio)));
    }

    // find all leaving arrows
    Arrow arrows[] = plan_node.getOutgoingArrows();
    // An empty array builds no arrows.
    for (int j = 0; j < arrows.length; j++) {
      Arrow model_arrow = arrows[j];

      // build up arrows
      this.buildUIArrow(ui_node, model_arrow);
    }
  }

  /**
  * Convert an Array of Points[] with data coordinates to Pane coordinates.<br>
  * The coordinates will be adapted based on the actual zoom value
  * and returned in a newly created Array of Point[].
  *
  * @param coordPoints Point array of data coordinates
  * @return Point array of pane coordinates
  *
  */
  private Point[] dataToCoord(Point coordPoints[]) {
    // Scales both coordinates by zoomRatio and truncates, so (600, 300) becomes (99, 49). The
    // result is a new array of the same length; an empty input yields an empty array.
    Vector v = new Vector();
    int x1, x2;
    Point changedPoints[] = null;

    for (int i = 0; i < coordPoints.length; i++) {
      //correct for zoom
      x1 = (int)(this.zoomRatio*coordPoints[i].getX());
      x2 = (int)(this.zoomRatio*coordPoints[i].getY());

      v.addElement(new Point(x1, x2));
    }
    changedPoints = new Point[v.size()];
    v.copyInto(changedPoints);
    return changedPoints;
  }

  /**
   * Create new <code>BaseArrow</code> of <code>UIObject</code> for <code>model_arrow</code>.<br>
   *
   * Identify and assign the source and destination <code>UIObject</code>. Assign <code>TNPane</code>,
   * object name and position coordinates.<br>
   * The <code>BaseArrow</code> area is defined as rectangle.<br>
   */
  private void buildUIArrow(UIObject ui_node, Arrow model_arrow) {
    Log.println(2, "TNPane.buildUIArrow(): model_arrow = " + model_arrow);
    BaseArrow _arrow = new BaseArrow(this);

    // add ui_arrow to vector
    this.uiObjects.addElement(_arrow);

    // set ui additional values
    _arrow.setObjectName(model_arrow.getName());

    _arrow.setObjColor(_arrow.getState());

    // set position for arrow - to be drawn
    _arrow.setPosition(new Point(model_arrow.getStartPoint()));
    _arrow.setHeadPosition(new Point(model_arrow.getEndPoint()));

    // set values to handle with area graphical selection
      _arrow.setArea(new Rectangle(_arrow.getPosition().x-15, _arrow.getPosition().y-15, 30, 30));

    _arrow.moveArrowRect();

    // set source node
    _arrow.setSourceNode(ui_node);

    UIObject dest_node = null;

    // check end node type and assign the UIObject
    for (int k = 0; k < this.uiObjects.size(); k++) {
      // The first UI object whose Node equals the arrow's target wins. If none matches, no target
      // node is set on the arrow.
      dest_node = (UIObject)this.uiObjects.elementAt(k);

      // Is this a Node? -> Test plan node equality
      if (dest_node.getModelObject() instanceof Node) {
        if (dest_node.getModelObject() != null)
          if (model_arrow.getTargetNode().equals((Node)dest_node.getModelObject())) {
            _arrow.setTargetNode(dest_node);
            break;
          }
      }
    }

    // set intermediate points if available
    if (model_arrow.getPoints()!=null) {
      // Original points stay in model coordinates. Only the intermediate points are zoomed; the
      // start and head positions above are not.
      _arrow.setOriginalIPoints(model_arrow.getPoints());
      _arrow.setIntermediatePoints(dataToCoord(model_arrow.getPoints()));
    }

    _arrow.setModelObject(model_arrow);
  }

  /**
   * Creates the UI object for a node added through an event. Unlike buildUINode, it maps no
   * instance state, builds no arrows and enlarges the view right away from this single position.
   * On an unknown source the error dialog is shown and nothing is added.
   */
  private void addNode() throws ModelInternalException {

    UIObject _obj = null;
    Log.println(2, "TNPane.addNode(): sourceObj = " + this.sourceObj);

    // nodeType holds the type of the source node
    if (this.sourceObj instanceof Node) {
      nodeType = ((Node)sourceObj).getType();
    }
    // Not an else: if the source is both a Node and a NodeInstance, the NodeInstance type is the
    // one kept. When the source is neither, nodeType keeps its previous value.
    if (this.sourceObj instanceof NodeInstance) {
      nodeType = ((NodeInstance)sourceObj).getType();
    }

    // create corresponding UI-Node
    if (this.sourceObj instanceof ActivityNode ||
        this.sourceObj instanceof ActivityNodeInstance ||
        this.sourceObj instanceof VotingActivityNode ||
        this.sourceObj instanceof VotingActivityNodeInstance) {
      // create new activity
      _obj = new BaseActivity(new Point(100, 100), this);
    }
    else if (
        this.sourceObj instanceof AndNode || this.sourceObj instanceof OrNode ||
        this.sourceObj instanceof ConditionNode ||
        this.sourceObj instanceof SubProcessNode || this.sourceObj instanceof ChainedProcessNode ||
        this.sourceObj instanceof DelayNode ||
        this.sourceObj instanceof AndNodeInstance || this.sourceObj instanceof OrNodeInstance ||
        this.sourceObj instanceof ConditionNodeInstance ||
        this.sourceObj instanceof SubProcessNodeInstance || this.sourceObj instanceof ChainedProcessNodeInstance ||
        this.sourceObj instanceof DelayNodeInstance ||
        nodeType==11) {

      // connections object
      _obj = new TNConnection(this);
    }
    else if (
                    this.sourceObj instanceof StartNode ||
                    this.sourceObj instanceof ExitNode ||
                    this.sourceObj instanceof StartNodeInstance ||
                    this.sourceObj instanceof ExitNodeInstance) {
              // create new Start/End Terminal
              _obj = new BaseTerminal(new Point(100, 100), this);
            }
    else {
      Log.println(0, "TNPane.addNode: ");
      WindowUtil.errDlg(18065, this.sourceObj.toString());
          return;
    }

    // add UIObject to vector
    this.uiObjects.addElement(_obj);

    // Colour comes from the new object's initial state, since no instance state is mapped here.
    _obj.setObjColor(_obj.getState());
    // get the model node position
    if (this.modelPI != null)
      _obj.setPosition(new Point(((NodeInstance)this.sourceObj).getPosition()));
    else
      _obj.setPosition(new Point(((Node)this.sourceObj).getPosition()));

    // check, if view must be enlarged
    this.checkToEnlarge(_obj.getPosition());

    int posX, posY, sizeX, sizeY;
    if (_obj instanceof BaseActivity || _obj instanceof BaseTerminal) {

      // position correction for elements with rectangle area
      if (_obj instanceof BaseTerminal){
        // terminal (Start-, EndNode)
        posX = _obj.getPosition().x-40;
        posY = _obj.getPosition().y-40;
        sizeX = 80;
        sizeY = 80;
      }
      else {
        // activity (activity, voting activity)
        posX = _obj.getPosition().x-(UIActivity.getStdWidth()/2);
        posY = _obj.getPosition().y-(UIActivity.getStdHeight()/2);

        sizeX = UIActivity.getStdWidth();
        sizeY = UIActivity.getStdHeight();
      }
      // position and size correction for zoom value
      posX=(int)(posX*this.zoomRatio);
      posY=(int)(posY*this.zoomRatio);
      sizeX=(int)(sizeX*this.zoomRatio);
      sizeY=(int)(sizeY*this.zoomRatio);
      _obj.setArea(new Rectangle(posX, posY, sizeX, sizeY));
    }
    else
      if (_obj instanceof BaseConnection) {
        // boxed area for connection elements
        _obj.setArea(new Rectangle((int)((_obj.getPosition().x-20)*this.zoomRatio), (int)((_obj.getPosition().y-20)*this.zoomRatio), (int)(40*this.zoomRatio), (int)(40*this.zoomRatio)));
      }

    // If neither model nor modelPI is set, the object stays in uiObjects without a model object.
    if (this.model != null)
      _obj.setModelObject((Node)this.sourceObj);
    else
       if (this.modelPI != null)
         _obj.setModelObject((NodeInstance)this.sourceObj);
  }

  /**
  * Move of node to new position.<br><br>
  * If the node is non-existing in UI object list, the method has no impact.
  */
  private void moveNode() {

    UIObject obj;
      // all uiNodes to be checked
      int m = this.uiObjects.size();
      // Searches from the end, skips arrows and stops at the first equal node. Only the position
      // is replaced, and the view enlarged if needed.
      while (m>0) {
        obj = (UIObject)this.uiObjects.elementAt(--m);
          if (obj instanceof BaseArrow) continue;
            if (obj.getModelObject() instanceof NodeInstance) {
              if (((NodeInstance)(obj.getModelObject())).equals((NodeInstance)this.sourceObj)) {
                obj.setPosition(new Point(((Node)this.sourceObj).getPosition()));
                this.checkToEnlarge(obj.getPosition());
                break;
              }
            }
            else
              if (obj.getModelObject() instanceof Node) {
                if (((Node)(obj.getModelObject())).equals((Node)this.sourceObj)) {
                  obj.setPosition(new Point(((Node)this.sourceObj).getPosition()));
                  this.checkToEnlarge(obj.getPosition());
                  break;
                }
              }
      }
  }

  /**
   * Reassigns the target nodes of the UI arrows leaving the changed <code>modelObject</code> instance.<br><br>
   */
  private void changeNode() {

    UIObject obj;
    UIObject temp_obj;
    // all uiNodes to be checked
    int m = this.uiObjects.size();
    while (m>0) {
      obj = (UIObject)this.uiObjects.elementAt(--m);
      // identify node
      if (obj.getModelObject()==this.sourceObj) {
        // Iterate through all the outgoing arrows, finding the UINode that is the
        // target node and assign it to the UI arrow.
        Arrow[] outgoingArrows = ((Node) this.sourceObj).getOutgoingArrows();
        for (int j = 0; j < outgoingArrows.length; j++) {
          Arrow modelArrow = outgoingArrows[j];
          // only the target node is changed, not the whole UI arrow

          temp_obj = null;
          BaseArrow _arrow = null;
          int n = this.uiObjects.size();
		  // Find Arrow
          while (n > 0) {
            temp_obj = (UIObject) this.uiObjects.elementAt(--n);
            // UI arrows are found by reference to their model arrow, searching from the end.
            if (temp_obj.getModelObject() == modelArrow){
              _arrow = (BaseArrow) temp_obj;
              break;
			}
          }

          if (_arrow == null) continue;

          // Find Nodes
          for (int k = 0; k < this.uiObjects.size(); k++) {
            temp_obj = (UIObject)this.uiObjects.elementAt(k);

            // found target node, so assign it
            if (modelArrow.getTargetNode() == temp_obj.getModelObject()) {
              _arrow.setTargetNode(temp_obj);
              break;
            }

          }//for
        }
        break;
      }
    }
  }

  /**
  * Remove of <code>UIObject</code> from <code>TNPane.uiObjects</code>
  * identified by deleted <code>modelObject</code> instance.<br><br>
  *
  * Used if <code>modelObject</code> is a <code>Node</code> or a <code>NodeInstance</code>.
  */
  private void deleteNode() {

    UIObject obj;
    // all uiNodes to be checked
    int m = this.uiObjects.size();
    // Backward search. removeElement drops the first entry equal to obj, and the break ends the
    // loop right after the removal.
    while (m>0) {
      obj = (UIObject)this.uiObjects.elementAt(--m);
        if (obj instanceof BaseArrow) continue;
          if (obj.getModelObject() instanceof NodeInstance) {
            if (((NodeInstance)(obj.getModelObject())).equals((NodeInstance)this.sourceObj)) {
              this.uiObjects.removeElement(obj);
              break;
            }
          }
          else
            if (obj.getModelObject() instanceof Node) {
              if (((Node)(obj.getModelObject())).equals((Node)this.sourceObj)) {
                this.uiObjects.removeElement(obj);
                break;
              }
            }
    }
  }

  private void addArrow() {

    BaseArrow _arrow = new BaseArrow(this);

    // set source to uiObjects vector
    this.uiObjects.addElement(_arrow);

    _arrow.setPosition(new Point(((Arrow)this.sourceObj).getStartPoint()));
    // Intermediate points come from getLastArrow(), not from the arrow carried by the event.
    if (this.getLastArrow().getIntermediatePoints()!=null) {
      _arrow.setOriginalIPoints(this.getLastArrow().getIntermediatePoints());
      _arrow.setIntermediatePoints(dataToCoord(this.getLastArrow().getIntermediatePoints()));
    }
    _arrow.setHeadPosition(new Point(((Arrow)this.sourceObj).getEndPoint()));

     _arrow.setArea(new Rectangle(_arrow.getPosition().x-15, _arrow.getPosition().y-15, 30, 30));

    _arrow.moveArrowRect();
    int m = this.uiObjects.size();

    Node source_node = null;
    Node target_node = null;
    NodeInstance source_nodeInstance = null;
    NodeInstance target_nodeInstance = null;

    // With no model, the source is cast to ArrowInstance, so instance events must carry an
    // ArrowInstance.
    if (this.model != null) {
      source_node = ((Arrow) this.sourceObj).getSourceNode();
      target_node = ((Arrow) this.sourceObj).getTargetNode();
    }
    else {
      source_nodeInstance = ((ArrowInstance) this.sourceObj).getSourceNodeInstance();
      target_nodeInstance = ((ArrowInstance) this.sourceObj).getTargetNodeInstance();
    }

    // all uiNodes to be checked
    boolean src_found = false;
    boolean dest_found = false;

    // One backward pass looks for both ends. Both checks run on each object, so an arrow leaving
    // and entering the same node gets that node as source and target. An end with no match stays
    // unset.
    while (m>0) {
      UIObject obj = (UIObject)this.uiObjects.elementAt(--m);

      // ignore arrows
      if (obj instanceof BaseArrow) continue;

      // if source node not found
      if (!src_found) {
        // test node instance found
        if (obj.getModelObject() instanceof NodeInstance) {
          if (((NodeInstance)(obj.getModelObject())).equals(source_nodeInstance)) {
            _arrow.setSourceNode(obj);
            src_found = true;
          }
        }
        else
          if (obj.getModelObject() instanceof Node) {
          // Is there a node?
            if (((Node)(obj.getModelObject())).equals(source_node)) {
              _arrow.setSourceNode(obj);
              src_found = true;
            }
          }
      }
      if (!dest_found) {
        // test node instance found
        if (obj.getModelObject() instanceof NodeInstance) {
          if (((NodeInstance)(obj.getModelObject())).equals(target_nodeInstance)) {
            _arrow.setTargetNode(obj);
            dest_found = true;
          }
        }
        else
          if (obj.getModelObject() instanceof Node) {
            // Is there a node?
            if (((Node)(obj.getModelObject())).equals(target_node)) {
              _arrow.setTargetNode(obj);
              dest_found = true;
            }
          }
      }
      // only exit cycle, if src and dest node are found
      if (src_found && dest_found) break;
    }
    // add model arrow to UI arrow
    if (this.model != null)
      _arrow.setModelObject((Arrow)this.sourceObj);
    else
       if (this.modelPI != null)
         _arrow.setModelObject((ArrowInstance)this.sourceObj);
  }

  private void changeArrow() {

    UIObject obj;
    // all uiObjects to be checked
    int m = this.uiObjects.size();
    while (m>0) {
      obj = (UIObject)this.uiObjects.elementAt(--m);

      // ignore, if no arrows
      if (!(obj instanceof BaseArrow)) continue;
        // Start and head positions stay unzoomed; only intermediate points are scaled, as in
        // buildUIArrow.
        if (obj.getModelObject() instanceof ArrowInstance) {
          if (((ArrowInstance)(obj.getModelObject())).equals((ArrowInstance)this.sourceObj)) {
            obj.setPosition(new Point(((Arrow)this.sourceObj).getStartPoint()));
            if (((Arrow)this.sourceObj).getPoints()!=null)
              ((BaseArrow)obj).setIntermediatePoints(dataToCoord(((Arrow)this.sourceObj).getPoints()));
            ((BaseArrow)obj).setHeadPosition(new Point(((Arrow)this.sourceObj).getEndPoint()));
            break;
          }
        }
        else
          if (obj.getModelObject() instanceof Arrow) {
            if (((Arrow)(obj.getModelObject())).equals((Arrow)this.sourceObj)) {
              obj.setPosition(new Point(((Arrow)this.sourceObj).getStartPoint()));
              if (((Arrow)this.sourceObj).getPoints()!=null)
                ((BaseArrow)obj).setIntermediatePoints(dataToCoord(((Arrow)this.sourceObj).getPoints()));
              ((BaseArrow)obj).setHeadPosition(new Point(((Arrow)this.sourceObj).getEndPoint()));
              break;
            }
          }
    }
  }

  private void deleteArrow() {

    UIObject obj;
    // all uiObjects to be checked
    int m = this.uiObjects.size();
    while (m>0) {
      obj = (UIObject)this.uiObjects.elementAt(--m);
      // ignore, if no arrows
      if (!(obj instanceof BaseArrow)) continue;
        if (obj.getModelObject() instanceof ArrowInstance) {
          if (((ArrowInstance)(obj.getModelObject())).equals((ArrowInstance)this.sourceObj)) {
            this.uiObjects.removeElement(obj);
            break;
          }
        }
        else
          if (obj.getModelObject() instanceof Arrow) {
            if (((Arrow)(obj.getModelObject())).equals((Arrow)this.sourceObj)) {
              this.uiObjects.removeElement(obj);
              break;
            }
          }
    }
  }

  /**
  * Does nothing; plan events are handled by <code>updateView(AWTEvent)</code>.
  *
  * @param _event
  * @throws ModelInternalException
  */
  public void updateView(PlanEvent _event) throws ModelInternalException {    }

  /**
  * Catches <code>AWTEvent</code> and handles it by using the event action.
  * For <code>PlanEvent</code> and <code>ProcessInstanceEvent</code> the source object is stored
  * in a private variable and, depending on the action and on the source being a <code>Node</code>
  * or an <code>Arrow</code>, the corresponding private method is called.<br>
  * Afterwards the pane is repainted.<br><br>
  *
  * If any error appears an exception of type <code>ModelInternalException</code> is thrown.
  *
  * @param _event
  * @throws ModelInternalException
  */
  public void updateView(AWTEvent _event) throws ModelInternalException {
    // Action codes are read per event class and per source kind. 2009 deletes an arrow in a
    // PlanEvent but changes a node in a ProcessInstanceEvent, and instance arrows use 2012 to 2014
    // instead of 2007 to 2009. Any other action or source only leads to the repaint.
    int _action=-1;
    // cast AWT event
    this.sourceObj = _event.getSource();

    // for PlanEvent and ProcessInstanceEvent
    if (_event instanceof PlanEvent) {
      _action = ((PlanEvent)_event).getAction();
      // 2013: the whole plan changed (edit started, cancelled or committed), so it is read again.
      if (_action == 2013)
        this.setView();

      // for model node
      if (this.sourceObj instanceof Node) {
        this.sourceObj = (Node)_event.getSource();
        if (_action == 2001)
          this.addNode();
        else if (_action == 2006)
          this.moveNode();
        else if (_action == 2002)
          this.changeNode();
        else if (_action == 2003)
          this.deleteNode();
      }
      else if (this.sourceObj instanceof Arrow) {
        // for model arrow
        this.sourceObj = (Arrow)_event.getSource();
        if (_action == 2007)
          this.addArrow();
        else if (_action == 2008)
          this.changeArrow();
        else if (_action == 2009)
          this.deleteArrow();
      }
    }
    else if (_event instanceof ProcessInstanceEvent) {
      _action = ((ProcessInstanceEvent)_event).getAction();
      // for model node
      if (this.sourceObj instanceof Node) {
        this.sourceObj = (Node)_event.getSource();
        if (_action == 2001)
          this.addNode();
        else if (_action == 2006)
          this.moveNode();
        else if (_action == 2002 || _action == 2009)
          this.changeNode();
        else if (_action == 2003)
          this.deleteNode();
      }
      // for model arrow
      else if (this.sourceObj instanceof Arrow) {
        this.sourceObj = (Arrow)_event.getSource();
        if (_action == 2012)
          this.addArrow();
        else if (_action == 2013)
          this.changeArrow();
        else if (_action == 2014)
          this.deleteArrow();
      }
    }
    // Repaints after every event, also after one that changed nothing.
    repaint();
  }

  /**
  * Find first <code>UIObject</code> at actual (_x,_y) position.<br>
  *
  * The <code>onUIObject</code> method identifies the <code>UIObject</code> (node or arrow)
  * at the given position within the <code>UINode</code> list.<br>
  * Start with the last node in this list, because the nodes are inserted in the list in the
  * sequence of creation.<br>
  * Nodes are identified by using the <code>shape</code> attribute of <code>UIObject</code>.<br>
  * Arrows are identified by using the <code>BaseArrow</code> method <code>contains()</code>.
  *
  * @param _x mouse position x
  * @param _y mouse position y
  */
  private UIObject onUIObject(int _x, int _y) {

    UIObject ui_obj;
    // check all objects
    for (int i = this.uiObjects.size(); i > 0; ) {
      ui_obj = (UIObject)this.uiObjects.elementAt(--i);
      // test normal node (no arrows)
      if (!(ui_obj instanceof BaseArrow)) {
        // test all objects
        if (ui_obj.shape.contains(new Point(_x, _y))) return ui_obj;
      }
      // test arrow
      else 
        if (ui_obj instanceof BaseArrow) {
          if (((BaseArrow)ui_obj).contains(new Point(_x, _y))) return ui_obj;
        }
    }
    return null;
  }
}
