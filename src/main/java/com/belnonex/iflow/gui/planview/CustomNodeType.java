package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.model.workflow.JavaActionSet;

import java.awt.Image;
import java.net.URL;

/**
 * This interface defines the data structure for information regarding the type of a custom node
 */
public interface CustomNodeType extends NodeType {

    /**
     * gets the default image associated with this node type
     * @return the default image
     */
    public Image getDefaultImage();

    /**
     * Set the default image associated with this node type
     * @param imgUrl the default image URL
     */
    public void setDefaultImage(URL imgUrl);

    /**
     * gets the java action set to be executed post node execution
     * @return the java action set
     */
    public JavaActionSet getEpilogueJavaActionSet();
    
    /**
     * Set the java action set to be executed post node execution
     * @param set the java action set
     */
    public void setEpilogueJavaActionSet(JavaActionSet set);
    
    /**
     * gets the script to be executed post node execution
     * @return the java script
     */
    public String getEpilogueScript();
    
    /**
     * Set the script to be executed post node execution
     * @param javaScript the java script
     */
    public void setEpilogueScript(String javaScript);
    
    /**
     * gets the java action set to be executed pre node execution
     * @return the java action set
     */
    public JavaActionSet getPrologueJavaActionSet();
    
    /**
     * Set the java action set to be executed pre node execution
     * @param set the java action set
     */
    public void setPrologueJavaActionSet(JavaActionSet set);
    
    /**
     * gets the script to be executed pre node execution
     * @return the java script
     */
    public String getPrologueScript();
    
    /**
     * Set the script to be executed pre node execution
     * @param javaScript the java script
     */
    public void setPrologueScript(String javaScript);
    
    /**
     * gets the java action set to be executed to resolve a role
     * @return the java action set
     */
    public JavaActionSet getRoleJavaActionSet();
    
    /**
     * Set the java action set to be executed to resolve a role
     * @param set the java action set
     */
    public void setRoleJavaActionSet(JavaActionSet set);
    
    /**
     * gets the script to be executed to resolve a role
     * @return the java script
     */
    public String getRoleScript();
    
    /**
     * Set the script to be executed to resolve a role
     * @param javaScript the java script
     */
    public void setRoleScript(String javaScript);
    
    /**
     * gets name of font for the node type
     * @return the font name
     */
    public String getFontName();

    /**
     * gets style of font for the node type
     * @return the font style (one of PLAIN, BOLD, ITALIC)
     */
    public int getFontStyle();
    /**
     * gets size of font for the node type 
     * @return the point size
     */
    public int getFontSize();

    /**
     * Set the name of the font to be used for the node type name
     * @param name the font name
     */
    public void setFontName(String name);
    /**
     * Set the style of the font to be used for the node type name
     * @param style the font style. One of PLAIN, BOLD, ITALIC
     */
    public void setFontStyle(int style);
    /**
     * Set the size of the font to be used for the node type name
     * @param size the font size in points
     */
    public void setFontSize(int size);
}
