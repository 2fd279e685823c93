package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TimerStatus;

import java.awt.Point;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Renders a Plan's nodes and arrows as an SVG document. With a ProcessInstance, node fills and
 * timer clocks show the instance's state.
 */
public class SVGGenerator {
	
	// The ProcessInstance might be null - for example if we're just editing a Plan e.g. in the plan editor.
	// If there is no Processinstance this will just default to colouring nodes white.
	public ProcessInstance pi;
	public Plan plan;
	/**
	 * Computed once in the constructor; generateSVG uses it as is and does not recompute it.
	 */
	public Point maxPoint; // used to set the size of the SVG svg element
	
	// bias[t] is how much we should add to the position of
	// a node of type 't' to put it in the centre of its icon.
	static Point bias[]=null;
	
	public SVGGenerator(ProcessInstance new_pi)	throws ModelException {		
		if(new_pi==null)
			throw new ModelException(999L,"ProcessInstance passed to the SVGGenerator must not be null");
		pi=new_pi;
		plan=pi.getPlan();
		maxPoint=findMaxSize();
	}

	public SVGGenerator(Plan new_plan) throws ModelException {
		if(new_plan==null)
			throw new ModelException(999L,"Plan passed to the SVGGenerator must not be null");
		pi = null;
		plan = new_plan;
		maxPoint=findMaxSize();

	}

	// return the biggest x,y positions for any nodes and arrows
	public Point findMaxSize() {
		// bias is static and filled lazily here. calcEndPoint and generateSVG index it, so both
		// constructors call findMaxSize before anything else can use it.
		if(bias==null) {
			bias=new Point[24];
			
			// if we later move to a different size node icon, we will need to change these
			bias[0]=new Point(0,0);
			bias[1]=new Point(0,0);
			bias[5]=new Point(18,18);
			bias[4]=new Point(18,18);
			bias[6]=new Point(18,18);
			bias[8]=new Point(18,18);
			bias[7]=new Point(40,25);
			bias[9]=new Point(40,25);
			bias[11]=new Point(40,25);
			bias[10]=new Point(0,0);
			bias[2]=new Point(0,0);
		}
		Node[] allNodes=plan.getNodes();
		int nodeCount=allNodes.length;

		// A floor of 290 means even an empty plan gets a 300px canvas, since generateSVG adds a
		// 10px margin.
		int xmax=290;
		int ymax=290;
		for(int i=0;i<nodeCount;i++) {
			Node aNode=allNodes[i];
			Point p=aNode.getPosition();
			if((p.x+60)>xmax) {
				xmax=p.x+50; // the input node is 100 wide, so it could hang over
			}
			if((p.y+45)>ymax) {
				ymax=p.y+35; // the input node is 68 (cur 45) high, so it could hang over
			}
			Arrow[] az=aNode.getOutgoingArrows();
			int arrowCount=az.length;
			for(int j=0;j<arrowCount;j++) {
				Arrow aArrow=az[j];
				p=aArrow.getStartPoint();
				if(p.x>xmax) {
					xmax=p.x;
				}
				if(p.y>ymax) {
					ymax=p.y;
				}
				p=aArrow.getEndPoint();
				if(p.x>xmax) {
					xmax=p.x;
				}
				if(p.y>ymax) {
					ymax=p.y;
				}
				Point[] pz=aArrow.getPoints();
				// Arrows with no bend points return null here, so they are skipped.
				if(pz!=null) {
					int pointCount=pz.length;
					for(int k=0;k<pointCount;k++) {
						p=pz[k];
						if(p.x>xmax) {
							xmax=p.x;
						}
						if(p.y>ymax) {
							ymax=p.y;
						}
					}
				}
			}
		}
		return new Point(xmax,ymax);
	}
	
	public Element newChild(Element parent, String name) {
		Element child=new ElementImpl(Name.create(name),0);
		parent.addChild(child,null);
		return child;
	}

	public Element newTextChild(Element parent, String name, String text) {
		Element child=new ElementImpl(Name.create(name),0);
		parent.addChild(child,null);
		Element childtext=new ElementImpl(Name.create(name),1);
		child.addChild(childtext,null);
		childtext.setText(text);
		return child;
	}
	
