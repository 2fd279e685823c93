package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Point;
import java.util.StringTokenizer;

/**
 * An arrow holds only its plan and id. Every other attribute is looked up through getMyStruct on
 * each call, so reads reflect the plan's current definition.
 */
public class ArrowImpl implements Arrow
{
	ArrowImpl(PlanImpl plan, long aId) throws ModelInternalException {
		Log.println(2, "ArrowImpl.<constructor>");		
		_plan 			= plan;
		_arrowId 	= aId;
	}
	
	/**
	 * This leaves _plan null and _arrowId 0.
	 */
	ArrowImpl() {}

	/**
	 * Checks that an arrow name is given; an over-long name is only logged.
	 * @param arrowName
	 * @throws ModelInternalException if the name is null
	 */
	static void validateArrowName(String arrowName) throws ModelInternalException {
		Log.println(2, "ArrowImpl.validateArrowName");
		
		// Only null is rejected here. The length check below logs but does not throw.
		if (arrowName == null) {
			ModelInternalException mie = new ModelInternalException(19508);
			Log.println(0, "ArrowImpl.validateArrowName: " + mie);
			throw mie;
		} 
		if (arrowName.length() > 30) {	
			ModelInternalException mie = new ModelInternalException(18040);
			mie.setParam(0, "Arrow name");
			mie.setParam(1, arrowName);
			mie.setParam(2, Integer.toString(30));
			Log.println(0, "ArrowImpl.validateArrowName: " + mie);
			arrowName = arrowName.substring(0,30);
		}
	}
	
	/**
	 * Only arrow type 0 is accepted.
	 * @param arrowType
	 * @throws ModelInternalException if the type is not 0
	 */
	static void validateArrowType(int arrowType) throws ModelInternalException {
		Log.println(2, "ArrowImpl.validateArrowType");
		// Any nonzero type is rejected with error 18076, and the type is passed as its parameter.
		if (arrowType != 0) {
			String params = Integer.toString(arrowType);
			ModelInternalException mie = new ModelInternalException(18076, params);
			Log.println(0, "ArrowImpl.validateArrowType: " + mie);
			throw mie;
		}
	}

	/**
	 * Finds this arrow's definition in the plan's process definition.
	 * @return the arrow definition with this arrow's id
	 * @throws ModelInternalException if the plan has no such arrow
	 */
	ArrowDefinitionStruct getMyStruct() throws ModelInternalException {
		// This is a linear search by id over all arrow definitions of the plan, and the first
		// match is returned.
		ProcessDefinitionStruct pds = _plan.getMyStruct();
		for (int i=0; i < pds.arrowDefinitions.length; i++) {
			if (pds.arrowDefinitions[i].arrowDefinitionId == _arrowId) {
				return pds.arrowDefinitions[i];
			}
		}
		// Reaching this point means the plan holds no definition with this id, and the error
		// carries the id.
		ModelInternalException mie = new ModelInternalException(18306, String.valueOf(_arrowId));
		Log.println(0, "ArrowImpl.validateArrowType: " + mie);
		throw mie;
	}
	   
	/**
	 * Failures are logged at level 0 and never rethrown, so the public getters return null or -1
	 * and the public setters return normally.
	 */
	private void swallowException(Exception e, String where) {
		Log.println(0, "ArrowImpl.swallowException: " + _arrowId + ") in " + where + " : " + e);
	}
	
	public Plan getPlan()
	{
		Log.println(2, "ArrowImpl.getPlan");

		return _plan;
	}

	public Node getSourceNode()
	{
		Log.println(2, "ArrowImpl.getSourceNode");
		try {
			return (Node)_plan.getNode(getMyStruct().srcActivityDefinitionId);
		} catch (Exception e) {
			swallowException(e, "getSourceNode");
			return null;
		}
	}

	/**
	 * Any failure in setSourceNodeE, such as a null node, another plan's node or a plan not in
	 * edit mode, is only logged, and the caller sees no error.
	 */
	public synchronized void setSourceNode(Node node)
	{
		Log.println(2, "ArrowImpl.setSourceNode");
		try {
			setSourceNodeE(node);
		} catch (Exception e) {
			swallowException(e, "setSourceNode");
		}
	}

