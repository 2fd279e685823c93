package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Arrows are the edges of a process graph. Arrows connect the nodes of the 
 * graph to establish flow of control in the process.
 */
public interface Arrow
{

	/** 
	 * Regular arrow type id
	 */
	public static final int TYPE_REGULAR = 0;
	
	/** 
	 * Maximum number of characters in an arrow's name
	 */
	public static final int MAX_ARROW_NAME_LENGTH = 30;
	
	/**
	 * Maximum number of characters in an arrow's description
	 */
	public static final int MAX_ARROW_DESCRIPTION_LENGTH = 256;
		
	/** 
	 * Maximum number of points an arrow can have
	 */
	public static final int MAX_ARROW_POINTS = 24;

	/** 
	 * Get database ID for the arrow.
	 * 
	 */
	public long getArrowId();

	/**
	 * Get user defined name for the arrow.
	 * 
	 */
	public String getName();

	/**
	 * Get user defined description for the arrow.
	 * 
	 */
	public String getDesc();

	/**
	 * Assigns the name given as parameter to the arrow.
	 * 
	 */
	public void setName( String name ) throws ModelInternalException;

	/**
	 * Assigns a description to the arrow.
	 * 
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 *  Get coordinates of the source endpoint for the arrow. 
	 * 
	 */
	public Point getStartPoint();
	
	/**
	 *  Set coordinates of the source endpoint for the arrow. 
	 * 
	 */
	public void setStartPoint( Point start );

	/**
	 *  Get coordinates of the target endpoint for the arrow. 
	 * 
	 */
	public Point getEndPoint();
	
	/**
	 *  Set coordinates of the target endpoint for the arrow. 
	 * 
	 */
	public void setEndPoint( Point end );
	
	/**
	 * Get arrow type.
	 * 
	 */
	public int getType();

	/**
	 * Get source node for the arrow. Each arrow serves as a connection 
	 * between two nodes in the process. The node upstream is the source node.
	 * 
	 */
	public Node getSourceNode();
	
	/**
	 * Set source node for the arrow.
	 * 
	 */
	public void setSourceNode(Node p_node);

    /**
     * Get target node for the arrow. Each arrow serves as a connection 
     * between two nodes in the process. The downstream node is the target node.
     *
     */
	public Node getTargetNode();
	
	/**
	 * Set target node for the arrow.
	 * 
	 */
	public void setTargetNode(Node p_node);	

	/**
	 * Get parent plan definition for the arrow.
	 *  
	 * @return Parent plan containing the arrow
	 * 
	 */
	public Plan getPlan();

	/**
	 * Check if two arrow objects represent the same arrow.
	 * 
	 * @param arrow
	 * @return Boolean setting whether the input arrow matches
	 * 
	 */
	public boolean equals( Arrow arrow );

	/** 
	 * This method retrieves the points that the arrow is composed of.
	 * @return array of points that the arrow is composed of
	 */
	public Point[] getPoints();
	
	/** 
	 * This method sets the points that the arrow is composed of.
	 * @param points array of points
	 */
	public void setPoints(Point[] points ) throws ModelInternalException;
	
	/** 
	 * This method returns the number of points that compose the arrow.
	 * @return number of points
	 */
	public int getPointCount();	
}