	// generate an svg document at out
	public void generateSVG(OutputStream out) throws ModelException {
		try {
			Document doc=new Document();
			doc.setVersion("1.0");
			doc.setEncoding("UTF-8");
			Element svgEle=newChild(doc,"svg");
			// The 10px margin keeps the farthest node or arrow point off the canvas edge.
			svgEle.setAttribute("width", Integer.toString(maxPoint.x + 10)+"px");
			svgEle.setAttribute("height", Integer.toString(maxPoint.y + 10)+"px");
			svgEle.setAttribute("overflow", "scroll");
			svgEle.setAttribute("xmlns","http://www.w3.org/2000/svg");

			Element defsEle=newChild(svgEle,"defs");
			Element markerEle=newChild(defsEle,"marker");
			markerEle.setAttribute("id","Triangle");
			// refX/refY of 16,8 is the triangle's tip in this 16x16 box, so the tip sits exactly
			// on the path's end point.
			markerEle.setAttribute("viewBox","0 0 16 16");
			markerEle.setAttribute("refX","16");
			markerEle.setAttribute("refY","8");
			markerEle.setAttribute("markerUnits","strokeWidth");
			markerEle.setAttribute("markerWidth","6");
			markerEle.setAttribute("markerHeight","4");
			markerEle.setAttribute("orient","auto");

			Element pathEle=newChild(markerEle,"path");
			pathEle.setAttribute("d","M 0 0 L 16 8 L 0 16 z");

			// SVG paints in document order: arrows first, then their labels, then nodes. Node
			// icons therefore cover arrow ends, and labels stay above arrow lines.
			Element arrowContainer=newChild(svgEle,"g");
			Element arrowNameContainer=newChild(svgEle,"g");
			Element nodeContainer=newChild(svgEle,"g");

			Node[] allNodes=plan.getNodes();
			int nodeCount=allNodes.length;

			for(int i=0;i<nodeCount;i++) {
				Node aNode=allNodes[i];
				int nodeType=aNode.getType();

				Arrow[] az=aNode.getOutgoingArrows();
				int arrowCount=az.length;
				for(int j=0;j<arrowCount;j++) {
					Arrow aArrow=az[j];
					Point startPoint=aArrow.getStartPoint();
					Point endPoint=aArrow.getEndPoint();
					
					Point[] pz=aArrow.getPoints();
					// A null point list is treated as a straight arrow with no bends.
					if(pz==null) {
						pz=new Point[0];
					}
					
					// The plan's stored start and end points are not used. Both ends are
					// recomputed from the node centres so they meet the icon edges.
					startPoint=aNode.getPosition();
					if(pz.length>0) {
						// arrows have end points to stop them
						// drawing right into the node.
						// But they have no such points in the plan
						// if they go to/from a single point in
						// the mid of a node
						endPoint = calcEndPoint(pz[pz.length-1],aArrow.getTargetNode());
						startPoint = calcEndPoint(pz[0],aNode);
					} else {
						// Without bends, the start is on the source edge facing the target centre.
						// The end is on the target edge facing that start point.
						startPoint = calcEndPoint(aArrow.getTargetNode().getPosition(),aNode);
						endPoint = calcEndPoint(startPoint,aArrow.getTargetNode());
					}
					
					StringBuffer b=new StringBuffer();
					
					addPoint(b,"M",startPoint);
					int pointCount=pz.length;
					for(int k=0;k<pointCount;k++) {
						Point midPoint=pz[k];
						addPoint(b,"L",midPoint);
						// After the loop, startPoint holds the last bend, so the label sits midway
						// along the final segment.
						startPoint=midPoint;
					}
					
					addPoint(b,"L",endPoint);
					drawPath(b.toString(), "fill:none; stroke:lightskyblue; stroke-width:2", arrowContainer);
					// Arrows leaving node types 0, 4, 6 and 8 get no name label.
					if(nodeType!=0 &&
							nodeType!=4 &&
							nodeType!=6 &&
							nodeType!=8) {
						// TODO reorient text appropriately for diagonals
						drawText((startPoint.x+endPoint.x)/2,(startPoint.y+endPoint.y)/2,aArrow.getName(),null,arrowNameContainer);
					}
				}

				// aPoint is the icon centre: the stored position plus the type's bias. For
				// example, type 7 at (100,50) gives (140,75).
				Point bp = bias[nodeType];
				Point ap = aNode.getPosition();
				Point aPoint = new Point(ap.x + bp.x, ap.y + bp.y);

				// Rebuilt for every node from all of the instance's timer statuses. Timers with a
				// status are drawn green. Other timers are red when there is an instance and white
				// when there is not.
				Hashtable timerColorMap = new Hashtable(); // key: timerid, value: color as a string
				String color = "white";
				String timerColor = "white";
				if(pi!=null) {
					NodeInstance ni=pi.getNodeInstance(aNode);
					
					switch(ni.getState()) {
						case 0:
							color = "white";
							break;
						case 3:
							color = "mediumspringgreen";
							break;
						case 4:
							color = "lightyellow";
							break;
						case 5:
							color = "lightskyblue";
							break;
						case 10:
							color = "crimson";
							break;
						default: // failures
							color = "orange";
					}
					timerColor = "red";
					TimerStatus[] tsarray =pi.getStatusOfTimers();
					for(int j=0;j<tsarray.length;j++) {
						TimerStatus tstat=tsarray[j];
						long defid=tstat.getTimerDefId();
						timerColorMap.put(new Long(defid),"mediumspringgreen"); 
					}
				}
				
				Element nodeEle=null;
				Element textEle=null;

				switch(nodeType) {
				// the path draws the artwork of the node with the leftmost
				// top point of the icon's bounding rectangle at startx,starty
				// paths can have constructs like M to move to a point
				// a, l to draw a line to a relative x-point, b
				// a z to return (straight) to origin
					case 0:
						nodeEle=newChild(nodeContainer,"circle");
						nodeEle.setAttribute("cx", Integer.toString(aPoint.x));
						nodeEle.setAttribute("cy", Integer.toString(aPoint.y));
						nodeEle.setAttribute("r", "30");
						nodeEle.setAttribute("style", "fill:black; stroke:black");
						drawText(aPoint.x,aPoint.y+5,"Start","fill:white",nodeContainer);
						break;
					case 1:
						nodeEle=newChild(nodeContainer,"circle");
						nodeEle.setAttribute("cx", Integer.toString(aPoint.x));
						nodeEle.setAttribute("cy", Integer.toString(aPoint.y));
						nodeEle.setAttribute("r", "30");
						nodeEle.setAttribute("style", "fill:black; stroke:black");
						drawText(aPoint.x,aPoint.y+5,aNode.getName(),"fill:white",nodeContainer);
						break;
					case 4:
						drawPathShape(aPoint.x-18,aPoint.y-18,
								" l 9 0 l 9 5 l 9 -5 l 9 0 l 0 9 l -5 9 l 5 9 l 0 9 l -9 0 l -9 -5 l -9 5 l -9 0 l 0 -9 l 5 -9 l -5 -9 l 0 -9 z",
								"stroke:black; fill:"+color, nodeContainer);
						break;
					case 5:
						drawPathShape(aPoint.x-27,aPoint.y,
								" l 27 18 l 27 -18 l -27 -18 l -27 18 z","stroke:black; fill:"+color,nodeContainer);
						break;
					case 6:
						drawPathShape(aPoint.x-18,aPoint.y-12,
								" l 6 0 l 0 -6 l 24 0 l 0 6 l 6 0 l 0 24 l -6 0 l 0 6 l -24 0 l 0 -6 l -6 0 z","stroke:black; fill:"+color,nodeContainer);
						break;
					case 7:
						drawPathShape(aPoint.x-40,aPoint.y-12,
								" l 16 -13 l 48 0 l 16 13 l 0 24 l -16 13 l -48 0 l -16 -13 z","stroke:black; fill:"+color,nodeContainer);
						break;
					case 8:
						drawPathShape(aPoint.x-20,aPoint.y-13,
								" l 40 0 l -13 25 l -14 0 z","stroke:black; fill:"+color,nodeContainer);
						break;
					case 9:
						// TODO put aPoint as the 'origin' and let it figure the locations
						drawPathShape(aPoint.x-40,aPoint.y-12,
								" l 16 -13 l 48 0 l 16 13 l 0 24 l -16 13 l -48 0 l -16 -13 z","stroke:black; fill:"+color,nodeContainer);
						drawPathShape(aPoint.x-24,aPoint.y-15,
								" l 48 0 l -10 -4 l 3 4 l -3 4 l 10 -4 z","fill:black; stroke:black",nodeContainer);
						break;
					case 11:
						drawPathShape(aPoint.x-40,aPoint.y-12,
								" l 16 -13 l 48 0 l 16 13 l 0 24 l -16 13 l -48 0 l -16 -13 z","stroke:black; fill:"+color,nodeContainer);
						drawText(aPoint.x,aPoint.y+5,"Remote",null,nodeContainer);
						break;
					// The 10px header spans y-44 to y-34, directly on top of the default 102x68
					// box, which runs from y-34 to y+34.
					case 10:
						// a header bar above the usual box, then falls through
						textEle=newChild(nodeContainer,"rect");
						textEle.setAttribute("x",Integer.toString(aPoint.x-51));
						textEle.setAttribute("y",Integer.toString(aPoint.y-44));
						textEle.setAttribute("width","102");
						textEle.setAttribute("height","10");
						textEle.setAttribute("style","fill:powderblue; stroke:black");
					default:
						nodeEle=newChild(nodeContainer,"rect");
						nodeEle.setAttribute("x",Integer.toString(aPoint.x-51));
						nodeEle.setAttribute("y",Integer.toString(aPoint.y-34));
						nodeEle.setAttribute("width","102");
						nodeEle.setAttribute("height","68");
						nodeEle.setAttribute("style","stroke:black; fill:"+color);
						// The name goes in the lower half of the box (y to y+35). The role, when
						// supported, goes in the upper half (y-35 to y).
						drawTextBox(aPoint.x-50,aPoint.y,100,35,aNode.getName(),nodeContainer);
						if(aNode.supportRole()) {
							drawTextBox(aPoint.x-50,aPoint.y-35,100,35,aNode.getRole(),nodeContainer);
						}

						// draw timers
						TimerDef[] timers=aNode.getTimers();
						for(int k=0;k<timers.length;k++) {
							long defid=timers[k].getId();
							
							String thisColor = (String)timerColorMap.get(new Long(defid));
							if(thisColor == null)
								thisColor = timerColor;
							// Clocks run right to left, 15px apart, starting 42px right of centre
							// near the box's bottom edge.
							drawClock(aPoint.x+42-15*k,aPoint.y+25,thisColor,nodeContainer);
						}
						break;
				}
			}
			
			XMLOutputStream xmlos = doc.createOutputStream(out);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			
		} catch(Exception e) {
			// Every failure, including write errors on out, reaches the caller as this single
			// ModelException.
			throw new ModelException(19615,e);
		}
	}
	
