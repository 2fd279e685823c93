package com.belnonex.iflow.gui.planview;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Implements the <code>NodeType</code> interface which defines a public interface for
 * node type definitions.  This class represents the user interface definition for a
 * node type
 *
 */
class NodeTypeImpl implements NodeType
{
    /** This instance's base type id */
    private int id;

    /** This instance's name */
    protected String name;

    /** This instance's description */
    private String desc;

    /** This instance's UI component class name */
    private String uiClassName;

    /** This instance's image to use in the palette */
    private Image paletteImg;

    /** Indicates if this instance is custom or not */
    protected boolean isCustom;

    /**
     * Constructs a new <code>NodeTypeImpl</code> instance
     *
     * @param id The base type id for the node being defined
     * @param name The name of the node type to create
     * @param imgResUrl An <code>URL</code> instance pointing to the image for the node type
     * @param uiClassName The qualified name of the class defining the user interface for this node type
     *
     */
    public NodeTypeImpl(int id, String name, URL imgResUrl, String uiClassName)
    {
        this.id = id;
        this.name = name;
        // A null URL leaves the palette image null, as for the start node.
        if (imgResUrl != null)
            this.paletteImg = Toolkit.getDefaultToolkit().getImage(imgResUrl);
        this.uiClassName = uiClassName;
        // This constructor always makes a base type; custom types call setCustom(true).
        this.isCustom = false;
    }

    /**
     * Constructs a new <code>NodeTypeImpl</code> instance to be extended by a derived
     * class.  This is for cases where the derived class does not have the icon image
     * resource defined at the time of construction i.e. the name of the icon resource
     * needs to be determined prior to it being set
     *
     */
    protected NodeTypeImpl()
    {
    }

    /**
     * Returns the base type id
     *
     * @return int The base type id
     */
    public int getBaseTypeId()
    {
        return this.id;
    }

    /**
     * Sets the base type id of this node type
     *
     * @param id int The base type id to set
     *
     */
    void setBaseTypeId(int id)
    {
        // For base types this id is the slot index in NodeTypes, so it must not be negative.
        this.id = id;
    }

    /**
     * Returns the name of this node type
     *
     * @return String The name of this node type
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Returns the description of this node type
     *
     * @return String The description of this node
     */
    public String getDescription()
    {
        return this.desc;
    }

    /**
     * Sets the description of this node
     *
     * @param desc The description of this node
     */
    public void setDescription(String desc)
    {
        this.desc = desc;
    }

    /**
     * Returns the name of the UI class which represents the user interface of nodes of this type
     *
     * @return String The name of the UI class
     */
    public String getUiClassName()
    {
        return this.uiClassName;
    }

    /**
     * Sets the name of the UI class which represents the user interface of nodes of this type
     *
     * @param uiClassName String The name of the UI class
     */
    protected void setUiClassName(String uiClassName)
    {
        this.uiClassName = uiClassName;
    }

    /**
     * Returns the image associated with nodes of this type to be displayed in the palette
     *
     * @return Image The image associated with nodes of this type
     */
    public Image getPaletteImage()
    {
        return this.paletteImg;
    }

    /**
     * Sets the image which is associated with nodes of this type and is represented in the
     * palette window.  The path passed in is resolved as a resource relative to this
     * class; if no such resource is found the image is left unchanged
     *
     * @param imgUrlStr The resource path for the image
     */
    void setPaletteImage(String imgUrlStr)
    {
        if (imgUrlStr != null)
        {
            // The class object is looked up on first use and cached in nodeTypeImplClass for later
            // calls.
            if (nodeTypeImplClass == null)
            {
                nodeTypeImplClass = loadClass("com.belnonex.iflow.gui.planview.NodeTypeImpl");
            }
            // Class.getResource resolves a relative path against this class's package, so
            // "images/gpact.gif" becomes com/belnonex/iflow/gui/planview/images/gpact.gif; a path
            // starting with "/" is taken from the classpath root. A missing resource keeps the
            // previous image.
            URL imgUrl = nodeTypeImplClass.getResource(imgUrlStr);
            if (imgUrl != null)
            {
                this.paletteImg = Toolkit.getDefaultToolkit().getImage(imgUrl);
            }
        }
    }

    /**
     * Returns if this is a custom node type or not
     *
     * @return boolean True if this is a custom node type otherwise false
     */
    public boolean isCustomNodeType()
    {
        return this.isCustom;
    }

    /**
     * sets if this is a custom node type
     *
     */
    void setCustom(boolean isCustomNode)
    {
        this.isCustom = isCustomNode;
    }

    /** Cached class object used to resolve image resources */
    static Class nodeTypeImplClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the lookup can be used
     * where checked exceptions are not allowed.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