	private synchronized void setSourceNodeE(Node sourceNode) throws ModelException 
	{
		Log.println(2, "ArrowImpl.setSourceNodeE");

		if (sourceNode == null) {
			ModelInternalException mie = new ModelInternalException(19508, " setSourceNodeInstance: null passed in.");
			Log.println(0, "ArrowImpl.setSourceNodeE: " + mie);
			throw mie;
		}

		// don't allow arrow to be associated with node not in the same plan
		if (sourceNode.getPlan().getId() != _plan.getId()) {
			ModelInternalException mie = new ModelInternalException(18319);
			mie.setParam(0, _plan.getId());
			mie.setParam(1, sourceNode.getPlan().getId());
			throw mie;
		}

		if (!_plan.isInEditMode()) {
			ModelInternalException mie = new ModelInternalException(18024);
			Log.println(0, "ArrowImpl.setSourceNodeE: " + mie);
			throw mie;
		}

		ProcessDefinitionProxy pdProxy = _plan.getProxy();
		ArrowDefinitionStruct adsCopy = getMyStruct();
		// The source id is set on the struct before it is passed to the proxy, so the proxy
		// receives the new value.
		adsCopy.srcActivityDefinitionId = sourceNode.getNodeId();
    
    try {
      pdProxy.modifyArrowDefinition(adsCopy, null);
    }
    catch(Exception e) {
      // convert an IflowException and rethrow; other exceptions are ignored
      if(e instanceof IflowException) {
        ModelInternalException mie = new ModelInternalException(e);
        throw mie;
      }
    }

		// The plan is notified only after modifyArrowDefinition returns or an exception other than
		// IflowException is ignored.
		_plan.nodeChanged(sourceNode);
		_plan.arrowChanged(this);
	}

	/** 
	 * Sets target node instance for a modeling arrow.
	 * Throws exception if 
	 * 1. Target node is null.
	 * 2. Target node does not belong to the same plan as the arrow.
	 * 3. Plan is not in edit mode.
	 * 4. The arrow is not found in the plan.
	 */
	
	private synchronized void setTargetNodeE(Node targetNode) throws ModelException 
	{
		Log.println(2, "ArrowImpl.setTargetNodeE");

		if (targetNode == null) {
			ModelInternalException mie = new ModelInternalException(19508, " setSourceNodeInstance: null passed in.");
			Log.println(0, "ArrowImpl.setTargetNodeE: " + mie);
			throw mie;
		}

		// don't allow arrow to be associated with node not in the same plan
		if (targetNode.getPlan().getId() != _plan.getId()) {
			ModelInternalException mie = new ModelInternalException(18319);
			mie.setParam(0, _plan.getId());
			mie.setParam(1, targetNode.getPlan().getId());
			throw mie;
		}

		if (!_plan.isInEditMode()) {
			ModelInternalException mie = new ModelInternalException(18024);
			Log.println(0, "ArrowImpl.setTargetNodeE: " + mie);
			throw mie;
		}

		ProcessDefinitionProxy pdProxy = _plan.getProxy();
		ArrowDefinitionStruct adsCopy = getMyStruct();
		adsCopy.targetActivityDefinitionId = targetNode.getNodeId();
    
    String excp = " ";
    try {
      pdProxy.modifyArrowDefinition(adsCopy, excp);
    }
    catch(Exception e) {
      // convert an IflowException and rethrow; other exceptions are ignored
      if(e instanceof IflowException) {
        ModelInternalException mie = new ModelInternalException(e);
        throw mie;
      }
    }

		_plan.nodeChanged(targetNode);
		_plan.arrowChanged(this);
	}

	public Node getTargetNode()
	{
		Log.println(2, "ArrowImpl.getTargetNode");
		try {
			return (Node)_plan.getNode(getMyStruct().targetActivityDefinitionId);
		} catch (Exception e) {
			swallowException(e, "getTargetNode");
			return null;
		}
	}

	public synchronized void setTargetNode(Node node)
	{
		Log.println(2, "ArrowImpl.setTargetNode");
		try {
			setTargetNodeE(node);
		} catch (Exception e) {
			swallowException(e, "setTargetNode");
		}
	}

	public long getArrowId()
	{
		Log.println(2, "ArrowImpl.getArrowId");
		return _arrowId;
	}

	public String getName() {
		Log.println(2, "ArrowImpl.getName");
		try {
			return getMyStruct().label;
		} catch (Exception e) {
			swallowException(e, "getName");
			return null;
		}
	}

	public String getDesc()	{
		Log.println(2, "ArrowImpl.getDesc");
		try {
			return getMyStruct().description;
		} catch (Exception e) {
			swallowException(e, "getDesc");
			return null;
		}
	}