	// point where an arrow finishes if going into the node at b
	public Point calcEndPoint(Point a, Node aNode) {
		int nodeType=aNode.getType();
		Point bp = bias[nodeType];
		Point ap = aNode.getPosition();
		Point b = new Point(ap.x + bp.x, ap.y + bp.y);

		Point newEnd = new Point(b.x,b.y);
		// is run=0?
		if(b.x==a.x) {
			if(a.y>b.y) {
				return new Point(b.x,b.y+35);
			}
			return new Point(b.x,b.y-35); // b.y>a.y -> return a point above
			// (but if rise and run are both zero, no sensible point exists)
		}
		// The run is non-zero here, so the division is defined.
		float slope = (float)(b.y-a.y)/(float)(b.x-a.x);
		
		if(nodeType!=0 &&
				nodeType!=1 &&
				nodeType!=8 &&
				nodeType!=6 &&
				nodeType!=4 &&
				nodeType!=5) {
			// treat as a square-ish node.

			// we find out which direction the line bx,by is coming
			// from, then return the appropriate edge of the box,
			// favouring left and right sides of the box over top and bottom.
			
			if(slope > 0.6792452830188679 || slope < -0.6792452830188679 ) {
				// we're too close to vertical if y incr/decr by 53
				// to use 53 for x with the line y=mx+c
				if(a.y<b.y) {
					newEnd.y = b.y - 36;
					// Example: slope 1 with a above gives (b.x-36, b.y-36).
					newEnd.x = b.x - (int)(36F/slope);
				} else {
					newEnd.y = b.y + 36;
					newEnd.x = b.x + (int)(36F/slope);
				}
			} else {
				if(a.x>b.x) {
					newEnd.x = b.x + 53;
					// Example: a to the right with slope 0.5 gives (b.x+53, b.y+26).
					newEnd.y = b.y + (int)(53F*slope);
				} else {
					newEnd.x = b.x - 53;
					newEnd.y = b.y - (int)(53F*slope);
				}
			}
		} else {
			// Circles and the small shapes are treated as circles for arrow ends.
			double angle = Math.atan((double)(slope));
			if(a.x>b.x) {
				newEnd.y = b.y + (int)(32D*Math.sin(angle));
				newEnd.x = b.x + (int)(32D*Math.cos(angle));
			} else {
				// We need to turn on the southern hemisphere
				newEnd.y = b.y - (int)(32D*Math.sin(angle));
				newEnd.x = b.x - (int)(32D*Math.cos(angle));
			}
		}
		
		return newEnd;
	}

