package com.belnonex.iflow.gui.planview;

import java.awt.Image;

/**
 * Defines a public interface for a node type.  This represents the user interface
 * for each node type defined on the plan view graph
 *
 */

interface NodeType
{
   /**
     * Returns the base type id
     *
     * @return int The base type id
     */
    public int getBaseTypeId();

    /**
     * Returns the name of this node type
     *
     * @return String The name of this node type
     */
    public String getName();

    /**
     * Returns the description of this node type
     *
     * @return String The description of this node
     */
    public String getDescription();

    /**
     * Returns the name of the UI class which represents the user interface of nodes of this type
     *
     * @return String The name of the UI class
     */
    public String getUiClassName();

    /**
     * Returns the image associated with nodes of this type to be displayed in the palette
     *
     * @return Image The image associated with nodes of this type
     */
    public Image getPaletteImage();

    /**
     * Returns if this is a custom node type or not
     *
     * @return boolean True if this is a custom node type otherwise false
     */
    public boolean isCustomNodeType();

}