	public synchronized void setName(String arrowName) throws ModelInternalException {
		Log.println(2, "ArrowImpl.setName");

		// The edit-mode check comes first, so outside edit mode a null name is reported as 20016,
		// not 19508.
		if (!_plan.isInEditMode()) {
			ModelInternalException mie = new ModelInternalException(20016);
			Log.println(0, "ArrowImpl.setName: " + mie);
			throw mie;
		}
		if (arrowName == null) {
			ModelInternalException mie = new ModelInternalException(19508, "Invalid arrowName: " + arrowName);
			Log.println(0, "ArrowImpl.setName: " + mie);
			throw mie;
		} 
		// An over-long name is logged and then cut rather than rejected. A 35-character name is
		// stored as its first 30 characters.
		if (arrowName.length() > 30) 
		{	
			ModelInternalException mie = new ModelInternalException(18040);
			mie.setParam(0, "Arrow name");
			mie.setParam(1, arrowName);
			mie.setParam(2, Integer.toString(30));
			Log.println(0, "ArrowImpl.setName: " + mie);
			arrowName = arrowName.substring(0,30);
		}
		
		// The old label must be read before it is overwritten, because the source node's
		// references are renamed from it below.
		String oldName = getMyStruct().label;
		String newName = arrowName;
		// This writes the label straight into the struct returned by getMyStruct, the matching
		// entry of the plan's arrowDefinitions.
		getMyStruct().label = arrowName;
		
		// the source node's branch conditions and voting rules refer to the arrow by name
		Node sourceNode = getSourceNode();
		// The node is updated only when the name really changes, so setting the same name leaves
		// branch specs and voting rules alone.
		if (!oldName.equals(newName))
		{
			// Only nodes that support condition specs have branch labels to rename. Voting rules
			// are renamed for every source node.
			if (((NodeImpl)sourceNode).supportConditionSpec()) 
			{
				((NodeImpl)sourceNode).modifyBranchSpecLabel(oldName, newName);	
			}			
			((NodeImpl)sourceNode).modifyVotingRule(oldName, newName);	
		}
		_plan.arrowChanged(this);
	}

	public void setDesc(String description) throws ModelInternalException {
		Log.println(2, "ArrowImpl.setDesc");

		if (!_plan.isInEditMode()) {
			ModelInternalException mie = new ModelInternalException(20016);
			Log.println(0, "ArrowImpl.setDesc: " + mie);
			throw mie;
		}
		if (description == null) {
			ModelInternalException mie = new ModelInternalException(19508, "Invalid description: " + description);
			Log.println(0, "ArrowImpl.setDesc: " + mie);
			throw mie;
		} 
		// As with names, an over-long description is cut rather than rejected. A 300-character
		// text keeps its first 256 characters.
		if (description.length()> 256) {
			ModelInternalException mie = new ModelInternalException(18042);
			mie.setParam(0, "Arrow");
			mie.setParam(1, description);
			mie.setParam(2, Integer.toString(256));
			Log.println(0, "ArrowImpl.setDesc: " + mie);
			description = description.substring(0,256);
		}
		getMyStruct().description = description;
	}

	public Point getStartPoint() {
		Log.println(2, "ArrowImpl.getStartPoint");
		try {
			int x = (int)getMyStruct().posX1;
			int y = (int)getMyStruct().posY1;
			return new Point(x, y);
		} catch (Exception e) {
			swallowException(e, "getStartPoint");
			return null;
		}
	}

	public synchronized void setStartPoint(Point pos) {
		Log.println(2, "ArrowImpl.setStartPoint");
		try {
			if (!_plan.isInEditMode()) {
				ModelInternalException mie = new ModelInternalException(20016);
				Log.println(0, "ArrowImpl.setStartPoint: " + mie);
				throw mie;
			}
			// The short cast keeps only the low 16 bits, so a coordinate such as 40000 is stored
			// as -25536.
			getMyStruct().posX1 = (short)pos.x;
			getMyStruct().posY1 = (short)pos.y;
		} catch (Exception e) {
			swallowException(e, "setStartPoint");
		}
	}

	public Point getEndPoint() {
		Log.println(2, "ArrowImpl.getEndPoint");
		try
		{
			int x = (int)getMyStruct().posX2;
			int y = (int)getMyStruct().posY2;
			return new Point(x, y);
		} catch (Exception e) {
			swallowException(e, "getEndPoint");
			return null;
		}
	}

	public synchronized void setEndPoint(Point pos) {
		Log.println(2, "ArrowImpl.setEndPoint");
		try
		{
			if (!_plan.isInEditMode()) {
				ModelInternalException mie = new ModelInternalException(20016);
				Log.println(0, "ArrowImpl.setEndPoint: " + mie);
				throw mie;
			}
			getMyStruct().posX2 = (short)pos.x;
			getMyStruct().posY2 = (short)pos.y;
		} catch (Exception e) {
			swallowException(e, "setEndPoint");
		}
	}

	public int getType() {
		Log.println(2, "ArrowImpl.getType");
		try
		{
			return (int)getMyStruct().arrowTypeId;
		} catch (Exception e) {
			swallowException(e, "getType");
			// -1 marks a failed lookup; validateArrowType accepts only 0 as a type.
			return -1;
		}
	}