	// draw a complicated shape using its path
	
	public void drawPathShape(int startx,int starty,String path,String style, Element parent) {
		Element nodeEle=newChild(parent,"path");
		// Shape strings use relative lowercase commands, so only this M carries an absolute
		// position.
		nodeEle.setAttribute("d", "M "+startx+" "+starty+path);
		nodeEle.setAttribute("style", style);
	}

	// draws a straight line ending in the Triangle marker
	public void drawLine(Point a, Point b,String style, Element parent) throws Exception{
		Element lineEle=newChild(parent,"line");
		lineEle.setAttribute("x1", Integer.toString(a.x));
		lineEle.setAttribute("y1", Integer.toString(a.y));
		lineEle.setAttribute("x2", Integer.toString(b.x));
		lineEle.setAttribute("y2", Integer.toString(b.y));
		lineEle.setAttribute("style", style);
		lineEle.setAttribute("marker-end","url(#Triangle)");
	}

	// draws a path ending in the Triangle marker
	public void drawPath(String path,String style, Element parent) throws Exception{
		Element pathEle=newChild(parent,"path");
		pathEle.setAttribute("d", path);
		pathEle.setAttribute("style", style);
		// This refers to the marker with id Triangle defined in generateSVG; the two ids must
		// match.
		pathEle.setAttribute("marker-end","url(#Triangle)");
	}

