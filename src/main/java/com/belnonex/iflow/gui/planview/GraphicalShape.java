package com.belnonex.iflow.gui.planview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
* The abstract class for graphical shapes used in the graphical planview 
**/
public abstract class GraphicalShape {

    /**
     * This is the shape's location. dragging() should not update it until the drag has completed.
     */
    Point position;
    /**
     * This field starts null and nothing in this class assigns it.
     */
    AffineTransform at;

	/**
    * Constructor for GraphicalShape objects
    * @param inpos - location of the graphical shape
    **/
    public GraphicalShape(Point inpos){
		// The given Point is stored by reference, so later changes to that object move the shape.
		// A null location is accepted here without a check.
		position = inpos;
    }

    /**
    * Dragging method for GraphicalShape objects. This method is called when
	* a GraphicalShape object is being dragged on the canvas.
	* The implemented method for this object should repaint this object
	* in a new location. However, the object should NOT bring its actual
	* list or collection entry to the new location until after the drag has completed. 
    * @param g - graphics object for this shape
	* @param newpos - new position of this shape
    **/
	public abstract void dragging(Graphics2D g, Point newpos);

	/**
    * Paint method for GraphicalShape objects. 
    * @param g - graphics object for this shape
	* @param offset - upper left corner of the canvas
	* @param color - the color of painting
	* @param width - width of the shape
    **/
    public abstract void paint(Graphics2D g, Point offset, Color color, float width);

	 /**
    * Paint method for GraphicalShape objects. 
    * @param g - graphics object for this shape
	* @param offset - upper left corner of the canvas
	* @param color - the color of painting
	* @param width - width of the shape
	* @param drawExitName - if this shape is exit or not
    **/
    public abstract void paint(Graphics2D g, Point offset, Color color, float width, boolean drawExitName);

	 /**
    * Contains method for GraphicalShape objects. (used to determine if the given point is within the
	* boundaries of the shape and not the bounding box.)
	* If a point falls inside the shape, it returns true; otherwise false.
    * @param p - the point
    **/
    public abstract boolean contains(Point p);

}