	/**
	 * Unlike the public setters, this does not check edit mode.
	 */
	synchronized void setType(int type) { // for internal use only
		try
		{
			getMyStruct().arrowTypeId = type;
		} catch (Exception e) {
			swallowException(e, "setType");
		}
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and equals(Object) calls
	 * still compare by identity; this overload compares arrow ids only.
	 */
	public boolean equals(Arrow arrow) {
		Log.println(2, "ArrowImpl.equals");
		return _arrowId == arrow.getArrowId();
	}

	/** 
	 * Returns the points that specify the path along which this arrow is drawn.
	 * Points are in the reference frame of the canvas. 
	 * The origin is the top left corner with positions increasing along the x axis 
	 * from left to right and along the y axis from top to bottom.
	 *
	 * @return An array of java.awt.Points specifying the path of this arrow, or null if none is set.
     **/
	public Point[] getPoints() {
		Log.println(2, "ArrowImpl.getPoints");
		try
		{
			return getPointsArray(getMyStruct().viewerScript);
		} catch (Exception e) {
			swallowException(e, "getPoints");
		}
        return null;
	}

	/** 
	 * Set the vertices of linear path that specifies along which
	 * this arrow should be drawn. The array <i>points[]</i>, must be
	 * arranged in the order they appear on the path.  Points should
	 * be specified in the reference frame of the canvas, where the
	 * origin is the top left corner with positions increasing along
	 * the x axis from left to right and along the y axis from top to
	 * bottom.  For example, <i>points[0].getX()</i> should be the x
	 * coordinate of the first vertex along the path, getY() should be its
	 * y coordinate within the canvas space, and so on.
	 * @param points an array of java.awt.Points specifying the vertices of the path
	 * @throws ModelInternalException If Model is not in Edit Mode or more than 24 points are given
	 **/

	public void setPoints(Point[] points) throws ModelInternalException
	{
		Log.println(2, "ArrowImpl.setPoints");

		if (!_plan.isInEditMode())
		{
			ModelInternalException mie = new ModelInternalException(20016);
			Log.println(0, "ArrowImpl.setPoints: " + mie);
			throw mie;
		}

		for (int i = 0; i < points.length; i++) {
		}

		// A path may hold at most 24 points.
		if (points == null || points.length > 24) {
			ModelInternalException mie = new ModelInternalException(18247, "Count = " + points.length);
			Log.println(0, "ArrowImpl.setPoints: " + mie);
			throw mie;
		}

		// For example, the points (1,2) and (3,4) are stored as "1,2,3,4", and an empty array is
		// stored as "".
		String _corners = getStringifiedPoints(points);

		getMyStruct().viewerScript = _corners;

	}

	// Encodes the points as "x1,y1,x2,y2,..."
	private String getStringifiedPoints(Point[] points) {
		Log.println(2, "ArrowImpl.getStringifiedPoints");

		StringBuffer sPoints = new StringBuffer("");

		if (points != null && points.length > 0) {
			Point p = new Point();
			p = points[0];
			sPoints.append((int) p.getX());
			sPoints.append(",");
			sPoints.append((int) p.getY());

			for (int i = 1; i < points.length; i++) {
				p = points[i];
				sPoints.append(",");
				sPoints.append((int) p.getX());
				sPoints.append(",");	
				sPoints.append((int) p.getY());
			}
		} 
		return sPoints.toString();
	}

	// Parses a "x1,y1,x2,y2,..." string back into points
	private Point[] getPointsArray(String sPoints) {
		Log.println(2, "ArrowImpl.getPointsArray");
	
		Point[] points = null;

		// A null or empty string yields null rather than an empty array, so getPointCount reports
		// 0.
		if (sPoints != null && sPoints.length() > 0) {
			StringTokenizer stok = new StringTokenizer(sPoints, ",");

			// Each point takes two tokens, so "10,20,30,40" has 4 tokens and gives (4+1)/2 = 2
			// points.
			int numPoints = (stok.countTokens() + 1) / 2;	
			points = new Point[numPoints];
	
			String coord = "";
			int ipoint = 0;
			while (stok.hasMoreTokens()) {
				coord = stok.nextToken();
				// A token that is not an integer throws NumberFormatException, which getPoints
				// catches, logs and turns into a null result.
				int x=(new Integer(coord)).intValue();
				coord = stok.nextToken();
				int y=(new Integer(coord)).intValue();
				points[ipoint] = new Point(x,y);
				ipoint++;
			}
			
			return points;			
		} else {
			return points;
		}
	}

	public int getPointCount() {
		Log.println(2, "ArrowImpl.getPointCount");
		int iCount = 0;
		Point[] _corners = getPoints();
		
		if (_corners != null) {
			iCount = _corners.length;
		}
		return iCount;
	}

	private PlanImpl _plan;
	private long _arrowId;
}
