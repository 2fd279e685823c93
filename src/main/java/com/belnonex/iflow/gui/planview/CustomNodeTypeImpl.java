package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.JavaActionSet;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import org.w3c.dom.Node;

/**
 * Implementation of a custom node type, defined by a UI class name and a base node type.
 * It can be built directly or read from a customNode XML element.
 */
class CustomNodeTypeImpl extends NodeTypeImpl implements CustomNodeType {
	
	/** the default image URL **/
	private URL imgUrl;  //default URI
	
	/** the role script **/
	private String roleScript; //Role expression passed as a string

	/** the prologue script **/
	private String prologueScript; //PrologueScript expression passed as a string
	
	/** the epilogue script **/
	private String epilogueScript; //EpilogueScript expression as a string
	
	/** font name **/
	private String fontName = "SansSerif";  //setDefaults (e.g. SansSerif, Arial, TimesRoman)
	
	/** font style **/
	private int fontStyle = Font.PLAIN; //setDefaults (PLAIN, BOLD, ITALIC)

	/** font size **/
	private int fontSize = 10; //setDefaults

	/** root xml element */
	private static final String NODE_ROOT = "customNode";
	/** xml element */
	private static final String NODE_NAME = "name";
	/** xml element */
	private static final String NODE_DESC = "description";
	/** xml element */
	private static final String NODE_UI_CLASS = "uiClassName";
	/** xml element */
	private static final String NODE_PALETTE_IMG = "paletteImage";
	/** xml element */
	private static final String NODE_BASE_NODE = "baseTypeId";
	/** xml element */
	private static final String NODE_IMG = "defaultImage";

    /**Constructor
     * @param name the name
     * @param paletteImgUrl the palette image URL
     * @param uiClassName the uiClassName
     * @param baseTypeId the baseTypeId
     * @throws Exception 
     */
    public CustomNodeTypeImpl(String name, URL paletteImgUrl, String uiClassName, int baseTypeId) throws Exception{
        super(baseTypeId, name, paletteImgUrl, uiClassName);
        
        // Checked after super, which must be the first statement, so super still receives the raw
        // arguments.
        if(name == null || uiClassName == null)
        {
        	throw new Exception("name and uiClassName may not be null");
        }
        
        //Ensure uiClassName is found. Just do this, not the reference.
        Class.forName(this.getUiClassName());
        // Reached only when the UI class loaded, because Class.forName throws if it cannot be
        // found.
        isCustom = true;
        
        
    }

    /**Constructor
     * @param fromNode the node
     * @throws Exception 
     * @throws ModelException 
     */
    public CustomNodeTypeImpl(Node fromNode) throws ModelException, Exception {
    	// Unlike the other constructor, this path does not load the UI class.
    	deserialize(fromNode);
    }
    
    private void deserialize(Node fromNode) throws ModelException, Exception {
    	
    	// The element name must be exactly customNode; children are read only after this passes.
    	if(!fromNode.getNodeName().equals(NODE_ROOT))
    	{
    		throw new Exception("Node name does not match root for this class. Expected: " + NODE_ROOT + " and found: " + fromNode.getNodeName());
    	}
       	setCustom(true);
    	
		String nm = DOMUtils.textValueOf(fromNode, NODE_NAME, true);
		String clazz = DOMUtils.textValueOf(fromNode, NODE_UI_CLASS, true);
		String palImgUrl = DOMUtils.textValueOf(fromNode, NODE_PALETTE_IMG, true);
		String baseIdStr = DOMUtils.textValueOf(fromNode, NODE_BASE_NODE, true);
		int baseId;
		
		// Name, UI class, palette image and base type id are required, while description and
		// default image may be absent. The error carries nm, which can itself be null.
		if (nm == null || clazz == null || palImgUrl == null || baseIdStr == null) {
			throw new ModelException(19023L, nm);
		}
		try {
			// A non-numeric id such as "abc" and a number NodeTypes rejects both raise 19024 with
			// the raw text.
			baseId = Integer.parseInt(baseIdStr);
		} catch (NumberFormatException nfe) {
			throw new ModelException(19024L, baseIdStr);
		}

		if (!NodeTypes.getInstance().isValidBaseTypeId(baseId)) {
			throw new ModelException(19024L, baseIdStr);
		}

		// Fields are assigned only after every required value has been validated.
		name = nm;
		setDescription(DOMUtils.textValueOf(fromNode, NODE_DESC, true));
		setUiClassName(clazz);
		setPaletteImage(palImgUrl);
		setBaseTypeId(baseId);
		setDefaultImage(DOMUtils.textValueOf(fromNode, NODE_IMG, true));


    	
    }
    
    /**
     * Returns default image for node type
     * @return the image
     */
    public Image getDefaultImage(){
    	return Toolkit.getDefaultToolkit().getImage(imgUrl);
    }

    public void setDefaultImage(URL imgUrl){
    	this.imgUrl = imgUrl;
    }

    public void setDefaultImage(String imgUrlStr) {
		// A missing element leaves any existing URL unchanged.
		if (imgUrlStr != null) {
			// The path is resolved against this class's package unless it starts with "/". A
			// resource that is not found yields null, which replaces any earlier URL.
			imgUrl = CustomNodeTypeImpl.class.getResource(imgUrlStr);
		}
	}
    public JavaActionSet getEpilogueJavaActionSet(){return null;}
    public void setEpilogueJavaActionSet(JavaActionSet set){}
 	public String getEpilogueScript(){
 		return epilogueScript;
 	}
 	public void setEpilogueScript(String javaScript){
 		epilogueScript = javaScript;
 	}
 	
 	public JavaActionSet getPrologueJavaActionSet(){return null;}
 	public void setPrologueJavaActionSet(JavaActionSet set){}
 	public String getPrologueScript(){
 		return prologueScript;
 	}
 	public void setPrologueScript(String javaScript){
 		prologueScript = javaScript;
 	}

 	public JavaActionSet getRoleJavaActionSet(){return null;}
 	public void setRoleJavaActionSet(JavaActionSet set){}
 	public String getRoleScript(){
 		return roleScript;
 	}
 	public void setRoleScript(String javaScript){
 		roleScript = javaScript;
 	}
	public String getFontName()
	{
		return fontName;
	}
	
	public int getFontStyle()
	{
		return fontStyle;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontName(String name)
	{
		fontName = name;
		return;
	}
	
	public void setFontStyle(int style)
	{
		fontStyle = style;
		return;
	}
	
	public void setFontSize(int size)
	{
		fontSize = size;
		return;
	}
}