	public void drawText(int x, int y,String text,String style, Element parent) throws Exception{
		// Null or empty text draws nothing. A null style leaves the attribute off.
		if(text!=null && text.length()!=0) {
			Element textEle=newTextChild(parent,"text",text);
			textEle.setAttribute("x", Integer.toString(x));
			textEle.setAttribute("y", Integer.toString(y));
			textEle.setAttribute("text-anchor", "middle");
			if(style!=null) {
				textEle.setAttribute("style", style);
			}
		}
	}	
	
	public void drawTextBox(int x, int y,int width, int height,String text, Element parent) throws Exception{
		if(text!=null && text.length()!=0) {
			// The nested svg clips the text to width x height. Its baseline is 12px below the box
			// top.
			Element svgEle=newChild(parent,"svg");
			svgEle.setAttribute("x", Integer.toString(x));
			svgEle.setAttribute("y", Integer.toString(y));
			svgEle.setAttribute("width", Integer.toString(width));
			svgEle.setAttribute("height", Integer.toString(height));
			Element textEle=newTextChild(svgEle,"text",text);
			textEle.setAttribute("x", "1");
			textEle.setAttribute("y", "12");
		}
	}
	
	public void addPoint(StringBuffer b,String comm, Point p) {
		b.append(comm);
		b.append(" ");
		b.append(Integer.toString(p.x));
		b.append(" ");
		b.append(Integer.toString(p.y));
		// The trailing space lets calls be chained into one path string, e.g. "M 1 2 L 3 4 ".
		b.append(" ");
	}
	
	public void drawClock(int x, int y, String color, Element parent) {
		Element nodeEle=newChild(parent,"circle");
		nodeEle.setAttribute("cx", Integer.toString(x));
		nodeEle.setAttribute("cy", Integer.toString(y));
		nodeEle.setAttribute("r", "6");
		nodeEle.setAttribute("style", "stroke:black; fill:"+color);
		
		Element lineEle=newChild(parent,"line");
		lineEle.setAttribute("x1", Integer.toString(x));
		lineEle.setAttribute("y1", Integer.toString(y));
		lineEle.setAttribute("x2", Integer.toString(x));
		lineEle.setAttribute("y2", Integer.toString(y-7));

		lineEle=newChild(parent,"line");
		lineEle.setAttribute("x1", Integer.toString(x));
		lineEle.setAttribute("y1", Integer.toString(y));
		lineEle.setAttribute("x2", Integer.toString(x-3));
		lineEle.setAttribute("y2", Integer.toString(y+2));
	}
}
